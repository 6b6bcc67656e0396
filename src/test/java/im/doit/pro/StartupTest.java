/*
 * Checks the app's first moments under Robolectric: the application object holds an API client,
 * preferences and an empty database, with the Japan API address chosen. It also checks how
 * Dashboard routes the user. Signed out, Dashboard lists sign-in choices and its login button
 * starts Login. The Server row appears only in a UTC+8 zone. Signed in, Dashboard starts
 * HomeActivity and finishes itself. Tests that change the JVM default zone rely on the captured
 * field and the @After hook to put it back for later tests.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import im.doit.api.config.Config;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.Dashboard;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.HomeActivity;
import im.doit.pro.ui.Login;
import im.doit.util.D;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app process starts, and the launcher routes the user. */
public class StartupTest extends AppTestBase {

	/**
	 * Captured when JUnit builds the test instance, before any test body changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void appOpensDatabaseConfigAndApi() {
		DoitApp app = (DoitApp) RuntimeEnvironment.getApplication();
		assertNotNull(app.api);
		assertNotNull(DoitApp.mPref);
		assertEquals(Config.getConfig().getProperty("api.japan"), D.getAPI());
		assertEquals(0, Query.countOfInboxTask());
		assertFalse(DoitApp.isLogin());
	}

	@Test
	public void signedOutDashboardShowsSignInChoices() {
		// Pinned to UTC so the Server row is expected absent whatever zone the machine runs in.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		List<String> texts = visibleTexts(dashboard);
		assertTrue(texts.toString(), texts.contains("Sign in"));
		assertTrue(texts.contains("Sign in with Google"));
		assertFalse(texts.contains("Server"));

		dashboard.findViewById(R.id.login).performClick();
		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverRowOnlyInUtcPlus8() {
		// Asia/Shanghai is UTC+8 all year, with no daylight saving.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		assertTrue(visibleTexts(dashboard).contains("Server"));
	}

	@Test
	public void signedInGoesOnToHome() {
		signIn("alice@example.com", "secret");
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		Intent next = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}
}
