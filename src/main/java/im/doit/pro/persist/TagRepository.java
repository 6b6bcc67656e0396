/*
 * Persists tags in the tags table, reading uuid, name, updated_at and pos in that order and
 * writing deleted_at as well. Tags are ordered by pos. saveOrUpdate stamps updatedAt and then
 * branches on hasDuplicateName: a taken name updates, otherwise the tag is inserted. Only inserts
 * that are not downloads write OpLog.tag. The generic create, update and delete log hooks are
 * empty.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.model.OpLog;
import im.doit.pro.model.Tag;

import java.util.ArrayList;
import java.util.Calendar;

public class TagRepository extends Repository<Tag> {
	public TagRepository(SQLiteDatabase db) {
		super("tags", db);
	}
	
	@Override
	public ArrayList<Tag> findLiveList() {
		// Only delegates to the base list, so this override changes no behaviour.
		return super.findLiveList();
	}

	@Override
	public Tag cursorToObject(Cursor c) {
		// Indices match colunms(): 0 uuid, 1 name, 2 updated_at, 3 pos.
		Tag item = new Tag();
		item.uuid = c.getString(0);
		item.name = c.getString(1);
		item.updatedAt = c.getLong(2);
		item.pos = c.getInt(3);
		return item;
	}
	
	@Override
	protected void batchSave(ArrayList<Tag> items){
		SQLiteStatement statement = null;
		try {
			// The transaction makes the batch all-or-nothing: a failing execute skips
			// setTransactionSuccessful, and endTransaction rolls every row back.
			db.beginTransaction();
			statement = db.compileStatement("INSERT INTO TAGS(uuid,name,updated_at,pos,deleted_at) VALUES(?,?,?,?,?)");
			for (Tag t : items) {
				DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
				DatabaseUtils.bindObjectToProgram(statement, 2, t.name);
				DatabaseUtils.bindObjectToProgram(statement, 3, t.updatedAt);
				DatabaseUtils.bindObjectToProgram(statement, 4, t.pos);
				DatabaseUtils.bindObjectToProgram(statement, 5, t.deletedAt);
				statement.execute();
				statement.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			if (statement != null)
				statement.close();
			db.endTransaction();
		}
	}

	@Override
	protected String[] colunms() {
		// deleted_at is written by both save paths but is not among the columns read back.
		return new String[]{"uuid", "name", "updated_at", "pos"};
	}
	
	@Override
	protected String order(){
		return asc("pos");
	}

	@Override
	protected ContentValues objectToContentValues(Tag t) {
		ContentValues values = new ContentValues();
		values.put("uuid", t.uuid);
		values.put("name", t.name);
		values.put("updated_at", t.updatedAt);
		values.put("pos", t.pos);
		values.put("deleted_at", t.deletedAt);
		return values;
	}
	
	public void saveOrUpdate(Tag t) {
		// Local saves always get a fresh timestamp and pass isDownload false, so an inserted tag
		// is logged.
		t.updatedAt = Calendar.getInstance().getTimeInMillis();
		saveOrUpdate(t, false);
	}
	
	@Override
	public void saveOrUpdate(Tag t,boolean isDownload) {
		// If hasDuplicateName reports the name is taken, the tag is updated instead of inserted,
		// and no OpLog.tag entry is written. A downloaded tag writes none either.
		if (hasDuplicateName(t.name)) {
			update(t);
		} else {
			save(t);
			if (!isDownload)
				OpLog.tag(t.uuid);
		}
	}

	/**
	 * These hooks do nothing for tags; OpLog.tag in saveOrUpdate is the only log write here.
	 */
	@Override
	@Deprecated
	protected void saveDeleteToLog(String uuid) {}
	
	@Override
	protected void saveCreateToLog(String uuid) {}
	
	@Override
	protected void saveUpdateToLog(String uuid) {}
	
	public Tag getByName(String name){
		// The name is bound as a ? argument, so it needs no escaping, and deleted tags are
		// excluded.
		String clause=undeletedClause().append(" AND ").append(nameClause()).toString();
		return findOne(clause, new String[]{name});
	}
}
