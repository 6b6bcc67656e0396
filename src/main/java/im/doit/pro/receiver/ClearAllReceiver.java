package im.doit.pro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.doit.util.ManageWakeLock;

/**
 * Releases the reminder's wake locks, at once or by an alarm some minutes after a reminder woke
 * the screen.
 */
public class ClearAllReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		clearAll(true);
	}

	public static void setCancel(Context context, int minutes) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000,
				getPendingIntent(context));
	}

	public static void removeCancel(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getPendingIntent(context));
	}

	/**
	 * The keyguard that a popup dismissed comes back by itself when the screen goes off, so
	 * reenableKeyguard needs no work here beyond releasing the wake locks.
	 */
	public static void clearAll(boolean reenableKeyguard) {
		ManageWakeLock.releaseAll();
	}

	private static PendingIntent getPendingIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context, ClearAllReceiver.class), 0);
	}
}
