/*
 * Stores task contexts in t_contexts, turning group_by text into a GroupByType on read and back
 * into text on write. Lists and lookups by name or uuid are ordered by pos, and the lookups
 * exclude deleted rows. delete runs the base delete and then clears the context uuid from tasks
 * through Persist.taskRepository. The delete and update log hooks also refresh the app widget.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.db.Persist;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.ui.DoitApp;

import java.util.ArrayList;
import java.util.Calendar;

public class TaskContextRepository extends Repository<TaskContext> {
	public TaskContextRepository(SQLiteDatabase db) {
		super("t_contexts", db);
	}

	@Override
	public TaskContext cursorToObject(Cursor c) {
		TaskContext item = new TaskContext();
		item.uuid = c.getString(0);
		// Indices follow colunms(): uuid, name, group_by, pos; deleted_at and updated_at are not
		// read back.
		item.setName(c.getString(1));
		item.setGroupBy(GroupByType.toGroupByType(c.getString(2)));
		item.setPos(c.getInt(3));
		return item;
	}

	@Override
	protected void batchSave(ArrayList<TaskContext> items) {
		SQLiteStatement statement = null;
		try {
			db.beginTransaction();
			// Column order in this INSERT differs from colunms(), so the parameter indices below
			// follow the SQL text, not that array.
			statement = db.compileStatement("INSERT INTO T_CONTEXTS(uuid,name,group_by,deleted_at,updated_at,pos) VALUES(?,?,?,?,?,?)");
			for (TaskContext t : items) {
				DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
				DatabaseUtils.bindObjectToProgram(statement, 2, t.getName());
				// bindObjectToProgram binds an object that is not a number, byte array, Boolean or
				// null as its toString() text, whereas objectToContentValues converts through
				// toString(GroupByType).
				DatabaseUtils.bindObjectToProgram(statement, 3, t.getGroupBy());
				DatabaseUtils.bindObjectToProgram(statement, 4, t.deletedAt);
				DatabaseUtils.bindObjectToProgram(statement, 5, t.updatedAt);
				DatabaseUtils.bindObjectToProgram(statement, 6, t.getPos());
				statement.execute();
				statement.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			if (statement != null) {
				statement.close();
			}
			db.endTransaction();
		}
	}

	@Override
	protected String[] colunms() {
		return new String[]{"uuid", "name", "group_by", "pos"};
	}

	@Override
	protected String order() {
		return asc("pos");
	}

	@Override
	protected ContentValues objectToContentValues(TaskContext t) {
		ContentValues values = new ContentValues();
		values.put("uuid", t.uuid);
		values.put("name", t.getName());
		values.put("group_by", toString(t.getGroupBy()));
		values.put("deleted_at", t.deletedAt);
		values.put("updated_at", t.updatedAt);
		values.put("pos", t.getPos());
		return values;
	}

	public TaskContext findContextByName(String name) {
		StringBuilder sb = undeletedClause();
		// The name is bound as a ? argument, while the uuid lookup below inlines an escaped
		// literal; String.valueOf turns a null uuid into 'null'.
		sb.append(" AND ").append("name").append("=?");
		return findOne(sb.toString(), new String[] { name });
	}

	public TaskContext findContextByUUID(String uuid) {
		StringBuilder sb = undeletedClause();
		sb.append(" AND ").append("uuid").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(uuid)));
		return findOne(sb.toString());
	}

	public void saveOrUpdate(TaskContext t) {
		t.updatedAt = Calendar.getInstance().getTimeInMillis();
		super.saveOrUpdate(t, false);
	}

	@Override
	public void delete(String uuid) {
		// The base delete runs first, then tasks lose this context's uuid; this needs
		// Persist.taskRepository to be set.
		super.delete(uuid);
		Persist.taskRepository.clearContextUUID(uuid);
	}

	@Override
	protected void saveDeleteToLog(String uuid) {
		OpLog.context(uuid, OpLog.OpType.delete);
		// The widget is refreshed after logging, since its displayed contexts can change.
		DoitApp.refreshWidget();
	}

	@Override
	protected void saveCreateToLog(String uuid) {
		OpLog.context(uuid, OpLog.OpType.create);
	}

	@Override
	protected void saveUpdateToLog(String uuid) {
		OpLog.context(uuid, OpLog.OpType.update);
		DoitApp.refreshWidget();
	}
}
