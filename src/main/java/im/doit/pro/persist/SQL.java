/*
 * String constants for building SQLite statements: spaced fragments for joining where clauses,
 * column names, and parameterized INSERT and UPDATE statements. Values are bound to the ?
 * placeholders in the order the columns are listed, so an added column needs both a name and a
 * placeholder in the same position.
 */
package im.doit.pro.persist;

public class SQL {

	/**
	 * The SQL wildcard for any run of characters in a LIKE pattern.
	 */
	public static final String PERCENSIGN="%";
	public static final String LIKE=" LIKE ";
	public static final String SENT="sent";
	/**
	 * Column names used for reminder rows in T_REMINDERS.
	 */
	public static final String TIME="time";
	public static final String VIEW = "view";
	public static final String TASK_UUID = "task_uuid";
	public static final String MODE = "mode";
	public static final String REPEAT_NO = "repeat_no";
	/**
	 * The spaces on both sides let fragments be joined directly, as in "a = 1" + AND + "b = 2".
	 */
	public static final String AND=" AND ";
	public static final String OR=" OR ";
	/**
	 * These are the IS NULL and IS NOT NULL tests used after a column name, not the literal NULL.
	 */
	public static final String NULL=" IS NULL ";
	public static final String NOT_NULL=" IS NOT NULL ";

	/**
	 * Detaches every task from one context by clearing context_id; the single placeholder is the
	 * context id.
	 */
	public static final String CLEAR_TASK_CONTEXT = "UPDATE TASKS SET context_id=null where context_id=?";
	
	/**
	 * Writes one task row, keyed by uuid together with repeat_no so that occurrences of a
	 * repeating task can have their own rows.
	 */
	public static final String INSERT_TASK = "INSERT INTO TASKS (uuid,repeat_no,all_day,archived_at,assignment_attribute,assignment_auto_complete,attribute,completed_at,context_id,data_type,deleted_at,end_at,forwarded_by,hidden_at,note,now,priority,project_id,repeat_cycle,repeat_date,repeat_day,repeat_ends_on,repeat_mode,repeat_month,repeat_week,start_at,title,trashed_at,updated_at,pos,status,group_by,active_notice,from_task,actived,assignment_count,reminder_count,tag_count,goal_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Reminder rows point back to their task through task_uuid and repeat_no.
	 */
	public static final String INSERT_TASK_REMINDER = "INSERT INTO T_REMINDERS(task_uuid,repeat_no,mode,view,time,sent,popup) VALUES(?,?,?,?,?,?,?)";
	
	public static final String INSERT_SUB_TASKS = "INSERT INTO T_SUBTASKS(uuid, task_uuid, repeat_no, title, created_at, updated_at, completed_at, trashed_at, archived_at, deleted_at) VALUES(?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Links a tag name to a task occurrence, while TAGS below holds the tag records themselves.
	 */
	public static final String INSERT_TASK_TAG= "INSERT INTO T_TAGS(task_uuid,repeat_no,name)VALUES(?,?,?)";
    public static final String INSERT_TAGS = "INSERT INTO TAGS(uuid,name,updated_at,pos,deleted_at) VALUES(?,?,?,?,?)";

    public static final String INSERT_TASK_COMMENTS= "INSERT INTO T_COMMENTS(uuid, task_uuid,repeat_no,user_id,content,updated_at) VALUES(?,?,?,?,?,?)";

    public static final String INSERT_TASK_CONTEXT = "INSERT INTO T_CONTEXTS(uuid,name,group_by,deleted_at,updated_at,pos) VALUES(?,?,?,?,?,?)";
	
	public static final String INSERT_TASK_ASSIGNMENT_ITEM = "INSERT INTO T_AIS(task_uuid,repeat_no,contact_email)VALUES(?,?,?)";
	
	/**
	 * Box rows hold the settings for custom filters and the now_index id list that the Doit Now
	 * view reads.
	 */
	public static final String INSERT_BOX = "INSERT INTO BOXES (uuid,name,type,group_by,pos,hidden,status,deleted_at,order_by,asc,start,end,priorities,contexts,projects,tags,forworded_by_action,forworded_by_emails,assign_to_action,assign_to_emails,now_index) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public static final String INSERT_CONTACT_GROUPS = "INSERT INTO CONTACT_GROUPS (uuid,name,pos,updated_at,deleted_at) VALUES (?,?,?,?,?)";

    public static final String INSERT_CONTACT = "INSERT INTO CONTACTS(uuid,name,email,note,phone,status,birthday,user_id,pos,group_by,deleted_at,updated_at) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Notice rows hold the sender fields and a task_repeatno next to target_id.
     */
    public static final String INSERT_NOTICE = "INSERT INTO notices(uuid,notice_type,result,read,force_popup,target_id,task_repeatno,title,body,recipient,sender_id,sender_mail,sender_nickname,deleted_at,updated_at,created_at) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
}
