/*
 * Shows NotificationUtils.showSmartAddOnBar, refreshes the widget and starts DoitService whenever
 * it receives a broadcast, but only when a stored login and password are both present.
 */
package im.doit.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.doit.pro.service.DoitService;
import im.doit.pro.ui.DoitApp;
import im.doit.util.NotificationUtils;
import im.doit.util.PreferenceUtils;
import im.doit.util.StringUtil;

public class BootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// If either credential is empty, nothing is shown, refreshed or started.
		if(StringUtil.isNotEmpty(PreferenceUtils.getLogin()) && StringUtil.isNotEmpty(PreferenceUtils.getPassword())){
			NotificationUtils.showSmartAddOnBar();
			DoitApp.refreshWidget();
			Intent serviceIntent = new Intent(context, DoitService.class);
			context.startService(serviceIntent);
		}
	}

}
