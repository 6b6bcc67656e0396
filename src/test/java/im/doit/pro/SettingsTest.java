/*
 * Drives the settings screens under Robolectric against the test server that AppTestBase provides.
 * Each test signs in or not, builds an activity with setup(), clicks its views, and checks
 * preferences, started intents, notifications and the op logs queued for sync. When a test checks
 * the server side, it then starts DoitService and waits until the relevant logs are drained and no
 * sync is running before it reads the server's records. The helpers openSetting, opens and click
 * are shared by the tests, and the format statics in UserUtil are reset after every test.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import im.doit.api.DoitApi;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Notice;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.enums.BoxType;
import im.doit.pro.regional.Setting;
import im.doit.pro.service.DoitService;
import im.doit.pro.ui.AboutUs;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.SettingAccount;
import im.doit.pro.ui.SettingDateFormat;
import im.doit.pro.ui.SettingNotifications;
import im.doit.pro.ui.SettingReminder;
import im.doit.pro.ui.SettingTimeFormat;
import im.doit.pro.ui.SettingWeekStartsOn;
import im.doit.pro.ui.SettingWidget;
import im.doit.pro.ui.SyncLog;
import im.doit.pro.ui.TaskInfo;
import im.doit.util.D;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings hub, the account, the setting screens, notices and the sync log. */
public class SettingsTest extends AppTestBase {

	/**
	 * The signed-in user; SettingAccount shows it as the username and the part before the @ as the
	 * account name.
	 */
	private static final String USER = "alice@example.com";

	/** UserUtil keeps the formats in statics that outlive this test's app: saving forgets them. */
	@After
	public void forgetCachedFormats() {
		// Writes back the values every test starts from: mm/dd/yyyy, time format 0 and week start
		// true.
		UserUtil.saveDateFormat("mm/dd/yyyy");
		UserUtil.saveTimeFormat(0);
		UserUtil.saveWeekStart(true);
	}

	/** The settings screen as HomeActivity's settings box opens it. */
	public static Setting openSetting() {
		Box box = new Box();
		box.type = BoxType.android_setting;
		DoitApp.currentBox = box;
		Context c = RuntimeEnvironment.getApplication();
		Intent intent = new Intent().setComponent(new ComponentName(c.getPackageName(), c.getPackageName() + ".Setting"));
		// Using the current time as the action makes each launch intent differ from the one
		// before.
		intent.setAction(System.currentTimeMillis() + "");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// setup() takes the activity through create, start and resume to visible, so its views are
		// laid out when it returns.
		return Robolectric.buildActivity(Setting.class, intent).setup().get();
	}

