/*
 * Central list of JSON field names used when reading server responses; each constant is the
 * literal key string that the parsers in this package pass to node.path() instead of spelling keys
 * inline. Several keys serve more than one parser, and a few near-duplicates differ only in
 * spelling, so each string must match exactly what the server sends.
 */
package im.doit.api.parser;

public class JsonKey {
    /**
     * These are general response keys; MessageParser reads CODE, MESSAGE and DATA, and
     * NoticeParser reuses RESULT for a notice's result value.
     */
    public static final String RETCODE = "retcode";
    public static final String DATA = "data";
    public static final String MESSAGE = "message";
    public static final String ERROR = "error";
    public static final String RESULT = "result";
    public static final String CODE = "code";
    public static final String VERSION = "version";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String EXCEPTION = "exception";
    /**
     * EMAIL is read as a single string for a contact and as an array inside the assign_to and
     * forwarded_by box conditions.
     */
    public static final String EMAIL = "email";
    public static final String NICKNAME = "nickname";
    /**
     * GOAL holds a project's goal id in ProjectParser, while GOALS names the array GoalParser
     * walks.
     */
    public static final String GOAL = "goal";
    public static final String GOALS = "goals";
    /**
     * USER_ID ("user_id") is the key ContactParser reads; USERID further down is the distinct
     * string "userid".
     */
    public static final String USER_ID = "user_id";
    public static final String CALENDAR_ID = "calendar_id";
    public static final String REMINDERS = "reminders";
    public static final String REPEAT_NO = "repeat_no";
    public static final String REMIND_EMAIL = "remind_email";
    public static final String REMIND_EMAIL_STATUS = "remind_email_status";
    public static final String TITLE = "title";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String MODE = "mode";
    public static final String VIEW = "view";
    public static final String INDEX = "index";
    public static final String ENTITIES = "entities";
    public static final String AGENT = "agent";
    public static final String AGENT_TYPE = "agent_type";
    public static final String AGENT_LANG = "agent_lang";
    public static final String AGENT_SYS = "agent_sys";
    public static final String BIRTHDAY_YEAR = "birthday_year";
    public static final String CONTENT = "content";
    public static final String CONTACT = "contact";
    public static final String CONTACTS = "contacts";
    public static final String BIRTHDAY_MONTH = "birthday_month";
    public static final String BIRTHDAY_DAY = "birthday_day";
    public static final String GENDER = "gender";
    public static final String NOTICES = "notices";
    public static final String NOTICE_TYPE = "notice_type";
    public static final String TARGET_ID = "target_id";
    public static final String RESID = "resid";
    public static final String RESTYPE = "restype";


    public static final String ITEMS = "items";
    public static final String ASSIGNMENT = "assignment";
    public static final String OFFSET = "offset";

    public static final String TASKS = "tasks";
    public static final String SUB_TASKS = "subtasks";
    /**
     * FROM_TASK and TASK_ID are read as plain text: the first into a project, the second as a
     * subtask's parent task uuid.
     */
    public static final String FROM_TASK = "from_task";
    public static final String TASK_ID = "task_id";
    public static final String TASK_REPEATNO = "task_repeatno";
    public static final String PROJECTS = "projects";
    public static final String PROJECT_ID = "project_id";
    /**
     * PRIORITY, CONTEXTS, PROJECTS and TAGS are read as arrays inside a box condition and joined
     * with commas.
     */
    public static final String PRIORITY = "priority";
    /**
     * START_AT and END_AT are raw strings in a box condition but go through date conversion for a
     * project.
     */
    public static final String START_AT = "start_at";
    public static final String END_AT = "end_at";
    public static final String REPEATER = "repeater";
    public static final String STATUS = "status";
    /**
     * TagParser reads RANK into a tag's pos field, while the other parsers read POS.
     */
    public static final String RANK = "rank";
    public static final String POS = "pos";
    public static final String GROUP_BY = "group_by";
    /**
     * TYPE must equal a BoxType constant name exactly, or BoxParser drops the box.
     */
    public static final String TYPE = "type";

