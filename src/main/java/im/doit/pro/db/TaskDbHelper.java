/*
 * Maps task rows between an Android database and Task objects, and builds the WHERE-clause strings
 * used to query them. taskColumns fixes a column order that buildTaskFromDB reads back by
 * position, while taskToContentValues writes the same columns by name for inserts and updates. The
 * clause builders share a few base fragments, such as notDead, getBaseTrashClause and
 * getBaseCompletedClause, which later builders extend with further " AND ..." conditions on
 * data_type, attribute, repeat_mode, dates and owner ids. Caller-supplied ids pass through
 * sqlLiteral, while a few clauses leave ? placeholders whose values the caller must bind. No state
 * is held and every method is static.
 */
package im.doit.pro.db;

import android.content.ContentValues;
import android.database.Cursor;

import im.doit.pro.model.Box;
import im.doit.pro.model.Repeater;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.model.enums.DataType;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Repository;
import im.doit.util.DateUtils;
import im.doit.util.PreferenceUtils;
import im.doit.util.StringUtil;

import java.util.Calendar;
import java.util.List;

public class TaskDbHelper {

    /**
     * Column order here is the contract with buildTaskFromDB, which reads by position: index 0 is
     * all_day, 16 is repeat_mode, 23 is repeat_no and 38 is goal_id, 39 columns in all. A new
     * column has to go in at the same position in both methods. taskToContentValues keys by name,
     * so its order does not matter. A fresh array is returned on each call.
     */
    public static String[] taskColumns() {
        return new String[]{
                "all_day",
                "archived_at",
                "assignment_attribute",
                "assignment_auto_complete",
                "attribute",
                "completed_at",
                "context_id",
                "data_type",
                "deleted_at",
                "end_at",
                "forwarded_by",
                "hidden_at",
                "note",
                "now",
                "priority",
                "project_id",
                "repeat_mode",
                "repeat_cycle",
                "repeat_date",
                "repeat_day",
                "repeat_ends_on",
                "repeat_month",
                "repeat_week",
                "repeat_no",
                "start_at",
                "title",
                "trashed_at",
                "updated_at",
                "uuid",
                "pos",
                "status",
                "group_by",
                "active_notice",
                "from_task",
                "actived",
                "assignment_count",
                "reminder_count",
                "tag_count",
                "goal_id"
        };
    }

    /**
     * Reads a row whose columns follow taskColumns() order, using a running index n rather than
     * column names. The cursor must already be positioned on a row; this method does not move it.
     */
    public static Task buildTaskFromDB(Cursor c) {
        Task item = new Task();
        int n = 0;
        item.setAllDay(StringUtil.intToBoolean(c.getInt(n++)));
        item.setArchivedAt(c.getLong(n++));
        // column 2 (assignment_attribute) is not read
        n++;
        item.setAssignmentAutoComplete(c.getString(n++));
        item.setAttribute(AttributeType.toAttributeType(c.getString(n++)));
        item.setCompletedAt(c.getLong(n++));
        item.setContextId(c.getString(n++));
        item.dataType = DataType.valueOf(c.getString(n++));
        item.setDeletedAt(c.getLong(n++));
        item.setEndAt(c.getLong(n++));
        item.setForwardedBy(c.getString(n++));
        item.setHiddenAt(c.getLong(n++));
        item.setNote(c.getString(n++));
        item.setNow(StringUtil.intToBoolean(c.getInt(n++)));
        item.setPriority(c.getInt(n++));
        item.setProjectId(c.getString(n++));
        // repeat_mode decides whether the next six columns, repeat_cycle through repeat_week,
        // carry a repeater. taskToContentValues writes a NULL repeat_mode whenever the task has no
        // repeater, which keeps this test in step with saving.
        String repeatMode = c.getString(n++);
        if (repeatMode != null) {
            item.setRepeater(Repeater.create(Repeater.RepeatMode.of(repeatMode)));
            item.getRepeater().cycle = c.getInt(n++);
            item.getRepeater().date = c.getString(n++);
            // day is held until week is read two columns later, because setMonthlyWeekAndDay takes
            // both together. The cursor order is repeat_day, repeat_ends_on, repeat_month,
            // repeat_week.
            String day = c.getString(n++);
            item.getRepeater().endsOn = c.getLong(n++);
            item.getRepeater().month = c.getString(n++);
            String week = c.getString(n++);
            item.getRepeater().setMonthlyWeekAndDay(week, day);
        } else {
            // Skips the six repeat columns unread so that n lands on repeat_no (index 23). Without
            // this, every later field would be read from the wrong column.
            n += 6;
        }
        item.setRepeatNo(c.getString(n++));
        item.setStartAt(c.getLong(n++));
        item.setTitle(c.getString(n++));
        item.setTrashedAt(c.getLong(n++));
        item.setUpdatedAt(c.getLong(n++));
        item.uuid = c.getString(n++);
        item.setPos(c.getInt(n++));
        item.setStatus(c.getString(n++));
        item.setGroupBy(GroupByType.toGroupByType(c.getString(n++)));
        item.setActiveNotice(StringUtil.intToBoolean(c.getInt(n++)));
        item.setFromTask(c.getString(n++));
        item.setActived(StringUtil.intToBoolean(c.getInt(n++)));
        item.setAssignmentCount(c.getInt(n++));
        item.setReminderCount(c.getInt(n++));
        item.setTagCount(c.getInt(n++));
        item.setGoalId(c.getString(n++));
        return item;
    }

