/*
 * Maps rows of t_subtasks to SubTask objects and back, and keeps a sub-task OpLog entry for each
 * change. Reads go through cursorToObject, which relies on the column order that colunms()
 * returns. Single writes go through objectToContentValues, and lists go through batchSave's
 * compiled INSERT. Lookups by task match task_uuid together with repeat_no, treat a null repeat
 * number as a separate group matched by IS NULL, and skip rows whose deleted_at is not 0. Complete
 * and uncomplete touch only completed_at and write their own OpLog types.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.model.OpLog;
import im.doit.pro.model.SubTask;
import im.doit.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SubTaskRepository extends Repository<SubTask> {
	public SubTaskRepository(SQLiteDatabase db) {
		super("t_subtasks", db);
	}

	@Override
	public SubTask cursorToObject(Cursor c) {
		// Indices 0–6 follow the first seven names in colunms(), so reordering that array shifts
		// every field read here; the trashed, archived and deleted fields are not read.
		SubTask item = new SubTask();
		item.uuid = c.getString(0);
		item.taskUuid = c.getString(1);
		item.repeatNo = c.getString(2);
		item.title = c.getString(3);
		item.created = c.getLong(4);
		item.updated = c.getLong(5);
		item.completed = c.getLong(6);
		return item;
	}

	@Override
	protected void batchSave(ArrayList<SubTask> items) {
		SQLiteStatement statement = null;
		// All inserts share one transaction and one compiled statement. If any execute throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back every row of the
		// batch; the null check covers a compile failure.
		try {
			db.beginTransaction();
			statement = db.compileStatement("INSERT INTO T_SUBTASKS(uuid, task_uuid, repeat_no, title, created_at, updated_at, completed_at, trashed_at, archived_at, deleted_at) VALUES(?,?,?,?,?,?,?,?,?,?)");
			for (SubTask t : items) {
				DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
				DatabaseUtils.bindObjectToProgram(statement, 2, t.taskUuid);
				DatabaseUtils.bindObjectToProgram(statement, 3, t.repeatNo);
				DatabaseUtils.bindObjectToProgram(statement, 4, t.title);
				DatabaseUtils.bindObjectToProgram(statement, 5, t.created);
				DatabaseUtils.bindObjectToProgram(statement, 6, t.updated);
				DatabaseUtils.bindObjectToProgram(statement, 7, t.completed);
				DatabaseUtils.bindObjectToProgram(statement, 8, t.trashed);
				DatabaseUtils.bindObjectToProgram(statement, 9, t.archived);
				DatabaseUtils.bindObjectToProgram(statement, 10, t.deleted);
				statement.execute();
				// Each row rebinds all ten parameters after the bindings are cleared, so nothing
				// from the previous item carries over.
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
		return new String[]{"uuid", "task_uuid", "repeat_no", "title", "created_at", "updated_at", "completed_at",
				"trashed_at", "archived_at", "deleted_at"};
	}

	@Override
	protected String order() {
		// Sub-tasks are listed oldest first.
		return asc("created_at");
	}

	@Override
	protected ContentValues objectToContentValues(SubTask t) {
		ContentValues values = new ContentValues();
		values.put("uuid", t.uuid);
		values.put("task_uuid", t.taskUuid);
		values.put("repeat_no", t.repeatNo);
		values.put("title", t.title);
		values.put("created_at", t.created);
		values.put("updated_at", t.updated);
		values.put("completed_at", t.completed);
		values.put("trashed_at", t.trashed);
		values.put("archived_at", t.archived);
		values.put("deleted_at", t.deleted);
		return values;
	}

	@Override
	public ArrayList<SubTask> findLiveList() {
		// Like findSubTasksByTask, this skips rows whose deleted_at is not 0.
		return findList("deleted_at = 0");
	}

	public void saveOrUpdate(SubTask t) {
		// updated is stamped on every call, but created only when isExisted finds no row with this
		// uuid, so an existing row keeps whatever created value the passed object holds.
		t.updated = Calendar.getInstance().getTimeInMillis();
		if (!isExisted(t.uuid)) {
			t.created = Calendar.getInstance().getTimeInMillis();
		}
		super.saveOrUpdate(t, false);
	}

	/**
	 * Each match is removed through delete(uuid) one at a time, so any per-row work in delete runs
	 * for every sub-task; no matches means nothing happens.
	 */
	public void deleteByTask(String taskUUID, String repeatNo) {
		ArrayList<SubTask> subTasks = findSubTasksByTask(taskUUID, repeatNo);
		for (SubTask item : subTasks) {
			delete(item.uuid);
		}
	}

	public ArrayList<SubTask> findSubTasksByTask(String taskUUID, String repeatNo) {
		return findList(uuidAndRepeatNoClause(taskUUID, repeatNo));
	}

	/**
	 * Only completed_at changes, set to DateUtils.now(); a complete OpLog entry is written after
	 * the row update.
	 */
	public void complete(String uuid) {
		long now = DateUtils.now();
		ContentValues values = new ContentValues();
		values.put("completed_at", now);
		updateValueByUUID(uuid, values);
		saveCompleteToLog(uuid);
	}

	public void uncomplete(String uuid) {
		ContentValues values = new ContentValues();
		// 0, not NULL, is the not-completed value, matching the 0 that cursorToObject reads back
		// through getLong.
		values.put("completed_at", 0);
		updateValueByUUID(uuid, values);
		saveUncompleteToLog(uuid);
	}

	/**
	 * Values are inlined as quoted literals via sqlEscapeString rather than bound arguments.
	 * String.valueOf turns a null taskUUID into the text 'null'. Example: "abc" with null repeatNo
	 * gives deleted_at = 0  AND task_uuid='abc' AND repeat_no IS NULL, since = NULL never matches
	 * in SQL.
	 */
	private String uuidAndRepeatNoClause(String taskUUID, String repeatNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("deleted_at").append(" = 0 ");
		sb.append(" AND ").append("task_uuid").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(taskUUID)))
				.append(" AND ");
		if (repeatNo == null) {
			sb.append("repeat_no").append(" IS NULL ");
		} else {
			sb.append("repeat_no").append("=").append(DatabaseUtils.sqlEscapeString(repeatNo));
		}
		return sb.toString();
	}

	/**
	 * Each of these Repository hooks writes a sub-task OpLog entry of the matching type.
	 */
	@Override
	protected void saveDeleteToLog(String uuid) {
		OpLog.subTask(uuid, OpLog.OpType.delete);
	}

	@Override
	protected void saveCreateToLog(String uuid) {
		OpLog.subTask(uuid, OpLog.OpType.create);
	}

	@Override
	protected void saveUpdateToLog(String uuid) {
		OpLog.subTask(uuid, OpLog.OpType.update);
	}

	private void saveCompleteToLog(String uuid) {
		OpLog.subTask(uuid, OpLog.OpType.complete);
	}

	private void saveUncompleteToLog(String uuid) {
		OpLog.subTask(uuid, OpLog.OpType.uncomplete);
	}
}
