/*
 * Lets a user sign in again either with the stored username and a typed password or through the
 * Google login screen, depending on the pref_login_type preference. onCreate finds the views,
 * reads that preference, and then shows only the widgets for that kind of sign-in. The login
 * button sends the stored username and the typed password to CheckAccount. Changing account asks
 * for confirmation in a dialog, then runs Logout with the clear-data flag.
 */
package im.doit.pro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.asynctask.CheckAccount;
import im.doit.pro.asynctask.Logout;
import im.doit.pro.callback.LogoutCallBack;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.util.Constants;
import im.doit.util.CustomDialogUtil;
import im.doit.util.DEFAULT;
import im.doit.util.ViewUtils;

public class LoginAgain extends BaseActivity {

	private String loginType;
	private TextView usernameView;
	private EditText passwordEditText;
	private TextView googleBtnView;
	private TextView changeAccount;
	private Button loginBtn;
	/**
	 * True for any stored login type other than "DOIT", not only for a Google value.
	 */
	private boolean isGoogleAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_again);
		initView();
		initData();
		initViewContent();
	}

	private void initView() {
		usernameView = (TextView) findViewById(R.id.username);

		passwordEditText = (EditText) findViewById(R.id.password);

		googleBtnView = (TextView) findViewById(R.id.google_login_btn);

		changeAccount = (TextView) findViewById(R.id.change_account);

		loginBtn = (Button) findViewById(R.id.login_btn);
	}

	private void initData() {
		// Falls back to "DOIT" when the preference is unset, so a missing value gives the
		// username-and-password form.
		loginType = DoitApp.mPref.getString("pref_login_type", "DOIT");
			
		if ("DOIT".equals(loginType)) {
			isGoogleAccount = false;

		} else {
			isGoogleAccount = true;
		}
	}

	private void initViewContent() {
		if (isGoogleAccount) {
			setUIByLoginAgainWithGoogleAccount();
		} else {
			setUIByLoginAgainWithUsername();
		}
	}

	/**
	 * Starts GoogleLogin on top of this activity without finishing it.
	 */
	public void onLoginGoogle(View v) {
		Intent intent = new Intent(this, GoogleLogin.class);
		startActivity(intent);

	}

	public void onChangeAccountClick(View v) {
		final AlertDialog dialog = CustomDialogUtil.createDialog(this);
		dialog.setCancelable(true);
		dialog.show();

		// The custom view is set on the dialog after show(), where it replaces the dialog's
		// default content.
		CustomDialogView dialogView = new CustomDialogView(this,ViewUtils.getMessage(R.string.warning),ViewUtils.getMessage(R.string.change_account_will_clear_data_msg)); 

		// Cancel only dismisses the dialog. Continue starts Logout with the clear-data flag, and
		// this listener does not dismiss the dialog itself.
		dialogView
		.setButton1(R.string.cancel,
				new CustomDialogView.OnClickListener() {

			@Override
			public void excute() {
				dialog.dismiss();
			}
		}).setButton3(R.string.continue_btn, new CustomDialogView.OnClickListener() {

			@Override
			public void excute() {
				
				Logout logoutTask = new Logout(LoginAgain.this,
						new LogoutCallBack() {

					// The logout result is ignored here; nothing on this screen reacts to success
					// or failure.
					@Override
					public void excute(boolean isSuccess) {
						
					}

				});
				logoutTask.execute(Constants.SYNC_LOGOUT_CLEAR_DATA);

			}
		});
		

		dialog.setContentView(dialogView);
	}

	public void onLoginClick(View v) {

		// The username is read from preferences, not from the on-screen TextView, so only the
		// password comes from user input.
		String username = DoitApp.mPref.getString("username_preference",DEFAULT.USERNAME);
		String password = passwordEditText.getText().toString();

		CheckAccount loginTask = new CheckAccount(this);
		String[] logininfo = { username, password };
		loginTask.execute(logininfo);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press goes to goToScreen; key repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goToScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setUIByLoginAgainWithUsername() {
		usernameView.setVisibility(View.VISIBLE);
		passwordEditText.setVisibility(View.VISIBLE);
		googleBtnView.setVisibility(View.GONE);
		usernameView.setText(DoitApp.mPref.getString("username_preference", DEFAULT.USERNAME));
		passwordEditText.requestFocus();
		passwordEditText.setHint(getResources().getString(
				R.string.current_password));
		// Right-aligns the change-account link beside the form, while the Google layout centres
		// it.
		changeAccount.setGravity(Gravity.RIGHT);
		loginBtn.setVisibility(View.VISIBLE);

	}

	private void setUIByLoginAgainWithGoogleAccount() {
		usernameView.setVisibility(View.GONE);
		passwordEditText.setVisibility(View.GONE);
		googleBtnView.setVisibility(View.VISIBLE);
		changeAccount.setGravity(Gravity.CENTER);
		loginBtn.setVisibility(View.GONE);
	}
}
