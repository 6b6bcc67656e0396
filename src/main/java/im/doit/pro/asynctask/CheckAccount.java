/*
 * Checks a username and password against the server with a blocking progress dialog shown
 * meanwhile. A result code of 0 means success: the password is saved to preferences, the widget
 * refreshed and the calling activity replaced by HomeActivity. Any other code clears the API
 * credentials, and positive codes are also shown as a toast.
 */
package im.doit.pro.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import im.doit.api.DoitApi;
import im.doit.pro.R;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.HomeActivity;
import im.doit.util.CheckValidUtil;
import im.doit.util.ViewUtils;

@SuppressWarnings("rawtypes")
public class CheckAccount extends DoitAsyncTask<String, Integer, Integer> {
    
    private ProgressDialog progressDialog;
    private Activity context;

    public CheckAccount(Activity context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Callers must pass at least two strings, username first and password second.
        String  username = params[0];
        String password = params[1];
        DoitApi api = DoitApp.locate(context).api;
        api.setCredentials(username, password);
        int msg = api.checkAccount();
        // Only the password and a false "pref_login_again" flag are written here; commit persists
        // them before refreshWidget runs.
        if (msg == 0) {
            SharedPreferences.Editor e = DoitApp.mPref.edit();
            e.putString("password_preference", password);
            e.putBoolean("pref_login_again", false);
            e.commit();
            DoitApp.refreshWidget();
        } else {
            // Clearing the credentials keeps a rejected username and password from staying set on
            // the shared api object.
            api.setCredentials(null, null);
        }
        return msg;
    }
    
    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", ViewUtils.getMessage(R.string.logining), true, false);
    }
    
    @Override
    protected void onPostExecute(Integer msg) {
        // progressDialog is created in onPreExecute and not null-checked here, so this relies on
        // onPreExecute having run.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(msg == 0) {
            Intent intent = new Intent(context, HomeActivity.class);
            context.startActivity(intent);
            context.finish();
        }
        // Negative codes match neither branch and show nothing.
        if(msg > 0) {
            CheckValidUtil.showToast(context, msg);
        }
    }

}
