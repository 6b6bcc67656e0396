/*
 * Configuration screen for the 2x2 task-list widget: names the preferences file that
 * Widget2x2Provider.getPrefs also opens, and showWidget sends the refresh action straight to that
 * provider.
 */
package im.doit.pro.widget;

import android.content.Intent;

import im.doit.pro.ui.DoitApp;

public class Widget2x2ConfigureActivity extends WidgetTaskListConfigureActivity {
	public static final String PREFS_NAME = "im.doit.pro.widget.Widget2x2ConfigureActivity";
	
	@Override
	public String getPrefsName() {
		return PREFS_NAME;
	}

	@Override
	public void showWidget() {
		sendBroadcast(new Intent(DoitApp.mContext, Widget2x2Provider.class).setAction(
						"im.doit.pro.widget.WidgetTaskListProvider.refresh")
						);
	}
	
}
