/*
 * Names the agent_errors table and its columns, and builds the table with a single CREATE TABLE
 * statement.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

public final class AgentErrorTable {

	public static final String T_NAME = "agent_errors";
	
	/**
	 * This class does not extend DoitColumns, so create reads the uuid name from DoitColumns
	 * directly.
	 */
	public static class Columns{
		public static final String USER_ID = "user_id";
		public static final String RES_ID = "res_id";
		public static final String RES_TYPE = "res_type";
		public static final String AGENT = "agent";
		public static final String AGENT_SYS = "agent_sys";
		public static final String AGENT_TYPE = "agent_type";
		public static final String AGENT_LANG = "agent_lang";
		public static final String VERSION = "version";
		public static final String EXCEPTION = "exception";
		public static final String NOTES = "notes";
	}

	public static void create(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// Every column here is TEXT. Each type fragment carries a trailing comma except the last,
		// so the final column must use the NO_COMMA form, which gives "... notes TEXT  );".
		builder.append("CREATE TABLE ").append(T_NAME).append(" (")
		.append(DoitColumns.UUID).append(Meta.SQL_TEXT)
		.append(Columns.USER_ID).append(Meta.SQL_TEXT)
		.append(Columns.RES_ID).append(Meta.SQL_TEXT)
		.append(Columns.RES_TYPE).append(Meta.SQL_TEXT)
		.append(Columns.AGENT).append(Meta.SQL_TEXT)
		.append(Columns.AGENT_SYS).append(Meta.SQL_TEXT)
		.append(Columns.AGENT_TYPE).append(Meta.SQL_TEXT)
		.append(Columns.AGENT_LANG).append(Meta.SQL_TEXT)
		.append(Columns.VERSION).append(Meta.SQL_TEXT)
		.append(Columns.EXCEPTION).append(Meta.SQL_TEXT)
		.append(Columns.NOTES).append(Meta.SQL_TEXT_NO_COMMA)
		.append(" );");
		db.execSQL(builder.toString());
	}

}
