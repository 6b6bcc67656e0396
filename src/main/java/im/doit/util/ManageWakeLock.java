/*
 * Keeps at most one full wake lock and one screen-dim lock in static fields shared across the
 * process. Each acquire method creates and acquires its lock only while its field is null, and
 * each release method releases the lock and nulls the field. So repeated acquires without a
 * release are ignored, and a release with nothing held does nothing. All methods are synchronized
 * on the class, so acquire and release calls from different threads do not interleave.
 */
package im.doit.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import im.doit.pro.receiver.ClearAllReceiver;

public class ManageWakeLock {
	public static final String TAG_FULL="im.doit.util.ManageWakeLock.full";
	private static volatile PowerManager.WakeLock mWakeLock = null;
	public static final String TAG_PARTIAL="im.doit.util.ManageWakeLock.partial";
	private static volatile PowerManager.WakeLock mPartialWakeLock = null;

	public synchronized static void acquireFull(Context mContext) {
		if(mWakeLock == null){
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			
			mWakeLock.acquire();
			// Runs only when a new full lock is taken, passing the context and 3 to
			// ClearAllReceiver.setCancel.
			ClearAllReceiver.setCancel(mContext, 3);
		}
	}

	public synchronized static void acquirePartial(Context context) {
		if(mPartialWakeLock == null){
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			mPartialWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG_PARTIAL);
			// With reference counting off, the single release in releasePartial frees the lock
			// however many times it was acquired.
			mPartialWakeLock.setReferenceCounted(false);
			mPartialWakeLock.acquire();
		}

	}

	public synchronized static void releaseFull() {
		// release wake lock 
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	public synchronized static void releaseFull(Context mContext) {
		// disable the keyguard
		KeyguardManager.KeyguardLock keyguardLock;
		KeyguardManager keyguardManager;
		
		keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("TAG");
		keyguardLock.disableKeyguard();
		// release wake lock
		releaseFull();
	}

	public synchronized static void releasePartial() {
		// release wake lock 
		if (mPartialWakeLock != null) {
			mPartialWakeLock.release();
			mPartialWakeLock = null;
		}
	}

	public synchronized static void releaseAll() {
		// release wake lock 
		releaseFull();
		releasePartial();
	}
}
