/*
 * Stores tasks, projects and goals as rows of one tasks table, told apart by type and keyed by
 * uuid plus repeat number, with tags, reminders and assignment emails in the child tables t_tags,
 * t_reminders and t_ais. Writes run either as one-transaction bulk inserts or through
 * saveOrUpdate. That path stamps the model, writes the row, adds an OpLog entry and replaces the
 * child rows, then regenerates repeat subtasks and passes a project's active state to its tasks.
 * Status changes such as complete, trash, archive and clear write the current time into a
 * timestamp column, or 0 to undo, together with updated_at, then cascade to parents or children
 * and refresh reminders, TaskController.removeDoitNow and the widget. Reads build selections from
 * TaskDbHelper; the completed and trashed views chain several queries through a shared project
 * filter list, and custom filters then drop rows by tag and assignment email in memory.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.comparator.TaskCustomComparator;
import im.doit.pro.controller.TaskController;
import im.doit.pro.db.Persist;
import im.doit.pro.db.TaskDbHelper;
import im.doit.pro.model.Box;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.service.DoitService;
import im.doit.pro.ui.DoitApp;
import im.doit.util.CollectionUtils;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Task Repository
 */
public class TaskRepository extends Repository<Task> {
	/**
	 * The base class receives the table name tasks, used later as tableName; the bulk insert in
	 * batchSave names the table in its SQL text instead.
	 */
	public TaskRepository(SQLiteDatabase db) {
		super("tasks", db);
	}

	/**
	 * Inserts only the task row built by TaskDbHelper.taskToContentValues; tags, reminders and
	 * assignment items are written by saveExtraTaskInfo when the call comes through saveOrUpdate.
	 */
	@Override
	protected void save(Task t) {
		ContentValues values = TaskDbHelper.taskToContentValues(t);
		db.insert(tableName, null, values);
	}

	/**
	 * With isFirst set, every item is bulk inserted with no check for existing rows. Otherwise
	 * each item goes through saveOrUpdate as a download, so it keeps its incoming updated_at and
	 * writes no op log entry. The inactive project list is read once before the loop, so projects
	 * saved in the same batch do not change the actived flag of later items. The isTask argument
	 * is not read.
	 */
	public void batchUpdate(ArrayList<Task> items, boolean isFirst, boolean isTask) {
		if (isFirst) {
			batchSave(items);
		} else {
			ArrayList<Task> inactiveProjects = findAllInactivedProjects();
			for (Task item : items) {
				saveOrUpdate(item, inactiveProjects, true);
			}
		}
	}

	/**
	 * Always throws; rows here are looked up by uuid together with repeat number through findTask.
	 */
	@Deprecated
	@Override
	public Task findByUUID(String uuid) {

		throw new RuntimeException("Don't use this method.");
	}

