package im.doit.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Asks whether the screen is locked and dismisses the lock screen before a reminder's action.
 */
public class ManageKeyguard {

	private static KeyguardManager myKM = null;

	public interface LaunchOnKeyguardExit {
		void LaunchOnKeyguardExitSuccess();
	}

	public static synchronized void initialize(Context context) {
		if (myKM == null) {
			myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	public static synchronized boolean inKeyguardRestrictedInputMode() {
		return myKM != null && myKM.inKeyguardRestrictedInputMode();
	}

	/**
	 * Runs the callback at once when the screen is not locked, otherwise once the user has
	 * unlocked it.
	 */
	public static synchronized void exitKeyguardSecurely(final LaunchOnKeyguardExit callback) {
		if (inKeyguardRestrictedInputMode()) {
			myKM.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
				public void onKeyguardExitResult(boolean success) {
					if (success) {
						callback.LaunchOnKeyguardExitSuccess();
					}
				}
			});
		} else {
			callback.LaunchOnKeyguardExitSuccess();
		}
	}
}