    /**
     * Narrows the attribute clause to rows whose actived column is 1. Used by the next, someday,
     * waiting and active-repeater clauses. Through notRepeater it is also used by the today,
     * tomorrow, overdue and schedule clauses.
     */
    private static StringBuilder buildAttributeClauseAndTypeIsTaskAndNotAtInactiveProject(AttributeType attribute) {
        StringBuilder sb = buildAttributeClauseAndTypeIsTask(attribute);
        actived(sb);
        return sb;
    }

    /**
     * Appends " AND actived=1", so the builder must already end in a complete condition. Callers
     * add it after the type or context condition, never first.
     */
    private static void actived(StringBuilder sb) {
        sb.append(" AND ").append("actived").append("=").append(1);
    }

    /**
     * Quotes a value as an SQL string literal, doubling embedded single quotes: it's becomes
     * 'it''s'. String.valueOf turns null into the text null, so a null argument yields the literal
     * 'null' rather than SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }


    /**
     * Matches one occurrence of a task by uuid plus repeat_no. When StringUtil.isEmpty reports
     * repeatNo empty, the clause asks for repeat_no IS NULL instead of comparing, because an
     * equality test never matches NULL in SQL. Example: ("a1", "3") gives uuid='a1' AND
     * repeat_no='3'.
     */
    public static String uuidAndRepeatNoClause(String uuid, String repeatNo) {
        StringBuilder sql = new StringBuilder();
        sql.append("uuid").append("=").append(sqlLiteral(uuid));
        if (StringUtil.isEmpty(repeatNo)) {
            sql.append(" AND ").append("repeat_no").append(" IS NULL ");
        } else {
            sql.append(" AND ").append("repeat_no").append("=").append(sqlLiteral(repeatNo));
        }
        return sql.toString();
    }

    /**
     * Same as the two-argument form, but compares the given key column, rather than uuid, with the
     * uuid value.
     */
    public static String uuidAndRepeatNoClause(String key, String uuid, String repeatNo) {
        StringBuilder sql = new StringBuilder();
        sql.append(key).append("=").append(sqlLiteral(uuid));
        if (StringUtil.isEmpty(repeatNo)) {
            sql.append(" AND ").append("repeat_no").append(" IS NULL ");
        } else {
            sql.append(" AND ").append("repeat_no").append("=").append(sqlLiteral(repeatNo));
        }
        return sql.toString();
    }

    public static String getNextClause() {
        return buildAttributeClauseAndTypeIsTaskAndNotAtInactiveProject(AttributeType.next).toString();
    }

    /**
     * Unlike the next and someday clauses, inbox tasks are not restricted to actived=1.
     */
    public static String getInboxClause() {
        return buildAttributeClauseAndTypeIsTask(AttributeType.inbox).toString();
    }

    /**
     * Selects non-repeating, actived plan tasks whose start_at is at or before the end of today,
     * so earlier start dates that are still open are included too. The bound is written as a
     * quoted value.
     */
    public static String getTodayClause() {
        StringBuilder sb = notRepeater(AttributeType.plan);
        sb.append(" AND ").append("start_at").append(" <= '").append(DateUtils.endOfTodayMills()).append("'");
        return sb.toString();
    }

    /**
     * end_at > 0 leaves out rows whose end_at is 0, before taking every end date up to the end of
     * today.
     */
    public static String getTodayOverdueClause() {
        StringBuilder sb = notRepeater(AttributeType.plan);
        sb.append(" AND ").append("end_at").append(">").append(0).append(" AND ").append("end_at").append(" <= ").append(DateUtils.endOfTodayMills());
        return sb.toString();
    }

    /**
     * Both bounds inclusive, from the start of tomorrow to the end of tomorrow.
     */
    public static String getTomorrowClause() {
        // notRepeater has already kept only actived plan tasks with no repeat_mode before the
        // two-sided date range is added.
        StringBuilder sb = notRepeater(AttributeType.plan);
        long startAtMin = DateUtils.startOfTomorrowMills(),
                startAtMax = DateUtils.endOfTomorrowMills();
        sb.append(" AND ")
                .append("start_at").append(" <= ").append(startAtMax)
                .append(" AND ").append("start_at").append(" >= ").append(startAtMin);
        return sb.toString();
    }

    /**
     * Builds the live-task base: notDead's five zero timestamps, data_type task, then the
     * attribute's text. It is public and returns the builder, so other code can keep appending "
     * AND ..." conditions.
     */
    public static StringBuilder buildAttributeClauseAndTypeIsTask(AttributeType attribute) {
        StringBuilder sb = notDeadAndTypeIsTask();
        sb.append(" AND ").append("attribute").append("='").append(attribute.toString()).append("'");
        return sb;
    }

    public static String getSomedayTaskClause() {
        return buildAttributeClauseAndTypeIsTaskAndNotAtInactiveProject(AttributeType.noplan).toString();
    }

    /**
     * Selects inactive projects whose start_at is 0. getTomorrowProjectClause and
     * getScheduleProjectClause pick inactive projects by a start date instead.
     */
    public static String getSomedayProjectClause() {
        StringBuilder sb = notDeadAndTypeIsProject();
        sb.append(" AND ").append("status").append("='").append("inactive").append("'")
                .append(" AND ").append("start_at").append("=0");
        return sb.toString();
    }

    /**
     * Selects all inactive live projects, whatever their start_at.
     */
    public static String getInactivedProjectClause() {
        StringBuilder sb = notDeadAndTypeIsProject();
        sb.append(" AND ").append("status").append("='").append("inactive").append("'");
        return sb.toString();
    }

