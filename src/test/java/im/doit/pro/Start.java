package im.doit.pro;

import im.doit.pro.ui.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, its host here (run with `mvn test -Dtest=Start`; left out of
 * the default test run): starts the stand-in server, launches the launcher activity and prints
 * what its screen shows.
 */
public class Start extends AppTestBase {

	@Test
	public void start() {
		server();
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
		System.out.println("Dashboard shows:");
		for (String text : visibleTexts(dashboard)) {
			System.out.println("  " + text);
		}
	}
}