	/** Clicks a view and returns the class the started activity names. */
	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so consecutive calls each see the
		// activity their own click started; a click that starts nothing leaves null and fails with
		// a NullPointerException.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks the shown view that has the text (a button the layout wires by onClick). */
	private static void click(Activity a, String text) {
		// Only touchable views are searched, and the text must match exactly; the first match is
		// clicked, and no match raises an AssertionError naming the text.
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	@Test
	public void settingRowsOpenTheirScreens() {
		signInAndDownload(USER, "secret");
		Notice unread = new Notice();
		unread.uuid = "n1";
		// One unread notice saved before the screen opens makes the notices badge read 1.
		Persist.noticeRepository.saveOrUpdate(unread, true);
		Setting s = openSetting();
		assertEquals("1", ((TextView) s.findViewById(R.id.notices_count)).getText().toString());
		assertEquals(View.GONE, s.findViewById(R.id.in_app_billing).getVisibility());
		assertTrue(visibleTexts(s).contains(USER));

		assertEquals(SettingWidget.class.getName(), opens(s, R.id.widget_set));
		assertEquals(AboutUs.class.getName(), opens(s, R.id.about_us));
		assertEquals(SettingReminder.class.getName(), opens(s, R.id.reminder_setting_wrap));
		assertEquals(SettingDateFormat.class.getName(), opens(s, R.id.date_format_setting_wrap));
		assertEquals(SettingTimeFormat.class.getName(), opens(s, R.id.time_format_setting_wrap));
		assertEquals(SettingWeekStartsOn.class.getName(), opens(s, R.id.weekstart_format_setting_wrap));
		assertEquals(SettingNotifications.class.getName(), opens(s, R.id.notices));
		assertEquals(SettingAccount.class.getName(), opens(s, R.id.account_wrap));

		// The smart-add switch toggles a preference that reads as true when absent: the first
		// click turns it off with no notification posted, and the second click puts the one
		// notification back.
		s.findViewById(R.id.smartadd_notification).performClick();
		assertFalse(DoitApp.mPref.getBoolean("pref_is_show_smartadd_on_notification", true));
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		s.findViewById(R.id.smartadd_notification).performClick();
		assertEquals(1, shadowOf(nm).size());
		s.findViewById(R.id.upgrade_to_pro).performClick();
		// Upgrading opens the web payment page, passed as the intent's data.
		assertEquals(D.getWebUrl() + "/payment", shadowOf(s).getNextStartedActivity().getDataString());

		s.findViewById(R.id.software_update).performClick();
		// Waits for the update check's progress dialog to give way; the wait also ends if no
		// dialog was shown at all, since null is not a ProgressDialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

		click(s, "Send log");
		// The log mail goes through a chooser, so the ACTION_SEND intent and its recipient sit in
		// the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(s).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("logs@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void accountShowsNamesUpgradeAndLogout() {
		signInAndDownload(USER, "secret");
		SettingAccount a = Robolectric.buildActivity(SettingAccount.class).setup().get();
		assertEquals("alice", ((TextView) a.findViewById(R.id.account)).getText().toString());
		assertEquals(USER, ((TextView) a.findViewById(R.id.username)).getText().toString());
		// A free account hides the mail-to-task address row.
		assertEquals(View.GONE, a.findViewById(R.id.email_to_task_address_wrap).getVisibility());
		a.findViewById(R.id.upgrade_to_pro).performClick();
		assertEquals(D.getWebUrl() + "/payment", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.logout).performClick();
		// Logout only has to raise a dialog here; nothing is confirmed.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void proUserSeesTaskMailboxInsteadOfUpgrade() {
		signIn(USER, "secret");
		// The server record is changed after signIn and before download, so the downloaded user is
		// pro, with a payment period around now and a mail-to-task address.
		server().user(USER).put("account_type", "pro").put("pay_start_at", "2000-01-01")
				.put("pay_end_at", "2999-12-31").put("email_to_task_address", "tasks@in.example");
		download();
		Setting s = openSetting();
		assertEquals(View.GONE, s.findViewById(R.id.upgrade_to_pro).getVisibility());
		assertTrue(visibleTexts(s).contains("Pro"));
		SettingAccount a = Robolectric.buildActivity(SettingAccount.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.upgrade_to_pro).getVisibility());
		// Tapping the address starts an ACTION_INSERT that carries it in the email extra.
		a.findViewById(R.id.email_to_task_address).performClick();
		Intent insert = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("tasks@in.example", insert.getStringExtra("email"));
	}

	@Test
	public void reminderVibrateAndMuteSaved() {
		Setting s = openSetting();
		s.findViewById(R.id.reminder_setting_wrap).performClick();
		// The reminder row starts its screen for a result; the captured intent both launches
		// SettingReminder and matches the result fed back to Setting.
		Intent start = shadowOf(s).getNextStartedActivityForResult().intent;
		SettingReminder r = Robolectric.buildActivity(SettingReminder.class, start).setup().get();
		ListView list = (ListView) r.findViewById(R.id.list);
		// Row 0 turns vibrate off, checked against a default of true; row 1 chooses mute, which
		// Save stores as an empty ringtone URI.
		list.getChildAt(0).performClick();
		assertFalse(DoitApp.mPref.getBoolean("reminder_vibrate", true));
		list.getChildAt(1).performClick();
		click(r, "Save");
		assertEquals("", DoitApp.mPref.getString("reminder_ringtone_uri", null));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// Robolectric does not hand the result back on its own, so it is fed to Setting, whose
		// reminder row then shows the mute label.
		shadowOf(s).receiveResult(start, Activity.RESULT_OK, null);
		assertTrue(visibleTexts(s).contains(ViewUtils.getMessage(R.string.mute)));
	}

