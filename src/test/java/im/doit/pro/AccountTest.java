/*
 * Robolectric tests of the account screens. Each builds an activity, types into its fields, clicks
 * its buttons and waits for background work. It then checks the toast, the next activity started,
 * preferences, the local repositories and the user data that server() holds. The tests cover
 * sign-in, Google sign-in through WebView page callbacks, registration, choosing the server,
 * signing in again, changing account and both logout paths. Tests that change the default time
 * zone rely on the @After hook to put the captured one back.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.service.DoitService;
import im.doit.pro.ui.ChooseServer;
import im.doit.pro.ui.Dashboard;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.GoogleLogin;
import im.doit.pro.ui.HomeActivity;
import im.doit.pro.ui.Login;
import im.doit.pro.ui.LoginAgain;
import im.doit.pro.ui.Register;
import im.doit.pro.ui.SettingAccount;
import im.doit.util.D;
import im.doit.util.DateUtils;
import im.doit.util.PreferenceUtils;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, Google sign-in, register, choose the server, sign in again, log out. */
public class AccountTest extends AppTestBase {

	/**
	 * Captured when JUnit creates the instance for a test, before that test changes the default
	 * zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * The cast requires the id to name an EditText; any other view makes it throw.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String nextActivity(Activity a) {
		// Peeks rather than takes, so repeated calls in one test see the same started activity, as
		// the two calls in register do; returns null when nothing was started.
		Intent next = shadowOf(a).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void signIn() {
		server().register("bob@example.com", "bob", "pw");
		server().put("bob@example.com", "tasks", JsonNodeFactory.instance.objectNode().put("uuid", "t-web").put("title", "On the server"));
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_btn).performClick();
		// Asserted right after the click with no waiting, so the empty e-mail check runs
		// synchronously on the form.
		assertEquals("E-mail is required.", ShadowToast.getTextOfLatestToast());

		type(login, R.id.username, "bob@example.com");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		// The server rejects the wrong password. The screen shows the sync_401_error text and does
		// not finish.
		waitFor(() -> ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.sync_401_error)));
		assertFalse(login.isFinishing());

		type(login, R.id.password, "pw");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), nextActivity(login));
		// A successful sign-in also downloads data: the task put on the server beforehand is now
		// stored locally.
		assertEquals("On the server", Persist.taskRepository.findTask("t-web", null).getTitle());
		assertTrue(DoitApp.isLogin());
	}

	@Test
	public void googleSignIn() {
		server().register("gina@example.com", "gina", "token1");
		GoogleLogin google = Robolectric.buildActivity(GoogleLogin.class).setup().get();
		WebView web = google.findViewById(R.id.weblogin);
		// The expected URL ends with the device's local offset, so it depends on the default zone
		// the test runs in.
		assertEquals(D.GOOGLE_LOGIN_ADDRESS + DateUtils.getLocalOffset(), shadowOf(web).getLastLoadedUrl());
		// Drives the screen by reporting a finished page at the success address, with token and
		// username as query parameters; the test waits because the sign-in that follows runs in
		// the background.
		shadowOf(web).getWebViewClient().onPageFinished(web, D.GOOGLE_LOGIN_SUCCESS + "token=token1&username=gina@example.com");
		waitFor(google::isFinishing);
		assertEquals(HomeActivity.class.getName(), nextActivity(google));
		assertEquals("GOOGLE", DoitApp.mPref.getString("pref_login_type", null));

		GoogleLogin failed = Robolectric.buildActivity(GoogleLogin.class).setup().get();
		WebView web2 = failed.findViewById(R.id.weblogin);
		// The failure address finishes the screen at once, asserted without waiting, with
		// RESULT_CANCELED and is_failed set for the caller.
		shadowOf(web2).getWebViewClient().onPageFinished(web2, D.GOOGLE_LOGIN_FAILURE);
		assertTrue(failed.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
		assertTrue(shadowOf(failed).getResultIntent().getBooleanExtra("is_failed", false));
	}

	@Test
	public void googleReLoginChecksTheAccount() {
		signIn("gina@example.com", "token1");
		// Marks a pending re-login for a Google account; a successful Google page must then clear
		// the flag.
		DoitApp.mPref.edit().putBoolean("pref_login_again", true).putString("pref_login_type", "GOOGLE").commit();
		GoogleLogin google = Robolectric.buildActivity(GoogleLogin.class).setup().get();
		WebView web = google.findViewById(R.id.weblogin);
		shadowOf(web).getWebViewClient().onPageFinished(web, D.GOOGLE_LOGIN_SUCCESS + "token=token1&username=gina@example.com");
		waitFor(google::isFinishing);
		assertEquals(HomeActivity.class.getName(), nextActivity(google));
		assertFalse(DoitApp.mPref.getBoolean("pref_login_again", true));
	}

	@Test
	public void register() {
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		type(register, R.id.account, "carol");
		type(register, R.id.email, "carol@example.com");
		// E-mails that differ fail locally with the emails_inconsistent toast, and no new activity
		// is started.
		type(register, R.id.reenter_email, "carol@example.org");
		type(register, R.id.password, "pw");
		click(register.getWindow().getDecorView(), "Sign up");
		assertEquals(register.getString(R.string.emails_inconsistent), ShadowToast.getTextOfLatestToast());

		type(register, R.id.reenter_email, "carol@example.com");
		click(register.getWindow().getDecorView(), "Sign up");
		waitFor(() -> nextActivity(register) != null);
		assertEquals(HomeActivity.class.getName(), nextActivity(register));
		// The account exists on the server as standard, and an inbox box exists locally after
		// registration.
		assertEquals("standard", server().user("carol@example.com").get("account_type").asText());
		assertNotNull(Persist.boxRepository.findInbox());

		// A second registration reuses the account name with a new e-mail; the server refuses it,
		// and no user is created for that e-mail.
		Register again = Robolectric.buildActivity(Register.class).setup().get();
		type(again, R.id.account, "carol");
		type(again, R.id.email, "carol2@example.com");
		type(again, R.id.reenter_email, "carol2@example.com");
		type(again, R.id.password, "pw");
		click(again.getWindow().getDecorView(), "Sign up");
		waitFor(() -> "This account name is already taken.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server().user("carol2@example.com"));
	}

	@Test
	public void chooseServer() {
		// Set before Dashboard is built. In this zone the dashboard offers the server choice, and
		// after China is chosen it hides Google sign-in and shows "Mainland China".
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.choose_server).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		ChooseServer choose = Robolectric.buildActivity(ChooseServer.class, intent).setup().get();
		choose.findViewById(R.id.china).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// Choosing China points the API base at the local test server's port.
		assertEquals("http://127.0.0.1:" + server().port() + "/", D.getAPI());
		// The chooser's result is delivered to Dashboard by hand, as the system would deliver it.
		shadowOf(dashboard).receiveResult(intent, Activity.RESULT_OK, null);
		assertFalse(visibleTexts(dashboard).contains("Sign in with Google"));
		assertTrue(visibleTexts(dashboard).contains("Mainland China"));

		// Choosing the server already in use returns RESULT_CANCELED instead of OK.
		ChooseServer same = Robolectric.buildActivity(ChooseServer.class, intent).setup().get();
		same.findViewById(R.id.china).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
	}

	@Test
	public void signInAgain() {
		server().register("dan@example.com", "dan", "new");
		// Stores an outdated password. The first retry with it gets the 401 text; the second, with
		// the server's password, succeeds and replaces the stored one.
		PreferenceUtils.saveUsernameAndPasswordAndLoginType("dan@example.com", "old", "DOIT");
		DoitApp.mPref.edit().putBoolean("pref_login_again", true).commit();
		LoginAgain again = Robolectric.buildActivity(LoginAgain.class).setup().get();
		// The stored account name is shown on the re-login screen.
		assertTrue(visibleTexts(again).contains("dan@example.com"));
		type(again, R.id.password, "old");
		again.findViewById(R.id.login_btn).performClick();
		waitFor(() -> again.getString(R.string.sync_401_error).equals(ShadowToast.getTextOfLatestToast()));

		type(again, R.id.password, "new");
		again.findViewById(R.id.login_btn).performClick();
		waitFor(again::isFinishing);
		assertEquals(HomeActivity.class.getName(), nextActivity(again));
		assertFalse(DoitApp.isLoginAgain());
		assertEquals("new", DoitApp.mPref.getString("password_preference", null));
	}

	@Test
	public void changeAccountSignsOut() {
		signIn("dan@example.com", "pw");
		DoitApp.mPref.edit().putBoolean("pref_login_again", true).commit();
		LoginAgain again = Robolectric.buildActivity(LoginAgain.class).setup().get();
		// Changing account asks for confirmation; "Continue" signs out and returns to Dashboard.
		again.findViewById(R.id.change_account).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue");
		waitFor(again::isFinishing);
		assertEquals(Dashboard.class.getName(), nextActivity(again));
		assertFalse(DoitApp.isLogin());
	}

	@Test
	public void logOutWithoutSync() {
		startService("erin@example.com", false, 2);
		SettingAccount account = Robolectric.buildActivity(SettingAccount.class).setup().get();
		account.findViewById(R.id.logout).performClick();
		// Item 1 logs out without syncing. The local today box is gone, sign-in is cleared and
		// every alarm is cancelled.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(account::isFinishing);
		assertEquals(Dashboard.class.getName(), nextActivity(account));
		assertNull(Persist.boxRepository.findToday());
		assertFalse(DoitApp.isLogin());
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
	}

	@Test
	public void logOutAfterSync() {
		startService("erin@example.com", true, 3);
		// Created only locally after the download, so it reaches the server only through the sync
		// that runs at logout.
		Task task = Task.buildTask(Persist.boxRepository.findInbox());
		task.uuid = "t-last";
		task.setTitle("Last words");
		Persist.taskRepository.saveOrUpdate(task, null);
		SettingAccount account = Robolectric.buildActivity(SettingAccount.class).setup().get();
		account.findViewById(R.id.logout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Logout with sync starts DoitService. The test waits for that start, runs the started
		// service itself and then waits for the screen to finish.
		waitFor(() -> shadowOf(account).peekNextStartedService() != null);
		Robolectric.buildService(DoitService.class, shadowOf(account).getNextStartedService()).create().startCommand(0, 2);
		waitFor(account::isFinishing);
		// The task was uploaded before logout removed it locally, as the next assertion confirms.
		assertEquals("Last words", server().items("erin@example.com", "tasks").get(0).get("title").asText());
		assertNull(Persist.taskRepository.findTask("t-last", null));
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
	}

	/** A signed-in user (pro when the test makes it so on the stand-in), with DoitService's alarms set. */
	private static void startService(String user, boolean pro, int alarmCount) {
		signIn(user, "pw");
		if (pro) {
			// Makes the account pro on the server with a paid period that covers any run, before
			// the download reads it.
			server().user(user).put("account_type", "pro").put("pay_start_at", "2000-01-01").put("pay_end_at", "2999-01-01");
		}
		download();
		// Starts the service with the NOT_SYNC extra. Afterwards exactly alarmCount alarms must be
		// scheduled: two for a free account and three for a pro one in these tests.
		Robolectric.buildService(DoitService.class, new Intent().putExtra(DoitService.NOT_SYNC, true)).create().startCommand(0, 1);
		assertEquals(alarmCount, shadowOf(alarms()).getScheduledAlarms().size());
	}

	private static AlarmManager alarms() {
		// Its shadow lists the alarms the app scheduled, which the tests use to check setup and
		// cancellation.
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}
}
