/*
 * Writes database debug messages to the Android log under one fixed tag.
 */
package im.doit.pro.db;

import android.util.Log;

public class DLog {

	private static final boolean isLog = true;
	private static final String TAG = "DOITIM:DB";

	public static void d(StringBuilder msg) {
		if (isLog) {
			Log.d(TAG, msg.toString());
		}
	}
}
