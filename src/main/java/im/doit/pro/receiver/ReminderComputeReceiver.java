/*
 * Keeps one pending reminder alarm. On a COMPUTE broadcast it asks DoitApp for the next reminder,
 * clearing the reminder queue first when UPDATE_AND_SEND is given. It then sets a wake-up alarm
 * that later delivers that reminder to ReminderSendReceiver. When no reminder is left, it cancels
 * any pending alarm.
 */
package im.doit.pro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.doit.pro.model.TaskReminder;
import im.doit.pro.ui.DoitApp;

public class ReminderComputeReceiver extends BroadcastReceiver {

	public static final String ACTION = "im.doit.pro.receiver.ReminderComputeReceiver";

	public static final String SEND = "send";
	public static final String UPDATE_AND_SEND = "update_and_send";

	public static final String COMPUTE = "COMPUTE";

	public static final String REMINDER = "REMINDER";

	private static final int REDMINER_REQUEST_CODE = 234;

	/**
	 * The alarm fires this many milliseconds early; a reminder at 1,000,000 ms triggers at
	 * 997,000.
	 */
	private static final int EARLIER_TIME = 3000;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(COMPUTE)) {
			if (UPDATE_AND_SEND.equals(intent.getStringExtra(COMPUTE))) {
				DoitApp.clearReminderQueue();
			}

			TaskReminder lastReminder = DoitApp.getLastReminder();
			if (lastReminder == null) {
				cancelAlarm(context);
			} else {
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent alarm = new Intent(ReminderSendReceiver.ACTION);
				alarm.putExtra(REMINDER, lastReminder);
				// FLAG_CANCEL_CURRENT with the fixed request code replaces any earlier broadcast,
				// so only one reminder alarm exists and it carries the new extra.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), REDMINER_REQUEST_CODE, alarm, PendingIntent.FLAG_CANCEL_CURRENT);
				am.cancel(pendingIntent);

				long timeInMillis = lastReminder.time;
				long result = timeInMillis - EARLIER_TIME;
				am.set(AlarmManager.RTC_WAKEUP, result, pendingIntent);
			}

		}
	}

	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent( ReminderSendReceiver.ACTION);
		// FLAG_NO_CREATE returns null when no matching broadcast exists, so nothing is created
		// just to be cancelled.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REDMINER_REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			am.cancel(pendingIntent);
		}
	}
}
