/*
 * Static constants giving starting values for profile, reminder, account and display settings. The
 * username, password, user id and ringtone entries are null rather than strings, so readers must
 * handle null.
 */
package im.doit.util;

public class DEFAULT {
	
	public static final String NICKNAME = "";
	public static final String REMINDER_RINGTONE_URI = null;
	public static final boolean REMINDER_VIBRATE = true;
	public static final boolean LOGIN_AGAIN = false;
	public static final String ACCOUNT = "";
	public static final String USERNAME = null;
	public static final String PASSWORD = null;
	public static final String USER_ID = null;
	public static final String ACCOUNT_TYPE = "standard";
	public static final String WEEK_START = "Sunday";
	public static final boolean SHOW_INACTIVE_PROJECT_MSG = true;
	public static final boolean SHOW_SMARTADD_ON_NOTIFICATION = true;
	
}
