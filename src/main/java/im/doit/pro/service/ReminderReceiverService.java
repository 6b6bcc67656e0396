/*
 * Handles a fired reminder: it opens the reminder popup, posts a status-bar notification, builds a
 * subtask when the reminder has a checkTime, and records the popup via updateReminderPopup. It
 * then asks for the next reminder to be scheduled. The exception is when building the subtask
 * returns null: then it stops before the repository update and before rescheduling.
 */
package im.doit.pro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.ReminderMessage;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.receiver.ReminderComputeReceiver;
import im.doit.pro.ui.TaskInfo;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.util.ManageKeyguard;
import im.doit.util.ManageWakeLock;
import im.doit.util.TaskUtils;
import im.doit.util.ViewUtils;

import java.io.Serializable;
import java.util.Calendar;

public class ReminderReceiverService extends WakefulIntentService {

	private static final String TAG = ReminderReceiverService.class.getName();

	private static final String ACTION_REMINDER = "ACTION_REMINDER";

	/**
	 * The application context is set in onCreate before any work runs; the popup and the keyguard
	 * and wake-lock helpers use it.
	 */
	private Context context;

	public ReminderReceiverService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
	}

	@Override
	protected void doWakefulWork(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
			Serializable reminderSerializable = intent.getSerializableExtra(ReminderComputeReceiver.REMINDER);
			if (reminderSerializable != null) {
				TaskReminder reminder = (TaskReminder) reminderSerializable;
				notifyMessageReceived(new ReminderMessage(context, reminder));
				sendReminderNotification(reminder);

				// A reminder with a checkTime first has its subtask built and saved; a null result
				// stops the reminder chain here.
				if (reminder.checkTime != null) {
		            Task task = TaskUtils.buildAndSaveSubTask(reminder.taskUuid, reminder.checkTime);
		            if (task == null) {
		                return;
		            }
		        }

				Persist.taskRepository.updateReminderPopup(reminder);
			}
        }
		// Scheduling also runs when the intent carried no reminder, so the chain continues.
		DoitService.sendReminder(getApplicationContext());
	}

	private void sendReminderNotification(TaskReminder reminder) {
		Intent resultIntent = new Intent(this, TaskInfo.class);

		// A varying action keeps the pending intents of different reminders apart.
		resultIntent.setAction(ACTION_REMINDER+Calendar.getInstance().get(Calendar.MILLISECOND));
		resultIntent.putExtra("is_view_task", true);
		resultIntent.putExtra("id", reminder.taskUuid);
		resultIntent.putExtra("repeat_no", reminder.repeatNo);
		// reminder.notifyId serves as both the request code and the notification id, so a later
		// reminder with the same id replaces this notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, reminder.notifyId,
				resultIntent, 4194304 | PendingIntent.FLAG_UPDATE_CURRENT);

		Notification noti = new NotificationCompat.Builder(this)
				.setTicker(ViewUtils.getMessage(R.string.app_name))
				.setSmallIcon(R.drawable.status_bar_icon).setContentTitle(reminder.title)
				.setContentText(TaskUIHelper.formatReminderForNotice(reminder.startAt, reminder.endAt, reminder.allDay))
				.setContentIntent(contentIntent).getNotification();

		// The LED blinks blue, 1000 ms on and 2000 ms off. Assigning flags replaces whatever the
		// builder set, leaving only lights and auto-cancel on tap.
		noti.ledARGB = Color.BLUE;
		noti.ledOffMS = 2000;
		noti.ledOnMS = 1000;
		noti.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(reminder.notifyId, noti);
	}

	private void notifyMessageReceived(ReminderMessage message) {
		// The keyguard helper is initialized and a partial wake lock is acquired before the popup
		// activity starts.
		ManageKeyguard.initialize(context);
		ManageWakeLock.acquirePartial(context);

		// Launch popup display
		context.startActivity(message.getPopupIntent());
	}

}
