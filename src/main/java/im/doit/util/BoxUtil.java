/*
 * Reports whether the tomorrow box should be shown, treating a missing box as hidden.
 */
package im.doit.util;

import im.doit.pro.model.Box;
import im.doit.pro.persist.Query;

public class BoxUtil {

	public static boolean isTomorrowShow() {
		Box tomorrowBox = Query.getTomorrow();
		if (tomorrowBox == null) {
			return false;
		}

		return tomorrowBox.isShow();
	}
}
