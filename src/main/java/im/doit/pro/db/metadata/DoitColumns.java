/*
 * Column names shared by several tables. Most table Columns classes extend it, and the create
 * methods read its names directly.
 */
package im.doit.pro.db.metadata;

public abstract class DoitColumns {
	public static final String _ID = "_id";
	public static final String UUID = "uuid";
	public static final String NAME = "name";
	public static final String GROUP_BY = "group_by";
	public static final String POS = "pos";
	public static final String DELETED_AT = "deleted_at";
	public static final String UPDATED_AT = "updated_at";
}
