/*
 * Creates the contact_groups table from the shared DoitColumns names alone. uuid and name are
 * TEXT, and pos, deleted_at and updated_at are NUMERIC.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class ContactGroupTable {
	
	public static final String T_NAME = "contact_groups";
	
	/**
	 * This class is empty, and it lets column names be read as ContactGroupTable.Columns, as with
	 * other tables.
	 */
	public static class Columns extends DoitColumns{

	}

	public static void create(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(T_NAME).append(" (")
		.append(DoitColumns.UUID).append(Meta.SQL_TEXT)
		.append(DoitColumns.NAME).append(Meta.SQL_TEXT)
		.append(DoitColumns.POS).append(Meta.SQL_INTEGER)
		.append(DoitColumns.DELETED_AT).append(Meta.SQL_INTEGER)
		.append(DoitColumns.UPDATED_AT).append(Meta.SQL_INTEGER_NO_COMMA)
		.append(" );");
		DLog.d(builder);
		db.execSQL(builder.toString());
	}

}
