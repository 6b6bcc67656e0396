/*
 * Stores named boolean flags in a per-instance map. getValue returns the stored flag, or the
 * caller's default if the key was never set, so an explicit false differs from an unset key.
 */
package im.doit.util;

import java.util.HashMap;

public class DoitAttributeSet {

	private HashMap <String, Boolean> values = new HashMap<String, Boolean>();
	public class Keys {
		public static final String FIRST_ROW = "first_row";
		public static final String LAST_ROW = "last_row";
		public static final String DELETE = "delete";
	}
	public void setTrue(String key) {
		values.put(key, true);
	}
	public void setFalse(String key) {
		values.put(key, false);
	}
	public Boolean getValue(String key, boolean defaultValue) {
		return values.containsKey(key) ? values.get(key) : Boolean.valueOf(defaultValue);
	}
}
