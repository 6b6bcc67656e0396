/*
 * Reads the user name and password fields and, if both pass checkRequired, starts LoginTask with
 * the DOIT login type.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import im.doit.pro.R;
import im.doit.pro.asynctask.LoginTask;
import im.doit.util.CheckValidUtil;

/**
 * Sign-in screen for an account with user name and password.
 */
public class Login extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onLoginClick(View v) {
		String username = ((EditText) findViewById(R.id.username)).getText().toString().trim();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();

		// LoginTask runs only when both calls return false. Because of &&, the password check is
		// skipped when the user name check returns true. Only the user name is trimmed.
		if (!CheckValidUtil.checkRequired(this, username, R.string.E10001)
				&& !CheckValidUtil.checkRequired(this, password, R.string.E10005)) {
			new LoginTask(this).execute(LoginTask.LOGIN_TYPE_DOIT, username, password);
		}
	}
}
