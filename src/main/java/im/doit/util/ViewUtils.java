package im.doit.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import im.doit.pro.R;
import im.doit.pro.ui.DoitApp;

/**
 * Resource and formatting helpers over the application context.
 */
public class ViewUtils {

	/**
	 * An id of 0 or below, as getId gives for an unknown name, reads as "".
	 */
	public static String getMessage(int resId) {
		if (resId <= 0) {
			return "";
		}
		return DoitApp.mContext.getString(resId);
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	public static String formatTime(long millis) {
		return DateUtils.formatDateTime(DateUtils.convertToDate(millis));
	}

	public static int getColor(int resId) {
		return DoitApp.mContext.getResources().getColor(resId);
	}

	public static ColorStateList getColors(int resId) {
		return DoitApp.mContext.getResources().getColorStateList(resId);
	}

	public static float getDimens(int resId) {
		return DoitApp.mContext.getResources().getDimension(resId);
	}

	public static Drawable getDrawable(int resId) {
		return DoitApp.mContext.getResources().getDrawable(resId);
	}

	public static int getInteger(int resId) {
		return DoitApp.mContext.getResources().getInteger(resId);
	}

	/**
	 * Looks a resource up by name; 0 when there is none.
	 */
	public static int getId(String name, String defType) {
		return DoitApp.mContext.getResources().getIdentifier(name, defType, DoitApp.mContext.getPackageName());
	}

	public static View getDividerLinear(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.divider_line, null);
	}

	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private static DisplayMetrics getDisplayMetrics() {
		return DoitApp.mContext.getResources().getDisplayMetrics();
	}

	/**
	 * Rounds the top corners of the first row and the bottom ones of the last row of a list.
	 */
	public static void setListViewBorderCornerBackground(View v, int position, int count) {
		if (count == 1) {
			v.setBackgroundResource(R.drawable.border_corner);
		} else if (position == 0) {
			v.setBackgroundResource(R.drawable.border_corner_top);
		} else if (position == count - 1) {
			v.setBackgroundResource(R.drawable.border_corner_bottom);
		} else {
			v.setBackgroundResource(R.drawable.border_l_r);
		}
	}
}
