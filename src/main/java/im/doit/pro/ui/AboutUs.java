/*
 * Shows the formatted current version and opens the terms and privacy pages in a browser. Both
 * links are built from the base URL that D.getWebUrl returns.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.util.D;
import im.doit.util.ViewUtils;

/**
 * About screen: the app's version and links to the terms and the privacy policy.
 */
public class AboutUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		((TextView) findViewById(R.id.current_version)).setText(
				ViewUtils.format(ViewUtils.getMessage(R.string.version), DoitApp.getCurrentVersion()));
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onTermsOfServiceClick(View v) {
		// Launches whatever app handles ACTION_VIEW for the URL, leaving this screen on the back
		// stack.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(D.getWebUrl() + "/terms")));
	}

	public void onPrivacyPolicyClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(D.getWebUrl() + "/privacy")));
	}
}
