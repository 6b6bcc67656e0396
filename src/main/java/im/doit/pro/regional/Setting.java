/*
 * Settings screen that reuses the parent's account section but hides its in-app billing view each
 * time that section is initialized.
 */
package im.doit.pro.regional;

import android.os.Bundle;
import android.view.View;

public class Setting extends im.doit.pro.ui.Setting {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSettingAccount();
	}
	
	@Override
	public void initSettingAccount() {
		super.initSettingAccount();
		View iabView = findViewById(R.id.in_app_billing);
		iabView.setVisibility(View.GONE);
	}

}
