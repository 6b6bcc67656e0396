/*
 * Generic base for SQLite tables of entities keyed by a text uuid column. Subclasses supply the
 * row mapping, column list, sort order, bulk insert and change-log hooks, and this class builds
 * saves, soft deletes and lookups on top of them. Local edits call a log hook after each write,
 * while writes with isDownload true skip the hook so incoming data is not logged again. Deletes
 * only stamp deleted_at, and "live" reads keep rows where deleted_at = 0.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.model.Entity;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class Repository<T extends Entity> {
    protected String tableName;
    protected final SQLiteDatabase db;
    
    public Repository(String tableName,SQLiteDatabase db) {
        this.tableName = tableName;
        this.db = db;
    }
    
    /**
     * One extra query checks the uuid first, then the row is updated or inserted, and the log
     * entry matches the path taken.
     */
    public void saveOrUpdate(T t,boolean isDownload){
        if(isExisted(t.uuid)){
            update(t);
            if(!isDownload)
            	saveUpdateToLog(t.uuid);
        }else{
            save(t);
            if(!isDownload)
            	saveCreateToLog(t.uuid);
        }
    }
    
    public void batchUpdate(ArrayList<T> items,boolean isFirst){
    	// On a first load the whole list goes to the subclass's batchSave with no existence
    	// checks. Otherwise each item goes through saveOrUpdate with isDownload true, so no log
    	// entries are written.
    	if(isFirst){
    		batchSave(items);
    	}else{
    		for(T item : items){
    			saveOrUpdate(item, true);
    		}
    	}
    }
    
    protected void save(T t){
    	ContentValues values = objectToContentValues(t);
    	db.insert(tableName, null, values);
    }
    
    protected void update(T t) {
        ContentValues values = objectToContentValues(t);
        // The uuid is written into the where clause with quotes doubled, so no bind arguments are
        // passed.
        db.update(tableName, values, uuidClause(t.uuid), null);
    }

    public boolean updateValueByUUID(String uuid,ContentValues values){
    	// True when at least one row with that uuid was changed.
    	return db.update(tableName, values, uuidClause(uuid), null)>0;
    }
    
    public void delete(String uuid){
    	this.delete(uuid, false);
    }
    
    // soft delete: only marks the row as deleted
    public void delete(String uuid, boolean isDownload){
    	try{
    		ContentValues values = new ContentValues();
        	values.put("deleted_at",Calendar.getInstance().getTimeInMillis());
        	values.put("updated_at", Calendar.getInstance().getTimeInMillis());
        	db.update(tableName, values, uuidClause(uuid), null);
        	if(!isDownload)
        		saveDeleteToLog(uuid);
    	}catch(Exception e){
    	}
    }

    /**
     * Removes the row for good, with no log entry.
     */
    public void destroy(String uuid){
        db.delete(tableName, uuidClause(uuid), null);
    }
    
    /**
     * Reads every matching row in the subclass's order and returns an empty list when nothing
     * matches. The loop follows the row count, and the cursor is closed once it is done.
     */
    public ArrayList<T> findList(String clause){
        Cursor c = db.query(tableName, colunms(), clause, null, null, null, order());
        int numRows = c.getCount();
        c.moveToFirst();
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < numRows; ++i) {
        	T t = cursorToObject(c);
        	list.add(t);
            c.moveToNext();
          }
        c.close();
        return list;
    }
    
    public ArrayList<T> findLiveList(){
    	return this.findList(undeletedClause().toString());
    }
    
    
    /**
     * With no order given, if several rows match, the first one SQLite returns is used.
     */
    public T findOne(String clause){
        Cursor c = db.query(tableName, colunms(), clause,
                null, null, null, null);
        return findOne(c);
    }
    
    public T findOne(String clause,String[] args){
        Cursor c = db.query(tableName, colunms(), clause,
        		args, null, null, null);
        return findOne(c);
    }
    
    /**
     * Returns null for no rows, otherwise the first row's object; the cursor is closed on both
     * paths.
     */
    private T findOne(Cursor c){
        int numRows = c.getCount();
        T t = null;
        if(numRows==0){
            c.close();
            return null;
        }
        c.moveToFirst();
        t = cursorToObject(c);
        c.close();
        return t;
    }
    
    public T findByUUID(String uuid){
    	// Same match as uuidClause, with the value's quotes doubled.
    	return findOne("uuid='"+escape(uuid)+"'");
    }
    
    public boolean isExisted(String uuid){
        Cursor c = db.query(tableName, new String[]{"uuid"}, uuidClause(uuid),
                null, null, null, null);
        int numRows = c.getCount();
        c.close();
        return numRows>0;
    }
	
	protected abstract void batchSave(ArrayList<T> items);
    protected abstract void saveUpdateToLog(String uuid);
    protected abstract void saveDeleteToLog(String uuid);
    protected abstract void saveCreateToLog(String uuid);
    protected abstract ContentValues objectToContentValues(T t);
    public abstract T cursorToObject(Cursor c);
    protected abstract String[] colunms();
	protected abstract String order();

 	/**
 	 * The name is bound as an argument and only live rows count, so a deleted row with the same
 	 * name is not a duplicate.
 	 */
 	public boolean hasDuplicateName(String name){
 		Cursor c = db.query(tableName, new String[]{"name"}, nameClause().toString(),
                 new String[]{name}, null, null, null);
         int numRows = c.getCount();
         c.close();
         return numRows>0;
 	}
 	
 	protected StringBuilder nameClause(){
 		// Gives "deleted_at = 0  AND  name = ? ", with one placeholder for hasDuplicateName to
 		// bind.
 		return undeletedClause().append(" AND ").append(" name = ? ");
 	}
 	
 	protected static final String desc(String field){
         return field+" desc";
     }
 	
    protected static final String asc(String field){
        return field+" asc";
    }

    public static final String uuidClause(String uuid){
    	// A uuid of O'Neil becomes uuid = 'O''Neil'.
    	return "uuid = '"+escape(uuid)+"'";
    }
    
    public static final String idClause(long id){
    	// The numeric id is compared as a quoted literal, for example _id = '42'.
    	return "_id = '"+id+"'";
    }
   

    /**
     * A new builder is returned on each call, so callers can append to it without changing another
     * caller's clause.
     */
    public static final StringBuilder undeletedClause(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("deleted_at").append(" = 0 ");
    	return sb;
    }
    
    public static String toString(Object obj){
    	// Returns null for a null object instead of throwing.
    	return obj ==null?null:obj.toString();
    }

    // doubles single quotes so the value can sit inside an SQL string literal
    private static String escape(String value){
    	return value == null ? null : value.replace("'", "''");
    }
}
