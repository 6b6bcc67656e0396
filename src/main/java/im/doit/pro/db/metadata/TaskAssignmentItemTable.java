/*
 * Defines and creates a table that pairs a task occurrence, given by task uuid and repeat number,
 * with a contact email.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class TaskAssignmentItemTable {

    public static final String T_NAME = "t_ais";

    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")

                .append(Columns.TASK_UUID).append(" TEXT, ")
                .append(Columns.REPEAT_NO).append(" TEXT, ")
                .append(Columns.CONTACT_EMAIL).append(" TEXT ")
                .append(" );");
        DLog.d(syncedCreateSB);
        db.execSQL(syncedCreateSB.toString());
    }

    /**
     * This Columns does not extend DoitColumns, so the table has only these three columns and no
     * row id of its own; a row is found only by matching their values.
     */
    public static class Columns {

        public static final String TASK_UUID = "task_uuid";
        public static final String REPEAT_NO = "repeat_no";
        public static final String CONTACT_EMAIL = "contact_email";
    }
}
