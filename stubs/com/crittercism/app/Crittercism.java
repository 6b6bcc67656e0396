package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the Crittercism crash-reporting SDK, which can't be had here. init records
 * nothing and sends nothing; the app's own crash handler (DoitCrashException) still stores
 * crashes for upload to its server.
 */
public class Crittercism {

	public static void init(Context context, String appId) {
	}
}
