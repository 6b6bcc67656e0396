/*
 * Holds shared fixed values for the app: box position keys, preference key names, sync, server,
 * account, reminder, contact and project status codes, date patterns, and arrays that map an index
 * to a string resource ID for weekday, month and monthly-repeat labels. There is no behaviour
 * here; other code reads these fields directly. The resource arrays depend on their element order,
 * so reordering an entry changes which label any given index produces.
 */
package im.doit.util;

import im.doit.pro.R;

public class Constants {

	// Assignment AutoComplete
    public static final String ASSIGNMENT_AUTOCOMPLETE = "ACAAC";
    
    // Position In TaskList
	public static final String BOX_TODAY = "today";
	/**
	 * Box keys are plain lowercase strings. Each "this"/"next" pair names the current and the
	 * following period of the same unit.
	 */
	public static final String BOX_TOMORROW = "tomorrow";
	
	public static final String BOX_THIS_WORKDAY = "this_workday";
	public static final String BOX_NEXT_WORKDAY = "next_workday";
	
	public static final String BOX_THIS_WEEK = "this_week";
	public static final String BOX_NEXT_WEEK = "next_week";
	
	public static final String BOX_THIS_MONTH = "this_month";
	public static final String BOX_NEXT_MONTH = "next_month";
	
	// Preference
	public static final String PREF_LOGIN_TYPE = "pref_login_type";
	
	public static final String PREF_SERVER = "pref_server";
	
	/**
	 * Logout modes for sync: 1 logs out after a sync finishes, and 2 clears local data.
	 */
	public static final int SYNC_LOGOUT_AFTER_SYNC = 1;
	public static final int SYNC_LOGOUT_CLEAR_DATA= 2;
	public static final String PREF_SYNC_FREQUENCY = "sync_frequency";
	public static final String PREF_LOGIN_AGAIN = "pref_login_again";

	public static final String WEEK_START_SUNDAY = "Sunday";
	public static final String WEEK_START_MONDAY = "Monday";
	/**
	 * The default week start equals the string "Monday", so it compares equal to
	 * WEEK_START_MONDAY.
	 */
	public static final String WEEK_START_DEFAULT = WEEK_START_MONDAY;
	/**
	 * There are seven entries in Sunday-first order, from index 0 Sunday to index 6 Saturday. A
	 * Calendar.DAY_OF_WEEK value runs from 1 (Sunday) to 7, so it lines up here after subtracting
	 * one. For example, MONDAY is 2, which gives index 1 and R.string.monday.
	 */
	public static final int[] DAY_OF_WEEK_FORMAT = new int[] { R.string.sunday,
			R.string.monday, R.string.tuesday, R.string.wednesday,
			R.string.thursday, R.string.friday, R.string.saturday };
	/**
	 * There are twelve entries starting with January at index 0. This matches the zero-based
	 * Calendar.MONTH, so Calendar.MARCH (2) selects mar_formatter directly.
	 */
	public static final int[] MONTH_FORMAT = new int[] { R.string.jan_formatter,
			R.string.feb_formatter, R.string.mar_formatter,
			R.string.apr_formatter, R.string.may_formatter, R.string.jun_formatter,
			R.string.jul_formatter, R.string.aug_formatter,
			R.string.sep_formatter, R.string.oct_formatter,
			R.string.nov_formatter, R.string.dec_formatter };
	/**
	 * Index 0 is "last" and indexes 1 to 4 are first to fourth, so a week ordinal of 1..4 indexes
	 * directly and 0 stands for the last week.
	 */
	public static final int[] RPEATER_MONTHLY_WEEK_FORMAT = new int[] {
			R.string.last_formatter, R.string.first_formatter,
			R.string.second_formatter, R.string.third_formatter,
			R.string.fourth_formatter };
	/**
	 * These three entries are ordered last1, last2, last3 by index.
	 */
	public static final int[] REPEATER_MONTHLY_LAST_DAYS_FORMAT = new int[] {
			R.string.last1, R.string.last2, R.string.last3 };
	/**
	 * This follows the same index order as the monthly week formats above: index 0 is last, then
	 * first to fourth.
	 */
	public static final int[] REPEATER_MONTHLY_WEEKS = new int[] {
			R.string.week_last, R.string.week_first, R.string.week_second,
			R.string.week_third, R.string.week_fouth };
	
