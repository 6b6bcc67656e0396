/*
 * Holds the tags table name and creates the table. Columns adds nothing, so every column name used
 * by create comes from DoitColumns.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class TagTable {

    public static final String T_NAME = "tags";

    public String uuid;
    public String name;

    /**
     * Emits "CREATE TABLE tags (" followed by five columns, with POS as NUMERIC. It throws if the
     * table already exists, so call it only while building a fresh schema.
     */
    public static void create(SQLiteDatabase db) {
        final StringBuilder syncedCreateSB = new StringBuilder();
        syncedCreateSB.append("CREATE TABLE ").append(T_NAME).append(" (")
                .append(Columns.UUID).append(" TEXT, ")
                .append(Columns.NAME).append(" TEXT, ")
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
