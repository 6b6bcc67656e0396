/*
 * Configuration screen for the 4x3 task-list widget: names the preferences file that
 * Widget4x3Provider.getPrefs also opens, and showWidget sends the refresh action straight to that
 * provider.
 */
package im.doit.pro.widget;

import android.content.Intent;

import im.doit.pro.ui.DoitApp;

public class Widget4x3ConfigureActivity extends WidgetTaskListConfigureActivity {
	public static final String PREFS_NAME = "im.doit.pro.widget.Widget4x3ConfigureActivity";
	
	@Override
	public String getPrefsName() {
		return PREFS_NAME;
	}

	@Override
	public void showWidget() {
		sendBroadcast(new Intent(DoitApp.mContext, Widget4x3Provider.class).setAction(
				"im.doit.pro.widget.WidgetTaskListProvider.refresh")
				);
	}
	
}
