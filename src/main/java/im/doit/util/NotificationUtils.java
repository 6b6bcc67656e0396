/*
 * Posts and removes two status bar notifications through the system NotificationManager, using
 * DoitApp's static context for every call. One is an ongoing entry that opens SmartAdd; the other
 * is a tap-to-dismiss new message notice that opens SettingNotifications. Each kind has its own
 * fixed id, so posting again replaces the entry of that kind, and each cancel method removes only
 * its own.
 */
package im.doit.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import im.doit.pro.R;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.SettingNotifications;
import im.doit.pro.ui.SmartAdd;
import im.doit.pro.view.component.DoitNotification;

/**
 * Functions related to the Notification.
 *
 */
public class NotificationUtils {
	private static final String ACTION_SMARTADD = "ACTION_SMARTADD";
	private static final int NOTIFIACTION_SMARTADD_ID = 1;

	private static final String ACTION_NEW_MESSAGE = "ACTION_NEW_MESSAGE";
	/**
	 * Derived from the smart add id so the two ids stay distinct (1 and 2).
	 */
	private static final int NOTIFIACTION_NEW_MESSAGE_ID = NOTIFIACTION_SMARTADD_ID+1;
	
	public static void showSmartAddOnBar(){
		// The ongoing entry is shown unless the user has turned this preference off; when it is
		// off nothing is posted, but an entry already showing is not removed here.
		if(DoitApp.mPref.getBoolean("pref_is_show_smartadd_on_notification", true)){
			DoitNotification notification = new DoitNotification(R.drawable.status_bar_icon, ViewUtils.getMessage(R.string.app_name),
					0);
			Intent smartaddIntent = new Intent(DoitApp.mContext,SmartAdd.class);
			smartaddIntent.setAction(ACTION_SMARTADD);
			
			// Both methods use request code 0, but their intents differ in target class and
			// action, so they yield separate PendingIntents.
			PendingIntent contentIntent = PendingIntent.getActivity(DoitApp.mContext, 0, smartaddIntent, 4194304);
			notification.setLatestEventInfo(DoitApp.mContext,
					ViewUtils.getMessage(R.string.app_name), ViewUtils.getMessage(R.string.smartadd_msg_on_bar), contentIntent);
			
			// Assigning replaces any flags set earlier; no-clear and ongoing keep the entry from
			// being removed by the user's clear-all.
			notification.flags = DoitNotification.FLAG_NO_CLEAR | DoitNotification.FLAG_ONGOING_EVENT;
			notification.setPriorityMin();
			NotificationManager mNotificationManager = (NotificationManager) DoitApp.mContext
			.getSystemService(DoitApp.NOTIFICATION_SERVICE);
			mNotificationManager.notify(NOTIFIACTION_SMARTADD_ID, notification);
		}
	}
	public static void cancelSmartAddOnBar(){
		NotificationManager mNotificationManager = (NotificationManager) DoitApp.mContext
				.getSystemService(DoitApp.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(NOTIFIACTION_SMARTADD_ID);
	}
	public static void notifyNewMessage(int messageCount){
		DoitNotification notification = new DoitNotification(R.drawable.status_bar_icon, ViewUtils.getMessage(R.string.app_name),
				0);
		Intent smartaddIntent = new Intent(DoitApp.mContext,SettingNotifications.class);
		smartaddIntent.setAction(ACTION_NEW_MESSAGE);
		
		PendingIntent contentIntent = PendingIntent.getActivity(DoitApp.mContext, 0, smartaddIntent, 4194304);
		// The plural text is used only above one: a count of 3 formats new_messages with 3, while
		// 1, 0 or a negative count use new_message.
		String body = ViewUtils.format(ViewUtils.getMessage(messageCount>1?R.string.new_messages:R.string.new_message), messageCount);
		notification.setLatestEventInfo(DoitApp.mContext,
				ViewUtils.getMessage(R.string.app_name), body, contentIntent);
		
		// Auto-cancel removes the notice once the user taps it.
		notification.flags =  DoitNotification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) DoitApp.mContext
		.getSystemService(DoitApp.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFIACTION_NEW_MESSAGE_ID, notification);
	}
	public static void cancelNewMessage(){
		NotificationManager mNotificationManager = (NotificationManager) DoitApp.mContext
				.getSystemService(DoitApp.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(NOTIFIACTION_NEW_MESSAGE_ID);
	}
	
	public static void cancelAll(){
		NotificationUtils.cancelSmartAddOnBar();
		NotificationUtils.cancelNewMessage();
	}
}