    /**
     * Applies only the data_type test, so trashed, completed, archived and deleted projects are
     * included.
     */
    public static String getAllProjectsClause() {
        return projectType();
    }

    /**
     * Mutates the caller's builder by appending the goal_id test and returns its text, so any
     * later use of that builder keeps the added condition.
     */
    public static String getProjectsWithGoalClause(StringBuilder sb) {
        sb.append(" AND ").append("goal_id").append(" IS NOT NULL ");
        return sb.toString();
    }

    /**
     * These type tests carry no leading or trailing AND; callers join them.
     */
    public static final String taskType() {
        return "data_type='" + DataType.task.toString() + "'";
    }

    public static final String projectType() {
        return "data_type='" + DataType.project.toString() + "'";
    }

    public static final String goalType() {
        return "data_type='" + DataType.goal.toString() + "'";
    }

    public static final String notGoalType() {
        return "data_type!='" + DataType.goal.toString() + "'";
    }

    /**
     * notDead ends in a dangling " AND ", which the type test completes. The result is a full
     * condition that can be extended with further " AND ..." parts.
     */
    public static StringBuilder notDeadAndTypeIsTask() {
        StringBuilder sb = notDead();
        sb.append(taskType());
        return sb;
    }

    public static StringBuilder notDeadAndTypeIsProject() {
        StringBuilder sb = notDead();
        sb.append(projectType());
        return sb;
    }

    /**
     * Selects live rows: deleted_at, hidden_at, archived_at, trashed_at and completed_at are all
     * 0. The builder ends with " AND ", so whoever calls it must append one more condition right
     * away or the SQL is incomplete.
     */
    public static StringBuilder notDead() {
        StringBuilder sb = new StringBuilder();
        sb.append("deleted_at").append(" = ").append(0)
                .append(" AND ").append("hidden_at").append(" = ").append(0)
                .append(" AND ").append("archived_at").append(" = ").append(0)
                .append(" AND ").append("trashed_at").append(" = ").append(0)
                .append(" AND ").append("completed_at").append(" = ").append(0)
                .append(" AND ");

        return sb;
    }

    /**
     * Looser than notDead: only deleted_at, hidden_at and archived_at must be 0, so trashed and
     * completed rows still match. It ends with a space and no AND.
     */
    public static StringBuilder visable() {
        StringBuilder sb = new StringBuilder();
        sb.append("deleted_at").append(" = ").append(0)
                .append(" AND ").append("hidden_at").append(" = ").append(0)
                .append(" AND ").append("archived_at").append(" = ").append(0).append(" ");

        return sb;
    }

    /**
     * Selects tasks with the given attribute, actived=1 and no repeat_mode. This is the shared
     * base of the today, tomorrow, overdue, waiting-overdue and normal schedule clauses. Repeating
     * tasks are queried separately by getActivedRepeaterClause.
     */
    public static StringBuilder notRepeater(AttributeType attribute) {
        StringBuilder sb = buildAttributeClauseAndTypeIsTaskAndNotAtInactiveProject(attribute).append(" AND ").append("repeat_mode").append(" IS NULL ");
        return sb;
    }

    /**
     * Selects trashed tasks that are owned neither by a goal nor by a project.
     */
    public static String getNoGoalNoProjectTrashTasksClause() {
        StringBuilder sb = getTrashTaskClause();
        sb.append(" AND ").append("goal_id").append(" IS NULL ");
        sb.append(" AND ").append("project_id").append(" IS NULL ");
        return sb.toString();
    }

    /**
     * Selects trashed rows: trashed_at is non-zero while deleted, hidden and archived stay 0.
     * completed_at is not checked, so completed rows that were trashed match as well. There is no
     * type test; the trash variants below add it.
     */
    public static StringBuilder getBaseTrashClause() {
        StringBuilder sb = new StringBuilder();
        sb.append("trashed_at").append(" != ").append(0)
                .append(" AND ").append("deleted_at").append(" = ").append(0)
                .append(" AND ").append("hidden_at").append(" = ").append(0)
                .append(" AND ").append("archived_at").append(" = ").append(0);
        return sb;
    }

