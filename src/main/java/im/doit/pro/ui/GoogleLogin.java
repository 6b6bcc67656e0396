/*
 * Runs a Google sign-in page in a WebView and checks the address of each finished page for a
 * success or a failure prefix. On success it takes the username and token out of the address and
 * hands them to CheckAccount when the user is logging in again, or to LoginTask otherwise. A
 * failure prefix or a load error ends the activity with RESULT_CANCELED and an "is_failed" extra.
 * A progress dialog covers loading and is removed when a page finishes, on an error, or in onStop.
 */
package im.doit.pro.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import im.doit.pro.R;
import im.doit.pro.asynctask.CheckAccount;
import im.doit.pro.asynctask.LoginTask;
import im.doit.util.D;
import im.doit.util.DateUtils;
import im.doit.util.PreferenceUtils;
import im.doit.util.ViewUtils;

public class GoogleLogin extends BaseActivity {
	static final String TAG = "Doit-GoogleLogin";

	LoginTask loginTask;
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_login);
	}

	@Override
	protected void onStart() {
		// This is set up in onStart, so each restart clears the view and loads the page again.
		super.onStart();

		showDialog(ViewUtils.getMessage(R.string.connecting));
		WebView wv = (WebView) findViewById(R.id.weblogin);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				dismissDialog();
				
				Intent intent = new Intent();
				intent.putExtra("is_failed", true);
				setResult(RESULT_CANCELED, intent);
				finish();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (url.startsWith(D.GOOGLE_LOGIN_SUCCESS)) {
					// Example: with the parameters "token=abc&username=bob", the token runs from
					// just after "token=" to the first ampersand, giving "abc", and the username
					// is everything after "username=", giving "bob". The token must therefore come
					// before an ampersand.
					String params = url.substring(D.GOOGLE_LOGIN_SUCCESS
							.length());
					String username = params.substring(params
							.indexOf("username=") + 9);					
					String password = params.substring(
							params.indexOf("token=") + 6, params.indexOf("&"));									

					if (PreferenceUtils.getLoginAgain()){
						new CheckAccount(GoogleLogin.this).execute(username, password);
					} else {					
						loginTask = new LoginTask(GoogleLogin.this);
						loginTask.execute("GOOGLE", username, password);
					}
				} else if (url.startsWith(D.GOOGLE_LOGIN_FAILURE)) {
					Intent intent = new Intent();
					intent.putExtra("is_failed", true);
					setResult(RESULT_CANCELED, intent);
					finish();
				}

				dismissDialog();
				super.onPageFinished(view, url);
			}
		});

		// History, form data and cache are cleared, and caching is turned off, so no earlier page
		// or form entry is reused at sign-in.
		wv.clearHistory();
		wv.clearFormData();
		wv.clearCache(true);

		WebSettings webSettings = wv.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);

		// The local time offset is appended to the login address before loading.
		final String url = D.GOOGLE_LOGIN_ADDRESS + DateUtils.getLocalOffset();
		wv.loadUrl(url);
	}

	private void showDialog(String message) {
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		dialog.setMessage(message);
	}

	private void dismissDialog() {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// The login task's view is closed too, so it does not outlive the stopped activity.
		if (loginTask != null) {
			loginTask.closeView();
		}

		super.onStop();
	}
}