	@Test
	public void formatsSavedAndLoggedForSync() {
		signInAndDownload(USER, "secret");
		SettingDateFormat d = Robolectric.buildActivity(SettingDateFormat.class).setup().get();
		((ListView) d.findViewById(R.id.list)).getChildAt(2).performClick();
		SettingTimeFormat t = Robolectric.buildActivity(SettingTimeFormat.class).setup().get();
		t.findViewById(R.id.hour_time_24).performClick();
		SettingWeekStartsOn w = Robolectric.buildActivity(SettingWeekStartsOn.class).setup().get();
		w.findViewById(R.id.week_starts_on_monday).performClick();
		assertTrue(d.isFinishing() && t.isFinishing() && w.isFinishing());
		assertEquals("yyyy-MM-dd", UserUtil.getDateFormat());
		assertFalse(UserUtil.is12Hour());
		assertEquals("Monday", UserUtil.getWeekStart());
		// Each of the three choices queues one user op log for sync.
		assertEquals(3, OpLog.findUserLogs().size());

		// startCommand(0, 1) runs a sync; the wait ends once the user logs are drained and
		// DoitService.syncing is false, so the server record is final.
		Robolectric.buildService(DoitService.class).create().startCommand(0, 1);
		waitFor(() -> OpLog.findUserLogs().isEmpty() && !DoitService.syncing);
		ObjectNode user = server().user(USER);
		// The server stores the date format in lower case, yyyy-mm-dd, while UserUtil returns the
		// Java pattern yyyy-MM-dd; the 24-hour clock is sent as 24.
		assertEquals("yyyy-mm-dd", user.path("date_format").asText());
		assertEquals(24, user.path("time_format").asInt());
		assertEquals("Monday", user.path("week_start").asText());
	}

