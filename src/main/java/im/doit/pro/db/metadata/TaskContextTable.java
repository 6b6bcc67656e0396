/*
 * Defines the context table and creates it. All six columns, including GROUP_BY and POS, come from
 * DoitColumns through an empty Columns class.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class TaskContextTable {

    public static final String T_NAME = "t_contexts";

    /**
     * Like the other create methods, this can run only once per database: execSQL throws if
     * t_contexts exists, so call it only while building a new schema.
     */
    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")
                .append(Columns.UUID).append(" TEXT, ")
                .append(Columns.NAME).append(" TEXT, ")
                .append(Columns.GROUP_BY).append(" TEXT, ")
                .append(Columns.POS).append(" NUMERIC, ")
                .append(Columns.DELETED_AT).append(" NUMERIC, ")
                .append(Columns.UPDATED_AT).append(" NUMERIC ")
                .append(" );");
        DLog.d(syncedCreateSB);
        db.execSQL(syncedCreateSB.toString());
    }

    public static class Columns extends DoitColumns {
    }
}
