/*
 * Registration screen. It reads the account, email, repeated email and password, checks them, and
 * sends them to the API from a background task behind a progress dialog that cannot be cancelled.
 * On success it opens HomeActivity. On failure it shows either a common error dialog or a toast
 * whose text is looked up from the error code in the JSON reply, falling back to a generic failure
 * message. The terms and privacy buttons open pages under D.getWebUrl() in a browser.
 */
package im.doit.pro.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;

import im.doit.api.Response;
import im.doit.api.parser.MessageParser;
import im.doit.pro.R;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.model.ErrorMessage;
import im.doit.util.CheckValidUtil;
import im.doit.util.D;
import im.doit.util.ResponseUtils;
import im.doit.util.ViewUtils;

public class Register extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onTermsOfServiceClick(View v) {
		Uri uri = Uri.parse(D.getWebUrl() + "/terms"); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		startActivity(intent); 
		
	}

	public void onPrivacyPolicyClick(View v) {
		Uri uri = Uri.parse(D.getWebUrl() + "/privacy"); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		startActivity(intent);
	}

	public void onRegisterClick(View v) {

		TextView accountText = (TextView) findViewById(R.id.account);
		TextView usernameText = (TextView) findViewById(R.id.email);
		TextView passwordText = (TextView) findViewById(R.id.password);
		TextView usernameConfirmText = (TextView) findViewById(R.id.reenter_email);
		
		String account = accountText.getText().toString().trim();
		String username = usernameText.getText().toString().trim();
		// The password is not trimmed, so leading and trailing spaces stay part of it.
		String password = passwordText.getText().toString();
		String usernameConfirm = usernameConfirmText.getText().toString().trim();

		// The request goes out only when every check returns false. Because && stops at the first
		// check that returns true, the fields after the first failing one are not checked.
		if(!CheckValidUtil.checkRequired(this, account, R.string.account_required) 
				&& !CheckValidUtil.checkRequired(this, username, R.string.E10001)
           	    && !CheckValidUtil.checkConsistent(this, username, usernameConfirm, R.string.emails_inconsistent)
			    && !CheckValidUtil.checkRequired(this, password, R.string.E10005)) {
			// The order username, account, password must match the indexes read in doInBackground.
			new RegisterTask().execute(new String[] { username, account, password });
		}
	}

	private final class RegisterTask extends
			DoitAsyncTask<String, Integer, Response> {


		ProgressDialog progressDialog;

		@Override
		protected Response doInBackground(String... params) {
			String username = params[0];
			String account = params[1];
			String password = params[2];

			// The network call runs on the background thread; its Response, or null, is passed to
			// onPostExecute.
			DoitApp app = (DoitApp) getApplication();
			Response response = app.api.register(username, account, password);
			return response;
		}


		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Register.this, "", ViewUtils.getMessage(R.string.registering), true, false);

		}
		
		@Override
		protected void onPostExecute(Response response) {
			// The dialog is closed before any result is shown, whether the request succeeded or
			// not.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			if (response == null) {
				// A null response counts as a plain registration failure.
				CheckValidUtil.showToast(Register.this, R.string.register_failed);
			} else if (response.isSucces()) {
				toHome();
			} else {
				// Common errors get their dialog here; only otherwise is the reply body parsed.
				boolean isAlert = ResponseUtils.alertCommonErrorDialog(response,Register.this);
				if(!isAlert) {
					String responseBody = response.body;
					JsonFactory jsonFactory = new MappingJsonFactory();
					int msg;
					try {
						JsonParser p = jsonFactory.createJsonParser(responseBody);
						JsonNode root = p.readValueAsTree();
						ErrorMessage message = MessageParser.toObject(root);
						// The error code from the body is looked up as the name of a string
						// resource; a result of zero or less counts as no match and falls back to
						// the generic message.
						msg = ViewUtils.getId(message.code, "string");
						if(msg<=0)
							msg = R.string.register_failed;
						}catch(Exception e) {
						e.printStackTrace();
						msg = R.string.register_failed;
					}
					
					CheckValidUtil.showToast(Register.this, msg);
				}
			}
		}
		
		void toHome() {
			Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
			intent.putExtra("FROM_LOGIN", "YES");
			// CLEAR_TOP removes the activities above an existing HomeActivity in the task, such as
			// this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