	/**
	 * The pattern gives eight digits with no separators, zero padded, so these strings sort in the
	 * same order as the dates they encode.
	 */
	public static final String FORMAT_REPEAT_NO = "yyyyMMdd";
	public static final String FORMAT_DATE = "yyyy/MM/dd";

	/**
	 * Priorities rise with urgency from 0 (none) to 3 (high), so a plain numeric comparison orders
	 * them.
	 */
	public static final int PRI_NONE = 0;
	public static final int PRI_LOW = 1;
	public static final int PRI_MEDIUM = 2;
	public static final int PRI_HIGH = 3;
	
	/**
	 * These are the codes for the two reminder delivery kinds.
	 */
	public static final String REMINDER_POPUP = "popup";
	public static final String REMINDER_EMAIL = "email";
	
	// Broadcast		
	public static final String RELOAD_WIDGET_BROADCAST = "RELOAD_WIDGET_BROADCAST";
	public static final int GESTURE_MIN_DISTANCE = 150;
	/**
	 * This has the same Sunday-first order as DAY_OF_WEEK_FORMAT, so the same index yields the
	 * short label.
	 */
	public static int[] DAY_OF_WEEK_SHORT = new int[] { 
	    R.string.sun
	    , R.string.mon
	    , R.string.tue
	    , R.string.wed
	    , R.string.thu
	    , R.string.fri
	    , R.string.sat};
	
	/**
	 * This is the widget counterpart of DAY_OF_WEEK_SHORT and uses the same Sunday-first index
	 * order.
	 */
	public static int[] DAY_OF_WEEK_SHORT_FOR_WIDGET = new int[] { 
	    R.string.sun_widget
	    , R.string.mon_widget
	    , R.string.tue_widget
	    , R.string.wed_widget
	    , R.string.thu_widget
	    , R.string.fri_widget
	    , R.string.sat_widget};
	
	public static final String PREF_LAST_CHECK_VERSION_TIME = "pref_last_check_version_time";
	public static final String PREF_LAST_CHECK_TIMEZONE_TIME = "pref_last_check_timezone_time";
	public static final String PREF_LAST_QUERY_PURCHASE_TIME = "pref_last_query_purchase_time";

	public static final String PREF_LAST_SYNC_TIME = "pref_last_sync_server_time";
	public static final String PREF_LAST_SYNC_LOCALE = "last_sync_locale";
	public static final String PREF_SYNC_AFTER_SAVE_TASK = "sync_after_save_task";

	public static final String PREF_REMINDER_RINGTONE_URI = "reminder_ringtone_uri";
	public static final String PREF_REMINDER_VIBRATE = "reminder_vibrate";
	
	public static final String PREF_LOCAL_SETTING_DOWNLOAD_ALL = "pref_local_setting_download_all";
	
	public static final String PREF_LOCAL_INSTALL_SHORTCUT = "pref_format_install_shortcut";
	
	public static final String PREF_IS_SHOW_MOVE_TO_TODAY_BOX_MSG = "pref_is_show_move_to_today_box_msg";
	public static final String PREF_IS_SHOW_MOVE_TO_SCHEDULED_BOX_MSG = "pref_is_show_move_to_scheduled_box_msg";
	public static final String PREF_IS_SHOW_MOVE_TO_NO_STARTAT_BOX_MSG = "pref_is_show_move_to_no_startat_box_msg";

	public static final String PREF_IS_SHOW_TASK_2_PROJECT_MSG = "pref_is_show_task_2_project_msg";
	public static final String PREF_IS_SHOW_CONVERT_TO_PROJECT_WILL_LOST_COMMENT = "pref_is_show_convert_to_project_will_lost_comment";
	public static final String PREF_IS_SHOW_INACTIVE_PROJECT_MSG = "pref_is_show_inactive_project_msg";
	
	public static final String PREF_CAL_WIDGET_CURRENT_MONTH = "pref_cal_widget_current_month";	
	
	/**
	 * These are the server region codes, and the default is the Japan code.
	 */
	public static final String SERVER_CHINA = "china";
	public static final String SERVER_JAPAN = "japan";
	public static final String SERVER_DEFAULT = SERVER_JAPAN;
	
	public static final String PREF_USERNAME = "username_preference";
	public static final String PREF_PASSWORD = "password_preference";
	
