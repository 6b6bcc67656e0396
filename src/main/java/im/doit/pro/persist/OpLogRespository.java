/*
 * Keeps operation records in the op_log table, apart from the Repository hierarchy. save inserts
 * an entry built by objectToContentValues, findLogByItemType reads the entries of one item type in
 * ascending _id order, and delete removes one entry by id. updateConflictUUID rewrites item ids in
 * stored entries. colunms and cursorToObject share one column order because entries are read by
 * position.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.model.OpLog;

import java.util.ArrayList;

public class OpLogRespository {

    protected String tableName = "op_log";
    protected final SQLiteDatabase db;

    public OpLogRespository(SQLiteDatabase db) {
        super();
        this.db = db;
    }


    /**
     * valueOf needs op_type and item_type to hold an exact constant name; otherwise it throws
     * IllegalArgumentException.
     */
    public OpLog cursorToObject(Cursor c) {
        OpLog item = new OpLog();
        int index = 0;
        item.id = c.getInt(index++);
        item.opType = OpLog.OpType.valueOf(c.getString(index++));
        item.itemType = OpLog.ItemType.valueOf(c.getString(index++));
        item.itemId = c.getString(index++);
        item.extraId = c.getString(index++);
        return item;
    }

    protected String[] colunms() {
        return new String[]{"_id", "op_type", "item_type", "item_id", "extra_id"};
    }

    private ArrayList<OpLog> findList(String clause) {
        Cursor c = db.query(tableName, colunms(), clause, null, null, null, "_id" + " asc");
        int numRows = c.getCount();
        c.moveToFirst();
        ArrayList<OpLog> list = new ArrayList<OpLog>();
        for (int i = 0; i < numRows; ++i) {
            OpLog t = cursorToObject(c);
            list.add(t);
            c.moveToNext();
        }
        c.close();
        return list;
    }

    public ArrayList<OpLog> findLogByItemType(OpLog.ItemType itemType) {
        return findList(itemTypeClause(itemType));
    }

    public void delete(OpLog log) {
        // Matches on the id that cursorToObject read from _id.
        db.delete(tableName, "_id" + "=?", new String[]{String.valueOf(log.id)});
    }

    /**
     * Insert the given log entry
     *
     * @param log
     */
    public void save(OpLog log) {
        // _id is never put, so the database supplies the row id.
        ContentValues values = objectToContentValues(log);
        db.insert(tableName, null, values);
    }

    public void updateConflictUUID(OpLog.ItemType itemType, String localUUID, String serverUUID) {
        ContentValues values = new ContentValues();
        values.put("item_id", serverUUID);
        // Every row whose item_id equals localUUID gets serverUUID in its place.
        db.update("op_log", values, "item_id" + "=?", new String[]{String.valueOf(localUUID)});
    }

    protected ContentValues objectToContentValues(OpLog t) {
        ContentValues values = new ContentValues();
        values.put("op_type", t.opType.toString());
        values.put("item_type", t.itemType.toString());
        values.put("item_id", t.itemId);
        values.put("extra_id", t.extraId);
        return values;
    }

    private String itemTypeClause(OpLog.ItemType itemType) {
        StringBuilder sb = new StringBuilder();
        // Embeds the item type's string form as a quoted literal, giving item_type = 'X' for a
        // type whose text is X.
        sb.append("item_type").append(" = '").append(itemType).append("'");
        return sb.toString();
    }

}
