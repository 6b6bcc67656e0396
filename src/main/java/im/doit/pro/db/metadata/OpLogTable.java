/*
 * Creates the op_log table. Its rows get an autoincrementing integer _id plus text columns for
 * operation type, item type, item id and extra id.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public final class OpLogTable {
	public static final String T_NAME = "op_log";

	public static class Columns {
		public static final String OP_TYPE = "op_type";
		public static final String ITEM_TYPE = "item_type";
		public static final String ITEM_ID = "item_id";
		public static final String EXTRA_ID = "extra_id";
	}

	public static void create(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// _id is written as a literal here, and the primary-key fragment supplies its own trailing
		// comma.
		builder.append("CREATE TABLE ").append(T_NAME).append(" (")
				.append("_id").append(Meta.SQL_INTEGER_PRIMARY_KEY)
				.append(Columns.OP_TYPE).append(Meta.SQL_TEXT)
				.append(Columns.ITEM_TYPE).append(Meta.SQL_TEXT)
				.append(Columns.ITEM_ID).append(Meta.SQL_TEXT)
				.append(Columns.EXTRA_ID).append(Meta.SQL_TEXT_NO_COMMA)
				.append(" );");

		DLog.d(builder);
		db.execSQL(builder.toString());
	}

}
