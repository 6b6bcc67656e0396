/*
 * Defines and creates the table holding tag names for each task occurrence, matched by task uuid
 * and repeat number.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class TaskTagTable {

    public static final String T_NAME = "t_tags";

    public String name;

    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")

                .append(Columns.TASK_UUID).append(" TEXT, ")
                .append(Columns.REPEAT_NO).append(" TEXT, ")
                .append(Columns.NAME).append(" TEXT ")
                .append(" );");
        DLog.d(syncedCreateSB);
        db.execSQL(syncedCreateSB.toString());
    }

    /**
     * Rows store the tag's NAME text. No column refers to a row in the tags table by uuid, so the
     * link to a tag is only the name string.
     */
    public static class Columns {

        public static final String TASK_UUID = "task_uuid";
        public static final String REPEAT_NO = "repeat_no";
        public static final String NAME = "name";
    }
}
