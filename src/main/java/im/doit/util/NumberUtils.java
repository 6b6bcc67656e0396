package im.doit.util;

/**
 * Number parsing that never throws.
 */
public class NumberUtils {

	/**
	 * Parses a signed integer such as "12" or "-1"; blank or malformed text gives 0.
	 */
	public static int parse(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
