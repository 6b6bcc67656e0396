/*
 * Drives the app's background work under Robolectric: the alarms it schedules through
 * AlarmManager, the broadcasts and services those alarms start, reminder popups and the
 * notifications they post. Each test signs in through AppTestBase, saves tasks straight through
 * Persist, then fires a scheduled PendingIntent or sends a broadcast and idles the main looper so
 * receivers and services run before the asserts. Alarms are picked out by the action or target
 * class of their saved intent. The account type and wake locks outlive a test in statics, so
 * resetStatics puts them back after each one.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;

import im.doit.pro.db.Persist;
import im.doit.pro.model.ReminderMessage;
import im.doit.pro.model.Repeater;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.persist.Query;
import im.doit.pro.receiver.ClearAllReceiver;
import im.doit.pro.receiver.ReloadWidgetReciever;
import im.doit.pro.receiver.ReminderComputeReceiver;
import im.doit.pro.receiver.ReminderSendReceiver;
import im.doit.pro.receiver.RepeatComputeReceiver;
import im.doit.pro.receiver.ServiceSyncReceiver;
import im.doit.pro.receiver.WidgetRefreshReceiver;
import im.doit.pro.service.DoitService;
import im.doit.pro.service.ReminderReceiverService;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.ReminderPopup;
import im.doit.pro.ui.ReminderPopupActivity;
import im.doit.pro.ui.SettingNotifications;
import im.doit.pro.ui.SmartAdd;
import im.doit.pro.ui.TaskInfo;
import im.doit.pro.widget.Widget2x2Provider;
import im.doit.pro.widget.Widget4x3Provider;
import im.doit.pro.widget.WidgetCalProvider;
import im.doit.util.DateUtils;
import im.doit.util.ManageWakeLock;
import im.doit.util.NotificationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

/** Alarms, reminders, repeats, boot and notifications, from the app's own starts. */
public class BackgroundJobsTest extends AppTestBase {

	/**
	 * The application Robolectric makes for this test; system services, started services, started
	 * activities and sent broadcasts are all read from it or its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The account type and the wake locks are kept in static fields. */
	@After
	public void resetStatics() {
		// The preference is removed before setAccountType rereads it, so the cached type falls
		// back to its default and a makePro in one test does not carry into the next.
		DoitApp.mPref.edit().remove("pref_account_type").commit();
		DoitApp.setAccountType();
		ManageWakeLock.releaseAll();
	}

	/**
	 * Stores "pro" and rereads it into DoitApp's cached type; only a DoitService created after
	 * this call schedules the pro sync alarms.
	 */
	private static void makePro() {
		DoitApp.mPref.edit().putString("pref_account_type", "pro").commit();
		DoitApp.setAccountType();
	}

