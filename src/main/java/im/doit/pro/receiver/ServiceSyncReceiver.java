/*
 * Starts DoitService for any broadcast that carries a SYNCING extra. For background and midnight
 * syncs it first broadcasts "im.doit.pro.SYNC" with ROTATE. It skips those two syncs entirely for
 * standard accounts.
 */
package im.doit.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.doit.pro.service.DoitService;
import im.doit.util.Logger;
import im.doit.util.UserUtil;

public class ServiceSyncReceiver extends BroadcastReceiver {
	
	public static final String ACTION="im.doit.pro.receiver.ServiceSyncReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("SYNCING")){
			Logger.d("ServiceSyncReceiver syncing");
			String syncing=intent.getStringExtra("SYNCING");
			if(DoitService.BG_SYNC.equals(syncing) || DoitService.MIDNIGHT_SYNC.equals(syncing)){
                if (UserUtil.isStandardAccount()) {
                    // Returning before startService means a standard account gets no scheduled
                    // sync at all; other SYNCING values still start the service.
                    return;
                }
                context.sendBroadcast(new Intent("im.doit.pro.SYNC")
                        .putExtra("ROTATE", "ROTATE"));
			}
			Intent sync=new Intent(context, DoitService.class);
			context.startService(sync);
		}	
	}
}
