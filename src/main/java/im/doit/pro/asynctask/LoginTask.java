/*
 * Logs in to the server as a Google or a Doit account, with a blocking progress dialog meanwhile.
 * login sets the credentials on the shared API, saves them with the login type on success,
 * switches servers and retries when the server reports a migration, and clears them otherwise.
 * onPostExecute then opens HomeActivity on success or shows an error dialog or toast, and always
 * calls the optional listener; closeView and onCancelled dismiss the dialog early.
 */
package im.doit.pro.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import im.doit.api.DoitApi;
import im.doit.api.Response;
import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.HomeActivity;
import im.doit.util.CheckValidUtil;
import im.doit.util.PreferenceUtils;
import im.doit.util.ResponseUtils;
import im.doit.util.ViewUtils;

@SuppressWarnings("rawtypes")
public class LoginTask extends DoitAsyncTask<String, Integer, Response> {

    /**
     * Values for the first parameter, saved along with the credentials by PreferenceUtils.
     */
    public static final String LOGIN_TYPE_GOOGLE = "GOOGLE";
    public static final String LOGIN_TYPE_DOIT = "DOIT";
    
    private ProgressDialog progressDialog;
    private Activity activity;
    private String username;
    private String password;
    private String loginType;
    private DoitCompleteListener callback;

    public LoginTask(Activity activity) {
        this.activity = activity;
    }

    public LoginTask(Activity activity, DoitCompleteListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected Response doInBackground(String... params) {
        Response response;
        // Parameters must come in this order: login type, username, password.
        loginType = params[0];
        username = params[1];
        password = params[2];
        response = login();
        return response;
    }

    private Response login() {
        Response response;
        DoitApi api = DoitApp.locate(activity).api;
        api.setCredentials(username, password);
        response = api.login();
        if (response != null && response.isSucces()) {
            PreferenceUtils.saveUsernameAndPasswordAndLoginType(username, password, loginType);
            DoitApp.refreshWidget();
            PreferenceUtils.saveDefaultRingtoneUri();
        } else if (response != null && response.isServerMigrate()) {
            PreferenceUtils.changeServer(activity);
            response = login();
        } else {
            api.setCredentials(null, null);
        }
        return response;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", ViewUtils.getMessage(R.string.logining), true, false);
    }

    @Override
    protected void onPostExecute(Response response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (response != null && response.isSucces()) {
            toHome();
        }
        // A null response shows the sync_400_error string as a toast.
        if (response == null) {
            CheckValidUtil.showToast(activity, R.string.sync_400_error);
        } else if (!response.isSucces()) {
            // alertCommonErrorDialog reports whether it showed a dialog; only when it did not is
            // the response's error message shown as a toast.
            boolean isAlert = ResponseUtils.alertCommonErrorDialog(response, activity);
            if (!isAlert) {
                CheckValidUtil.showToast(activity, ResponseUtils.getErrorMessage(response));
            }
        }
        // The listener runs after success and failure alike, after any navigation or message.
        if (callback != null) {
            callback.complete();
        }
    }

    @Override
    protected void onCancelled() {
        closeDialog();
        super.onCancelled();
    }

    public void closeView() {
        closeDialog();
    }

    private void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field lets the null check in onPostExecute skip the dismiss after an
            // early close.
            progressDialog = null;
        }
    }

    void toHome() {
        Intent intent = new Intent(activity, HomeActivity.class);
        // Tells HomeActivity it was opened from login; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
        // HomeActivity in the back stack by closing activities above it, and finish() removes the
        // login activity.
        intent.putExtra("FROM_LOGIN", "YES");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
