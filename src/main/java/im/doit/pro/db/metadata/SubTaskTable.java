/*
 * Defines the subtask table's name and column names, and builds its CREATE TABLE statement from
 * those same constants, so the schema and any code using the constants agree. Rows point to a
 * parent task by task uuid and repeat number, and the timestamp columns use NUMERIC affinity.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class SubTaskTable {

    public static final String T_NAME = "t_subtasks";

    /**
     * Run this only on a database that lacks the table: there is no IF NOT EXISTS, so execSQL
     * throws if t_subtasks already exists. No key or unique constraint is declared, so duplicate
     * uuids are accepted.
     */
    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")

                .append(Columns.UUID).append(" TEXT, ")
                .append(Columns.TASK_UUID).append(" TEXT, ")
                .append(Columns.REPEAT_NO).append(" TEXT, ")
                .append(Columns.TITLE).append(" TEXT, ")
                .append(Columns.CREATED_AT).append(" NUMERIC, ")
                .append(Columns.UPDATED_AT).append(" NUMERIC, ")
                .append(Columns.COMPLETED_AT).append(" NUMERIC, ")
                .append(Columns.TRASHED_AT).append(" NUMERIC, ")
                .append(Columns.ARCHIVED_AT).append(" NUMERIC, ")
                .append(Columns.DELETED_AT).append(" NUMERIC ")
                .append(" );");
        DLog.d(syncedCreateSB);
        db.execSQL(syncedCreateSB.toString());
    }

    public static class Columns extends DoitColumns {

        public static final String TASK_UUID = "task_uuid";
        public static final String TITLE = "title";

        public static final String REPEAT_NO = "repeat_no";

        public static final String CREATED_AT = "created_at";
        public static final String UPDATED_AT = "updated_at";
        public static final String COMPLETED_AT = "completed_at";
        public static final String TRASHED_AT = "trashed_at";
        public static final String ARCHIVED_AT = "archived_at";
    }
}
