package im.doit.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here (run with `mvn test -Dtest=Start`; left out of
 * the default test run): starts the stand-in server, launches the manifest's launcher activity and
 * prints what its screen shows.
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws ClassNotFoundException {
		server();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		System.out.println(launcher.getSimpleName() + " shows:");
		for (String text : visibleTexts(activity)) {
			System.out.println("  " + text);
		}
	}
}
