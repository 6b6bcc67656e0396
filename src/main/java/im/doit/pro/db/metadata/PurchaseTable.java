/*
 * Names the purchases table and its columns and creates it with an autoincrementing _id key.
 * OpenHelper adds it to databases upgraded from version 23 or below.
 */
package im.doit.pro.db.metadata;

import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.DLog;

public class PurchaseTable {
	public static final String T_NAME = "purchases";
	
	
	/**
	 * Extends DoitColumns for the uuid name, and the names here label the stored purchase fields,
	 * including the raw JSON and signature text.
	 */
	public static class Columns extends DoitColumns{
		public static final String ITEM_TYPE = "item_type";
		public static final String ORDER_ID = "order_id";
		public static final String PACKAGE_NAME = "package_name";
		public static final String SKU = "sku";
		public static final String PURCHASE_TIME = "purchase_time";
		public static final String PURCHASE_STATE = "purchase_state";
		public static final String PAYLOAD = "payload";
		public static final String TOKEN = "token";
		public static final String ORI_JSON = "ori_json";
		public static final String SIGNATURE = "signature";
	}

	public static void create(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// purchase_time and purchase_state are NUMERIC, and every other column after _id is TEXT.
		// signature is last and uses the comma-free type before the closing parenthesis.
		builder.append("CREATE TABLE ").append(T_NAME).append(" (")
				.append("_id").append(Meta.SQL_INTEGER_PRIMARY_KEY)
		.append(DoitColumns.UUID).append(Meta.SQL_TEXT)
		.append(Columns.ITEM_TYPE).append(Meta.SQL_TEXT)
		.append(Columns.ORDER_ID).append(Meta.SQL_TEXT)
		.append(Columns.PACKAGE_NAME).append(Meta.SQL_TEXT)
		.append(Columns.SKU).append(Meta.SQL_TEXT)
		.append(Columns.PURCHASE_TIME).append(Meta.SQL_INTEGER)
		.append(Columns.PURCHASE_STATE).append(Meta.SQL_INTEGER)
		.append(Columns.PAYLOAD).append(Meta.SQL_TEXT)
		.append(Columns.TOKEN).append(Meta.SQL_TEXT)
		.append(Columns.ORI_JSON).append(Meta.SQL_TEXT)
		.append(Columns.SIGNATURE).append(Meta.SQL_TEXT_NO_COMMA)
		.append(" );");
		
		DLog.d(builder);
		db.execSQL(builder.toString());
	}

}
