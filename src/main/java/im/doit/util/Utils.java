package im.doit.util;

import android.net.Uri;

/**
 * Small helpers for building server requests.
 */
public class Utils {

	/**
	 * Encodes a value for use as one URL path segment.
	 */
	public static String encode(String str) {
		return Uri.encode(str);
	}
}
