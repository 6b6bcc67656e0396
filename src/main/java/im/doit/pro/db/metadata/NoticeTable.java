/*
 * Names the notices table and its columns and creates it. OpenHelper builds it on a fresh install
 * and also when upgrading from version 20 or below.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public class NoticeTable {
	/**
	 * Persist.clear also passes this name to delete to empty the table.
	 */
	public static final String T_NAME = "notices";
	
	/**
	 * Extends DoitColumns, from which the table uses uuid, deleted_at and updated_at. created_at
	 * is declared here because DoitColumns has no such name.
	 */
	public static class Columns extends DoitColumns{
		public static final String NOTICE_TYPE = "notice_type";
		public static final String RESULT = "result";
		public static final String READ = "read";
		public static final String FORCE_POPUP = "force_popup";
		public static final String TARGET_ID = "target_id";
		public static final String TASK_REPEATNO = "task_repeatno";
		public static final String TITLE = "title";
		public static final String BODY = "body";
		public static final String RECIPIENT = "recipient";
		public static final String SENDER_ID = "sender_id";
		public static final String SENDER_MAIL = "sender_mail";
		public static final String SENDER_NICKNAME = "sender_nickname";
		public static final String CREATED_AT = "created_at";
	}

	public static void create(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// read, force_popup, deleted_at, updated_at and created_at are NUMERIC, and every other
		// column, including task_repeatno, is TEXT. created_at is last, so it takes the comma-free
		// type.
		builder.append("CREATE TABLE ").append(T_NAME).append(" (")
		.append(DoitColumns.UUID).append(Meta.SQL_TEXT)
		.append(Columns.NOTICE_TYPE).append(Meta.SQL_TEXT)
		.append(Columns.RESULT).append(Meta.SQL_TEXT)
		.append(Columns.READ).append(Meta.SQL_INTEGER)
		.append(Columns.FORCE_POPUP).append(Meta.SQL_INTEGER)
		.append(Columns.TARGET_ID).append(Meta.SQL_TEXT)
		.append(Columns.TASK_REPEATNO).append(Meta.SQL_TEXT)
		.append(Columns.TITLE).append(Meta.SQL_TEXT)
		.append(Columns.BODY).append(Meta.SQL_TEXT)
		.append(Columns.RECIPIENT).append(Meta.SQL_TEXT)
		.append(Columns.SENDER_ID).append(Meta.SQL_TEXT)
		.append(Columns.SENDER_MAIL).append(Meta.SQL_TEXT)
		.append(Columns.SENDER_NICKNAME).append(Meta.SQL_TEXT)
		.append(DoitColumns.DELETED_AT).append(Meta.SQL_INTEGER)
		.append(DoitColumns.UPDATED_AT).append(Meta.SQL_INTEGER)
		.append(Columns.CREATED_AT).append(Meta.SQL_INTEGER_NO_COMMA)
		.append(" );");
		
		DLog.d(builder);
		db.execSQL(builder.toString());
	}

}
