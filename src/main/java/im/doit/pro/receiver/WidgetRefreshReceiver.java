/*
 * Refreshes the widget through DoitApp when a broadcast carries a REFRESH extra, as the daily
 * alarm from DoitService does; the extra's value is never read.
 */
package im.doit.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.doit.pro.ui.DoitApp;

public class WidgetRefreshReceiver extends BroadcastReceiver {
	
	public static final String ACTION="im.doit.pro.receiver.WidgetRefreshReceiver";
	public static final String REFRESH="REFRESH";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(REFRESH)){
			DoitApp.refreshWidget();
		}	
	}
}