	/**
	 * Inserts every task and its tag, reminder and assignment rows in one transaction, reusing
	 * four compiled statements and clearing bindings after each row. Bind positions follow the
	 * column list of the INSERT: 1 to 18 here, 19 to 25 in setRepeaterToDb, 26 to 39 below. Adding
	 * a column means changing the SQL, the placeholder count and every later position together.
	 */
	@Override
	protected void batchSave(ArrayList<Task> tasks) {
		// Read before the transaction begins; it feeds the actived column at position 35.
		final ArrayList<Task> inactiveProjects = findAllInactivedProjects();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db
					.compileStatement("INSERT INTO TASKS (uuid,repeat_no,all_day,archived_at,assignment_attribute,assignment_auto_complete,attribute,completed_at,context_id,data_type,deleted_at,end_at,forwarded_by,hidden_at,note,now,priority,project_id,repeat_cycle,repeat_date,repeat_day,repeat_ends_on,repeat_mode,repeat_month,repeat_week,start_at,title,trashed_at,updated_at,pos,status,group_by,active_notice,from_task,actived,assignment_count,reminder_count,tag_count,goal_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			SQLiteStatement tagsStatement = createInsertTagStatement();
			SQLiteStatement reminderStatement = createInsertReminderStatement();
			SQLiteStatement assignmentItemStatement = createInsertAssignmentItemStatement();
			for (Task t : tasks) {
				DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
				DatabaseUtils.bindObjectToProgram(statement, 2, t.getRepeatNo());
				DatabaseUtils.bindObjectToProgram(statement, 3, t.isAllDay());
				DatabaseUtils.bindObjectToProgram(statement, 4, t.getArchivedAt());
				DatabaseUtils.bindObjectToProgram(statement, 5, null); // assignment_attribute
				DatabaseUtils.bindObjectToProgram(statement, 6, t.getAssignmentAutoComplete());
				DatabaseUtils.bindObjectToProgram(statement, 7, Repository.toString(t.getAttribute()));
				DatabaseUtils.bindObjectToProgram(statement, 8, t.getCompletedAt());
				DatabaseUtils.bindObjectToProgram(statement, 9, t.getContextId());
				DatabaseUtils.bindObjectToProgram(statement, 10, t.dataType.toString());
				DatabaseUtils.bindObjectToProgram(statement, 11, t.getDeletedAt());
				DatabaseUtils.bindObjectToProgram(statement, 12, t.getEndAt());
				DatabaseUtils.bindObjectToProgram(statement, 13, t.getForwardedBy());
				DatabaseUtils.bindObjectToProgram(statement, 14, t.getHiddenAt());
				DatabaseUtils.bindObjectToProgram(statement, 15, t.getNote());
				DatabaseUtils.bindObjectToProgram(statement, 16, t.isNow());
				DatabaseUtils.bindObjectToProgram(statement, 17, t.getPriority());
				DatabaseUtils.bindObjectToProgram(statement, 18, t.getProjectId());

				// Set repeater params
				setRepeaterToDb(statement, t);

				DatabaseUtils.bindObjectToProgram(statement, 26, t.getStartAt());
				DatabaseUtils.bindObjectToProgram(statement, 27, t.getTitle());
				DatabaseUtils.bindObjectToProgram(statement, 28, t.getTrashedAt());
				DatabaseUtils.bindObjectToProgram(statement, 29, t.getUpdatedAt());
				DatabaseUtils.bindObjectToProgram(statement, 30, t.getPos());
				DatabaseUtils.bindObjectToProgram(statement, 31, t.getStatus());

				DatabaseUtils.bindObjectToProgram(statement, 32, t.getGroupBy());

				DatabaseUtils.bindObjectToProgram(statement, 33, t.isActiveNotice());
				DatabaseUtils.bindObjectToProgram(statement, 34, t.getFromTask());
				// Stored as actived; it is false only when the task's project uuid appears in the
				// inactive list.
				DatabaseUtils.bindObjectToProgram(statement, 35, taskIsInActiveProject(t, inactiveProjects));
				DatabaseUtils.bindObjectToProgram(statement, 36, t.getAssignmentCount());
				DatabaseUtils.bindObjectToProgram(statement, 37, t.getReminderCount());
				DatabaseUtils.bindObjectToProgram(statement, 38, t.getTagCount());
				DatabaseUtils.bindObjectToProgram(statement, 39, t.getGoalId());

				// Child rows are written before the task row executes. Because all of them share
				// the transaction, any exception skips setTransactionSuccessful and the whole
				// batch rolls back.
				commitTaskTagToDB(tagsStatement, t);
				commitTaskReminderToDB(reminderStatement, t);
				commitTaskAssignmentItemToDB(assignmentItemStatement, t);
				statement.execute();
				statement.clearBindings();
			}
			if (statement != null) {
				statement.close();
			}
			if (tagsStatement != null) {
				tagsStatement.close();
			}
			if (reminderStatement != null) {
				reminderStatement.close();
			}
			if (assignmentItemStatement != null) {
				assignmentItemStatement.close();
			}
			// Reached only after every insert succeeded; endTransaction in the finally block
			// commits only when this call was made.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Binds positions 19 to 25. Without a repeater, cycle and ends_on get 0 and the rest get null;
	 * taskEndAtIsInProject reads an ends_on of 0 as repeating without end.
	 */
	private void setRepeaterToDb(SQLiteStatement statement, Task t) {
		if (t.getRepeater() != null) {
			DatabaseUtils.bindObjectToProgram(statement, 19, t.getRepeater().cycle);
			DatabaseUtils.bindObjectToProgram(statement, 20, t.getRepeater().date);
			DatabaseUtils.bindObjectToProgram(statement, 21, t.getRepeater().getDay());
			DatabaseUtils.bindObjectToProgram(statement, 22, t.getRepeater().endsOn);
			DatabaseUtils.bindObjectToProgram(statement, 23, t.getRepeater().getRepeatMode().toString());
			DatabaseUtils.bindObjectToProgram(statement, 24, t.getRepeater().month);
			DatabaseUtils.bindObjectToProgram(statement, 25, t.getRepeater().getWeek());
		} else {
			DatabaseUtils.bindObjectToProgram(statement, 19, 0);
			DatabaseUtils.bindObjectToProgram(statement, 20, null);
			DatabaseUtils.bindObjectToProgram(statement, 21, null);
			DatabaseUtils.bindObjectToProgram(statement, 22, 0);
			DatabaseUtils.bindObjectToProgram(statement, 23, null);
			DatabaseUtils.bindObjectToProgram(statement, 24, null);
			DatabaseUtils.bindObjectToProgram(statement, 25, null);
		}
	}

	/**
	 * The three placeholders are the task uuid, the repeat number and the contact email.
	 */
	private SQLiteStatement createInsertAssignmentItemStatement() {
		return db.compileStatement("INSERT INTO T_AIS(task_uuid,repeat_no,contact_email)VALUES(?,?,?)");
	}

	/**
	 * Each assignment item becomes one T_AIS row keyed by the task's uuid and repeat number, and
	 * an empty list inserts nothing. The caller owns the statement and closes it.
	 */
	private void commitTaskAssignmentItemToDB(SQLiteStatement statement, Task t) {
		if (CollectionUtils.isEmpty(t.getAssignmentItems())) {
			return;
		}
		for (TaskAssignmentItem a : t.getAssignmentItems()) {
			DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
			DatabaseUtils.bindObjectToProgram(statement, 2, t.getRepeatNo());
			DatabaseUtils.bindObjectToProgram(statement, 3, a.contactEmail);
			statement.execute();
			statement.clearBindings();
		}
	}

	private SQLiteStatement createInsertReminderStatement() {
		return db.compileStatement("INSERT INTO T_REMINDERS(task_uuid,repeat_no,mode,view,time,sent,popup) VALUES(?,?,?,?,?,?,?)");
	}

	/**
	 * Writes one T_REMINDERS row per reminder with popup bound to false, so rewriting reminders
	 * from the model clears any popup flag set by updateReminderPopup.
	 */
	private void commitTaskReminderToDB(SQLiteStatement statement, Task t) {
		if (CollectionUtils.isEmpty(t.getReminders())) {
			return;
		}
		for (TaskReminder r : t.getReminders()) {
			DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
			DatabaseUtils.bindObjectToProgram(statement, 2, t.getRepeatNo());
			DatabaseUtils.bindObjectToProgram(statement, 3, r.mode);
			DatabaseUtils.bindObjectToProgram(statement, 4, r.view);
			DatabaseUtils.bindObjectToProgram(statement, 5, r.time);
			DatabaseUtils.bindObjectToProgram(statement, 6, r.sent);
			DatabaseUtils.bindObjectToProgram(statement, 7, false); // popup
			statement.execute();
			statement.clearBindings();
		}
	}

	private SQLiteStatement createInsertTagStatement() {
		return db.compileStatement("INSERT INTO T_TAGS(task_uuid,repeat_no,name)VALUES(?,?,?)");
	}

	/**
	 * Decides from the stored tag count, not from the list, so a task whose tag count is zero
	 * writes no tag rows even when getTags returns names.
	 */
	private void commitTaskTagToDB(SQLiteStatement tagsStatement, Task t) {
		if (t.getTagCount() <= 0) {
			return;
		}
		for (String tag : t.getTags()) {
			DatabaseUtils.bindObjectToProgram(tagsStatement, 1, t.uuid);
			DatabaseUtils.bindObjectToProgram(tagsStatement, 2, t.getRepeatNo());
			DatabaseUtils.bindObjectToProgram(tagsStatement, 3, tag);
			tagsStatement.execute();
			tagsStatement.clearBindings();
		}
	}

	private void saveTaskTags(Task t) {
		// Replaces all tag rows for this uuid and repeat_no. The delete runs outside the
		// transaction, and any failure there is ignored. The tags are read first, since a task
		// loads them lazily from these rows.
		t.getTags();
		deleteTaskTags(t.uuid, t.getRepeatNo());
		db.beginTransaction();
		SQLiteStatement statement = null;
		try {
			statement = createInsertTagStatement();
			commitTaskTagToDB(statement, t);
			db.setTransactionSuccessful();
		} finally {
			if (statement != null) {
				statement.close();
			}
			db.endTransaction();
		}
	}

	/**
	 * Deletes every tag row whose task_uuid and repeat number match, using the clause TaskDbHelper
	 * builds for the task_uuid column.
	 */
	private void deleteTaskTags(String uuid, String repeatNo) {
		try {
			db.delete("t_tags",
					TaskDbHelper.uuidAndRepeatNoClause("task_uuid", uuid, repeatNo), null);
		} catch (Exception e) {
			// Ignore delete failure
		}
	}

	private void deleteTaskReminders(String uuid, String repeatNo) {
		try {
			db.delete("t_reminders",
					TaskDbHelper.uuidAndRepeatNoClause("task_uuid", uuid, repeatNo), null);
		} catch (Exception e) {
			// Ignore delete failure
		}
	}

	/**
	 * Reminder rows are replaced only for downloads or when the task reports that its reminders
	 * need updating; otherwise the stored rows stay. After a replacement the reminder service is
	 * asked to reschedule.
	 */
	private void saveTaskReminders(Task t, boolean isDownload) {
		if (isDownload || t.isNeedUpdateReminders()) {
			deleteTaskReminders(t.uuid, t.getRepeatNo());
			db.beginTransaction();
			SQLiteStatement statement = null;
			try {
				statement = createInsertReminderStatement();
				commitTaskReminderToDB(statement, t);
				db.setTransactionSuccessful();
			} finally {
				if (statement != null) {
					statement.close();
				}
				db.endTransaction();
			}
			DoitService.updateAndSendReminder(DoitApp.mContext);
		}
	}

	/**
	 * Unlike reminders, assignment rows are deleted and rewritten on every save of a task.
	 */
	private void saveTaskAssignmentItem(Task t) {
		deleteTaskAssignmentItem(t.uuid, t.getRepeatNo());
		db.beginTransaction();
		SQLiteStatement statement = null;
		try {
			statement = createInsertAssignmentItemStatement();
			commitTaskAssignmentItemToDB(statement, t);
			db.setTransactionSuccessful();
		} finally {
			if (statement != null) {
				statement.close();
			}
			db.endTransaction();
		}
	}

	private void deleteTaskAssignmentItem(String uuid, String repeatNo) {
		try {
			db.delete("t_ais",
					TaskDbHelper.uuidAndRepeatNoClause("task_uuid", uuid, repeatNo), null);
		} catch (Exception e) {
			// Ignore delete failure
		}
	}

	/**
	 * Returns true unless the task has a project id equal to the uuid of a project in the list; a
	 * null list or a null project id counts as active. Example: project id P2 with inactive list
	 * [P1, P2] gives false, and with [P1] gives true.
	 */
	private boolean taskIsInActiveProject(Task t, ArrayList<Task> inactiveProjects) {
		boolean actived = true;
		if (t.getProjectId() != null && inactiveProjects != null) {
			for (Task p : inactiveProjects) {
				if (t.getProjectId().equals(p.uuid)) {
					actived = false;
					break;
				}
			}
		}
		return actived;
	}

	/**
	 * Runs subtask regeneration for each repeating task that findAllRepeaterTasks returns.
	 */
	public void updateAfterTodaySubTasks() {
		ArrayList<Task> tasks = findAllRepeaterTasks();
		for (Task item : tasks) {
			updateAfterTodaySubTaskByPrimaryTask(item);
		}
	}

	/**
	 * Updates the row matching uuid and repeat number, then rebuilds the repeat subtasks. When the
	 * call comes from saveOrUpdate, afterTaskSave generates them once more afterwards.
	 */
	@Override
	protected void update(Task t) {
		ContentValues values = TaskDbHelper.taskToContentValues(t);
		db.update("tasks", values,
				TaskDbHelper.uuidAndRepeatNoClause(t.uuid, t.getRepeatNo()), null);
		updateAfterTodaySubTaskByPrimaryTask(t);
	}

	/**
	 * For a repeating task, drops stored subtask rows dated tomorrow or later and regenerates the
	 * today and tomorrow subtasks; a non-repeating task is left as it is.
	 */
	public void updateAfterTodaySubTaskByPrimaryTask(Task t) {
		if (t.isRepeat()) {
			deleteAfterTodayRepeatSubTask(t.uuid);
			TaskUtils.generateTodayAndTomorrowRepeatSubTask(t);
		}
	}

	/**
	 * Goes through the shared Persist.taskRepository instance rather than this object.
	 */
	private void deleteAfterTodayRepeatSubTask(String uuid) {
		Persist.taskRepository.destroyAfterTodaySubTask(uuid);
	}

	/**
	 * Always throws; callers use the overloads below, which take the inactive project list.
	 */
	@Deprecated
	@Override
	public void saveOrUpdate(Task t, boolean isDownload) {
		throw new RuntimeException("Don't use this method.");
	}

	public void saveOrUpdate(Task t, ArrayList<Task> inactiveProjects) {
		saveOrUpdate(t, inactiveProjects, false);
	}

	/**
	 * The steps run in a fixed order. The stored row is read into oriTask before beforeSave
	 * changes the model, so afterSave can compare assignment counts before and after. Whether that
	 * row exists decides between update and insert and which op log entry is written. A local save
	 * stamps updated_at, logs and refreshes the widget, and a download skips those steps.
	 */
	public void saveOrUpdate(Task t, ArrayList<Task> inactiveProjects, boolean isDownload) {
		final Task oriTask = findTask(t.uuid, t.getRepeatNo());
		beforeSave(t, inactiveProjects, isDownload);
		if (oriTask != null) {
			update(t);
			saveUpdateToLog(t, isDownload);
		} else {
			save(t);
			saveCreateToLog(t, isDownload);
		}
		saveExtraTaskInfo(t, isDownload);
		afterSave(oriTask, t, isDownload);
	}

	/**
	 * Local edits get updated_at set to the current time; downloaded rows keep the value they
	 * arrived with.
	 */
	private void beforeSave(Task t, ArrayList<Task> inactiveProjects, boolean isDownload) {
		if (!isDownload) {
			t.setUpdatedAt(Calendar.getInstance().getTimeInMillis());
		}
		beforeTaskSave(t, inactiveProjects, isDownload);
	}

	/**
	 * Only task rows get their actived flag recomputed, and their pre-save hook runs only for
	 * local edits; projects and goals keep the actived value the model carries.
	 */
	private void beforeTaskSave(Task t, ArrayList<Task> inactiveProjects, boolean isDownload) {
		if (t.isTask()) {
			if (!isDownload) {
				t.beforeTaskSave();
			}
			t.setActived(taskIsInActiveProject(t, inactiveProjects));
		}
	}

	/**
	 * A sync broadcast goes out only for a local save by a valid Pro user of an assignment task
	 * that is new or whose assignment count grew. Example: oriTask count 1 and new count 2
	 * broadcasts; 2 and 2 does not.
	 */
	private void afterSave(Task oriT, Task t, boolean isDownload) {
		afterTaskSave(oriT, t, isDownload);
		afterProjectSave(t);
		if (!isDownload) {
			DoitApp.refreshWidget();
		}
		if (!isDownload && UserUtil.isValidPro() && t.isAssignment()) {
			if (oriT == null || t.getAssignmentCount() > oriT.getAssignmentCount()) {
				DoitApp.mContext.sendBroadcast(new Intent("im.doit.pro.SYNC").putExtra(
						"SYNCING", "START"));
			}
		}
	}

	/**
	 * If the stored row was repeating, its future subtask rows are removed before new ones are
	 * generated from the current settings. A local save that leaves the task not live, or moves it
	 * off today, takes it out through TaskController.removeDoitNow.
	 */
	private void afterTaskSave(Task oriT, Task t, boolean isDownload) {
		if (t.isTask()) {
			if (oriT != null && oriT.isRepeat()) {
				destroyAfterTodaySubTask(t.uuid);
			}
			TaskUtils.generateTodayAndTomorrowRepeatSubTask(t);
			if (!isDownload && (t.isNotLive() || !t.isToday())) {
				TaskController.removeDoitNow(t);
			}
		}
	}

	/**
	 * Copies the project's active state into the actived column of its not-dead, completed and
	 * trashed tasks, setting their updated_at to now.
	 */
	private void afterProjectSave(Task t) {
		if (t.isProject()) {
			boolean actived = t.isActive();
			ArrayList<Task> tasks = findAllNotDeadByProject(t.uuid);
			tasks.addAll(findCompletedTasksByProject(t.uuid));
			tasks.addAll(findTrashedTasksByProject(t.uuid));
			for (Task item : tasks) {
				activeTaskAfterProjectStatusChange(item.uuid, item.getRepeatNo(), actived);
			}
		}
	}

	/**
	 * Deletes not-dead task rows with this uuid whose repeat_no is at least tomorrow's formatted
	 * repeat number, so today and earlier stay. The >= comparison follows date order only as far
	 * as the output of DateUtils.formatRepeatNo sorts that way.
	 */
	private void destroyAfterTodaySubTask(String uuid) {
		String repeatNo = DateUtils.formatRepeatNo(DateUtils.startOfTomorrow());
		StringBuilder sb = TaskDbHelper.notDeadAndTypeIsTask();
		sb.append(" AND uuid=?");
		sb.append(" AND repeat_no>=?");
		String clause = sb.toString();
		db.delete(tableName, clause, new String[] { String.valueOf(uuid), String.valueOf(repeatNo) });
	}

	/**
	 * Downloaded changes write no op log entry, and a row that is not a task, project or goal
	 * writes none either.
	 */
	private void saveUpdateToLog(Task t, boolean isDownload) {
		if (!isDownload) {
			if (t.isTask()) {
				OpLog.task(t.uuid, t.getRepeatNo(), OpLog.OpType.update);
			} else if (t.isProject()) {
				OpLog.project(t.uuid, OpLog.OpType.update);
			} else if (t.isGoal()) {
				OpLog.goal(t.uuid, OpLog.OpType.update);
			}
		}
	}

	private void saveCreateToLog(Task t, boolean isDownload) {
		if (!isDownload) {
			if (t.isTask()) {
				OpLog.task(t.uuid, t.getRepeatNo(), OpLog.OpType.create);
			} else if (t.isProject()) {
				OpLog.project(t.uuid, OpLog.OpType.create);
			} else if (t.isGoal()) {
				OpLog.goal(t.uuid, OpLog.OpType.create);
			}
		}
	}

	/**
	 * Child tables are kept only for task rows; no tag, reminder or assignment rows are written
	 * here for projects or goals.
	 */
	private void saveExtraTaskInfo(Task t, boolean isDownload) {
		if (t.isTask()) {
			saveTaskTags(t);
			saveTaskReminders(t, isDownload);
			saveTaskAssignmentItem(t);
		}
	}

	/**
	 * True when a row with this uuid and repeat number exists; a full Task is built just to test
	 * that.
	 */
	public boolean taskIsExisted(String uuid, String repeatNo) {
		Task t = findTask(uuid, repeatNo);
		return t == null ? false : true;
	}

	/**
	 * Always throws, as do the colunms, order and objectToContentValues overrides below; rows are
	 * built through TaskDbHelper.buildTaskFromDB and TaskDbHelper.taskToContentValues.
	 */
	@Deprecated
	@Override
	public Task cursorToObject(Cursor c) {

		throw new RuntimeException("Don't use this method.");
	}

	@Deprecated
	@Override
	protected String[] colunms() {

		throw new RuntimeException("Don't use this method.");
	}

	@Deprecated
	@Override
	protected String order() {

		throw new RuntimeException("Don't use this method.");
	}

	@Deprecated
	@Override
	protected ContentValues objectToContentValues(Task t) {

		throw new RuntimeException("Don't use this method.");
	}

	public void complete(Task t) {
		complete(t, true);
	}

	/**
	 * Marks the row completed by writing the current time into completed_at through operateTask. A
	 * task also loses its future repeat subtasks, has its reminders rescheduled when it has any,
	 * and is removed via TaskController.removeDoitNow; projects and goals only get the column
	 * update. completeTasksByProject passes isRefresh false, so no widget refresh happens per
	 * task.
	 */
	public void complete(Task t, boolean isRefresh) {
		// Operate self
		t.setCompletedAt(Calendar.getInstance().getTimeInMillis());
		if (t.isTask()) {
			operateTask(t.uuid, t.getRepeatNo(), "completed_at", true);
			if (t.isRepeat()) {
				deleteAfterTodayRepeatSubTask(t.uuid);
			}
			if (t.getReminderCount() > 0) {
				DoitService.updateAndSendReminder(DoitApp.mContext);
			}
			TaskController.removeDoitNow(t);
		} else {
			operateTask(t.uuid, t.getRepeatNo(), "completed_at", true);
		}

		// Save to log
		addOpLog(t, OpLog.OpType.complete);

		if (isRefresh) {
			DoitApp.refreshWidget();
		}
	}

	/**
	 * Routes an op log entry by row type; only task entries carry the repeat number.
	 */
	private void addOpLog(Task t, OpLog.OpType opType) {
		if (t.isTask()) {
			OpLog.task(t.uuid, t.getRepeatNo(), opType);
		} else if (t.isProject()) {
			OpLog.project(t.uuid, opType);
		} else if (t.isGoal()) {
			OpLog.goal(t.uuid, opType);
		}
	}

	/**
	 * Parents are checked first, so reopening a task also reopens a completed project or goal, or
	 * unlinks the task from a parent that is not live. completed_at is then written as 0, which
	 * marks the row open. Repeating tasks regenerate their today and tomorrow subtasks.
	 */
	public void uncomplete(Task t) {
		beforeUntrashOrUncomplete(t);

		// Operate self
		operateTask(t.uuid, t.getRepeatNo(), "completed_at", false);

		// Save to log
		addOpLog(t, OpLog.OpType.uncomplete);

		// Update model attribute
		t.setCompletedAt(0);

		if (t.isTask()) {
			if (t.isRepeat()) {
				TaskUtils.generateTodayAndTomorrowRepeatSubTask(t);
			}
			if (t.getReminderCount() > 0) {
				DoitService.updateAndSendReminder(DoitApp.mContext);
			}
		}
		DoitApp.refreshWidget();
	}

	// Do complete operate for all tasks which their project's id is t.id matched
	public void completeTasksByProject(Task project) {
		// Only handle project
		if (!project.isProject()) {
			return;
		}

		// Find all not dead tasks
		ArrayList<Task> items = Persist.taskRepository.findAllNotDeadByProject(project.uuid);
		// Each task is completed with isRefresh false, so the widget is not refreshed per task;
		// the project row itself is not completed here.
		for (Task item : items) {
			Persist.taskRepository.complete(item, false);
		}
	}

	// Do trash operate for all tasks which their project's id is t.id matched
	public void trashTasksByProject(Task project) {
		// Only handle project
		if (!project.isProject()) {
			return;
		}

		// Find all not dead tasks
		List<Task> items = Persist.taskRepository.findAllNotDeadByProject(project.uuid);
		// trash(t) passes isRefresh false, so trashing a project's tasks never refreshes the
		// widget.
		for (Task t : items) {
			Persist.taskRepository.trash(t);
		}
	}

	/**
	 * Writes trashed_at in the table, logs, then sets the model's trashed_at before afterTrash
	 * runs. For tasks, afterTrash removes future repeat subtasks, reschedules reminders and calls
	 * TaskController.removeDoitNow.
	 */
	public void trash(Task t, boolean isRefresh) {
		// Operate self
		operateTask(t.uuid, t.getRepeatNo(), "trashed_at", true);

		// Save to log
		addOpLog(t, OpLog.OpType.trash);
		// Update model
		t.setTrashedAt(Calendar.getInstance().getTimeInMillis());

		afterTrash(t, isRefresh);
	}

	public void trash(Task t) {
		trash(t, false);
	}

	private void afterTrash(Task t, boolean isRefresh) {
		if (t.isTask()) {
			if (t.isRepeat()) {
				deleteAfterTodayRepeatSubTask(t.uuid);
			}
			if (t.getReminderCount() > 0) {
				DoitService.updateAndSendReminder(DoitApp.mContext);
			}
			TaskController.removeDoitNow(t);
		}
		if (isRefresh) {
			DoitApp.refreshWidget();
		}
	}

	/**
	 * Mirrors uncomplete for trashed_at: parents are reopened or unlinked first, then trashed_at
	 * is written as 0 and repeating tasks get their subtasks generated again.
	 */
	public void untrash(Task t) {
		beforeUntrashOrUncomplete(t);

		// Operate self
		operateTask(t.uuid, t.getRepeatNo(), "trashed_at", false);

		// Save to log
		addOpLog(t, OpLog.OpType.untrash);

		// Update model
		t.setTrashedAt(0);

		if (t.isTask()) {
			if (t.isRepeat()) {
				TaskUtils.generateTodayAndTomorrowRepeatSubTask(t);
			}
			if (t.getReminderCount() > 0) {
				DoitService.updateAndSendReminder(DoitApp.mContext);
			}
		}
		DoitApp.refreshWidget();
	}

	/**
	 * Checks the task's project and then its goal. A completed parent is uncompleted, which in
	 * turn runs this check for that parent's own project and goal, and a parent that is not live
	 * is unlinked. Any unlink saves the task through saveOrUpdate as a local edit, stamping
	 * updated_at, and an update op log entry is added.
	 */
	private void beforeUntrashOrUncomplete(Task t) {
		boolean isUpdate = false;
		// Check model's parent's status
		if (StringUtil.isNotEmpty(t.getProjectId())) {
			Task project = findProject(t.getProjectId());
			if (project != null) {
				if (project.isComplete()) {
					Persist.taskRepository.uncomplete(project);
				} else if (project.isNotLive()) {
					t.setProjectId(null);
					isUpdate = true;
				}
			}
		}

		if (StringUtil.isNotEmpty(t.getGoalId())) {
			Task goal = findGoal(t.getGoalId());
			if (goal != null) {
				if (goal.isComplete()) {
					Persist.taskRepository.uncomplete(goal);
				} else if (goal.isNotLive()) {
					t.setGoalId(null);
					isUpdate = true;
				}
			}
		}

		if (isUpdate) {
			saveOrUpdate(t, findAllInactivedProjects());
			addOpLog(t, OpLog.OpType.update);
		}
	}

	/**
	 * Archiving a project unlinks its trashed tasks, and archiving a goal unlinks the trashed
	 * items under it; each unlinked item is saved and logged as an update.
	 */
	private void afterArchive(Task t) {
		if (t.isProject()) {
			List<Task> tasks = findTrashedTasksByProject(t.uuid);
			for (Task item : tasks) {
				clearProjectId(item);
			}
		} else if (t.isGoal()) {
			List<Task> tasks = findAllTrashedByGoal(t.uuid);
			for (Task item : tasks) {
				clearGoalId(item);
			}
		}
	}

	/**
	 * Saves with a null inactive project list, so taskIsInActiveProject returns true and a task
	 * saved here is marked actived whatever its project.
	 */
	public void clearGoalId(Task t) {
		t.setGoalId(null);
		saveOrUpdate(t, null);
		addOpLog(t, OpLog.OpType.update);
	}

	/**
	 * Clears context_id on each task and project found for the context with a direct update. It
	 * bumps updated_at but writes no op log entry and runs none of the save hooks.
	 */
	public void clearContextUUID(String contextUUID) {
		ArrayList<Task> tasks = queryClause(TaskDbHelper.getAllTasksAndProjectsByContextClause(contextUUID));
		for (Task item : tasks) {
			long now = DateUtils.now();
			ContentValues values = new ContentValues();
			values.putNull("context_id");
			executeUpdateTask(item.uuid, item.getRepeatNo(), now, values);
		}
	}

	/**
	 * Writes archived_at, logs an archive entry, then unlinks trashed children through
	 * afterArchive.
	 */
	public void archiveTask(Task t) {
		operateTask(t.uuid, t.getRepeatNo(), "archived_at", true);
		addOpLog(t, OpLog.OpType.archive);
		afterArchive(t);
	}

	// Just update the deleted_at field, don't delete data from db
	public void clear(Task t) {
		operateTask(t.uuid, t.getRepeatNo(), "deleted_at", true);
		addOpLog(t, OpLog.OpType.delete);
		afterClear(t);
	}

	/**
	 * A cleared project unlinks its completed and archived tasks; a cleared goal unlinks its
	 * completed and archived items.
	 */
	private void afterClear(Task t) {
		if (t.isProject()) {
			List<Task> tasks = findCompletedTasksByProject(t.uuid);
			tasks.addAll(findArchivedTasksByProject(t.uuid));
			for (Task item : tasks) {
				clearProjectId(item);
			}
		} else if (t.isGoal()) {
			List<Task> tasks = findAllCompletedByGoal(t.uuid);
			tasks.addAll(findAllArchivedByGoal(t.uuid));
			for (Task item : tasks) {
				clearGoalId(item);
			}
		}
	}

	/**
	 * Reads the inactive projects again on each call, so unlinking many children runs that query
	 * once per child.
	 */
	private void clearProjectId(Task t) {
		t.setProjectId(null);
		saveOrUpdate(t, findAllInactivedProjects());
		addOpLog(t, OpLog.OpType.update);
	}

	/**
	 * Writes the current time into the named column to set a state, or 0 to clear it, and writes
	 * the same time into updated_at. Example: complete stores completed_at = now, uncomplete
	 * stores completed_at = 0. Returns whether any row matched.
	 */
	private boolean operateTask(String uuid, String repeatNo, String field, boolean isPositive) {
		long now = DateUtils.now();
		final ContentValues values = new ContentValues();
		if (isPositive) {
			values.put(field, now);
		} else {
			values.put(field, 0);
		}
		return executeUpdateTask(uuid, repeatNo, now, values);
	}

	/**
	 * Writes actived and a fresh updated_at directly, with no op log entry and no save hooks.
	 */
	private void activeTaskAfterProjectStatusChange(String uuid, String repeatNo, boolean isActive) {
		final ContentValues values = new ContentValues();
		values.put("actived", isActive);
		executeUpdateTask(uuid, repeatNo, Calendar.getInstance().getTimeInMillis(), values);
	}

	/**
	 * Marks a reminder row as popped up; the row is matched by task, repeat number, mode, view and
	 * time.
	 */
	public void updateReminderPopup(TaskReminder reminder) {
		ContentValues values = new ContentValues();
		values.put("popup", true);
		excuteUpdateReminder(reminder, values);
	}

	/**
	 * Builds the WHERE clause piece by piece: an empty repeat number matches rows with a NULL
	 * repeat_no, otherwise it is bound as an argument, and time is written inline as a number.
	 * Example: repeatNo null, mode a, view b and time 1000 give task_uuid=? AND repeat_no IS NULL
	 * AND mode=? AND view=? AND time=1000, with arguments uuid, a and b.
	 */
	private boolean excuteUpdateReminder(TaskReminder reminder, ContentValues values) {
		StringBuilder sb = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		sb.append("task_uuid");
		sb.append("=?");
		args.add(String.valueOf(reminder.taskUuid));
		String repeatNo = reminder.repeatNo;
		if (StringUtil.isEmpty(repeatNo)) {
			sb.append(" AND repeat_no IS NULL ");
		} else {
			sb.append(" AND repeat_no=?");
			args.add(repeatNo);
		}
		sb.append(" AND mode=?");
		args.add(String.valueOf(reminder.mode));
		sb.append(" AND view=?");
		args.add(String.valueOf(reminder.view));
		sb.append(" AND time=").append(reminder.time);
		String result = sb.toString();
		return db.update("t_reminders", values, result, args.toArray(new String[args.size()])) > 0;
	}

	/**
	 * Adds updated_at to the caller's ContentValues, so the map passed in is changed. Returns true
	 * when at least one row matched the uuid and repeat number.
	 */
	private boolean executeUpdateTask(String uuid, String repeatNo, long now, ContentValues values) {
		// Update updated_at time
		values.put("updated_at", now);

		// Update task
		return db.update(tableName, values, TaskDbHelper.uuidAndRepeatNoClause(uuid, repeatNo), null) > 0;
	}

	public ArrayList<Task> findInboxTasks() {
		return queryClause(TaskDbHelper.getInboxClause());
	}

	public ArrayList<Task> findTodayTasks() {
		String clause = TaskDbHelper.getTodayClause();
		return queryClause(clause);
	}

	public ArrayList<Task> findNextTasks() {
		return queryClause(TaskDbHelper.getNextClause());
	}

	/**
	 * Tasks come first and tomorrow's projects are appended after them, with no sorting.
	 */
	public ArrayList<Task> findTomorrowTasks() {
		String clause = TaskDbHelper.getTomorrowClause();
		String projectClause = TaskDbHelper.getTomorrowProjectClause();
		ArrayList<Task> tasks = queryClause(clause);
		ArrayList<Task> project = queryClause(projectClause);
		tasks.addAll(project);
		return tasks;
	}

	public ArrayList<Task> findWaitingTasks() {
		String clause = TaskDbHelper.getWaitingClause();
		return queryClause(clause);
	}

	/**
	 * The result lists active repeating tasks first, then normal scheduled tasks, then projects.
	 */
	public ArrayList<Task> findScheduleTasks() {
		String normalTaskClause = TaskDbHelper.getNormalScheduleTaskClause();
		String projectClause = TaskDbHelper.getScheduleProjectClause();
		ArrayList<Task> repeaterTasks = findActivedRepeaterTasks();
		ArrayList<Task> normalTasks = queryClause(normalTaskClause);
		ArrayList<Task> projects = queryClause(projectClause);
		repeaterTasks.addAll(normalTasks);
		repeaterTasks.addAll(projects);
		return repeaterTasks;
	}

	public ArrayList<Task> findSomedayTasks() {
		ArrayList<Task> tasks = queryClause(TaskDbHelper.getSomedayTaskClause());
		ArrayList<Task> projects = queryClause(TaskDbHelper.getSomedayProjectClause());
		tasks.addAll(projects);
		return tasks;
	}

	public ArrayList<Task> findAllCompleted() {
		return queryClause(TaskDbHelper.getBaseCompletedClause().toString());
	}

	/**
	 * Shared state drives this view. Completed goals are listed first. getCompletedProjects then
	 * fills filterProjects with the projects it returns and with projects under a completed goal.
	 * getCompletedTasks uses both lists to leave out tasks that belong to them. The calls must run
	 * in this order, since the task step reads what the project step added.
	 */
	public ArrayList<Task> findAllCompletedForView() {
		ArrayList<Task> results = new ArrayList<Task>();

		// Find completed goals
		ArrayList<Task> completeGoals = queryClause(TaskDbHelper.getCompletedGoalClause().toString());
		results.addAll(completeGoals);

		// Find completed projects
		ArrayList<Task> filterProjects = new ArrayList<Task>();
		ArrayList<Task> projects = getCompletedProjects(completeGoals, filterProjects);
		results.addAll(projects);

		// Find completed tasks
		ArrayList<Task> tasks = getCompletedTasks(completeGoals, filterProjects);
		results.addAll(tasks);

		return results;
	}

	/**
	 * Projects without a goal are returned outright; projects with a goal are returned only when
	 * that goal is not a completed goal. Each returned project, and each project under a completed
	 * goal, ends up in filterProjects.
	 */
	private ArrayList<Task> getCompletedProjects(ArrayList<Task> goals, ArrayList<Task> filterProjects) {
		ArrayList<Task> projects = queryClause(TaskDbHelper.getNoGoalCompletedProjectsClause().toString());
		ArrayList<Task> projectsWithGoal = getProjectsByGoal(goals, TaskDbHelper.getCompletedProjectsClause(),
				filterProjects);
		projects.addAll(projectsWithGoal);
		filterProjects.addAll(projects);
		return projects;
	}

	/**
	 * Inactive projects join the filter too. Tasks with neither goal nor project are then combined
	 * with the goal or project tasks that pass the filters.
	 */
	private ArrayList<Task> getCompletedTasks(ArrayList<Task> goals, ArrayList<Task> filterProjects) {
		filterProjects.addAll(findAllInactivedProjects());
		ArrayList<Task> tasks = queryClause(TaskDbHelper.getNoGoalNoProjectCompletedTasksClause().toString());
		ArrayList<Task> tasksWithProject = findTasksWithGoalOrProject(goals, filterProjects,
				TaskDbHelper.getBaseCompletedTasksClause().toString());
		if (CollectionUtils.isNotEmpty(tasksWithProject)) {
			tasks.addAll(tasksWithProject);
		}
		return tasks;
	}

	// Find all tasks whose goal_id is not in filterGoals
	// and whose project_id is not in filterProjects.
	private ArrayList<Task> findTasksWithGoalOrProject(ArrayList<Task> filterGoals,
			ArrayList<Task> filterProjects, String prefixClause) {
		ArrayList<String> goalIds = new ArrayList<String>();
		for (Task item : filterGoals) {
			goalIds.add(item.uuid);
		}
		ArrayList<String> projectsIds = new ArrayList<String>();
		// filterProjects can hold the same project twice, for example once as completed and once
		// as inactive, so the id list keeps one copy; goal ids are not de-duplicated.
		for (Task item : filterProjects) {
			if (!projectsIds.contains(item.uuid)) {
				projectsIds.add(item.uuid);
			}
		}

		// Runs two queries. Rows with a goal are kept when neither their goal nor their project is
		// filtered, and rows with a project but no goal are kept when the project is not filtered.
		// Rows with neither are not returned here; callers query them separately. Example: with G1
		// and P1 filtered, a task with G2 and P3 is kept and one with G2 and P1 is dropped.
		ArrayList<Task> results = new ArrayList<Task>();
		// Find tasks with goal
		StringBuilder clauseWithGoal = new StringBuilder();
		clauseWithGoal.append(prefixClause);
		clauseWithGoal.append(" AND goal_id IS NOT NULL ");
		ArrayList<Task> tasksWithGoal = queryClause(clauseWithGoal.toString());
		for (Task item : tasksWithGoal) {
			if (!goalIds.contains(item.getGoalId()) && !projectsIds.contains(item.getProjectId())) {
				results.add(item);
			}
		}
		// Find tasks without goal
		StringBuilder clauseWithProject = new StringBuilder();
		clauseWithProject.append(prefixClause);
		clauseWithProject.append(" AND goal_id IS NULL ");
		clauseWithProject.append(" AND project_id IS NOT NULL ");
		ArrayList<Task> tasksWithProject = queryClause(clauseWithProject.toString());
		for (Task item : tasksWithProject) {
			if (!projectsIds.contains(item.getProjectId())) {
				results.add(item);
			}
		}
		return results;
	}

	/**
	 * Splits the projects that have a goal and match the given clause: those under one of
	 * filterGoals are appended to filterProjects, and the rest are returned.
	 */
	private ArrayList<Task> getProjectsByGoal(ArrayList<Task> filterGoals, StringBuilder clause,
			ArrayList<Task> filterProjects) {
		ArrayList<String> ids = new ArrayList<String>();
		for (Task item : filterGoals) {
			ids.add(item.uuid);
		}
		ArrayList<Task> projectsWithGoal = queryClause(TaskDbHelper.getProjectsWithGoalClause(clause));
		ArrayList<Task> result = new ArrayList<Task>();
		for (Task item : projectsWithGoal) {
			if (ids.contains(item.getGoalId())) {
				filterProjects.add(item);
			} else {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Same three-step layout as findAllCompletedForView, for trashed items: goals, then projects
	 * not under a trashed goal, then tasks outside both.
	 */
	public ArrayList<Task> findAllTrashedForView() {
		ArrayList<Task> results = new ArrayList<Task>();
		// Trash goals find
		ArrayList<Task> goals = queryClause(TaskDbHelper.getTrashGoalClause().toString());
		results.addAll(goals);

		// Trash projects find
		final ArrayList<Task> filterProjects = new ArrayList<Task>();
		ArrayList<Task> projects = findTrashProjects(goals, filterProjects);
		results.addAll(projects);

		// Trash tasks
		ArrayList<Task> tasks = findTrashTasks(goals, filterProjects);
		results.addAll(tasks);
		return results;
	}

	private ArrayList<Task> findTrashProjects(ArrayList<Task> goals, ArrayList<Task> filterProjects) {
		ArrayList<Task> projects = queryClause(TaskDbHelper.getNoGoalTrashProjectClause().toString());
		projects.addAll(getProjectsByGoal(goals, TaskDbHelper.getTrashProjectClause(), filterProjects));
		filterProjects.addAll(projects);
		return projects;
	}

	/**
	 * Unlike the completed view, inactive projects are not added to the filter here.
	 */
	private ArrayList<Task> findTrashTasks(ArrayList<Task> goals, ArrayList<Task> projects) {
		ArrayList<Task> tasks = queryClause(TaskDbHelper.getNoGoalNoProjectTrashTasksClause());
		ArrayList<Task> tasksWithGoalOrProject = findTasksWithGoalOrProject(goals, projects,
				TaskDbHelper.getTrashTaskClause().toString());
		if (CollectionUtils.isNotEmpty(tasksWithGoalOrProject)) {
			tasks.addAll(tasksWithGoalOrProject);
		}
		return tasks;
	}

	public ArrayList<Task> findAllTrashedTasks() {
		return queryClause(TaskDbHelper.getBaseTrashClause().toString());
	}

	public ArrayList<Task> findAllTasks() {
		return queryClause(TaskDbHelper.taskType());
	}

	/**
	 * Results are ordered by pos ascending; the ORDER BY text is appended to the selection handed
	 * to db.query.
	 */
	public ArrayList<Task> findAllLiveProjects() {
		StringBuilder sb = new StringBuilder();
		sb.append(TaskDbHelper.notDeadAndTypeIsProject()).append(" ORDER BY pos ASC");
		return queryClause(sb.toString());
	}

	public ArrayList<Task> findAllLiveGoals() {
		StringBuilder sb = new StringBuilder();
		sb.append(TaskDbHelper.notDead()).append(TaskDbHelper.goalType()).append(" ORDER BY pos ASC");
		return queryClause(sb.toString());
	}

	public ArrayList<Task> findAllRepeaterTasks() {
		return queryClause(TaskDbHelper.getAllRepeaterClause());
	}

	private ArrayList<Task> findActivedRepeaterTasks() {
		return queryClause(TaskDbHelper.getActivedRepeaterClause());
	}

	/**
	 * Looks up any row by uuid alone, with no type or repeat number condition; unlike findGoal, an
	 * empty uuid still runs the query.
	 */
	public Task findProject(String uuid) {
		String clause = uuidClause(uuid);
		return findOne(clause);
	}

	/**
	 * Returns the first matching row, or null when none matches.
	 */
	public Task findTask(String uuid, String repeatNo) {
		String clause = TaskDbHelper.uuidAndRepeatNoClause(uuid, repeatNo);
		return findOne(clause);
	}

	/**
	 * Returns null without querying when StringUtil.isEmpty reports the uuid empty.
	 */
	public Task findGoal(String uuid) {
		return StringUtil.isEmpty(uuid) ? null : findOne(uuidClause(uuid));
	}

	/**
	 * Reads tag names for exactly as many rows as the cursor count gives, so no matching rows
	 * yields an empty list; the cursor is closed before returning.
	 */
	public ArrayList<String> findTags(String uuid, String repeatNo) {
		String clause = TaskDbHelper.uuidAndRepeatNoClause("task_uuid", uuid, repeatNo);
		Cursor c = db.query("t_tags", new String[] { "name" },
				clause, null, null, null, null);
		int numRows = c.getCount();
		ArrayList<String> results = new ArrayList<String>();
		c.moveToFirst();
		for (int i = 0; i < numRows; i++) {
			String name = c.getString(0);
			results.add(name);
			c.moveToNext();
		}
		c.close();
		return results;
	}

	/**
	 * Uses the same repeat number rule as excuteUpdateReminder, where an empty value matches a
	 * NULL repeat_no. sent and popup are stored as integers and turned back into booleans with
	 * StringUtil.intToBoolean.
	 */
	public ArrayList<TaskReminder> findReminders(String uuid, String repeatNo) {
		StringBuilder sb = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		sb.append("task_uuid=?");
		args.add(String.valueOf(uuid));
		if (StringUtil.isEmpty(repeatNo)) {
			sb.append(" AND repeat_no IS NULL ");
		} else {
			sb.append(" AND repeat_no=?");
			args.add(repeatNo);
		}
		Cursor c = db.query("t_reminders", new String[] { "task_uuid",
				"repeat_no", "mode",
				"view", "time",
				"sent", "popup" }, sb.toString(), args.toArray(new String[args.size()]),
				null, null, null);
		int numRows = c.getCount();
		ArrayList<TaskReminder> results = new ArrayList<TaskReminder>();
		c.moveToFirst();
		for (int i = 0; i < numRows; i++) {
			TaskReminder r = new TaskReminder();
			r.taskUuid = c.getString(0);
			r.repeatNo = c.getString(1);
			r.mode = c.getString(2);
			r.view = c.getString(3);
			r.time = c.getLong(4);
			r.sent = StringUtil.intToBoolean(c.getInt(5));
			r.popup = StringUtil.intToBoolean(c.getInt(6));
			results.add(r);
			c.moveToNext();
		}
		c.close();
		return results;
	}

	public ArrayList<TaskAssignmentItem> findAssignments(String uuid, String repeatNo) {
		String clause = TaskDbHelper.uuidAndRepeatNoClause("task_uuid", uuid, repeatNo);
		Cursor c = db.query("t_ais", new String[] { "task_uuid",
				"repeat_no", "contact_email" }, clause, null, null,
				null, null);
		int numRows = c.getCount();
		ArrayList<TaskAssignmentItem> results = new ArrayList<TaskAssignmentItem>();
		c.moveToFirst();
		for (int i = 0; i < numRows; i++) {
			TaskAssignmentItem a = new TaskAssignmentItem();
			a.taskUuid = c.getString(0);
			a.repeatNo = c.getString(1);
			a.contactEmail = c.getString(2);
			results.add(a);
			c.moveToNext();
		}
		c.close();
		return results;
	}

	/**
	 * Runs a selection without arguments over all task columns, so the clause text must already
	 * hold its values.
	 */
	private ArrayList<Task> queryClause(String clause) {
		Cursor c = db.query(tableName, TaskDbHelper.taskColumns(), clause, null, null, null, null);
		return queryResult(c);
	}

	private ArrayList<Task> queryTasksByClause(String clause, String[] args) {
		Cursor c = db.query(tableName, TaskDbHelper.taskColumns(), clause, args, null, null, null);
		return queryResult(c);
	}

	/**
	 * Walks exactly getCount rows from the first, building each with TaskDbHelper.buildTaskFromDB,
	 * then closes the cursor.
	 */
	private ArrayList<Task> queryResult(Cursor c) {
		int numRows = c.getCount();
		ArrayList<Task> results = new ArrayList<Task>();
		c.moveToFirst();
		for (int i = 0; i < numRows; i++) {
			Task t = TaskDbHelper.buildTaskFromDB(c);
			results.add(t);
			c.moveToNext();
		}
		c.close();
		return results;
	}

	@Override
	public Task findOne(String clause) {
		Cursor c = db.query(tableName, TaskDbHelper.taskColumns(), clause, null, null, null, null);
		return findOne(c);
	}

	@Override
	public Task findOne(String clause, String[] args) {
		Cursor c = db.query(tableName, TaskDbHelper.taskColumns(), clause, args, null, null, null);
		return findOne(c);
	}

	/**
	 * Builds only the first row when several match, and closes the cursor on both paths.
	 */
	private Task findOne(Cursor c) {
		int numRows = c.getCount();
		if (numRows == 0) {
			c.close();
			return null;
		} else {
			c.moveToFirst();
			Task t = TaskDbHelper.buildTaskFromDB(c);
			c.close();
			return t;
		}
	}

	public ArrayList<Task> findAllByGoal(String id) {
		StringBuilder clause = TaskDbHelper.getAllByGoalClause(id);
		return queryClause(clause.toString());
	}

	public ArrayList<Task> findAllByGoalForView(String id) {
		StringBuilder clause = TaskDbHelper.getAllByGoalForViewClause(id);
		return queryClause(clause.toString());
	}

	public ArrayList<Task> findAllNotDeadByGoal(String id) {
		StringBuilder clause = TaskDbHelper.getNotDeadByGoalClause(id);
		return queryClause(clause.toString());
	}

	public ArrayList<Task> findAllCompletedByGoal(String id) {
		StringBuilder clause = TaskDbHelper.getCompletedByGoalClause(id);
		return queryClause(clause.toString());
	}

	public ArrayList<Task> findAllTrashedByGoal(String id) {
		StringBuilder clause = TaskDbHelper.getTrashedByGoalClause(id);
		return queryClause(clause.toString());
	}

	public ArrayList<Task> findAllArchivedByGoal(String id) {
		String clause = TaskDbHelper.getArchivedTasksAndProjectsByGoalClause(id);
		return queryClause(clause);
	}

	public ArrayList<Task> findAllTasksByProject(String id) {
		String clause = TaskDbHelper.getAllTasksByProjectClause(id);
		return queryClause(clause);
	}

	public ArrayList<Task> findAllNotDeadByProject(String id) {
		String clause = TaskDbHelper.getNotDeadTaskByProjectClause(id);
		return queryClause(clause);
	}

	public ArrayList<Task> findCompletedTasksByProject(String id) {
		String clause = TaskDbHelper.getCompletedTasksByProjectClause(id);
		return queryClause(clause);
	}

	public ArrayList<Task> findArchivedTasksByProject(String id) {
		String clause = TaskDbHelper.getArchivedTasksByProjectClause(id);
		return queryClause(clause);
	}

	public ArrayList<Task> findTrashedTasksByProject(String id) {
		String clause = TaskDbHelper.getTrashedTasksByProjectClause(id);
		return queryClause(clause);
	}

	public ArrayList<Task> findActivedTasksAndInactivedProjectsByContext(String id) {
		String clause = TaskDbHelper.getActivedTasksAndProjectsByContextClause(id);
		return queryClause(clause);
	}

	public ArrayList<Task> findAllByContext(String id) {
		String clause = TaskDbHelper.getAllByContextClause(id);
		return queryClause(clause);
	}

	/**
	 * Wraps the keyword in % for a LIKE match and binds that pattern to both placeholders; a % or
	 * _ inside the keyword also acts as a wildcard.
	 */
	public ArrayList<Task> searchTaskByKeyword(String keyword) {
		String s = "%" + keyword + "%";
		String clause = TaskDbHelper.searchTasksAndProjectsByKeyword();
		return queryTasksByClause(clause, new String[] { s, s });
	}

	// Counter
	public int countOfInboxTask() {
		String clause = TaskDbHelper.getInboxClause();
		return getCountByClause(clause);
	}

	public int countOfTodayOverdueTask() {
		String clause = TaskDbHelper.getTodayOverdueClause();
		return getCountByClause(clause);
	}

	public int countOfTodayTotalTask() {
		String clause = TaskDbHelper.getTodayClause();
		return getCountByClause(clause);
	}

	public int countOfWaitingOverdueTask() {
		String clause = TaskDbHelper.getWaitingOverdueClause();
		return getCountByClause(clause);
	}

	public int countOfWaitingTotalTask() {
		String clause = TaskDbHelper.getWaitingClause();
		return getCountByClause(clause);
	}

	public int countOfTotalTaskInProject(String projectUUID) {
		String clause = TaskDbHelper.getTotalTaskInProjectClause(projectUUID);
		return getCountByClause(clause);
	}

	public int countOfNotDeadTaskInContext(String contextUUID) {
		String clause = TaskDbHelper.getActivedTasksAndProjectsByContextClause(contextUUID);
		return getCountByClause(clause);
	}

	public int countOfNotDeadTaskInProject(String projectUUID) {
		String clause = TaskDbHelper.getNotDeadTaskByProjectClause(projectUUID);
		return getCountByClause(clause);
	}

	public int countOfCompleteTaskInProject(String projectUUID) {
		String clause = TaskDbHelper.getCompletedTasksByProjectClause(projectUUID);
		return getCountByClause(clause);
	}

	public int countOfTrashTaskInProject(String projectUUID) {
		String clause = TaskDbHelper.getTrashedTasksByProjectClause(projectUUID);
		return getCountByClause(clause);
	}

	public int countOfNotDeadTaskAndProjectInGoal(String goalUUID) {
		String clause = TaskDbHelper.getNotDeadByGoalClause(goalUUID).toString();
		return getCountByClause(clause);
	}

	/**
	 * Counts by fetching every matching row and reading the cursor count. The clause is
	 * concatenated into the SQL text, so it must hold its values inline.
	 */
	private int getCountByClause(String clause) {
		Cursor c = db.rawQuery("select * from tasks where " + clause, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	public ArrayList<Task> findAllInactivedProjects() {
		return queryClause(TaskDbHelper.getInactivedProjectClause());
	}

	public Task findProjectByName(String name) {
		return findOne(TaskDbHelper.getProjectByName(), new String[] { name });
	}

	public Task findGoalByName(String name) {
		return findOne(TaskDbHelper.getGoalByName(), new String[] { name });
	}

	public ArrayList<Task> findAllHaveReminderTasks() {
		return queryClause(TaskDbHelper.getAllHaveReminderTasks());
	}

	/**
	 * Adds to the stored row count one for each active repeating task that has a valid occurrence
	 * on date, so generated subtasks are counted before they exist. A date before today adds
	 * nothing.
	 */
	public int countNotDeadNotInActiveProjectTasksByStartAt(Calendar date) {
		int count = getCountByClause(TaskDbHelper.findNotDeadNotInactiveProjectTasksByStartAt(date));
		ArrayList<Task> tasks = findActivedRepeaterTasks();
		return countValidSubTask(count, date, tasks);
	}

	/**
	 * The date check does not depend on the item, so for a past date the loop adds nothing at all.
	 */
	private int countValidSubTask(int count, Calendar date, ArrayList<Task> tasks) {
		for (Task item : tasks) {
			if (!DateUtils.before(date, DateUtils.startOfToday(), true)) {
				if (item.isValidRepeat(date)) {
					++count;
				}
			}
		}
		return count;
	}

	/**
	 * Same rule as the count above, but here the subtask objects for the date are built in memory
	 * and returned without being saved.
	 */
	public ArrayList<Task> findNotDeadNotInactiveProjectTasksByStartAt(Calendar date) {
		ArrayList<Task> tasks = queryClause(TaskDbHelper.findNotDeadNotInactiveProjectTasksByStartAt(date));
		ArrayList<Task> repeaterTasks = findActivedRepeaterTasks();
		for (Task item : repeaterTasks) {
			if (!DateUtils.before(date, DateUtils.startOfToday(), true)) {
				Task subTask = item.checkAndBuildSubTask(date);
				if (subTask != null) {
					tasks.add(subTask);
				}
			}
		}
		return tasks;
	}

	/**
	 * Tasks pass through the assignment and tag filters, while projects from the project query are
	 * added without them; the project query is skipped when its SQL is empty. The combined list is
	 * sorted by TaskCustomComparator using the box's orderBy and asc.
	 */
	public ArrayList<Task> findTasksAndProjectsByCustomFilter(Box b) {
		String sql = TaskDbHelper.findTasksByCustomFilter(b);
		ArrayList<Task> tasks = customFilterTasks(b, sql);
		String projectSql = TaskDbHelper.findProjectsByCustomFilter(b);
		if (StringUtil.isNotEmpty(projectSql)) {
			ArrayList<Task> projects = queryClause(projectSql);
			tasks.addAll(projects);
		}
		order(b, tasks);
		return tasks;
	}

	/**
	 * Limits the custom filter to one uuid and repeat number, so a non-empty result means that
	 * task matches the box.
	 */
	public ArrayList<Task> findTasksByCustomFilter(Box b, Task task) {
		String query = TaskDbHelper.uuidAndRepeatNoClause(task.uuid, task.getRepeatNo()) + " AND "
				+ TaskDbHelper.findTasksByCustomFilter(b);
		return customFilterTasks(b, query);
	}

	private ArrayList<Task> customFilterTasks(Box b, String sql) {
		ArrayList<Task> tasks = queryClause(sql);
		tasks = filterByAssign(b, tasks);
		return filterByTag(b, tasks);
	}

	private void order(Box b, ArrayList<Task> tasks) {
		TaskCustomComparator comparator = new TaskCustomComparator(b.orderBy, b.asc);
		Collections.sort(tasks, comparator);
	}

	/**
	 * Tags come from a comma-separated string, and a task is kept when it matches any of them.
	 * Example: <null>,work keeps tasks with no tags and tasks tagged work.
	 */
	private ArrayList<Task> filterByTag(Box b, ArrayList<Task> tasks) {
		if (StringUtil.isNotEmpty(b.tags)) {
			ArrayList<Task> afterFilterTag = new ArrayList<Task>();
			String[] tags = b.tags.split(",");
			for (Task t : tasks) {
				if (haveTag(tags, t)) {
					afterFilterTag.add(t);
				}
			}
			tasks = afterFilterTag;
		}
		return tasks;
	}

	/**
	 * With action in, keeps only tasks assigned to a listed email. With any other action, removes
	 * those tasks from the list passed in, changing that list in place. Example: emails a,b with
	 * action in keeps only tasks assigned to a or b.
	 */
	private ArrayList<Task> filterByAssign(Box b, ArrayList<Task> tasks) {
		if (StringUtil.isNotEmpty(b.assignToEmails)) {
			String[] emails = b.assignToEmails.split(",");
			ArrayList<Task> afterFilterAssign = new ArrayList<Task>();
			for (Task t : tasks) {
				if (haveAssignment(emails, t)) {
					afterFilterAssign.add(t);
				}
			}
			if (Box.ActionType.in.equals(b.assignToAction)) {
				tasks = afterFilterAssign;
			} else {
				tasks.removeAll(afterFilterAssign);
			}
		}
		return tasks;
	}

	/**
	 * The <null> entry matches a task with no tags; for a tagged task that entry is passed over
	 * and the others are tried. Matching is exact and case-sensitive.
	 */
	private boolean haveTag(String[] tags, Task t) {
		ArrayList<String> tagList = t.getTags();
		tagList = tagList == null ? new ArrayList<String>() : tagList;
		loop: for (String filterTag : tags) {
			// <null>
			if (filterTag.equals("<null>")) {
				if (CollectionUtils.isEmpty(tagList)) {
					return true;
				} else {
					continue loop;
				}
			}
			// specific
			for (String tag : tagList) {
				if (tag.equals(filterTag)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when any assignment item's email equals any listed email exactly; a task without
	 * assignment items never matches.
	 */
	private boolean haveAssignment(String[] emails, Task t) {
		ArrayList<TaskAssignmentItem> items = t.getAssignmentItems();
		if (!CollectionUtils.isEmpty(items)) {
			for (TaskAssignmentItem item : items) {
				for (String email : emails) {
					if (email.equals(item.contactEmail)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/*
	 * Whether the last end_at time of repeatTask is before the project's end_at.
	 */
	public boolean taskEndAtIsInProject(Task repeatTask, Task project) {
		// project end_at == 0, means project doesn't have deadline
		if (project.getEndAt() == 0) {
			return true;
		}
		// A task without a repeater must end strictly before the project's end. Example: project
		// end 100 and task end 99 give true, task end 100 gives false.
		if (repeatTask.getRepeater() == null) {
			return repeatTask.getEndAt() < project.getEndAt();
		} else {
			long endsOn = repeatTask.getRepeater().endsOn;
			// endsOn == 0, means task repeat forever, and doesn't have deadline
			if (endsOn == 0) {
				return false;
			}
			// When the repeat ends on or before the project end, the days just before endsOn are
			// checked for occurrences. diffDay is the span from start to end. Checking starts
			// diffDay - 1 days before endsOn and covers each day up to the day before endsOn.
			// Example: diffDay 3 and endsOn day D check D-2 and D-1, and a valid occurrence on
			// either returns false. A diffDay of 0 or 1 checks nothing and returns true.
			if (endsOn <= project.getEndAt()) {
				// Repeat diff day
				Calendar start = repeatTask.getStartAtTime();
				Calendar end = repeatTask.getEndAtTime();
				int diffDay = DateUtils.diffDay(start, end);
				// Repeat end day's valid repeat days before end_on.
				Calendar checkTime = DateUtils.convertToDate(endsOn);
				checkTime.add(Calendar.DATE, -(diffDay - 1));
				for (int i = 1; i < diffDay; ++i) {
					if (repeatTask.isValidRepeat(checkTime)) {
						return false;
					}
					checkTime.add(Calendar.DATE, 1);
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Always throws, like the two log overrides below; logging here goes through OpLog with the
	 * row type and the repeat number.
	 */
	@Deprecated
	@Override
	protected void saveDeleteToLog(String uuid) {
		throw new RuntimeException("Don't use this method.");
	}

	@Deprecated
	@Override
	protected void saveCreateToLog(String uuid) {
		throw new RuntimeException("Don't use this method.");
	}

	@Deprecated
	@Override
	protected void saveUpdateToLog(String uuid) {
		throw new RuntimeException("Don't use this method.");
	}
}
