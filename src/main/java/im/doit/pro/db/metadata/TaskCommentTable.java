/*
 * Defines the comment table, whose rows point to a task by task uuid and repeat number, and builds
 * its schema from the column constants.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class TaskCommentTable {

    public static final String T_NAME = "t_comments";

    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        // UUID and UPDATED_AT are inherited from DoitColumns, and the rest are declared in Columns
        // below. USER_ID is TEXT, so ids compare as strings. Because there is no IF NOT EXISTS,
        // execSQL throws when t_comments already exists.
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")

                .append(Columns.UUID).append(" TEXT, ")
                .append(Columns.TASK_UUID).append(" TEXT, ")
                .append(Columns.REPEAT_NO).append(" TEXT, ")
                .append(Columns.CONTENT).append(" TEXT, ")
                .append(Columns.UPDATED_AT).append(" NUMERIC, ")
                .append(Columns.CREATED_AT).append(" NUMERIC, ")
                .append(Columns.USER_ID).append(" TEXT ")
                .append(" );");
        DLog.d(syncedCreateSB);
        db.execSQL(syncedCreateSB.toString());
    }

    public static class Columns extends DoitColumns {

        public static final String TASK_UUID = "task_uuid";
        public static final String REPEAT_NO = "repeat_no";
        public static final String CONTENT = "content";
        public static final String CREATED_AT = "created_at";
        public static final String USER_ID = "user_id";
    }
}
