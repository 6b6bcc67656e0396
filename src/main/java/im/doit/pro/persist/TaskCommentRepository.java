/*
 * Stores task comments in t_comments with uuid, task, repeat number, user, content and update
 * time. saveOrUpdate stamps updatedAt, saves through the base class, and for a valid pro user
 * broadcasts im.doit.pro.SYNC with SYNCING set to START. Only the create hook writes an
 * OpLog.comment entry; the update and delete hooks are empty. Comment lookups match task_uuid and
 * repeat_no with no deleted_at condition.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.model.OpLog;
import im.doit.pro.model.TaskComment;
import im.doit.pro.ui.DoitApp;
import im.doit.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class TaskCommentRepository extends Repository<TaskComment> {
	public TaskCommentRepository(SQLiteDatabase db) {
		super("t_comments", db);
	}

	@Override
	public TaskComment cursorToObject(Cursor c) {
		// Indices follow colunms() exactly, in the same six-column order.
		TaskComment item = new TaskComment();
		item.uuid = c.getString(0);
		item.taskUuid = c.getString(1);
		item.repeatNo = c.getString(2);
		item.userId = c.getString(3);
		item.content = c.getString(4);
		item.updatedAt = c.getLong(5);
		return item;
	}

	@Override
	protected void batchSave(ArrayList<TaskComment> items) {
		SQLiteStatement statement = null;
		try {
			// One transaction covers the whole list, so a failing insert leaves none of the batch
			// committed; the statement is closed even if compiling it threw.
			db.beginTransaction();
			statement = db.compileStatement("INSERT INTO T_COMMENTS(uuid, task_uuid,repeat_no,user_id,content,updated_at) VALUES(?,?,?,?,?,?)");
			for (TaskComment t : items) {
				DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
				DatabaseUtils.bindObjectToProgram(statement, 2, t.taskUuid);
				DatabaseUtils.bindObjectToProgram(statement, 3, t.repeatNo);
				DatabaseUtils.bindObjectToProgram(statement, 4, t.userId);
				DatabaseUtils.bindObjectToProgram(statement, 5, t.content);
				DatabaseUtils.bindObjectToProgram(statement, 6, t.updatedAt);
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
		return new String[]{"uuid", "task_uuid", "repeat_no", "user_id", "content", "updated_at"};
	}

	@Override
	protected String order() {
		// No sort column is given, unlike the asc(...) orders of the other repositories.
		return null;
	}

	@Override
	protected ContentValues objectToContentValues(TaskComment t) {
		ContentValues values = new ContentValues();
		values.put("uuid", t.uuid);
		values.put("task_uuid", t.taskUuid);
		values.put("repeat_no", t.repeatNo);
		values.put("user_id", t.userId);
		values.put("content", t.content);
		values.put("updated_at", t.updatedAt);
		return values;
	}

	@Override
	public ArrayList<TaskComment> findLiveList() {
		// A null clause passes no filter, so every comment row is returned.
		return findList(null);
	}

	public void saveOrUpdate(TaskComment t) {
		t.updatedAt = Calendar.getInstance().getTimeInMillis();
		super.saveOrUpdate(t, false);
		// The sync broadcast is sent after the save and only when UserUtil.isValidPro() holds; it
		// goes through the static DoitApp.mContext.
		if (UserUtil.isValidPro()){
			DoitApp.mContext.sendBroadcast(new Intent("im.doit.pro.SYNC").putExtra("SYNCING", "START"));
		}
	}

	public ArrayList<TaskComment> findTaskComments(String taskUUID, String repeatNo) {
		return findList(uuidAndRepeatNoClause(taskUUID, repeatNo));
	}

	/**
	 * Same shape as the sub-task clause but without deleted_at. Example: "t1" with repeatNo "3"
	 * gives task_uuid='t1' AND repeat_no='3'; a null taskUUID becomes the literal 'null', and a
	 * null repeatNo uses IS NULL.
	 */
	private String uuidAndRepeatNoClause(String taskUUID, String repeatNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("task_uuid").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(taskUUID))).append(" AND ");
		if (repeatNo == null) {
			sb.append("repeat_no").append(" IS NULL ");
		} else {
			sb.append("repeat_no").append("=").append(DatabaseUtils.sqlEscapeString(repeatNo));
		}
		return sb.toString();
	}

	@Override
	@Deprecated
	protected void saveDeleteToLog(String uuid) {
	}

	@Override
	protected void saveCreateToLog(String uuid) {
		OpLog.comment(uuid, OpLog.OpType.create);
	}

	@Override
	@Deprecated
	protected void saveUpdateToLog(String uuid) {
	}

}
