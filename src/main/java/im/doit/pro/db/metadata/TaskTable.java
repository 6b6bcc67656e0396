/*
 * Defines the main task table: its name, the column constants shared by readers and writers, and
 * create, which joins them into one CREATE TABLE statement and runs it. The subtask, comment,
 * reminder, tag and assignment item tables carry task_uuid and repeat_no columns that match UUID
 * and REPEAT_NO here. The schema declares no foreign keys, so keeping those rows consistent is up
 * to the code that writes them.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class TaskTable {

    public static final String T_NAME = "tasks";

    /**
     * Builds and runs the statement in one pass, and execSQL throws if tasks already exists. Every
     * column except GOAL_ID, the last, ends with a comma, so a column appended after GOAL_ID must
     * also add a comma to the GOAL_ID line.
     */
    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        // Only _ID is declared INTEGER PRIMARY KEY AUTOINCREMENT. This makes it the rowid alias
        // and stops SQLite from reusing the ids of deleted rows. UUID has no unique constraint.
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")

                .append(Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")

                .append(Columns.UUID).append(" TEXT, ")
                .append(Columns.TITLE).append(" TEXT, ")
                .append(Columns.NOTE).append(" TEXT, ")
                .append(Columns.ATTRIBUTE).append(" TEXT, ")
                .append(Columns.ALL_DAY).append(" NUMERIC, ")
                .append(Columns.START_AT).append(" NUMERIC, ")
                .append(Columns.END_AT).append(" NUMERIC, ")
                .append(Columns.PROJECT_ID).append(" TEXT, ")
                .append(Columns.CONTEXT_ID).append(" TEXT, ")
                .append(Columns.FORWARDED_BY).append(" TEXT, ")
                .append(Columns.PRIORITY).append(" NUMERIC, ")
                .append(Columns.COMPLETED_AT).append(" NUMERIC, ")
                .append(Columns.TRASHED_AT).append(" NUMERIC, ")
                .append(Columns.DELETED_AT).append(" NUMERIC, ")
                .append(Columns.HIDDEN_AT).append(" NUMERIC, ")
                .append(Columns.ARCHIVED_AT).append(" NUMERIC, ")
                .append(Columns.UPDATED_AT).append(" NUMERIC, ")
                .append(Columns.NOW).append(" NUMERIC, ")
                .append(Columns.REPEAT_CYCLE).append(" NUMERIC, ")
                .append(Columns.REPEAT_DATE).append(" TEXT, ")
                .append(Columns.REPEAT_DAY).append(" TEXT, ")
                .append(Columns.REPEAT_ENDS_ON).append(" NUMERIC, ")
                .append(Columns.REPEAT_MODE).append(" TEXT, ")
                .append(Columns.REPEAT_MONTH).append(" TEXT, ")
                .append(Columns.REPEAT_WEEK).append(" TEXT, ")
                .append(Columns.REPEAT_NO).append(" TEXT, ")
                .append(Columns.ASSIGNMENT_ATTRIBUTE).append(" TEXT, ")
                .append(Columns.ASSIGNMENT_AUTO_COMPLETE).append(" TEXT, ")
                .append(Columns.STATUS).append(" TEXT, ")
                .append(Columns.GROUP_BY).append(" TEXT, ")
                .append(Columns.ACTIVE_NOTICE).append(" NUMERIC, ")
                .append(Columns.POS).append(" NUMERIC, ")
                .append(Columns.TAG_COUNT).append(" NUMERIC, ")
                .append(Columns.REMINDER_COUNT).append(" NUMERIC, ")
                .append(Columns.FROM_TASK).append(" TEXT, ")
                .append(Columns.ACTIVED).append(" NUMERIC, ")
                .append(Columns.ASSIGNMENT_COUNT).append(" NUMERIC, ")
                .append(Columns.DATA_TYPE).append(" TEXT, ")
                .append(Columns.GOAL_ID).append(" TEXT ")

                .append(" );");
        DLog.d(syncedCreateSB);
        db.execSQL(syncedCreateSB.toString());
    }

    /**
     * Extends DoitColumns, which supplies _ID, UUID, DELETED_AT, UPDATED_AT, POS and GROUP_BY to
     * create. Renaming a constant here changes the column name in the created table.
     */
    public static class Columns extends DoitColumns {

        public static final String TITLE = "title";
        public static final String NOTE = "note";
        public static final String ATTRIBUTE = "attribute";
        public static final String ALL_DAY = "all_day";
        public static final String START_AT = "start_at";
        public static final String END_AT = "end_at";
        public static final String PROJECT_ID = "project_id";
        public static final String CONTEXT_ID = "context_id";
        public static final String FORWARDED_BY = "forwarded_by";
        public static final String PRIORITY = "priority";
        /**
         * The completion, trash, hide and archive timestamps are NUMERIC in create, so digit text
         * is stored as a number and sorts numerically.
         */
        public static final String COMPLETED_AT = "completed_at";
        public static final String TRASHED_AT = "trashed_at";
        public static final String HIDDEN_AT = "hidden_at";
        public static final String ARCHIVED_AT = "archived_at";
        public static final String NOW = "now";
        /**
         * REPEAT_CYCLE and REPEAT_ENDS_ON are NUMERIC. REPEAT_DATE, REPEAT_DAY, REPEAT_MODE,
         * REPEAT_MONTH and REPEAT_WEEK are TEXT and compare as strings.
         */
        public static final String REPEAT_CYCLE = "repeat_cycle";
        public static final String REPEAT_DATE = "repeat_date";
        public static final String REPEAT_DAY = "repeat_day";
        public static final String REPEAT_MODE = "repeat_mode";
        public static final String REPEAT_MONTH = "repeat_month";
        public static final String REPEAT_WEEK = "repeat_week";
        public static final String REPEAT_ENDS_ON = "repeat_ends_on";
        /**
         * TEXT here, as in every child table's repeat_no, so matching rows across tables compares
         * strings, not numbers.
         */
        public static final String REPEAT_NO = "repeat_no";
        public static final String ASSIGNMENT_ATTRIBUTE = "assignment_attribute";
        public static final String ASSIGNMENT_AUTO_COMPLETE = "assignment_auto_complete";
        /**
         * ASSIGNMENT_COUNT, TAG_COUNT and REMINDER_COUNT are counts stored on the task row.
         * Nothing in this schema updates them when rows in t_ais, t_tags or t_reminders change.
         */
        public static final String ASSIGNMENT_COUNT = "assignment_count";

        public static final String STATUS = "status";
        public static final String ACTIVE_NOTICE = "active_notice";

        public static final String TAG_COUNT = "tag_count";

        public static final String REMINDER_COUNT = "reminder_count";

        public static final String FROM_TASK = "from_task";
        public static final String ACTIVED = "actived";

        public static final String DATA_TYPE="data_type";
        public static final String GOAL_ID="goal_id";
    }
}
