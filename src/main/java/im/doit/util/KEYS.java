/*
 * String constants used as keys. Each of the 24 values is distinct, so no two constants address
 * the same entry. Matching is by exact, case-sensitive text.
 */
package im.doit.util;

public class KEYS {
	public static final String REPEAT_NO = "repeat_no";
	public static final String TASK = "task";
	public static final String TASKS = "tasks";
	/**
	 * The only value in upper case, so it must be written exactly this way wherever it is matched.
	 */
	public static final String FROM_LOGIN = "FROM_LOGIN";
    public static final String PROJECT = "project";
    public static final String CONTENT = "content";
    public static final String SEARCH_OPTIOIN = "search_option";
    public static final String ID = "id";
    public static final String START_AT = "start_at";
    public static final String COMMENT = "comment";
    public static final String COUNT = "count";
    public static final String SENT_CONTACT_EMAILS = "sent_contact_emails";
    public static final String GOAL = "goal";
    public static final String BOX = "box";
    public static final String IS_FAILED = "is_failed";
    public static final String IS_MOVE_TASK = "is_move_task";
    public static final String CONTEXT = "context";
    /**
     * The key text is cal_widget_month, which differs from the constant's name. Code reading the
     * raw string must use that text.
     */
    public static final String CAL_WIDGET_DATE = "cal_widget_month";
    public static final String SYNC_RESULT = "sync_result";
    public static final String VERSION = "version";
    public static final String WIDGET_ID = "widget_id";
    public static final String IS_PROJECT_CHANGE = "is_project_change";
    public static final String IS_VIEW_TASK = "is_view_task";
    public static final String IS_CAN_BACK = "is_can_back";
}
