/*
 * Lets the user pick which server the app uses. The stored "pref_server" value (default "japan")
 * decides which radio button starts checked. Picking a different server saves it through
 * PreferenceUtils and sets RESULT_OK, so Dashboard redraws its rows.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.util.PreferenceUtils;

public class ChooseServer extends BaseActivity {

	private RadioButton chinaBtn;

	private RadioButton globalBtn;

	private String server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_server);

		chinaBtn = (RadioButton) findViewById(R.id.china);
		globalBtn = (RadioButton) findViewById(R.id.global);
		server = DoitApp.mPref.getString(
				"pref_server",
				"japan");
		if ("china".equals(server)) {
			chinaBtn.setChecked(true);
		} else {
			globalBtn.setChecked(true);
		}
	}

	public void onBackClick(View v) {
		finish();
	}

	public void chooseJapanClick(View v) {
		// Choosing the server already stored just closes without setting a result, so the caller
		// sees RESULT_CANCELED and does not refresh.
		if ("japan".equals(server)) {
			finish();
		} else {
			chinaBtn.setChecked(false);
			changeServer("japan");
			finish();
		}
	}

	public void chooseChinaClick(View v) {
		if ("china".equals(server)) {
			finish();
		} else {
			globalBtn.setChecked(false);
			changeServer("china");
			finish();
		}
	}

	private void changeServer(String server) {
		PreferenceUtils.saveServer(this, server);

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}
}
