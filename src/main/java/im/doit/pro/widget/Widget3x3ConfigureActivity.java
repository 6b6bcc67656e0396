/*
 * Configuration screen for the 3x3 task-list widget: names the preferences file that
 * Widget3x3Provider.getPrefs also opens, and showWidget sends the refresh action straight to that
 * provider.
 */
package im.doit.pro.widget;

import android.content.Intent;

import im.doit.pro.ui.DoitApp;

public class Widget3x3ConfigureActivity extends WidgetTaskListConfigureActivity{
	public static final String PREFS_NAME = "im.doit.pro.widget.Widget3x3ConfigureActivity";
	
	@Override
	public String getPrefsName() {
		return PREFS_NAME;
	}

	@Override
	public void showWidget() {
		sendBroadcast(new Intent(DoitApp.mContext, Widget3x3Provider.class).setAction(
				"im.doit.pro.widget.WidgetTaskListProvider.refresh")
				);
	}
}
