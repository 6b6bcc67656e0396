/*
 * Sends debug and error messages to Android's log under one fixed tag; every overload does nothing
 * while ENABLE_LOG is false.
 */
package im.doit.util;

import android.util.Log;

public class Logger {
	private final static String LOG_TAG = "DOITIM";
	private static boolean ENABLE_LOG = true;

	public static void d(long logMe) {
		if (ENABLE_LOG) {
			Log.d(LOG_TAG, "" + logMe);
		}
	}

	public static void d(Object logMe) {
		if (ENABLE_LOG) {
			Log.d(LOG_TAG, "" + logMe);
		}
	}
	/**
	 * The message is a String.format pattern filled from values, so a stray percent sign in it can
	 * make format throw.
	 */
	public static void d(String logMe, Object... values) {
		if (ENABLE_LOG) {
			Log.d(LOG_TAG, String.format(logMe, values));
		}
	}
	
	public static void e(long logMe) {
		if (ENABLE_LOG) {
			Log.e(LOG_TAG, "" + logMe);
		}
	}	

	public static void e(Object logMe) {
		if (ENABLE_LOG) {
			Log.e(LOG_TAG, "" + logMe);
		}
	}
	public static void e(String logMe, Object... values) {
		if (ENABLE_LOG) {
			Log.e(LOG_TAG,  String.format(logMe, values));
		}
	}
}