    /**
     * Writes every column of taskColumns() by name, including the uuid and repeat_no pair that
     * uuidAndRepeatNoClause matches on. Boolean fields go in through ContentValues booleans, and
     * buildTaskFromDB reads them back as ints through intToBoolean.
     */
    public static ContentValues taskToContentValues(Task t) {
        ContentValues values = new ContentValues();
        values.put("uuid", t.uuid);
        values.put("repeat_no", t.getRepeatNo());
        values.put("all_day", t.isAllDay());
        values.put("archived_at", t.getArchivedAt());
        // assignment_attribute is always written as an empty string, and buildTaskFromDB skips it
        // on read.
        values.put("assignment_attribute", "");
        values.put("assignment_auto_complete", t.getAssignmentAutoComplete());
        values.put("attribute", Repository.toString(t.getAttribute()));
        values.put("completed_at", t.getCompletedAt());
        values.put("context_id", t.getContextId());
        values.put("data_type", t.dataType.toString());
        values.put("deleted_at", t.getDeletedAt());
        values.put("end_at", t.getEndAt());
        values.put("forwarded_by", t.getForwardedBy());
        values.put("hidden_at", t.getHiddenAt());
        values.put("note", t.getNote());
        values.put("now", t.isNow());
        values.put("priority", t.getPriority());
        values.put("project_id", t.getProjectId());

        // Without a repeater, repeat_mode is set to NULL. buildTaskFromDB tests for that NULL to
        // skip the repeat columns, so it must stay NULL here. repeat_cycle and repeat_ends_on get
        // 0 instead of NULL.
        if (t.getRepeater() != null) {
            values.put("repeat_cycle", t.getRepeater().cycle);
            values.put("repeat_date", t.getRepeater().date);
            values.put("repeat_day", t.getRepeater().getDay());
            values.put("repeat_ends_on", t.getRepeater().endsOn);
            values.put("repeat_mode", t.getRepeater().getRepeatMode().toString());
            values.put("repeat_month", t.getRepeater().month);
            values.put("repeat_week", t.getRepeater().getWeek());
        } else {
            values.put("repeat_cycle", 0);
            values.putNull("repeat_date");
            values.putNull("repeat_day");
            values.put("repeat_ends_on", 0);
            values.putNull("repeat_mode");
            values.putNull("repeat_month");
            values.putNull("repeat_week");
        }

        values.put("start_at", t.getStartAt());
        values.put("title", t.getTitle());
        values.put("trashed_at", t.getTrashedAt());
        values.put("updated_at", t.getUpdatedAt());
        values.put("pos", t.getPos());

        values.put("status", t.getStatus());
        values.put("group_by", Repository.toString(t.getGroupBy()));
        values.put("active_notice", t.isActiveNotice());
        values.put("from_task", t.getFromTask());
        values.put("actived", t.isActived());
        values.put("assignment_count", t.getAssignmentCount());
        values.put("reminder_count", t.getReminderCount());
        values.put("tag_count", t.getTagCount());
        values.put("goal_id", t.getGoalId());

        return values;
    }

    /**
     * Selects completed tasks attached to no project and no goal.
     */
    public static StringBuilder getNoGoalNoProjectCompletedTasksClause() {

        StringBuilder sb = getBaseCompletedTasksClause();
        sb.append(" AND ").append("project_id").append(" IS NULL ").append(" AND ").append("goal_id").append(" IS NULL ");

        return sb;
    }

    public static StringBuilder getNoGoalCompletedProjectsClause() {

        StringBuilder sb = getCompletedProjectsClause();
        sb.append(" AND ").append("goal_id").append(" IS NULL ");

        return sb;
    }

    public static StringBuilder getCompletedProjectsClause() {
        return getCompletedClause(DataType.project.toString());
    }

    public static StringBuilder getCompletedGoalClause() {
        return getCompletedClause(DataType.goal.toString());
    }

    public static StringBuilder getUnCompletedGoalClause() {
        return getUnCompletedClause(DataType.goal.toString());
    }


    /**
     * Adds a data_type test after the completed base, so the returned builder can still be
     * extended with " AND ..." parts.
     */
    private static StringBuilder getCompletedClause(String dataType) {
        StringBuilder sb = getBaseCompletedClause();
        sb.append(" AND ").append("data_type").append("='").append(dataType).append("'");
        return sb;
    }


    /**
     * Deleted, hidden, archived, trashed and completed must all be 0.
     */
    private static StringBuilder getUnCompletedClause(String dataType) {
        // Unlike notDead, the type test comes first and no trailing AND is left, so callers can
        // append " AND ..." directly.
        StringBuilder sb = new StringBuilder();
        sb.append("data_type").append("='").append(dataType).append("'");
        sb.append(" AND ")
                .append("deleted_at").append(" = ").append(0)
                .append(" AND ").append("hidden_at").append(" = ").append(0)
                .append(" AND ").append("archived_at").append(" = ").append(0)
                .append(" AND ").append("completed_at").append(" = ").append(0)
                .append(" AND ").append("trashed_at").append(" = ").append(0).append(" ");
        return sb;
    }

    /**
     * Selects trashed projects outside any goal.
     */
    public static StringBuilder getNoGoalTrashProjectClause() {

        StringBuilder sb = getTrashProjectClause();
        sb.append(" AND ").append("goal_id").append(" IS NULL ");

        return sb;
    }

    public static StringBuilder getTrashProjectClause() {
        return getBaseTrashClause().append(" AND ").append(projectType());

    }

    public static StringBuilder getTrashGoalClause() {
        return getBaseTrashClause().append(" AND ").append(goalType());

    }

    public static StringBuilder getTrashTaskClause() {
        return getBaseTrashClause().append(" AND ").append(taskType());
    }

    public static String getTrashedTasksByProjectClause(String projectId) {
        StringBuilder sb = getTrashTaskClause();
        sb.append(" AND ").append("project_id").append("=").append(sqlLiteral(projectId));
        return sb.toString();
    }

    /**
     * There is no type test, so trashed rows of every data_type with that goal_id match.
     */
    public static StringBuilder getTrashedByGoalClause(String goalId) {
        StringBuilder sb = getBaseTrashClause();
        sb.append(" AND ").append("goal_id").append("=").append(sqlLiteral(goalId));
        return sb;
    }

    /**
     * Selects repeating plan tasks with actived=1. getAllRepeaterClause drops the actived test.
     */
    public static String getActivedRepeaterClause() {
        StringBuilder sb = buildAttributeClauseAndTypeIsTaskAndNotAtInactiveProject(AttributeType.plan);
        sb.append(" AND ").append("repeat_mode").append(" IS NOT NULL ");
        return sb.toString();
    }

    public static String getAllRepeaterClause() {
        StringBuilder sb = buildAttributeClauseAndTypeIsTask(AttributeType.plan);
        sb.append(" AND ").append("repeat_mode").append(" IS NOT NULL ");
        return sb.toString();
    }

