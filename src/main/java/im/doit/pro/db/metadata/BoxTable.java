/*
 * Holds the boxes table name and its column names, and creates the table, logging the generated
 * SQL through DLog before running it.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class BoxTable {
	
	public static final String T_NAME = "boxes";

	/**
	 * Extending DoitColumns lets callers read shared names such as uuid and pos through
	 * BoxTable.Columns.
	 */
	public static class Columns extends DoitColumns{
		public static final String TYPE = "type";
		public static final String HIDDEN = "hidden";
		public static final String ORDER_BY = "order_by";
		public static final String ASC = "asc";
		public static final String START = "start";
		public static final String END = "end";
		public static final String PRIORITIES = "priorities";
		public static final String CONTEXTS = "contexts";
		public static final String PROJECTS = "projects";
		public static final String TAGS = "tags";
		public static final String FORWORDEDBYACTION = "forworded_by_action";
		public static final String FORWORDEDBYEMAILS = "forworded_by_emails";
		public static final String ASSIGNTOACTION = "assign_to_action";
		public static final String ASSIGNTOEMAILS = "assign_to_emails";
		/**
		 * Holds a comma-separated list that TaskController.removeDoitNow splits in order to drop a
		 * task's nuuid.
		 */
		public static final String NOW_INDEX = "now_index";
		public static final String STATUS = "status";
		
	}

	public static void create(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// Columns are appended in this order, each followed by a type fragment that carries its
		// own trailing comma, and the last column, status, uses the comma-free form before the
		// closing parenthesis. pos, deleted_at, hidden and asc are NUMERIC, and the rest are TEXT.
		builder.append("CREATE TABLE ").append(T_NAME).append(" (")
				.append(DoitColumns.UUID).append(Meta.SQL_TEXT)
				.append(DoitColumns.NAME).append(Meta.SQL_TEXT)
				.append(DoitColumns.GROUP_BY).append(Meta.SQL_TEXT)
				.append(Columns.TYPE).append(Meta.SQL_TEXT)
				.append(DoitColumns.POS).append(Meta.SQL_INTEGER)
				.append(DoitColumns.DELETED_AT).append(Meta.SQL_INTEGER)
				.append(Columns.HIDDEN).append(Meta.SQL_INTEGER)
				.append(Columns.ORDER_BY).append(Meta.SQL_TEXT)
				.append(Columns.ASC).append(Meta.SQL_INTEGER)
				.append(Columns.START).append(Meta.SQL_TEXT)
				.append(Columns.END).append(Meta.SQL_TEXT)
				.append(Columns.PRIORITIES).append(Meta.SQL_TEXT)
				.append(Columns.CONTEXTS).append(Meta.SQL_TEXT)
				.append(Columns.PROJECTS).append(Meta.SQL_TEXT)
				.append(Columns.TAGS).append(Meta.SQL_TEXT)
				.append(Columns.FORWORDEDBYACTION).append(Meta.SQL_TEXT)
				.append(Columns.FORWORDEDBYEMAILS).append(Meta.SQL_TEXT)
				.append(Columns.ASSIGNTOACTION).append(Meta.SQL_TEXT)
				.append(Columns.ASSIGNTOEMAILS).append(Meta.SQL_TEXT)
				.append(Columns.NOW_INDEX).append(Meta.SQL_TEXT)
				.append(Columns.STATUS).append(Meta.SQL_TEXT_NO_COMMA)
				.append(" );");

		// Logging comes before execution, so a malformed statement is already in the log when
		// execSQL throws.
		DLog.d(builder);
		db.execSQL(builder.toString());
	}

}
