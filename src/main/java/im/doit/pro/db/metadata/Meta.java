/*
 * SQL type fragments appended after column names. The comma variants separate columns, and the
 * NO_COMMA variants end the last column.
 */
package im.doit.pro.db.metadata;

public class Meta {
	public static final String SQL_INTEGER_PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
	public static final String SQL_TEXT = " TEXT, ";
	public static final String SQL_TEXT_NO_COMMA = " TEXT ";
	public static final String SQL_INTEGER = " NUMERIC, ";
	public static final String SQL_INTEGER_NO_COMMA = " NUMERIC ";
}