    public static String getWaitingClause() {
        StringBuilder sb = buildAttributeClauseAndTypeIsTaskAndNotAtInactiveProject(AttributeType.waiting);
        return sb.toString();
    }

    /**
     * Selects non-repeating plan tasks starting after the end of tomorrow. Together with
     * getTodayClause and getTomorrowClause, this covers every start_at value.
     */
    public static String getNormalScheduleTaskClause() {
        StringBuilder sb = notRepeater(AttributeType.plan);
        sb.append(" AND ").append("start_at").append(" > ").append("'").append(DateUtils.endOfTomorrowMills()).append("'");
        return sb.toString();
    }

    /**
     * Selects inactive projects whose start_at falls within tomorrow, both bounds inclusive and
     * compared as quoted values.
     */
    public static String getTomorrowProjectClause() {
        StringBuilder sb = notDeadAndTypeIsProject();
        sb.append(" AND ").append("status").append("='").append("inactive").append("'")
                .append(" AND ").append("start_at").append(">='").append(DateUtils.startOfTomorrowMills()).append("'")
                .append(" AND ").append("start_at").append("<='").append(DateUtils.endOfTomorrowMills()).append("'");
        return sb.toString();

    }

    /**
     * Starts from the start of tomorrow and adds one calendar day, which gives the start of the
     * day after tomorrow. Projects starting from then on match, so tomorrow's projects are left to
     * getTomorrowProjectClause.
     */
    public static String getScheduleProjectClause() {
        StringBuilder sb = notDeadAndTypeIsProject();
        Calendar maxStartAt = DateUtils.startOfTomorrow();
        maxStartAt.add(Calendar.DATE, 1);
        sb.append(" AND ").append("status").append("='").append("inactive").append("'")
                .append(" AND ").append("start_at").append(">=").append(maxStartAt.getTimeInMillis());
        return sb.toString();
    }

    /**
     * Selects live tasks of one project.
     */
    public static String getNotDeadTaskByProjectClause(String projectId) {
        StringBuilder sb = notDeadAndTypeIsTask();
        sb.append(" AND ").append("project_id").append("=").append(sqlLiteral(projectId));
        return sb.toString();
    }
    
    /**
     * Matches every row with that project_id, with no state or type test.
     */
    public static String getAllTasksByProjectClause(String projectId) {
        StringBuilder sb = new StringBuilder();
        sb.append("project_id").append("=").append(sqlLiteral(projectId));
        return sb.toString();
    }

    /**
     * The goal_id test completes notDead's trailing AND. There is no type test, so rows of every
     * data_type match.
     */
    public static StringBuilder getNotDeadByGoalClause(String goalId) {
        StringBuilder sb = notDead();
        sb.append("goal_id").append("=").append(sqlLiteral(goalId));
        return sb;
    }

    public static StringBuilder getAllByGoalClause(String goalId) {
        StringBuilder sb = new StringBuilder();
        sb.append("goal_id").append("=").append(sqlLiteral(goalId));
        return sb;
    }

    /**
     * Drops deleted, hidden and trashed rows but keeps archived and completed ones.
     */
    public static StringBuilder getAllByGoalForViewClause(String goalId) {
        StringBuilder sb = new StringBuilder();
        sb.append("deleted_at").append(" = ").append(0)
                .append(" AND ").append("hidden_at").append(" = ").append(0)
                .append(" AND ").append("trashed_at").append(" = ").append(0).append(" ");

        sb.append(" AND ").append("goal_id").append("=").append(sqlLiteral(goalId));
        return sb;
    }

    /**
     * Selects completed rows that are not deleted, hidden, trashed or archived. Completed rows
     * that are also archived are matched by getBaseArchivedClause instead.
     */
    public static StringBuilder getBaseCompletedClause() {
        StringBuilder sb = new StringBuilder();
        sb.append("completed_at").append(" != ").append(0).append(" ")
                .append(" AND ").append("deleted_at").append(" = ").append(0).append("  ")
                .append(" AND ").append("hidden_at").append(" = ").append(0).append(" ")
                .append(" AND ").append("trashed_at").append(" = ").append(0).append(" ")
                .append(" AND ").append("archived_at").append(" = ").append(0)

        ;
        return sb;
    }

    public static StringBuilder getBaseCompletedTasksClause() {
        return getCompletedClause(DataType.task.toString());
    }

    public static String getCompletedTasksByProjectClause(String projectId) {
        StringBuilder sb = getBaseCompletedTasksClause();
        sb.append(" AND ").append("project_id").append("=").append(sqlLiteral(projectId));
        return sb.toString();
    }

    public static StringBuilder getCompletedByGoalClause(String goalId) {
        StringBuilder sb = getBaseCompletedClause();
        sb.append(" AND ").append("goal_id").append("=").append(sqlLiteral(goalId));
        return sb;
    }

    /**
     * Selects rows of any type under a goal that are both completed and archived.
     */
    public static String getArchivedTasksAndProjectsByGoalClause(String goalId) {
        StringBuilder sb = getBaseArchivedClause();
        sb.append(" AND ").append("goal_id").append("=").append(sqlLiteral(goalId));
        return sb.toString();
    }

    /**
     * Requires completed_at and archived_at to both be non-zero, while deleted, hidden and trashed
     * stay 0.
     */
    private static StringBuilder getBaseArchivedClause() {
        StringBuilder sb = new StringBuilder();
        sb.append("completed_at").append(" != ").append(0).append(" AND ")
                .append("deleted_at").append(" = ").append(0).append(" ").append(" AND ")
                .append("hidden_at").append(" = ").append(0).append(" AND ")
                .append("trashed_at").append(" = ").append(0).append(" AND ")
                .append("archived_at").append(" != ").append(0);
        return sb;
    }

