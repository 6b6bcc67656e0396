/*
 * Exercises DoitService sync against the test server, along with related background paths: two-way
 * sync of tasks, projects, contexts and tags, and fields surviving a round trip. It also covers an
 * unknown box type, Pro gating of the Google Calendar pull, the version check, the time-zone
 * warning, and crash logging with a later upload. Each sync is started as a service command and
 * awaited through the static DoitService.syncing flag, so syncs run one at a time. Server data is
 * kept under the USER account, and names() reads one field back per collection.
 * ShadowKilledProcess turns the process kill into an exception the crash test can catch.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import im.doit.api.Response;
import im.doit.pro.asynctask.CheckVersion;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.Tag;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.service.DoitService;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.HomeActivity;
import im.doit.pro.ui.LoginAgain;
import im.doit.util.PreferenceUtils;
import im.doit.util.ResponseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/** Full sync, calendar pull, version check, time-zone warning and crash upload. */
public class SyncTest extends AppTestBase {

	/**
	 * Account that every test signs in with; server-side collections are looked up under it.
	 */
	private static final String USER = "fay@example.com";

	/**
	 * Default zone when the instance is made; timeZoneWarning changes it, and restoreZone puts it
	 * back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** killProcess(myPid()) never returns on a device; here it ends the handler with this error. */
	@Implements(Process.class)
	public static class ShadowKilledProcess extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			// The message carries the pid, so the crash test can check that the app's own process
			// was the one killed.
			throw new IllegalStateException("process " + pid + " killed");
		}
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Starts DoitService as a sync request does and waits for the sync to end. */
	private static void sync() {
		// startCommand(0, 1) passes no start flags and start id 1.
		Robolectric.buildService(DoitService.class).create().startCommand(0, 1);
		waitFor(() -> !DoitService.syncing);
	}

	/**
	 * Collects one field from each server item of a kind, in the order items() returns them, so
	 * list-equality asserts also check that order.
	 */
	private static List<String> names(String kind, String key) {
		List<String> names = new ArrayList<String>();
		for (ObjectNode item : server().items(USER, kind)) {
			names.add(item.path(key).asText());
		}
		return names;
	}

	@Test
	public void fullSyncBothWays() {
		// Signs in and downloads first, so the inbox box exists for Task.buildTask.
		signInAndDownload(USER, "pw");
		Task task = Task.buildTask(Persist.boxRepository.findInbox());
		task.uuid = "t-device";
		task.setTitle("Made on the device");
		Persist.taskRepository.saveOrUpdate(task, null);
		Task project = Task.buildProject();
		project.uuid = "p-device";
		project.setTitle("House");
		Persist.taskRepository.saveOrUpdate(project, null);
		TaskContext context = new TaskContext();
		context.uuid = "c-device";
		context.setName("Office");
		Persist.contextRepository.saveOrUpdate(context);
		Tag tag = new Tag();
		tag.uuid = "g-device";
		tag.name = "urgent";
		Persist.tagRepository.saveOrUpdate(tag);
		// Items put straight on the server act as data made elsewhere; the sync must pull them
		// down as well as push the device items up.
		server().put(USER, "tasks", JsonNodeFactory.instance.objectNode().put("uuid", "t-web")
				.put("title", "Made on the web").put("attribute", "inbox").put("all_day", true));
		server().put(USER, "tags", JsonNodeFactory.instance.objectNode().put("uuid", "g-web").put("name", "errand"));

		sync();
		// The server-made task comes first and the uploaded one second; tags come back as errand
		// before urgent.
		assertEquals(List.of("Made on the web", "Made on the device"), names("tasks", "title"));
		assertEquals(List.of("House"), names("projects", "name"));
		assertEquals(List.of("Office"), names("contexts", "name"));
		assertEquals(List.of("errand", "urgent"), names("tags", "name"));
		assertEquals("Made on the web", Persist.taskRepository.findTask("t-web", null).getTitle());
		// Empty op logs for tasks and tags are what the test takes as proof that the pushed
		// changes were consumed.
		assertTrue(OpLog.findTaskLogs().isEmpty());
		assertTrue(Persist.logRespository.findLogByItemType(OpLog.ItemType.tag).isEmpty());

		// With the server's data cleared, the next sync leads the app to start LoginAgain and set
		// its login-again state, as the asserts below check.
		server().clear();
		sync();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginAgain.class.getName(), next.getComponent().getClassName());
		assertTrue(DoitApp.isLoginAgain());
	}

	@Test
	public void syncKeepsWhatATaskCarries() {
		signInAndDownload(USER, "pw");
		Task task = Task.buildTask(Persist.boxRepository.findInbox());
		task.uuid = "t-full";
		task.setTitle("Call Ann");
		task.setNote("About the trip");
		task.setPriority(2);
		task.setTags(new ArrayList<String>(List.of("home", "phone")));
		TaskReminder reminder = new TaskReminder();
		reminder.mode = "popup";
		reminder.view = "absolute";
		reminder.time = 4102444800000L;
		task.setReminders(new ArrayList<TaskReminder>(List.of(reminder)));
		Persist.taskRepository.saveOrUpdate(task, null);

		// Syncing twice before the rename means the later sync works on a task the server already
		// holds, not on a fresh upload.
		sync();
		sync();
		// Saved as DoitApi's conflict re-keying saves a loaded task, with its tags never read.
		Task renamed = Persist.taskRepository.findTask("t-full", null);
		renamed.setTitle("Call Ann back");
		Persist.taskRepository.saveOrUpdate(renamed, null);
		sync();
		// Tags are compared as the server's raw JSON array, so both their order and their string
		// form must survive the re-save.
		assertEquals("[\"home\",\"phone\"]", server().items(USER, "tasks").get(0).path("tags").toString());
		Task back = Persist.taskRepository.findTask("t-full", null);
		assertEquals("About the trip", back.getNote());
		assertEquals(2, back.getPriority());
		assertEquals(List.of("home", "phone"), back.getTags());
		assertEquals("popup", back.getReminders().get(0).mode);
	}

	@Test
	public void boxOfAnUnknownTypeDoesNotStopTheSync() {
		signInAndDownload(USER, "pw");
		// A box of a type the app does not know is put before the task; the task must still
		// arrive, and the box must not be stored.
		server().put(USER, "boxes", JsonNodeFactory.instance.objectNode().put("uuid", "b-odd").put("type", "focus").put("pos", 30));
		server().put(USER, "tasks", JsonNodeFactory.instance.objectNode().put("uuid", "t-web")
				.put("title", "Made on the web").put("attribute", "inbox").put("all_day", true));
		sync();
		assertEquals("Made on the web", Persist.taskRepository.findTask("t-web", null).getTitle());
		assertNull(Persist.boxRepository.findByUUID("b-odd"));
	}

	@Test
	public void pullGoogleCalendar() {
		signIn(USER, "pw");
		server().user(USER).put("google_token", "g-token");
		download();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Clearing started services first lets the assertion below show that the free-account
		// click started none.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		clickGcalBox(home);
		assertTrue(dialogTexts().contains("This feature is for Pro accounts."));
		assertNull(shadowOf(home).getNextStartedService());

		// Pay dates that bracket now make the account read as Pro after the next download; the
		// same HomeActivity is reused.
		server().user(USER).put("account_type", "pro").put("pay_start_at", "2000-01-01").put("pay_end_at", "2999-01-01");
		download();
		clickGcalBox(home);
		Intent pull = shadowOf(home).getNextStartedService();
		assertTrue(pull.getBooleanExtra(DoitService.PULL_GCAL, false));
		// Robolectric only records startService calls, so the captured pull intent is replayed
		// into a freshly built service.
		Robolectric.buildService(DoitService.class, pull).create().startCommand(0, 1);
		waitFor(() -> complete() != null);
		// The COMPLETE broadcast from a calendar pull is expected to carry no sync_result extra.
		assertFalse(complete().hasExtra("sync_result"));
	}

	/**
	 * Clicks every calendar box row in the menu, labelled Google Calendar; with no calendar box,
	 * nothing is clicked.
	 */
	private static void clickGcalBox(HomeActivity home) {
		ListView menu = home.findViewById(R.id.menu_list);
		for (int i = 0; i < menu.getCount(); i++) {
			if (((Box) menu.getItemAtPosition(i)).isGcal()) {
				// Each row view is built through the adapter with getView(i, null, menu), so the
				// helper does not depend on the ListView's laid-out children.
				click(menu.getAdapter().getView(i, null, menu), "Google Calendar");
			}
		}
	}

	/** The sync-complete broadcast DoitService sent, or null. */
	private static Intent complete() {
		// Scans the broadcasts in the order sent and returns the first one with COMPLETE, even if
		// several were sent.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (sent.hasExtra("COMPLETE")) {
				return sent;
			}
		}
		return null;
	}

	@Test
	public void versionDialogOnlyWhenNewer() {
		signInAndDownload(USER, "pw");
		// 0.9 is older than the app's 1.0, so no dialog is expected; waiting on the last-check
		// time makes sure the check finished before its absence is asserted.
		server().setVersion("0.9");
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> PreferenceUtils.getLastCheckVersionTime() > 0);
		assertFalse(dialogTexts().contains("A new version is available."));

		server().setVersion("1.0.1");
		// Resetting the last-check time to 0 lets the next HomeActivity run the check again.
		PreferenceUtils.updateLastCheckVersionTime(0);
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> dialogTexts().contains("A new version is available."));
	}

	@Test
	public void versionAnswerThatIsNoObjectGivesNoVersion() throws InterruptedException {
		// A 426 answer whose body is a JSON object yields its version field.
		assertEquals("1.2", ResponseUtils.getNewestVersion(new Response(426, "{\"version\":\"1.2\"}")));
		// The empty-body read runs on a daemon thread with a 5-second join, so a read that never
		// returns fails the assertion instead of hanging the run, and the JVM can still exit.
		Thread read = new Thread(() -> ResponseUtils.getNewestVersion(new Response(426, "")));
		read.setDaemon(true);
		read.start();
		read.join(5000);
		assertFalse("reading an empty answer never ends", read.isAlive());
		// Only after that guard passes is the empty read repeated on the test thread, expecting
		// null.
		assertNull(ResponseUtils.getNewestVersion(new Response(426, "")));
	}

	@Test
	public void newerVersionComparesPartsInOrder() {
		// Parts are compared as numbers from left to right: 0.12.3 is older than 1.0 because 0 <
		// 1, 1.0.0 counts as equal to 1.0, and 1.0.1 is newer by its third part.
		assertEquals("1.0", DoitApp.getCurrentVersion());
		assertFalse(CheckVersion.needUpdate("0.9"));
		assertFalse(CheckVersion.needUpdate("0.12.3"));
		assertFalse(CheckVersion.needUpdate("1.0.0"));
		assertTrue(CheckVersion.needUpdate("1.0.1"));
		assertTrue(CheckVersion.needUpdate("1.1"));
		assertTrue(CheckVersion.needUpdate("2.0"));
	}

	@Test
	public void timeZoneWarning() {
		// The expected text shows the account zone as GMT+00:00, the default at sign-in; switching
		// to Tokyo (GMT+09:00, no daylight saving) afterwards makes the home screen warn.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		signInAndDownload(USER, "pw");
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(dialogTexts().contains("Your account time zone (GMT+00:00) differs from this device's (GMT+09:00)."));
	}

	@Test
	@Config(shadows = ShadowKilledProcess.class)
	public void crashIsSavedThenUploaded() {
		signInAndDownload(USER, "pw");
		try {
			// Calls the installed default handler directly; with killProcess shadowed it throws
			// instead of stopping the JVM, so reaching the catch shows the handler got as far as
			// the kill.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			fail();
		} catch (IllegalStateException killed) {
			assertEquals("process " + Process.myPid() + " killed", killed.getMessage());
		}
		// The crash must already be stored as one agent-error log before the kill.
		assertEquals(1, OpLog.findAgentErrorLogs().size());
		// A DoitAsyncTask whose background work throws must be logged too, giving a second entry;
		// waitFor covers that work running on another thread.
		new DoitAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				throw new IllegalStateException("bang");
			}
		}.execute();
		waitFor(() -> OpLog.findAgentErrorLogs().size() == 2);
		// The sync must send both errors to the aes collection and leave no agent-error logs
		// behind.
		sync();
		String uploaded = server().items(USER, "aes").toString();
		assertTrue(uploaded, uploaded.contains("boom") && uploaded.contains("bang"));
		assertTrue(OpLog.findAgentErrorLogs().isEmpty());
	}
}