	private List<ScheduledAlarm> alarms() {
		// Read from the shadow on every call, so the list reflects alarms set or cancelled since
		// the last call.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The alarm whose intent has this action or is for this class. */
	private ScheduledAlarm alarmFor(String action) {
		// Both fields are checked because some alarms carry an action (the receivers' ACTION
		// constants) and others only an explicit component, such as ClearAllReceiver by class
		// name. The first match wins, and null is what tests assert when an alarm must be gone.
		for (ScheduledAlarm alarm : alarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction())
					|| intent.getComponent() != null && action.equals(intent.getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	private static void idle() {
		// Runs whatever is queued on the main looper, where broadcasts and PendingIntent sends are
		// delivered; without it receivers would not have run when the asserts read their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a planned task starting now with popup reminders at the given times, as TaskEdit does. */
	private static Task saveTask(String title, Repeater repeater, long... reminderTimes) {
		// Built with no box; the attribute, start time, repeater and reminders set below make it a
		// planned task.
		Task t = Task.buildTask(null);
		t.uuid = UUID.randomUUID().toString();
		t.setTitle(title);
		t.setAttribute(AttributeType.plan);
		t.setStartAt(System.currentTimeMillis());
		t.setRepeater(repeater);
		// One popup reminder at an absolute time per argument; with no times the task is saved
		// with an empty reminder list.
		ArrayList<TaskReminder> reminders = new ArrayList<TaskReminder>();
		for (long time : reminderTimes) {
			TaskReminder r = new TaskReminder();
			r.mode = "popup";
			r.view = "absolute";
			r.time = time;
			reminders.add(r);
		}
		t.setReminders(reminders);
		Persist.taskRepository.saveOrUpdate(t, Query.getInactiveProjects());
		// Idling after the save lets the reminder alarm it leads to be in place before a caller
		// looks for it, as savedReminderBecomesAlarmForReminderSendReceiver does right after
		// saving.
		idle();
		return t;
	}

	/** A reminder time later today: two minutes on, or the day's last millisecond. */
	private static long laterToday(int minutes) {
		// Clamped so the time never crosses midnight: at 23:59:30 with minutes 2, now plus 120000
		// ms passes endOfTodayMills, so the day's end is used and the reminder stays on today.
		return Math.min(System.currentTimeMillis() + minutes * 60000L, DateUtils.endOfTodayMills());
	}

	@Test
	public void proGetsSyncAlarmsStandardGetsWidgetRefresh() throws Exception {
		// With nobody signed in, creating the service schedules no alarm at all.
		Robolectric.buildService(DoitService.class).create();
		assertTrue(alarms().isEmpty());

		signIn("bob@example.com", "secret");
		Robolectric.buildService(DoitService.class).create();
		// A signed-in standard account gets only the widget refresh, ten seconds after tomorrow
		// starts, and a hand-sent sync broadcast starts no service.
		assertEquals(DateUtils.startOfTomorrowMills() + 10000, alarmFor(WidgetRefreshReceiver.ACTION).triggerAtTime);
		assertNull(alarmFor(ServiceSyncReceiver.ACTION));
		app.sendBroadcast(new Intent(ServiceSyncReceiver.ACTION).putExtra("SYNCING", DoitService.BG_SYNC));
		idle();
		assertNull(shadowOf(app).getNextStartedService());

		makePro();
		// As pro the service sets two repeating alarms, told apart only by their SYNCING extra:
		// one every 30 minutes (1,800,000 ms) and one daily.
		Robolectric.buildService(DoitService.class).create();
		ScheduledAlarm every30 = null;
		ScheduledAlarm midnight = null;
		for (ScheduledAlarm alarm : alarms()) {
			String syncing = shadowOf(alarm.operation).getSavedIntent().getStringExtra("SYNCING");
			if (DoitService.BG_SYNC.equals(syncing)) {
				every30 = alarm;
			} else if (DoitService.MIDNIGHT_SYNC.equals(syncing)) {
				midnight = alarm;
			}
		}
		assertEquals(30 * 60 * 1000, every30.interval);
		assertEquals(AlarmManager.INTERVAL_DAY, midnight.interval);
		// Firing the 30-minute alarm starts DoitService itself.
		every30.operation.send();
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DoitService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void savedReminderBecomesAlarmForReminderSendReceiver() {
		signInAndDownload("bob@example.com", "secret");
		long time = laterToday(2);
		Task task = saveTask("Call Ann", null, time);
		ScheduledAlarm alarm = alarmFor(ReminderSendReceiver.ACTION);
		// The alarm is set 3000 ms ahead of the reminder: a reminder at 10:02:00 is scheduled for
		// 10:01:57. The reminder travels as a serializable extra carrying the task's uuid and
		// title.
		assertEquals(time - 3000, alarm.triggerAtTime);
		TaskReminder sent = (TaskReminder) shadowOf(alarm.operation).getSavedIntent()
				.getSerializableExtra(ReminderComputeReceiver.REMINDER);
		assertEquals(task.uuid, sent.taskUuid);
		assertEquals("Call Ann", sent.title);

		// Completing the task cancels its pending reminder alarm.
		Persist.taskRepository.complete(task);
		idle();
		assertNull(alarmFor(ReminderSendReceiver.ACTION));
	}

	/** Fires the pending reminder alarm and runs the service it starts; returns the popup intent. */
	private Intent fireReminder() throws Exception {
		// Assumes a reminder alarm is scheduled; the receiver only starts ReminderReceiverService,
		// and Robolectric records that start without running it, so the service is built and
		// handleIntent is called by hand. The activity it then starts is the popup.
		alarmFor(ReminderSendReceiver.ACTION).operation.send();
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ReminderReceiverService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(ReminderReceiverService.class, service).create().handleIntent();
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void alarmFiresPopupNotificationAndNextReminder() throws Exception {
		signInAndDownload("bob@example.com", "secret");
		// Reminders two and three minutes on: the first fire shows Call Ann, and the second fire,
		// after the first has run, shows Pay rent.
		Task ann = saveTask("Call Ann", null, laterToday(2));
		saveTask("Pay rent", null, laterToday(3));
		Intent popupIntent = fireReminder();

		// Firing marks the stored reminder as popped up.
		assertTrue(Persist.taskRepository.findReminders(ann.uuid, null).get(0).popup);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Call Ann", shadowOf(notification).getContentTitle());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TaskInfo.class.getName(), open.getComponent().getClassName());
		assertEquals(ann.uuid, open.getStringExtra("id"));
		assertTrue(visibleTexts(Robolectric.buildActivity(TaskInfo.class, open).setup().get()).contains("Call Ann"));

		// The popup gets window focus and the looper is idled before its texts and indicator are
		// read.
		ActivityController<ReminderPopup> controller = Robolectric.buildActivity(ReminderPopup.class, popupIntent).setup()
				.windowFocusChanged(true);
		ReminderPopup popup = controller.get();
		idle();
		assertTrue(visibleTexts(popup).contains("Call Ann"));
		View indicator = popup.findViewById(R.id.indicator);
		// The page indicator stays invisible while the popup holds one reminder and turns visible
		// once newIntent brings a second.
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		// The popup holds a wake lock and schedules ClearAllReceiver about three minutes on (5 s
		// tolerance); firing that alarm at 403 releases the lock.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		ScheduledAlarm clear = alarmFor(ClearAllReceiver.class.getName());
		assertEquals(System.currentTimeMillis() + 3 * 60000, clear.triggerAtTime, 5000);

		controller.newIntent(fireReminder());
		idle();
		assertEquals(View.VISIBLE, indicator.getVisibility());
		assertTrue(visibleTexts(popup).toString(), visibleTexts(popup).contains("Pay rent"));

		clear.operation.send();
		idle();
		assertFalse(lock.isHeld());

		// View opens TaskInfo for Call Ann but keeps the popup open with its single notification;
		// cancel finishes it, and pausing cancels the pending clear alarm.
		popup.findViewById(R.id.view_btn).performClick();
		idle();
		Intent info = shadowOf(popup).getNextStartedActivity();
		assertEquals(ann.uuid, info.getStringExtra("id"));
		assertFalse(popup.isFinishing());
		assertEquals(1, shadowOf(nm).size());
		popup.findViewById(R.id.cancel_btn).performClick();
		assertTrue(popup.isFinishing());
		controller.pause();
		assertNull(alarmFor(ClearAllReceiver.class.getName()));
	}

	@Test
	public void otherPopupOpensFromItsIntent() {
		// ReminderPopupActivity takes its reminder from the bundle ReminderMessage builds; its
		// second button opens TaskInfo and finishes the popup.
		TaskReminder reminder = new TaskReminder();
		reminder.title = "Water plants";
		Intent intent = new Intent(app, ReminderPopupActivity.class)
				.putExtras(new ReminderMessage(app, reminder).toBundle());
		ReminderPopupActivity popup = Robolectric.buildActivity(ReminderPopupActivity.class, intent).setup().get();
		idle();
		assertTrue(visibleTexts(popup).toString(), visibleTexts(popup).contains("Water plants"));
		popup.findViewById(R.id.button2).performClick();
		assertEquals(TaskInfo.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void bootRestoresOnlyForSignedInUser() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A boot before any sign-in posts no notification and starts no service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedService());

		signIn("bob@example.com", "secret");
		// Clearing first lets sentTo see only what this boot sends: the SmartAdd notification with
		// id 1, a DoitService start and a widget update.
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent smartAdd = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(SmartAdd.class.getName(), smartAdd.getComponent().getClassName());
		assertEquals(DoitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(sentTo(Widget2x2Provider.class));
	}

	@Test
	public void midnightAlarmGeneratesTodayAndTomorrowOccurrences() throws Exception {
		signInAndDownload("bob@example.com", "secret");
		Task daily = saveTask("Stretch", Repeater.create(Repeater.RepeatMode.daily));
		Repeater weekly = Repeater.create(Repeater.RepeatMode.weekly);
		Calendar tomorrow = DateUtils.startOfTomorrow();
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6; if
		// tomorrow is a Sunday the weekly day is "0", and the task falls due only tomorrow.
		weekly.setWeeklyDay(String.valueOf(tomorrow.get(Calendar.DAY_OF_WEEK) - 1));
		Task bins = saveTask("Take out bins", weekly);
		// Deleting every row that has a repeat_no removes any occurrences already made, so those
		// found below must come from the repeat-compute alarm.
		DoitApp.persist.db().delete("tasks", "repeat_no IS NOT NULL", null);

		Robolectric.buildService(DoitService.class).create();
		alarmFor(RepeatComputeReceiver.ACTION).operation.send();
		idle();
		String today = DateUtils.formatRepeatNo(Calendar.getInstance());
		String next = DateUtils.formatRepeatNo(tomorrow);
		// The daily task gets occurrences for both today and tomorrow; the weekly one only for
		// tomorrow.
		assertNotNull(Persist.taskRepository.findTask(daily.uuid, today));
		assertNotNull(Persist.taskRepository.findTask(daily.uuid, next));
		assertNull(Persist.taskRepository.findTask(bins.uuid, today));
		assertEquals("Take out bins", Persist.taskRepository.findTask(bins.uuid, next).getTitle());
	}

	@Test
	public void midnightAlarmRefreshesWidgets() throws Exception {
		signIn("bob@example.com", "secret");
		Robolectric.buildService(DoitService.class).create();
		// Cleared after the service starts so the checks see only the broadcasts the refresh alarm
		// sends.
		shadowOf(app).clearBroadcastIntents();
		alarmFor(WidgetRefreshReceiver.ACTION).operation.send();
		idle();
		assertTrue(sentTo(WidgetCalProvider.class));
		assertTrue(sentTo(Widget4x3Provider.class));

		// One-element array so the lambda can count; the broadcast sent after unregister is not
		// counted, leaving 1.
		int[] reloads = new int[1];
		ReloadWidgetReciever reload = new ReloadWidgetReciever(app, () -> reloads[0]++);
		app.sendBroadcast(new Intent("RELOAD_WIDGET_BROADCAST"));
		idle();
		reload.unregister();
		app.sendBroadcast(new Intent("RELOAD_WIDGET_BROADCAST"));
		idle();
		assertEquals(1, reloads[0]);
	}

	@Test
	public void smartAddAndNewMessageNotifications() {
		signInAndDownload("bob@example.com", "secret");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		DoitApp.mPref.edit().putBoolean("pref_is_show_smartadd_on_notification", false).commit();
		NotificationUtils.showSmartAddOnBar();
		// With the preference off nothing is posted; with it on, the SmartAdd notification takes
		// id 1.
		assertEquals(0, shadowOf(nm).size());
		DoitApp.mPref.edit().putBoolean("pref_is_show_smartadd_on_notification", true).commit();
		NotificationUtils.showSmartAddOnBar();
		Notification smartAdd = shadowOf(nm).getNotification(1);
		assertEquals("Tap to add a task", shadowOf(smartAdd).getContentText());
		assertEquals(SmartAdd.class.getName(), shadowOf(smartAdd.contentIntent).getSavedIntent().getComponent().getClassName());

		// Two unread system notices on the server make the download post notification id 2 reading
		// "2 new messages", which opens SettingNotifications.
		for (String id : new String[] { "n1", "n2" }) {
			server().put("bob@example.com", "notices", new ObjectMapper().createObjectNode().put("id", id)
					.put("notice_type", "SYSTEM").put("title", "Hello").put("read", false));
		}
		assertTrue(((DoitApp) app).api.downloadAll(false).isSucces());
		Notification message = shadowOf(nm).getNotification(2);
		assertEquals("2 new messages", shadowOf(message).getContentText());
		Intent open = shadowOf(message.contentIntent).getSavedIntent();
		assertEquals(SettingNotifications.class.getName(), open.getComponent().getClassName());
	}

	private Intent popupIntent(String uuid) {
		TaskReminder reminder = new TaskReminder();
		reminder.taskUuid = uuid;
		// The uuid doubles as title, so the id on a started TaskInfo intent names the reminder
		// that was acted on.
		reminder.title = uuid;
		return new ReminderMessage(app, reminder).getPopupIntent();
	}

	@Test
	public void popupActsOnTheReminderShownAfterOneIsClosed() {
		// Popups for A, B and C are queued; after cancel the view button must open "B", and after
		// D is added, the pager is moved to its second page and cancel is pressed again, it must
		// open "C".
		ActivityController<ReminderPopup> controller = Robolectric.buildActivity(ReminderPopup.class, popupIntent("A")).setup();
		controller.newIntent(popupIntent("B"));
		controller.newIntent(popupIntent("C"));
		idle();
		ReminderPopup popup = controller.get();
		popup.findViewById(R.id.cancel_btn).performClick();
		idle();
		popup.findViewById(R.id.view_btn).performClick();
		assertEquals("B", shadowOf(popup).getNextStartedActivity().getStringExtra("id"));
		controller.newIntent(popupIntent("D"));
		ViewPager pager = popup.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		popup.findViewById(R.id.cancel_btn).performClick();
		popup.findViewById(R.id.view_btn).performClick();
		assertEquals("C", shadowOf(popup).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void popupsKeepTheirRemindersWithoutASecondAlarmWhenRecreated() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		ActivityController<ReminderPopup> controller = Robolectric.buildActivity(ReminderPopup.class, popupIntent("A")).setup();
		controller.newIntent(popupIntent("B"));
		// Stopping vibration just before recreate means isVibrating can only be true if recreating
		// alerted again.
		vibrator.cancel();
		controller.recreate();
		idle();
		assertFalse(shadowOf(vibrator).isVibrating());
		ReminderPopup popup = controller.get();
		// The recreated popup still holds both queued reminders, and view opens the first, A.
		assertEquals(2, ((ViewPager) popup.findViewById(R.id.pager)).getAdapter().getCount());
		popup.findViewById(R.id.view_btn).performClick();
		assertEquals("A", shadowOf(popup).getNextStartedActivity().getStringExtra("id"));

		// The same check for ReminderPopupActivity, reached by retargeting the popup intent with
		// setClass.
		Intent intent = popupIntent("C").setClass(app, ReminderPopupActivity.class);
		ActivityController<ReminderPopupActivity> other = Robolectric.buildActivity(ReminderPopupActivity.class, intent).setup();
		vibrator.cancel();
		other.recreate();
		idle();
		assertFalse(shadowOf(vibrator).isVibrating());
		other.get().findViewById(R.id.button2).performClick();
		assertEquals("C", shadowOf(other.get()).getNextStartedActivity().getStringExtra("id"));
	}

	private boolean sentTo(Class<?> receiver) {
		// Only broadcasts with an explicit component count; those sent by action alone are
		// skipped. The list covers everything since the last clearBroadcastIntents.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
				return true;
			}
		}
		return false;
	}
}
