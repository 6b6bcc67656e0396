/*
 * Validates form input and, when a check fails, shows a long toast centred on screen, built from a
 * string resource ID or from plain text. Each check method returns true when the input is invalid
 * and a toast has been shown, and false otherwise.
 */
package im.doit.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Calendar;

public class CheckValidUtil {

	public static boolean checkRequired(Context context, String field,
			int resourceID) {
		boolean isInvalid = false;

		// Whitespace-only input counts as missing, so "   " fails just like an empty string.
		if (StringUtil.isEmpty(field) || StringUtil.isEmpty(field.trim())) {
			CheckValidUtil.showToast(context, resourceID);
			isInvalid = true;
		}

		return isInvalid;
	}

	public static boolean checkConsistent(Context context, String field1,
			String field2, int resourceID) {
		boolean isInvalid = false;

		if (!StringUtil.isEqual(field1, field2)) {
			CheckValidUtil.showToast(context, resourceID);
			isInvalid = true;
		}

		return isInvalid;
	}

	public static void showToast(Context context, int resourceID) {
		Toast toast = Toast.makeText(context,
				ViewUtils.getMessage(resourceID), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, String warningText) {
		Toast toast = Toast.makeText(context, warningText, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static boolean isBefore(Context context, Calendar startDate,
			Calendar endDate, int viewID, boolean isStartAtTime) {
		boolean isInvalid = false;

		// If either date is null the comparison is skipped and the pair counts as valid.
		if (startDate != null && endDate != null
				&& DateUtils.before(startDate, endDate, isStartAtTime)) {
			CheckValidUtil.showToast(context, viewID);
			isInvalid = true;
		}

		return isInvalid;
	}

	public static boolean invalidLength(Context context, int viewID,
			String field, int minSize, int maxSize) {
		boolean invalid = false;
		// A null field passes. Otherwise the length is measured after trimming and must lie within
		// minSize..maxSize inclusive. For example, " ab " with bounds 3..10 trims to length 2 and
		// fails.
		if (field != null) {
			field = field.trim();
			int length = field.length();
			if (length < minSize || length > maxSize) {
				showToast(context, viewID);
				invalid = true;
			}
		}

		return invalid;
	}
}