    public static final String ID = "id";
    public static final String CONTEXTS = "contexts";
    public static final String CONTEXT_ID = "context_id";

    public static final String UUID = "uuid";
    public static final String SERVER_TIME = "server_time";
    public static final String USERID = "userid";
    public static final String GOOGLE_TOKEN = "google_token";

    public static final String AUTOCOMPLETE = "autocomplete";

    /**
     * The parsers in this package read UPDATED, not UPDATED_AT, for update times.
     */
    public static final String UPDATED_AT = "updated_at";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";
    public static final String NAME = "name";
    public static final String NOTES = "notes";
    public static final String PHONE = "phone";
    public static final String TAGS = "tags";
    public static final String LANGUAGE = "language";
    public static final String TIME_FORMAT = "time_format";
    public static final String DATE_FORMAT = "date_format";
    public static final String WEEK_START = "week_start";
    public static final String LAST_LOGIN = "last_login";

    /**
     * These four timestamps, together with CREATED and UPDATED, are read as longs and passed
     * through date conversion by BaseParser.
     */
    public static final String DELETED = "deleted";
    public static final String COMPLETED = "completed";
    public static final String TRASHED = "trashed";
    public static final String ARCHIVED = "archived";
    public static final String NOW = "now";
    /**
     * Box keys: BOXES is the array, ORDER_BY a list of [field, direction] pairs, NOW_INDEX an
     * array joined into text, and HIDDEN a boolean.
     */
    public static final String BOXES = "boxes";
    public static final String HIDDEN = "hidden";
    public static final String ORDER_BY = "order_by";
    public static final String NOW_INDEX = "now_index";


    /**
     * BOX_CONDITION is a nested object; FORWARDED_BY and ASSIGN_TO are objects inside it, each
     * with ACTION and an EMAIL array.
     */
    public static final String BOX_CONDITION = "box_condition";
    public static final String FORWARDED_BY = "forwarded_by";
    public static final String ACTION = "action";
    public static final String ASSIGN_TO = "assign_to";

    public static final String USER = "user";
    public static final String ACCOUNT = "account";
    /**
     * READ and FORCE_POPUP are booleans on a notice; an unread notice that is not deleted counts
     * toward the new-message notification.
     */
    public static final String READ = "read";
    public static final String FORCE_POPUP = "force_popup";
    public static final String RECIPIENT = "recipient";
    public static final String BODY = "body";
    public static final String ATTRIBUTE = "attribute";
    public static final String EMAIL_TO_TASK_ADDRESS = "email_to_task_address";

    public static final String CONTACT_GROUPS = "contact_groups";
    public static final String BIRTHDAY = "birthday";
    public static final String ENTRIES = "entries";
    public static final String TASK_COMMENTS = "task_comments";

    public static final String USER_TIMEZONE = "user_timezone";

    /**
     * Ten user field names grouped in one array: ID, USERNAME and NICKNAME first, then account,
     * the three birthday parts, language, time zone and week start.
     */
    public static final String[] USER_KEYS = new String[]{ID,
            USERNAME, NICKNAME, ACCOUNT, BIRTHDAY_YEAR, BIRTHDAY_MONTH, BIRTHDAY_DAY, LANGUAGE,
            USER_TIMEZONE,
            WEEK_START};

    public static final String PAY_START_AT = "pay_start_at";
    public static final String PAY_END_AT = "pay_end_at";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String PAY_TYPE = "pay_type";

    public static final String RESOURCES = "resources";
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String CYCLE = "cycle";
    public static final String ENDS_ON = "ends_on";

    /**
     * The sender keys are read from each notice; SENDER_MAIL fills the notice's senderEmail field.
     */
    public static final String SENDER_ID = "sender_id";
    public static final String SENDER_NICKNAME = "sender_nickname";
    public static final String SENDER_MAIL = "sender_mail";

    public static final String READED_REVIEW_GUIDE = "readed_review_guide";
    public static final String SENT = "sent";
    public static final String ACTIVE_NOTICE = "active_notice";
    public static final String ALL_DAY = "all_day";

}