    /**
     * Puts the task type test first, then the archived base.
     */
    private static StringBuilder getArchivedTasksClause() {
        StringBuilder sb = new StringBuilder();
        sb.append(taskType())
                .append(" AND ").append(getBaseArchivedClause());
        return sb;
    }

    public static String getArchivedTasksByProjectClause(String projectId) {
        StringBuilder sb = getArchivedTasksClause();
        sb.append(" AND ").append("project_id").append("=").append(sqlLiteral(projectId));
        return sb.toString();
    }

    /**
     * The context test fills notDead's trailing AND, then actived=1 is added. status must be NULL
     * or 'inactive', so rows with any other status are left out.
     */
    public static String getActivedTasksAndProjectsByContextClause(String ctx) {
        StringBuilder sb = notDead();
        sb.append("context_id").append("=").append(sqlLiteral(ctx));
        actived(sb);
        sb.append(" AND ").append("(").append("status").append(" IS NULL ").append(" OR ").append("status").append("='").append("inactive").append("')");
        return sb.toString();
    }

    /**
     * Only deleted and hidden rows are excluded; trashed, archived and completed rows with the
     * context still match.
     */
    public static String getAllByContextClause(String ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("deleted_at").append(" = ").append(0)
                .append(" AND ").append("hidden_at").append(" = ").append(0)
                .append(" AND ");
        sb.append("context_id").append("=").append(sqlLiteral(ctx));
        return sb.toString();
    }

    /**
     * Only deleted rows are excluded; every other state still matches.
     */
    public static String getAllTasksAndProjectsByContextClause(String ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("deleted_at").append(" = ").append(0).append(" ")
                .append(" AND ");
        sb.append("context_id").append("=").append(sqlLiteral(ctx));
        return sb.toString();
    }

    /**
     * Selects non-repeating waiting tasks with actived=1 whose end_at is above 0 and not after the
     * end of today.
     */
    public static String getWaitingOverdueClause() {
        StringBuilder sb = notRepeater(AttributeType.waiting);
        sb.append(" AND ").append("end_at").append(" <= ").append(DateUtils.endOfTodayMills()).append(" AND ").append("end_at").append(" > ").append(0);

        return sb.toString();
    }

    /**
     * Selects a project's tasks, excluding deleted, trashed and hidden rows while keeping
     * completed and archived ones.
     */
    public static String getTotalTaskInProjectClause(String projectUUID) {
        StringBuilder sb = new StringBuilder();
        sb.append(taskType()).append(" AND ")
                .append("project_id").append("=").append(sqlLiteral(projectUUID))
                .append(" AND ")
                .append("deleted_at").append(" = ").append(0)
                .append(" ").append(" AND ")
                .append("trashed_at").append(" = ").append(0)
                .append(" ").append(" AND ")
                .append("hidden_at").append(" = ").append(0);
        return sb.toString();
    }

    /**
     * Leaves one ? placeholder for the title; the caller binds the name as the selection argument.
     */
    public static String getProjectByName() {
        return getByTypeAndName(DataType.project.toString());
    }

    public static String getGoalByName() {
        return getByTypeAndName(DataType.goal.toString());
    }

    /**
     * The title match is exact equality through the bound ?. Completed rows are not excluded.
     */
    private static String getByTypeAndName(String dataType) {
        StringBuilder sb = new StringBuilder();

        sb.append("trashed_at").append(" = ").append(0)
                .append(" AND ")
                .append("deleted_at").append(" = ").append(0).append(" ")
                .append(" AND ").append("hidden_at").append(" = ").append(0)
                .append(" AND ").append("archived_at").append(" = ").append(0)
                .append(" AND ")
                .append("data_type").append("=").append("'").append(dataType).append("'")
                .append(" AND ")
                .append("title").append("=").append("?");

        return sb.toString();
    }

