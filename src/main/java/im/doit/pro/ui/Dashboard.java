/*
 * Serves as the entry screen for users who are not signed in. Each time it resumes, it sends the
 * user to LoginAgain or HomeActivity when the login state calls for it. Otherwise it builds rows
 * for choosing the server, signing in, signing in with Google and signing up. Each row's tag holds
 * one of the type constants, and onBtnClick dispatches on it.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.crittercism.app.Crittercism;

import im.doit.api.config.Config;
import im.doit.pro.R;
import im.doit.pro.view.component.DashBoardRow;
import im.doit.util.ViewUtils;

import java.util.TimeZone;

public class Dashboard extends BaseActivity {
    static final String TAG = "Dashboard";

    /**
     * Row type tags, set in setBtnViews and read in onBtnClick. They are separate from
     * REQUEST_CHOOSE_SERVER, a request code that happens to share the value 1 with LOGIN.
     */
    private static final int CHOOSE_SERVER = 0;

    private static final int LOGIN = 1;

    private static final int GOOGLE_LOGIN = 2;

    private static final int SIGN_UP = 3;

    private static final int REQUEST_CHOOSE_SERVER = 1;

    public void onBtnClick(View v) {
        // The tag must be one of the Integer constants set in setBtnViews; other values do
        // nothing.
        int type = (Integer) v.getTag();
        if (type == CHOOSE_SERVER) {
            chooseServer();
        } else if (type == LOGIN) {
            toLogin();
        } else if (type == GOOGLE_LOGIN) {
            toGoogleLogin();
        } else if (type == SIGN_UP) {
            toSignup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crittercism is initialized only when the config does not report a debug build.
        if (!Config.getConfig().isDebug(this))
            Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

        setContentView(R.layout.dashboard);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checks run in onResume rather than onCreate, so returning from Login, GoogleLogin or
        // Register re-checks the login state. The LoginAgain route clears activities above it and
        // finishes this screen.
        if (DoitApp.isLoginAgain()) {
            Intent intent = new Intent(this, LoginAgain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (DoitApp.isLogin()) {
            toHome();
        } else {
            initView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode) {
            case REQUEST_CHOOSE_SERVER:
                // Only a confirmed server change from ChooseServer rebuilds the rows, so the
                // server label and the Google row follow the new choice.
                if (resultCode == RESULT_OK) {
                    setBtnViews();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void toLogin() {
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
    }

    private void toGoogleLogin() {
        Intent intent = new Intent(this, GoogleLogin.class);
        startActivity(intent);
    }

    private void toSignup() {
        Intent intent = new Intent(this, Register.class);
        startActivity(intent);
    }

    private void chooseServer() {
        Intent intent = new Intent(this, ChooseServer.class);
        startActivityForResult(intent, REQUEST_CHOOSE_SERVER);
    }

    private void initView() {
        setBtnViews();
    }

    /**
     * The server row's visibility depends on the zone's raw offset, which is in milliseconds.
     * UTC+8 gives 28,800,000 / 1000 / 3600 = 8, which shows the row. Integer division also yields
     * 8 for +8:45 (31,500,000 ms). Daylight saving plays no part, because the raw offset excludes
     * it.
     */
    private void setBtnViews() {
        // 是否顯示設置服務器按鈕
        boolean isChooseServer =
                ((TimeZone.getDefault().getRawOffset()) / 1000 / 3600) == 8;

        DashBoardRow chooseServerView = (DashBoardRow) findViewById(R.id.choose_server);
        chooseServerView.setTag(CHOOSE_SERVER);
        if (isChooseServer) {
            chooseServerView.setVisibility(View.VISIBLE);
            chooseServerView.nameView.setText(getString(R.string.server));

            String server = DoitApp.mPref.getString("pref_server",
                    "japan");
            // Any stored value other than "china", including the "japan" default, is labelled as
            // the US and Japan server.
            if ("china".equals(server)) {
                chooseServerView.selectedView
                        .setText(ViewUtils.getMessage(R.string.mainland_china));
            } else {
                chooseServerView.selectedView
                        .setText(ViewUtils.getMessage(R.string.us_and_japan));
            }
        } else {
            chooseServerView.setVisibility(View.GONE);
        }

        DashBoardRow loginView = (DashBoardRow) findViewById(R.id.login);
        loginView.setTag(LOGIN);
        loginView.nameView.setText(getString(R.string.sign_in));

        DashBoardRow googleLoginView = (DashBoardRow) findViewById(R.id.google_login);
        googleLoginView.setTag(GOOGLE_LOGIN);
        // 不在中国显示
        if (!"china".equals(DoitApp.mPref.getString("pref_server",
                "japan"))) {
            googleLoginView.setVisibility(View.VISIBLE);
            googleLoginView.nameView.setText(getString(R.string.sign_in_with_google));
            googleLoginView.iconView.setBackgroundResource(R.drawable.google_icon_ori);
        } else {
            googleLoginView.setVisibility(View.GONE);
        }

        DashBoardRow signUpView = (DashBoardRow) findViewById(R.id.sign_up);
        signUpView.setTag(SIGN_UP);
        signUpView.nameView.setText(getString(R.string.dashboard_signup_free));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) is consumed and handed to goToScreen; held-key
        // repeats fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)// 返回鍵
                && event.getRepeatCount() == 0) {// 沒有多次重複
            goToScreen();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
