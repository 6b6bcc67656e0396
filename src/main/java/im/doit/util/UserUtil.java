/*
 * Reads and writes user preferences held in DoitApp.mPref, caching the week start, date formats
 * and time format in static fields. Each save commits the preference, records a user update
 * through OpLog and clears the matching cache, so the next getter rereads the stored value. It
 * also maps the app language to a short code and works out pro-account state from the account type
 * and the paid date range.
 */
package im.doit.util;

import android.content.SharedPreferences;

import im.doit.pro.model.OpLog;
import im.doit.pro.ui.DoitApp;

import java.util.Calendar;
import java.util.TimeZone;

public class UserUtil {
	/**
	 * These caches count as not loaded while they are empty or zero.
	 */
	private static int mTimeFormat;
	private static String mWeekStart, mDateFormat, mMonthDayFormat;

	/**
	 * Logs an update for the stored user id, or for "" when none is stored.
	 */
	private static void saveUserSetting() {
		OpLog.user(DoitApp.mPref.getString("pref_user_id", ""), OpLog.OpType.update);
	}

	public static String getWeekStart() {
		if (StringUtil.isEmpty(mWeekStart)) {
			mWeekStart = DoitApp.mPref.getString("pref_week_start", "Sunday");
		}

		return mWeekStart;
	}

	public static void saveWeekStart(boolean isSunday) {
		SharedPreferences.Editor ed = DoitApp.mPref.edit();
		if (isSunday) {
			ed.putString("pref_week_start", "Sunday");
		} else {
			ed.putString("pref_week_start", "Monday");
		}
		// commit writes synchronously, before the change is logged and the cache is cleared.
		ed.commit();
		saveUserSetting();

		mWeekStart = null;
	}

	public static void saveDateFormat(String format) {
		SharedPreferences.Editor ed = DoitApp.mPref.edit();
		ed.putString("pref_date_format", format);
		ed.commit();
		saveUserSetting();

		mDateFormat = null;
		mMonthDayFormat = null;
	}

	public static void saveTimeFormat(int format) {
		SharedPreferences.Editor ed = DoitApp.mPref.edit();
		ed.putInt("pref_time_format", format);
		ed.commit();
		saveUserSetting();

		// Zero marks the cache as empty, because getTimeFormat reloads only when the value is 0.
		mTimeFormat = 0;
	}

	/**
	 * Maps the stored lowercase patterns to date-format patterns in which MM is the month, since
	 * lowercase mm means minutes there. An unrecognised stored value is returned unchanged, and
	 * nothing stored gives MM/dd/yyyy.
	 */
	public static String getDateFormat() {
		if (StringUtil.isEmpty(mDateFormat)) {
			mDateFormat = DoitApp.mPref.getString("pref_date_format", "mm/dd/yyyy");

			if ("yyyy-mm-dd".equals(mDateFormat)) {
				mDateFormat = "yyyy-MM-dd";
			} else if ("mm/dd/yyyy".equals(mDateFormat)) {
				mDateFormat = "MM/dd/yyyy";
			} else if ("dd/mm/yyyy".equals(mDateFormat)) {
				mDateFormat = "dd/MM/yyyy";
			}
		}

		return mDateFormat;
	}

	public static String getMonthDayFormat() {
		if (StringUtil.isEmpty(mMonthDayFormat)) {
			// The default here matches getDateFormat's, so with nothing stored the two give
			// MM/dd/yyyy and MM/dd. An unknown stored value leaves the cache null, so it is reread
			// each call.
			String format = DoitApp.mPref.getString("pref_date_format", "mm/dd/yyyy");

			if ("yyyy-mm-dd".equals(format)) {
				mMonthDayFormat = "MM-dd";
			} else if ("mm/dd/yyyy".equals(format)) {
				mMonthDayFormat = "MM/dd";
			} else if ("dd/mm/yyyy".equals(format)) {
				mMonthDayFormat = "dd/MM";
			}
		}
		return mMonthDayFormat;
	}

	public static int getTimeFormat() {
		if (mTimeFormat == 0) {
			// Defaults to 24 when unset; a stored 0 would be reread on every call.
			mTimeFormat = DoitApp.mPref.getInt("pref_time_format", 24);
		}

		return mTimeFormat;
	}

	public static boolean is12Hour() {
		return 12 == getTimeFormat();
	}

	public static String getAccount() {
		return DoitApp.mPref.getString("pref_setting_account", "");
	}

	public static String getUsername() {
		return DoitApp.mPref.getString("pref_setting_username", "");
	}

	public static boolean isEn(String lang) {
		if ("en".equals(lang)) {
			return true;
		}

		return false;
	}

	public static boolean isCn(String lang) {
		if ("cn".equals(lang)) {
			return true;
		}

		return false;
	}

	public static boolean isTw(String lang) {
		if ("tw".equals(lang)) {
			return true;
		}

		return false;
	}

	public static boolean isJa(String lang) {
		if ("ja".equals(lang)) {
			return true;
		}

		return false;
	}

	/**
	 * Falls back to "en" when the local language is none of the other three.
	 */
	public static String getDoitLanguage() {
		String lang = "en";

		String currentLang = LocalSettings.getLocalLang();
		if (LocalSettings.isCn(currentLang)) {
			lang = "cn";
		} else if (LocalSettings.isTw(currentLang)) {
			lang = "tw";
		} else if (LocalSettings.isJa(currentLang)) {
			lang = "ja";
		}

		return lang;
	}

	public static boolean isStandardAccount() {
		return !isPro();
	}

	/**
	 * True only for a pro or trial-pro account whose paid period does not include the current
	 * time.
	 */
	public static boolean isOverduePro() {
		if (isPro()) {
			return !isValidPro();
		}

		return false;
	}

	/**
	 * Both pay dates are parsed as UTC yyyy-MM-dd and compared with the current UTC time. The
	 * account is valid while now lies from the start date through the end date.
	 */
	public static boolean isValidPro() {
		if (isPro()) {
			String payStart = DoitApp.mPref.getString("pref_pay_start_at",
					null);
			String payEnd = DoitApp.mPref.getString("pref_pay_end_at", null);
			String format = "yyyy-MM-dd";
			Calendar payStartTime = DateUtils.parseUTCDate(payStart, format);
			Calendar payEndTime = DateUtils.parseUTCDate(payEnd, format);

			Calendar currentTime = Calendar.getInstance(TimeZone
					.getTimeZone("UTC"));
			if (DateUtils.afterOrEq(currentTime, payStartTime, true)
					&& DateUtils.beforeOrEq(currentTime, payEndTime, true)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A trial pro account counts as pro here.
	 */
	private static boolean isPro() {
		String type = DoitApp.getAccountType();
		return "pro".equals(type)
				|| "trypro".equals(type);
	}

	/**
	 * Returns the text between the first "(" and the first ")", so "Label (Zone/Name)" gives
	 * "Zone/Name"; a value must be stored.
	 */
	public static String getTimeZone() {
		String timeZone = DoitApp.mPref.getString("pref_user_timezone", null);
		return timeZone.substring(timeZone.indexOf("(") + 1,
				timeZone.indexOf(")"));
	}

	public static String getEmailToTaskAddress() {
		return DoitApp.mPref.getString("pref_email_to_task_address", null);
	}

	public static String getGoogleToken() {
		return DoitApp.mPref.getString("pref_google_token", null);
	}
}