    /**
     * Selects rows of any type except goal that are not deleted, hidden or archived. It leaves two
     * ? placeholders, one for title and one for note, so the caller supplies the pattern twice.
     * Trashed and completed rows are not excluded.
     */
    public static String searchTasksAndProjectsByKeyword() {
        StringBuilder sb = new StringBuilder();
        sb.append(notGoalType());
        sb.append(" AND ");
        sb.append("deleted_at").append(" = ").append(0).append(" ").append(" AND ")
                .append("hidden_at").append(" = ").append(0).append(" AND ")
                .append("archived_at").append(" = ").append(0).append(" ").append(" AND ");
        sb.append("(");
        sb.append("title").append(" LIKE ").append("?");
        sb.append(" OR ");
        sb.append("note").append(" LIKE ").append("?");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Selects live tasks of a project whose start_at is strictly earlier than the given value. A
     * task starting exactly at that value does not match.
     */
    public static String getNotDeadTaskAndStartAtAboveProjectStartAtByProjectClause(String projectUUID, long projectNewStartAt) {
        StringBuilder sb = notDeadAndTypeIsTask();
        sb.append(" AND ").append("project_id").append("=").append(sqlLiteral(projectUUID))
                .append(" AND ").append("start_at").append("<").append(projectNewStartAt);
        return sb.toString();
    }

    /**
     * Selects live tasks whose reminder_count column is above 0.
     */
    public static String getAllHaveReminderTasks() {
        StringBuilder sb = notDeadAndTypeIsTask();
        sb.append(" AND ").append("reminder_count").append(" > 0");
        return sb.toString();
    }

    /**
     * Builds the filter for a Box: live, actived tasks first, then each filter part appends its
     * own " AND ..." only when its Box field is set. Because the base already holds a condition,
     * every part can start with AND. Example: status completed with contexts "c1,c2" adds
     * completed_at>0 AND (context_id IN ('c1','c2')).
     */
    public static String findTasksByCustomFilter(Box b) {
        StringBuilder sb = new StringBuilder();
        sb.append(taskType());
        actived(sb);
        sb.append(" AND ").append("deleted_at").append("=").append(0)
                .append(" AND ").append("hidden_at").append("=").append(0)
                .append(" AND ").append("archived_at").append("=").append(0)
                .append(" AND ").append("trashed_at").append("=").append(0);
        parseCustomFilterWithStatus(b, sb);
        parseCustomFilterStart(b, sb);
        parseCustomFilterEnd(b, sb);
        parseCustomFilterPriority(b, sb);
        parseCustomFilterContexts(b, sb);
        parseCustomFilterProjects(b, sb);
        parseCustomFilterForwardedBy(b, sb);
        return sb.toString();
    }

    /**
     * Project counterpart of the box filter. It returns null instead of a clause when one of the
     * listed fields is set, so callers must check for null before querying. Otherwise it keeps
     * inactive, live projects and applies only the status, start, end and context parts.
     */
    public static String findProjectsByCustomFilter(Box b) {
        // filters that only apply to tasks exclude projects entirely
        if (StringUtil.isNotEmpty(b.priorities)
                || StringUtil.isNotEmpty(b.projects)
                || StringUtil.isNotEmpty(b.forwordedByEmails)
                || StringUtil.isNotEmpty(b.assignToEmails)
                || StringUtil.isNotEmpty(b.tags)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(projectType());
        sb.append(" AND ").append("status").append("='").append("inactive").append("'");
        sb.append(" AND ").append("deleted_at").append("=").append(0)
                .append(" AND ").append("hidden_at").append("=").append(0)
                .append(" AND ").append("archived_at").append("=").append(0)
                .append(" AND ").append("trashed_at").append("=").append(0);
        parseCustomFilterWithStatus(b, sb);
        parseCustomFilterStart(b, sb);
        parseCustomFilterEnd(b, sb);
        parseCustomFilterContexts(b, sb);
        return sb.toString();
    }


    /**
     * One ? placeholder takes the goal id. Only deleted and hidden rows are excluded, so
     * completed, archived and trashed tasks still match.
     */
    public static String findNoProjectTasksByGoal() {
        StringBuilder sb = new StringBuilder();
        sb.append(taskType()).append(" AND ")
                .append("deleted_at").append(" = ").append(0).append(" ")
                .append(" AND ").append("hidden_at").append(" = ").append(0).append(" AND ")
                .append("project_id").append(" IS NULL ")
                .append(" AND ")
                .append("goal_id").append("=").append("?");
        return sb.toString();
    }

    /**
     * Selects projects under the goal bound to the single ?, excluding only deleted and hidden
     * rows.
     */
    public static String findProjectsByGoal() {
        StringBuilder sb = new StringBuilder();
        sb.append(projectType()).append(" AND ")
                .append("deleted_at").append(" = ").append(0).append(" ")
                .append(" AND ").append("hidden_at").append(" = ").append(0).append(" AND ")
                .append("goal_id").append("=").append("?");
        return sb.toString();
    }

    /**
     * Selects live tasks whose start_at lies within the given date, both ends inclusive, from
     * DateUtils.startOfDate to endOfDate. The builder from notDeadAndTypeIsTask is appended into a
     * new one before the range is added.
     */
    public static String findTasksByStartAt(Calendar date) {
        StringBuilder sb = new StringBuilder();
        sb.append(notDeadAndTypeIsTask());
        sb.append(" AND ").append("start_at")
                .append(" >= '").append(DateUtils.startOfDate(date).getTimeInMillis()).append("' ")
                .append(" AND ").append("start_at")
                .append(" <= '").append(DateUtils.endOfDate(date).getTimeInMillis()).append("' ");
        return sb.toString();
    }

    /**
     * Same as findTasksByStartAt, with actived=1 added at the end.
     */
    public static String findNotDeadNotInactiveProjectTasksByStartAt(Calendar date) {
        StringBuilder sb = new StringBuilder();
        sb.append(notDeadAndTypeIsTask());
        sb.append(" AND ").append("start_at")
                .append(" >= '").append(DateUtils.startOfDate(date).getTimeInMillis()).append("' ")
                .append(" AND ").append("start_at")
                .append(" <= '").append(DateUtils.endOfDate(date).getTimeInMillis()).append("' ");
        actived(sb);
        return sb.toString();
    }

    /**
     * Turns the box's end setting into an inclusive end_at range. DateUtils resolves the setting
     * against the week-start preference, so the computed bounds depend on that preference.
     */
    private static void parseCustomFilterEnd(Box b, StringBuilder sb) {
        if (StringUtil.isNotEmpty(b.end)) {
            String c = b.end;
            String weekStart = PreferenceUtils.getWeekStart();
            long minDate = DateUtils.getBoxStartAt(c, weekStart).getTimeInMillis();
            long maxDate = DateUtils.getBoxEndAt(c, weekStart).getTimeInMillis();
            sb.append(" AND ").append("end_at")
                    .append(">='").append(minDate).append("'")
                    .append(" AND ").append("end_at")
                    .append("<='").append(maxDate).append("'");
        }
    }

    private static void parseCustomFilterPriority(Box b, StringBuilder sb) {
        if (StringUtil.isNotEmpty(b.priorities)) {
            // Example: "2" gives priority='2', and "1,3" gives priority IN ('1','3'). In Java, a
            // string made only of commas splits to an empty array, so it adds nothing.
            String priorities[] = b.priorities.split(",");
            if (priorities.length == 1) {
                sb.append(" AND ").append("priority").append("=").append(sqlLiteral(priorities[0]));
            } else if (priorities.length > 1) {
                StringBuilder inCondition = new StringBuilder();
                for (String priority : priorities) {
                    if (inCondition.length() > 0) {
                        inCondition.append(",");
                    }
                    inCondition.append(sqlLiteral(priority));
                }
                sb.append(" AND ").append("priority").append(" IN (").append(inCondition).append(")");
            }
        }
    }

    private static void parseCustomFilterContexts(Box b, StringBuilder sb) {
        getConditionForContextOrProject(b.contexts, "context_id", sb);
    }

    /**
     * Shared by the context and project filters. Ids are comma-separated, and the token <null>
     * stands for rows with no value in the field. Example: "a,<null>,b" gives AND (context_id IN
     * ('a','b') OR context_id IS NULL).
     */
    private static void getConditionForContextOrProject(String condition, String field, StringBuilder sb) {
        if (StringUtil.isNotEmpty(condition)) {
            String contextIds[] = condition.split(",");
            if (contextIds.length == 1) {
                String id = contextIds[0];
                if (id.equals("<null>")) {
                    sb.append(" AND ").append(field).append(" IS NULL ");
                } else {
                    sb.append(" AND ").append(field).append("=").append(sqlLiteral(id));
                }
            } else if (contextIds.length > 1) {
                String nullCondition = null;
                StringBuilder inConditionTmp = new StringBuilder();
                for (String id : contextIds) {
                    if (id.equals("<null>")) {
                        // Repeated <null> tokens just set the same condition again, so IS NULL is
                        // added at most once.
                        nullCondition = field + " IS NULL ";
                    } else {
                        inConditionTmp.append(sqlLiteral(id)).append(",");
                    }
                }
                String inCondition = inConditionTmp.toString();
                // Each id was followed by a comma, so the last character is cut off before the
                // list goes into IN (...).
                inCondition = inCondition.substring(0, inCondition.length() - 1);
                sb.append(" AND ").append("(").append(field).append(" IN (").append(inCondition).append(")");

                if (nullCondition != null) {
                    sb.append(" OR ").append(nullCondition);
                }
                // The closing parenthesis keeps the OR inside this part, so it cannot loosen the
                // earlier AND conditions.
                sb.append(")");
            }
        }
    }

    private static void parseCustomFilterProjects(Box b, StringBuilder sb) {
        getConditionForContextOrProject(b.projects, "project_id", sb);
    }

    /**
     * Builds a quoted, comma-joined list from the addresses. Action in keeps rows whose
     * forwarded_by is in the list; any other action keeps rows not in it. Example: in with
     * "a@x,b@x" gives forwarded_by IN ('a@x','b@x').
     */
    private static void parseCustomFilterForwardedBy(Box b, StringBuilder sb) {
        if (StringUtil.isNotEmpty(b.forwordedByEmails)) {
            List<String> emails = StringUtil.toList(b.forwordedByEmails, ",");
            String emailCondition = "";
            for (String id : emails) {
                // quotes inside an address are doubled so they stay inside the SQL literal
                emailCondition += "'" + id.replace("'", "''") + "',";
            }
            // Drops the comma left after the last quoted address.
            emailCondition = emailCondition.substring(0, emailCondition.length() - 1);
            if (Box.ActionType.in.equals(b.forwordedByAction)) {
                if (emails.size() == 1) {
                    sb.append(" AND ").append("forwarded_by").append("=").append(emailCondition);
                } else if (emails.size() > 1) {
                    sb.append(" AND ").append("forwarded_by").append(" IN (").append(emailCondition).append(")");
                }
            } else {
                if (emails.size() == 1) {
                    sb.append(" AND ").append("forwarded_by").append("!=").append(emailCondition);
                } else if (emails.size() > 1) {
                    sb.append(" AND ").append("forwarded_by").append(" NOT IN (").append(emailCondition).append(")");
                }
            }
        }
    }

    /**
     * Same as the end filter, but on start_at, with both bounds inclusive.
     */
    private static void parseCustomFilterStart(Box b, StringBuilder sb) {
        if (StringUtil.isNotEmpty(b.start)) {
            String c = b.start;
            String weekStart = PreferenceUtils.getWeekStart();
            long minDate = DateUtils.getBoxStartAt(c, weekStart).getTimeInMillis();
            long maxDate = DateUtils.getBoxEndAt(c, weekStart).getTimeInMillis();
            sb.append(" AND ").append("start_at")
                    .append(">='").append(minDate).append("'")
                    .append(" AND ").append("start_at")
                    .append("<='").append(maxDate).append("'");
        }
    }


    /**
     * A null status adds nothing. completed asks for completed_at > 0, and any other status asks
     * for completed_at = 0.
     */
    private static void parseCustomFilterWithStatus(Box b, StringBuilder sb) {
        if (b.status != null) {
            if (Box.StatusType.completed.equals(b.status)) {
                sb.append(" AND ").append("completed_at").append(">").append(0);
            } else {
                sb.append(" AND ").append("completed_at").append("=").append(0);
            }
        }
    }
}
