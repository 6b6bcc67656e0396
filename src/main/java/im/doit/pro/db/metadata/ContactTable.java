/*
 * Names the contacts table and its columns, adding contact fields to the shared DoitColumns names,
 * and creates the table after logging the SQL.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class ContactTable {

	public static final String T_NAME = "contacts";
	
	public static class Columns extends DoitColumns{
		public static final String EMAIL = "email";
		public static final String NOTE = "note";
		public static final String PHONE = "phone";
		public static final String STATUS = "status";
		public static final String BIRTHDAY = "birthday";
		public static final String USER_ID = "user_id";

	}

	public static void create(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// uuid sits near the end of this column list, and birthday is stored as TEXT. pos,
		// updated_at and deleted_at are NUMERIC, and deleted_at closes the list, so it takes the
		// comma-free type.
		builder.append("CREATE TABLE ").append(T_NAME).append(" (")
			.append(DoitColumns.NAME).append(Meta.SQL_TEXT)
			.append(Columns.EMAIL).append(Meta.SQL_TEXT)
			.append(Columns.NOTE).append(Meta.SQL_TEXT)
			.append(Columns.PHONE).append(Meta.SQL_TEXT)
			.append(Columns.STATUS).append(Meta.SQL_TEXT)
			.append(Columns.BIRTHDAY).append(Meta.SQL_TEXT)
			.append(DoitColumns.POS).append(Meta.SQL_INTEGER)
			.append(DoitColumns.GROUP_BY).append(Meta.SQL_TEXT)
			.append(Columns.USER_ID).append(Meta.SQL_TEXT)
			.append(DoitColumns.UUID).append(Meta.SQL_TEXT)
			.append(DoitColumns.UPDATED_AT).append(Meta.SQL_INTEGER)
			.append(DoitColumns.DELETED_AT).append(Meta.SQL_INTEGER_NO_COMMA)
			.append(" );");
		
		DLog.d(builder);
		db.execSQL(builder.toString());
	}

}
