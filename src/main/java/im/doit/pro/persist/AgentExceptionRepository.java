/*
 * Stores error records in the agent_errors SQLite table. save gives each record a fresh random
 * uuid, inserts it and then records that uuid in OpLog; findByUUID reads a record back, and delete
 * removes it by uuid. The column list in colunms() and the positional reads in cursorToObject
 * share one order, so adding a column means changing both.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.model.AgentError;
import im.doit.pro.model.OpLog;

import java.util.UUID;

public class AgentExceptionRepository {
	
	protected final SQLiteDatabase db;
	
	protected String tableName = "agent_errors";
	
	public AgentExceptionRepository(SQLiteDatabase db){
		this.db = db;
	}
	
	/**
	 * Fields are read by position, so indexes 0 to 10 must follow the order of colunms().
	 */
	public AgentError cursorToObject(Cursor c) {
        final AgentError item = new AgentError();
        item.uuid = c.getString(0);
        item.userId = c.getString(1);
        item.resId = c.getString(2);
        item.resType = c.getString(3);
        item.agent = c.getString(4);
        item.agentSys = c.getString(5);
        item.agentLang = c.getString(6);
        item.agentType = c.getString(7);
        item.version = c.getString(8);
        item.exception = c.getString(9);
        item.notes = c.getString(10);
        return item;
    }
	
	protected String[] colunms() {
        return new String[] { "uuid", "user_id", "res_id", "res_type", "agent", "agent_sys",
        		"agent_lang","agent_type", "version", "exception", "notes" };
    }
	
	public AgentError findByUUID(String uuid) {
		AgentError e = null;
		// Only the first matching row is used if several share a uuid.
		Cursor c = db.query(tableName, colunms(), "uuid=?", new String[] { uuid },
										null, null, null);
		int numRows = c.getCount();
		// When no row matches, null is returned.
		if (numRows != 0) {
			c.moveToFirst();
			e = cursorToObject(c);
		}
		c.close();
		return e;
	}
	
	public void delete(String uuid) {
		db.delete(tableName, "uuid=?", new String[] { uuid });
	}
	
	public void save(final AgentError error) {
		// Any uuid already set on the record is overwritten, so every call inserts a new row
		// instead of updating an old one.
		error.uuid = UUID.randomUUID().toString();
		ContentValues values = objectToContentValues(error);
		db.insert(tableName, null, values);
		// The OpLog entry is written only after the insert call, using the newly generated uuid.
		OpLog.error(error.uuid);
	}
	
	/**
	 * Column names here must match those in colunms() for findByUUID to read the row back.
	 */
	protected ContentValues objectToContentValues(AgentError e) {
    	ContentValues values = new ContentValues();
    	values.put("uuid", e.uuid);
    	values.put("user_id", e.userId);
    	values.put("res_id", e.resId);
    	values.put("res_type", e.resType);
    	values.put("agent", e.agent);
    	values.put("agent_sys", e.agentSys);
    	values.put("agent_lang", e.agentLang);
    	values.put("agent_type", e.agentType);
    	values.put("version", e.version);
    	values.put("exception", e.exception);
    	values.put("notes", e.notes);
    	return values;
    }
}