	/**
	 * A trial of the pro account is a distinct code, "trypro", so it does not compare equal to
	 * ACCOUNT_TYPE_PRO.
	 */
	public static final String ACCOUNT_TYPE_STANDARD = "standard";
	public static final String ACCOUNT_TYPE_PRO = "pro";
	public static final String ACCOUNT_TYPE_TRY_PRO = "trypro";
	
	public static final String PREF_SETTING_ACCOUNT = "pref_setting_account";
	public static final String PREF_SETTING_ACCOUNT_TYPE = "pref_account_type";
	public static final String PREF_SETTING_PAY_TYPE = "pref_pay_type";
	public static final String PREF_SETTING_PAY_START_AT = "pref_pay_start_at";
	public static final String PREF_SETTING_PAY_END_AT = "pref_pay_end_at";
	public static final String PREF_SETTING_NICKNAME = "pref_setting_nickname";
	public static final String PREF_SETTING_USERNAME = "pref_setting_username";
	public static final String PREF_SETTING_USER_ID = "pref_user_id";
	public static final String PREF_SETTING_USER_TIMEZONE = "pref_user_timezone";
	public static final String PREF_SETTING_GOOGLE_TOKEN = "pref_google_token";
	public static final String PREF_SETTING_EMAIL_TO_TASK_ADDRESS = "pref_email_to_task_address";
	public static final String PREF_SETTING_DATE_FORMAT = "pref_date_format";
	public static final String PREF_SETTING_TIME_FORMAT = "pref_time_format";
	public static final String PREF_SETTING_WEEK_START = "pref_week_start";
	public static final String PREF_SETTING_LANGUAGE = "pref_language";
	public static final String PREF_SETTING_GENDER = "pref_gender";
	public static final String PREF_SETTING_BIRTHDAY_YEAR = "pref_birthday_year";
	public static final String PREF_SETTING_BIRTHDAY_MONTH = "pref_birthday_month";
	public static final String PREF_SETTING_BIRTHDAY_DAY = "pref_birthday_day";
	public static final String PREF_SETTING_CREATED = "pref_created";
	
	/**
	 * These are the two contact states, waiting and passed.
	 */
	public static final String CONTACT_WAITING = "waiting";
	public static final String CONTACT_PASSED = "passed";
	
	/**
	 * A reminder is viewed either as an absolute time or as an offset relative to another time.
	 */
	public static final String REMINDER_VIEW_ABSOLUTE = "absolute";
	public static final String REMINDER_VIEW_RELATIVE = "relative";

	/**
	 * A project is either active or inactive.
	 */
	public static final String PROJECT_STATUS_ACTIVE = "active";
	public static final String PROJECT_STATUS_INACTIVE = "inactive";
	
    /**
     * Unlike RELOAD_WIDGET_BROADCAST, this broadcast action uses a package-qualified name.
     */
    public static final String LOOPING_ALARM = "im.doit.pro.broadcast.LOOPING_ALARM";
    
	public static final String PREF_FIRST_PAGE_BOX_KEY = "pref_first_page_box_key";
    public static final String PREF_FIRST_PAGE_BOX_TYPE = "pref_first_page_box_type";

    public static final String PREF_WIDGET_FONT_SIZE = "widget_font_size";
    public static final String PREF_WIDGET_BG = "widget_bg";
    public static final String PREF_WIDGET_BG_ALPHA = "widget_bg_alpha";
    
    /**
     * Unlike the other keys, this one ends in an underscore, which suits joining it with a suffix
     * to form a full key.
     */
    public static final String PREF_LOCAL_GROUPBY_UNFOLD = "pref_groupby_unfold_";

    public static final String PREF_LAST_QUICK_ADD_TEXT = "pref_last_quick_add_text";
    public static final String PREF_IS_SHOW_QUICK_START_NOW = "pref_is_show_quick_start_now";
    
    public static final String PREF_IS_SHOW_SMARTADD_ON_NOTIFICATION = "pref_is_show_smartadd_on_notification";
    
    public static final String PREF_LAST_REFRESH_DATE = "pref_last_refresh_date";
    
    public static final String PREF_IS_AUTO_CHECK_NEW_VERSION = "pref_is_auto_check_new_version";

    /**
     * Dashes separate the date parts and the hour is on the 24-hour clock. The trailing Z adds a
     * numeric zone offset such as +0900.
     */
    public static final String FORMAT_DATE_TIME_Z = "yyyy-MM-dd HH:mm:ss Z";
}
