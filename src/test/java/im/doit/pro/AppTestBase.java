package im.doit.pro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import im.doit.api.config.Config;
import im.doit.pro.db.Persist;
import im.doit.pro.model.TaskContext;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.view.adapter.ExpandableBoxTaskListAdapter;
import im.doit.util.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * Shared test set-up: the app as Robolectric starts it, an empty stand-in server on the port that
 * assets/config.properties names, and waits for the app's background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The stand-in serves the port that the app's config points at. */
	protected static StandInServer server() {
		return StandInServer.start(Config.getConfig().getScopePort());
	}

	/** A new application keeps the class loader's statics: reread the cached account type. */
	@Before
	public void resetServer() {
		server().clear();
		DoitApp.setAccountType();
	}

	/**
	 * The host acts as a phone: windows are in touch mode (no list row is pre-selected), and
	 * ActivityGroup children start through ActivityThread, whose SDK-sandbox check it can't answer.
	 */
	@Before
	public void setUpHost() {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * DoitApp sets itself up once per class loader; each test gets a new application. The box list
	 * adapter keeps the first activity it was made for: each test starts without it.
	 */
	@After
	public void resetApp() throws ReflectiveOperationException {
		DoitApp.needInit = true;
		Field adapter = ExpandableBoxTaskListAdapter.class.getDeclaredField("singletonInstance");
		adapter.setAccessible(true);
		adapter.set(null, null);
	}

	/** Registers the account on the stand-in and stores its credentials as a sign-in does. */
	protected static void signIn(String username, String password) {
		server().register(username, username.split("@")[0], password);
		PreferenceUtils.saveUsernameAndPasswordAndLoginType(username, password, "DOIT");
		((DoitApp) RuntimeEnvironment.getApplication()).api.setCredentials(username, password);
	}

	/** The full download a sign-in makes (the account's boxes and data). */
	protected static void download() {
		assertTrue(((DoitApp) RuntimeEnvironment.getApplication()).api.login().isSucces());
	}

	protected static void signInAndDownload(String username, String password) {
		signIn(username, password);
		download();
	}

	/** Saves a new live context under a new uuid. */
	protected static TaskContext context(String name) {
		TaskContext c = new TaskContext();
		c.uuid = UUID.randomUUID().toString();
		c.setName(name);
		Persist.contextRepository.saveOrUpdate(c);
		return c;
	}

	/** Runs the main looper until the condition holds (background tasks finish on their own). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of each shown TextView (buttons included) under the activity's content. */
	protected static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The text of each shown TextView in the latest dialog. */
	protected static List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		return texts;
	}

	/** Clicks the view that handles clicks on the first shown text under root. */
	protected static void click(View root, String text) {
		View clicker = find(root, text, null);
		assertNotNull(text, clicker);
		clicker.performClick();
	}

	private static View find(View view, String text, View clicker) {
		clicker = view.hasOnClickListeners() ? view : clicker;
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (clicker != null && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return clicker;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, clicker);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
