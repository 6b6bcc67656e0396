/*
 * Defines the reminders table, whose rows point to a task by task uuid and repeat number. Its
 * Columns class does not extend DoitColumns, so no uuid or timestamp columns are inherited.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class TaskReminderTable {

    public static final String T_NAME = "t_reminders";

    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        // TIME, SENT and POPUP get NUMERIC affinity, so a value such as the text "1" is stored as
        // the integer 1. MODE and VIEW stay TEXT. The last column has no trailing comma, so a
        // column added after it must add one.
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")

                .append(Columns.TASK_UUID).append(" TEXT, ")
                .append(Columns.REPEAT_NO).append(" TEXT, ")
                .append(Columns.MODE).append(" TEXT, ")
                .append(Columns.TIME).append(" NUMERIC, ")
                .append(Columns.SENT).append(" NUMERIC, ")
                .append(Columns.POPUP).append(" NUMERIC, ")
                .append(Columns.VIEW).append(" TEXT ")
                .append(" );");
        DLog.d(syncedCreateSB);
        db.execSQL(syncedCreateSB.toString());
    }

    public static class Columns {

        public static final String TASK_UUID = "task_uuid";
        public static final String REPEAT_NO = "repeat_no";
        public static final String MODE = "mode";
        public static final String TIME = "time";
        public static final String SENT = "sent";
        public static final String POPUP = "popup";
        public static final String VIEW = "view";
    }
}
