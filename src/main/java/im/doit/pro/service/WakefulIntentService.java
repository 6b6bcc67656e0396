/*
 * Runs each intent that IntentService delivers to the subclass's doWakefulWork while a partial
 * wake lock keeps the CPU on. The lock is released in finally, so it is also released when the
 * work throws.
 */
package im.doit.pro.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService that keeps the CPU awake while it handles each intent.
 */
public abstract class WakefulIntentService extends IntentService {

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock's tag is the concrete subclass's class name, so each service's lock carries its
		// own tag.
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		lock.acquire();
		try {
			doWakefulWork(intent);
		} finally {
			lock.release();
		}
	}
}