	@Test
	public void widgetChoicesSavedAndWidgetsRefreshed() {
		SettingWidget w = Robolectric.buildActivity(SettingWidget.class).setup().get();
		w.findViewById(R.id.white).performClick();
		((SeekBar) w.findViewById(R.id.alpha)).setProgress(40);
		w.findViewById(R.id.large_size).performClick();
		click(w, "Save");
		// Background and font size are stored as upper-case names, and the alpha as the raw
		// seek-bar value.
		assertEquals("WHITE", DoitApp.mPref.getString("widget_bg", null));
		assertEquals(40, DoitApp.mPref.getInt("widget_bg_alpha", 0));
		assertEquals("LARGE", DoitApp.mPref.getString("widget_font_size", null));
		assertTrue(w.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Five broadcasts in all, counted across the whole application.
		assertEquals(5, sent.size());
	}

	private static ObjectNode notice(String id, String type, long created, String body) {
		// A server notice record, unread and titled by its type; the created value orders the
		// list, with the newest row first.
		return new ObjectMapper().createObjectNode().put("id", id).put("notice_type", type)
				.put("read", false).put("title", type).put("body", body).put("created", created);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void noticesRenderedAndEachActionLoggedForSync() {
		signIn(USER, "secret");
		// The task is put first, so the FORWARD notice's target_id names a task that the download
		// also brings down.
		server().put(USER, "tasks", new ObjectMapper().createObjectNode().put("uuid", "t1").put("title", "Buy milk").put("attribute", "next"));
		server().put(USER, "notices", notice("n1", "FORWARD", 4000, "## Task sent\n`Buy milk`\n").put("target_id", "t1"));
		server().put(USER, "notices", notice("n2", "INVITE", 3000, "## Invite\n**Bob** invites you to Plan &amp; Co\n"));
		server().put(USER, "notices", notice("n3", "INVITE", 2000, "## Invite\n`Carol invites you`\n"));
		server().put(USER, "notices", notice("n4", "SYSTEM", 1000, "## News\n`Hello`\n"));
		download();

		SettingNotifications n = Robolectric.buildActivity(SettingNotifications.class).setup().get();
		ListView list = (ListView) n.findViewById(R.id.list);
		// The list fills asynchronously, so the test waits for all four rows before reading them.
		waitFor(() -> list.getChildCount() == 4);
		View task = list.getChildAt(0), invite = list.getChildAt(1);
		// Markdown is shown as plain text: the ## heading keeps the space after its marks,
		// backticks and ** are dropped, and &amp; becomes &.
		assertEquals(" Task sent", text(task, R.id.body_title));
		assertEquals("Buy milk", text(task, R.id.body_content));
		assertEquals("Bob invites you to Plan & Co", text(invite, R.id.body_content));

		// Clicking the title unfolds the body and marks the notice read in the repository at once.
		task.findViewById(R.id.title_wrap).performClick();
		assertEquals(View.VISIBLE, task.findViewById(R.id.body_wrap).getVisibility());
		assertTrue(Persist.noticeRepository.findByUUID("n1").read);
		task.findViewById(R.id.view_btn).performClick();
		Intent open = shadowOf(n).getNextStartedActivity();
		assertEquals(TaskInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("t1", open.getStringExtra("id"));

		// Accept on n2, reject on n3 and delete from n4's long-press menu, then the empty button
		// clears the rest; together these leave seven notice logs.
		invite.findViewById(R.id.agree_btn).performClick();
		list.getChildAt(2).findViewById(R.id.reject_btn).performClick();
		list.getChildAt(3).findViewById(R.id.title_wrap).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		assertTrue(Persist.noticeRepository.findByUUID("n4").deletedAt > 0);
		click(n, ViewUtils.getMessage(R.string.empty));
		waitFor(() -> n.findViewById(R.id.empty_wrap).getVisibility() == View.VISIBLE);
		assertEquals(7, OpLog.findNotices().size());

		Robolectric.buildService(DoitService.class).create().startCommand(0, 1);
		waitFor(() -> OpLog.findNotices().isEmpty() && !DoitService.syncing);
		List<ObjectNode> onServer = server().items(USER, "notices");
		// After the sync, server records 0 to 2 are n1 read, n2 accepted and n3 rejected, and
		// every record is deleted; each record's JSON is the failure message.
		assertTrue(onServer.get(0).path("read").asBoolean());
		assertEquals("ACCEPT", onServer.get(1).path("result").asText());
		assertEquals("REJECT", onServer.get(2).path("result").asText());
		for (ObjectNode item : onServer) {
			assertTrue(item.toString(), item.path("deleted").asLong() > 0);
		}
	}

	@Test
	public void noticeWithAnOpenMarkLoadsAndItsRowFolds() {
		signIn(USER, "secret");
		// n2's body opens a backtick that it never closes, and the list must still load both rows;
		// clicking the row itself, not its title, folds an open body again.
		server().put(USER, "notices", notice("n1", "SYSTEM", 2000, "## News\n**Bob** invites you"));
		server().put(USER, "notices", notice("n2", "SYSTEM", 1000, "Price `5"));
		download();

		SettingNotifications n = Robolectric.buildActivity(SettingNotifications.class).setup().get();
		ListView list = (ListView) n.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() == 2);
		View news = list.getChildAt(0);
		assertEquals("Bob invites you", text(news, R.id.body_content));
		news.findViewById(R.id.title_wrap).performClick();
		assertEquals(View.VISIBLE, news.findViewById(R.id.body_wrap).getVisibility());
		news.performClick();
		assertEquals(View.GONE, news.findViewById(R.id.body_wrap).getVisibility());
	}

	@Test
	public void newMessageNotificationReloadsTheOpenList() {
		signIn(USER, "secret");
		server().put(USER, "notices", notice("n1", "SYSTEM", 1000, "## News\n`One`\n"));
		DoitApi api = ((DoitApp) RuntimeEnvironment.getApplication()).api;
		assertTrue(api.login().isSucces());
		ActivityController<SettingNotifications> c = Robolectric.buildActivity(SettingNotifications.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.list);
		waitFor(() -> list.getChildCount() == 1);

		server().put(USER, "notices", notice("n2", "SYSTEM", 2000, "## News\n`Two`\n"));
		// downloadAll(false) posts a notification, looked up by id 2; its content intent is
		// delivered to the open activity through newIntent, which reloads the list with the newer
		// n2 first.
		assertTrue(api.downloadAll(false).isSucces());
		NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
		c.newIntent(shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent());
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("Two", text(list.getChildAt(0), R.id.body_content));
	}

	@Test
	public void syncLogShowsItsRows() {
		SyncLog log = Robolectric.buildActivity(SyncLog.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.list);
		// Ten rows come from the screen's own adapter; the visible texts are the failure message.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(visibleTexts(log).toString(), visibleTexts(log).contains("some thing wrong"));
	}
}
