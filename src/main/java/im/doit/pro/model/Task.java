/*
 * Models tasks, projects, goals and group-by header rows in one class, told apart by dataType.
 * Most setters mark the object dirty through isChange, and several setters clear a cached value so
 * that its getter rebuilds it. Tags, reminders, assignments, comments and sub tasks are loaded
 * lazily from Persist repositories, keyed by uuid and repeatNo. The state predicates give deleted
 * the highest precedence, then hidden, archived, trashed and complete, and the box predicates
 * (today, tomorrow, next, schedule, someday) are built on top of them. Repeating tasks yield
 * per-occurrence copies through checkAndBuildSubTask, which relies on deepClone and repeatNo.
 */
package im.doit.pro.model;

import im.doit.pro.db.Persist;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.model.enums.DataType;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.util.BoxUtil;
import im.doit.util.CollectionUtils;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Task extends Entity {
	private static final long serialVersionUID = 1321718467307875083L;
	private boolean activeNotice;
	private boolean actived;
	private long archivedAt;
	private String assignmentAutoComplete;
	private int assignmentCount;
	private ArrayList<TaskAssignmentItem> assignmentItems;
	private ArrayList<TaskComment> comments;
	private long completedAt;
	private String contextId;
	private String contextName;
	private long deletedAt;
	private long endAt;
	/**
	 * Cached Calendar for endAt. setEndAt resets it to null, and getEndAtTime rebuilds it on
	 * demand.
	 */
	private Calendar endAtTime;
	private String forwardedBy;
	private String fromTask;
	private String goalId;
	private String goalName;
	private GroupByType groupBy;
	public String groupByTitleKey;
	private long hiddenAt;
	/**
	 * Dirty flag. Most content setters set it to true, but setUpdatedAt, setPos, setRepeater,
	 * setRepeatNo, setActived, the count setters and setAssignmentItems leave it alone.
	 */
	private boolean isChange;
	/**
	 * Set to true whenever the reminder list is replaced or reminder times are shifted, so callers
	 * know the stored reminders must be rewritten.
	 */
	private boolean needUpdateReminders = false;
	private String note;
	private boolean now;
	private int pos;
	private int priority;
	private String projectId;
	private String projectName;
	/**
	 * The lazy reminder getter queries the repository only while this count is positive, so a
	 * count of zero makes getReminders return whatever list is held, possibly null.
	 */
	private int reminderCount;
	private ArrayList<TaskReminder> reminders;
	/**
	 * Identifies one occurrence of a repeating task. It is part of every repository lookup and is
	 * appended to the uuid by getNuuid.
	 */
	private String repeatNo;
	private Repeater repeater;
	private long startAt;
	private Calendar startAtTime;
	private String status;
	private ArrayList<SubTask> subTasks;
	private int tagCount;
	private ArrayList<String> tags;
	private String title;
	private long trashedAt;
	private long updatedAt;
	private boolean allDay;
	private AttributeType attribute;
	public DataType dataType;

	public Task() {
	}

	/**
	 * Used only by the creation helpers. Because it goes through setStartAt, a task built by
	 * buildTask starts with isChange true, unlike buildProject and buildGoal.
	 */
	private Task(AttributeType attribute, long startAt) {
		this.allDay = true;
		this.attribute = attribute;
		this.setStartAt(startAt);
		this.dataType = DataType.task;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public String getRepeatNo() {
		return repeatNo;
	}

	public void setRepeatNo(String no) {
		repeatNo = no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		this.isChange = true;
	}

	public AttributeType getAttribute() {
		return attribute;
	}

	public void setAttribute(AttributeType attribute) {
		this.attribute = attribute;
		this.isChange = true;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
		this.isChange = true;
	}

	public boolean isAllDay() {
		// A project always reports all-day, whatever its stored allDay field holds.
		return isProject() ? true : allDay;
	}

	public long getStartAt() {
		return startAt;
	}

	public void setStartAt(long startAt) {
		this.startAt = startAt;
		// Drops the cached Calendar so that getStartAtTime converts the new value on its next
		// call.
		startAtTime = null;
		this.isChange = true;
	}

	public long getEndAt() {
		return endAt;
	}

	public void setEndAt(long endAt) {
		this.endAt = endAt;
		endAtTime = null;
		this.isChange = true;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
		this.isChange = true;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
		this.isChange = true;
	}

	public String getAssignmentAutoComplete() {
		return assignmentAutoComplete;
	}

	public void setAssignmentAutoComplete(String assignmentAutoComplete) {
		this.assignmentAutoComplete = assignmentAutoComplete;
		this.isChange = true;
	}

	public String getForwardedBy() {
		return forwardedBy;
	}

	public void setForwardedBy(String forwardedBy) {
		this.forwardedBy = forwardedBy;
		this.isChange = true;
	}

	public boolean isNow() {
		return now;
	}

	public void setNow(boolean now) {
		this.now = now;
		this.isChange = true;
	}

	public String getGoalId() {
		return goalId;
	}

	public void setGoalId(String uuid) {
		this.goalId = uuid;
		// The cached name belonged to the old id. Clearing it makes getGoalName look the name up
		// again.
		this.goalName = null;
		this.isChange = true;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectUUID) {
		this.projectId = projectUUID;
		this.projectName = null;
		this.isChange = true;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextUUID) {
		this.contextId = contextUUID;
		this.contextName = null;
		this.isChange = true;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		// Does not mark the task dirty.
		this.updatedAt = updatedAt;
	}

	public long getTrashedAt() {
		return trashedAt;
	}

	public void setTrashedAt(long trashedAt) {
		this.trashedAt = trashedAt;
		this.isChange = true;
	}

	public long getHiddenAt() {
		return hiddenAt;
	}

	public void setHiddenAt(long hiddenAt) {
		this.hiddenAt = hiddenAt;
		this.isChange = true;
	}

	public long getDeletedAt() {
		return deletedAt;
	}

	public void setDeletedAt(long deletedAt) {
		this.deletedAt = deletedAt;
		this.isChange = true;
	}

	public long getCompletedAt() {
		return completedAt;
	}

	public void setCompletedAt(long completedAt) {
		this.completedAt = completedAt;
		this.isChange = true;
	}

	public long getArchivedAt() {
		return archivedAt;
	}

	public void setArchivedAt(long archivedAt) {
		this.archivedAt = archivedAt;
		this.isChange = true;
	}

	public int getAssignmentCount() {
		return assignmentCount;
	}

	public void setAssignmentCount(int assignmentCount) {
		// Only the count changes here. The lazy getter still uses it to decide whether to query.
		this.assignmentCount = assignmentCount;
	}

	public int getReminderCount() {
		return reminderCount;
	}

	public void setReminderCount(int reminderCount) {
		this.reminderCount = reminderCount;
	}

	public int getTagCount() {
		return tagCount;
	}

	public void setTagCount(int tagCount) {
		this.tagCount = tagCount;
	}

	public boolean isActived() {
		return actived;
	}

	public void setActived(boolean actived) {
		this.actived = actived;
	}

	public void findExtraInfo() {
		// getAttribute has no side effect, so only the tag load does anything here.
		getAttribute();
		getTags();
	}

	public ArrayList<String> getTags() {
		// The repository is queried only when a positive count meets an empty list. Once loaded,
		// the list is reused.
		if (tagCount > 0 && CollectionUtils.isEmpty(tags)) {
			tags = Persist.taskRepository.findTags(uuid, repeatNo);
		}
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.isChange = true;
		// Null and empty input both end with a null list and a zero count, so getTags will not
		// query afterwards.
		if (CollectionUtils.isEmpty(tags)) {
			this.tagCount = 0;
			this.tags = null;
		} else {
			this.tagCount = tags.size();
			this.tags = tags;
		}
	}

	public ArrayList<TaskReminder> getReminders() {
		if (reminderCount > 0 && CollectionUtils.isEmpty(reminders)) {
			reminders = Persist.taskRepository.findReminders(uuid, repeatNo);
		}
		return reminders;
	}

	public void setReminders(ArrayList<TaskReminder> reminders) {
		this.isChange = true;
		if (CollectionUtils.isEmpty(reminders)) {
			// This flag is raised in both branches, so even clearing every reminder requests a
			// reminder update.
			this.needUpdateReminders = true;
			this.reminderCount = 0;
			this.reminders = null;
		} else {
			this.needUpdateReminders = true;
			this.reminderCount = reminders.size();
			this.reminders = reminders;
		}
	}

	public Repeater getRepeater() {
		return repeater;
	}

	public void setRepeater(Repeater repeater) {
		this.repeater = repeater;
	}

	public GroupByType getGroupBy() {
		// An unset groupBy defaults to box for projects and goals. Tasks and header rows get null
		// back.
		if (groupBy == null) {
			if (isProject()) {
				return GroupByType.box;
			} else if (isGoal()) {
				return GroupByType.box;
			}
		}
		return groupBy;
	}

	public void setGroupBy(GroupByType groupBy) {
		this.groupBy = groupBy;
		this.isChange = true;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		// Reordering does not mark the task dirty.
		this.pos = pos;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		this.isChange = true;
	}

	public String getFromTask() {
		return fromTask;
	}

	public void setFromTask(String fromTask) {
		this.fromTask = fromTask;
		this.isChange = true;
	}

	public boolean isActiveNotice() {
		return activeNotice;
	}

	public void setActiveNotice(boolean activeNotice) {
		this.activeNotice = activeNotice;
		this.isChange = true;
	}

	public boolean isNeedUpdateReminders() {
		return needUpdateReminders;
	}

	public void setNeedUpdateReminders(boolean needUpdateReminders) {
		this.needUpdateReminders = needUpdateReminders;
	}

	/**
	 * Header row for grouped lists. Only dataType, title and the key are set, and isChange stays
	 * false.
	 */
	public static Task buildGroupBy(String title, String groupByKey) {
		Task task = new Task();
		task.dataType = DataType.groupby;
		task.title = title;
		task.groupByTitleKey = groupByKey;
		return task;
	}

	public static Task buildTask(Box createBox) {
		// A null box and each of the listed box kinds create an inbox task. Any box not matched by
		// the later checks falls through to waiting.
		if (createBox == null || createBox.isInbox() || createBox.isComplete()
				|| createBox.isTrash() || createBox.isUserBox()
				|| createBox.isProjects() || createBox.isFilter()
				|| createBox.isContextList()) {
			return createAtInboxTask();
		} else if (createBox.isToday()) {
			return createAtTodayTask();
		} else if (createBox.isNext()) {
			return createAtNextTask();
		} else if (createBox.isTomorrow()) {
			return createAtTomorrowTask();
		} else if (createBox.isSchedule()) {
			return createAtScheduleTask();
		} else if (createBox.isSomeday()) {
			return createAtSomedayTask();
		} else {
			return createAtWaitingTask();
		}
	}

	private static Task createAtInboxTask() {
		return createNoStartTask(AttributeType.inbox);
	}

	private static Task createAtNextTask() {
		return createNoStartTask(AttributeType.next);
	}

	private static Task createAtTomorrowTask() {
		return createPlanTask(DateUtils.startOfTomorrow().getTimeInMillis());
	}

	private static Task createAtScheduleTask() {
		// Default start is the start of tomorrow, pushed back one more day when
		// BoxUtil.isTomorrowShow is true. For example, on the 10th this gives the 11th, or the
		// 12th.
		Calendar defaultStartAt = DateUtils.startOfTomorrow();
		if (BoxUtil.isTomorrowShow()) {
			    defaultStartAt.add(Calendar.DATE, 1);
		}
		return createPlanTask(defaultStartAt.getTimeInMillis());
	}

	private static Task createAtSomedayTask() {
		return createNoStartTask(AttributeType.noplan);
	}

	private static Task createAtTodayTask() {
		return createPlanTask(DateUtils.startOfToday().getTimeInMillis());
	}

	private static Task createAtWaitingTask() {
		return createNoStartTask(AttributeType.waiting);
	}

	private static Task createNoStartTask(AttributeType attribute) {
		// A startAt of 0 means no start date, which the box predicates treat as unplanned.
		return new Task(attribute, 0l);
	}

	private static Task createPlanTask(long startAt) {
		return new Task(AttributeType.plan, startAt);
	}

	public static Task buildProject() {
		Task project = new Task();
		project.status = "active";
		project.dataType = DataType.project;
		project.allDay = true;
		project.groupBy = GroupByType.box;
		// Fields are written directly and isChange is reset, so a freshly built project is not
		// reported as changed.
		project.isChange = false;
		return project;
	}
	
	public static Task buildGoal() {
		Task goal = new Task();
		goal.dataType = DataType.goal;
		goal.groupBy = GroupByType.box;
		goal.isChange = false;
		return goal;
	}

	public void deleteAbsoluteReminders() {
		// Works on the reminders field as loaded, without calling getReminders, so reminders that
		// were never loaded are left untouched. Going through setReminders updates the count and
		// raises needUpdateReminders.
		if (CollectionUtils.isNotEmpty(reminders)) {
			ArrayList<TaskReminder> newReminders = new ArrayList<TaskReminder>();
			Iterator<TaskReminder> iter = reminders.iterator();
			while (iter.hasNext()) {
				TaskReminder item = iter.next();
				if (!item.isAbsolute()) {
					newReminders.add(item);
				}
			}
			setReminders(newReminders);
		}
	}

	/**
	 * Returns a copy for the occurrence on checkTime's day, or null when isValidRepeat rejects it,
	 * which includes the case where that occurrence already exists in the repository.
	 */
	public Task checkAndBuildSubTask(Calendar checkTime) {
		if (isValidRepeat(checkTime)) {
			Calendar startAt = getStartAtTime();
			Calendar check = DateUtils.convertToDate(checkTime
					.getTimeInMillis());
			// The date is taken from checkTime, and the hour and minute from the original start.
			// For example, a start of the 1st at 09:30 checked on the 5th at 14:00 gives an
			// occurrence starting on the 5th at 09:30.
			DateUtils.clearHourAndMinuteAndSecondAndMillisecond(check);
			// deepClone loads reminders and tags first, so the copy carries them.
			Task subTask = this.deepClone();
			check.set(Calendar.HOUR_OF_DAY, DateUtils.getHourOfDay(startAt));
			check.set(Calendar.MINUTE, DateUtils.getMinute(startAt));
			subTask.setStartAt(check.getTimeInMillis());
			// The end date and each reminder are shifted by this same day offset. If diffDay
			// yields 4, an end on the 3rd moves to the 7th.
			int diffDay = DateUtils.diffDay(check, startAt);
			subTask.setEndAt(getSubTaskEndAt(endAt, diffDay));
			// The clone still has the parent's repeatNo at this point, so a lazy load here uses
			// the parent's key.
			if (subTask.getReminders() != null) {
				for (TaskReminder reminder : subTask.getReminders()) {
					Calendar remindTime = DateUtils.convertToDate(reminder.time);
					remindTime.add(Calendar.DATE, diffDay);
					reminder.time = remindTime.getTimeInMillis();
				}
				subTask.needUpdateReminders = true;
			}
			// Without a repeater the occurrence is not itself repeating. Its repeatNo uses the
			// same formatRepeatNo key that notExistSubTask checks.
			subTask.repeater = null;
			subTask.repeatNo = DateUtils.formatRepeatNo(checkTime);
			return subTask;
		} else {
			return null;
		}
	}

	private static long getSubTaskEndAt(long endAt, int diffDay) {
		// An endAt of 0 means no end, and the occurrence keeps no end.
		if (endAt > 0) {
			Calendar subTaskEndAt = DateUtils.convertToDate(endAt);
			subTaskEndAt.add(Calendar.DATE, diffDay);
			return subTaskEndAt.getTimeInMillis();
		} else {
			return 0;
		}
	}

	public ArrayList<TaskAssignmentItem> getAssignmentItems() {
		if (assignmentCount > 0 && CollectionUtils.isEmpty(assignmentItems)) {
			assignmentItems = Persist.taskRepository.findAssignments(uuid, repeatNo);
		}
		// Never returns null. Missing assignments come back as a new empty list.
		return assignmentItems == null ? new ArrayList<TaskAssignmentItem>()
				: assignmentItems;
	}

	public void setAssignmentItems(ArrayList<TaskAssignmentItem> items) {
		// Clearing assignments also drops the autocomplete text. Neither branch marks the task
		// dirty.
		if (CollectionUtils.isEmpty(items)) {
			assignmentItems = null;
			assignmentCount = 0;
			assignmentAutoComplete = null;
		} else {
			assignmentItems = items;
			assignmentCount = assignmentItems.size();
		}
	}

	public String formatStartAt() {
		return TaskUIHelper.startAtMessage(this);
	}

	public String formatStartAtForList() {
		return TaskUIHelper.startAtForListMessage(this);
	}

	public String formatEndAt() {
		// Passes the stored allDay field, not isAllDay.
		return DateUtils.format(getEndAtTime(), this.allDay);
	}

	public Calendar getEndAtTime() {
		// Returns null while endAt is zero or negative.
		if (endAtTime == null && endAt > 0) {
			endAtTime = DateUtils.convertToDate(endAt);
		}
		return endAtTime;
	}

	public void setEndAt(long date, boolean isCreate) {
		setEndAt(date);
		// The end is stored first because setStartAtByEndAt reads endAt and the rebuilt endAtTime.
		setStartAtByEndAt(isCreate);
	}

	public Calendar getStartAtTime() {
		if (startAtTime == null && startAt > 0) {
			startAtTime = DateUtils.convertToDate(startAt);
		}
		return startAtTime;
	}

	/**
	 * Forces the three lazy lists to load before the task is used as a whole.
	 */
	public void setFullContent() {
		getTags();
		getReminders();
		getAssignmentItems();
	}

	public boolean hasRepeater() {
		return repeater != null;
	}

	public boolean isArchive() {
		// An archived flag counts only while the item is neither deleted nor hidden.
		return notDelete() && notHidden() && archivedAt > 0;
	}

	public boolean isNotArchive() {
		return !isArchive();
	}

	public boolean isAssignment() {
		// May query the assignment repository through the lazy getter.
		return isTask() && CollectionUtils.isNotEmpty(getAssignmentItems());
	}
	
	public boolean isNotAssignment() {
		return !isAssignment();
	}

	public boolean isCanAddComment() {
		return isTask() && isNotArchive() && isNotTrash();
	}

	public boolean isCanAssignmentto() {
		return isTask() && isNotArchive() && isNotTrash() && isNotComplete();
	}
	


	public boolean isCanEdit() {
		return isNotArchive() && isNotTrash();
	}

	public boolean isCanMove(Box box, Task project, TaskContext ctx) {
		// Needs at least one move target. Archived items, repeating items in trash and assigned
		// tasks cannot move.
		return (isProject() || isTask())
				&& (box != null || project != null || ctx != null)
				&& !isArchive() && !(isTrash() && isRepeat()) && !isAssignment();
	}

	public boolean isCanDelete() {
		return isNotDeleted() && isNotArchive() && isNotTrash();
	}

	public boolean isCanPutBack() {
		return isTrash();
	}

	public boolean isCanConvertToProject() {
		return isTask() && StringUtil.isEmpty(projectId) && isNotDeleted()
				&& isNotArchive() && isNotHidden() && isNotTrash()
				&& isNotComplete() && isNotRepeat() && isNotAssignment();
	}

	public boolean isCanEditSubTask() {
		return !isArchive() && !isTrash();
	}

	public boolean isComplete() {
		// completedAt counts only when none of the higher-precedence states (deleted, hidden,
		// archived, trashed) applies.
		return isNotDeleted() && isNotHidden() && isNotArchive()
				&& isNotTrash() && completedAt > 0;
	}

	public boolean isNotComplete() {
		return !isComplete();
	}

	public boolean isCanActive() {
		return isProject() && this.isNotDeleted() && isNotTrash()
				&& isNotComplete() && "inactive".equals(this.status);
	}

	public boolean isCanInactive() {
		return isProject() && this.isNotDeleted() && isNotTrash()
				&& isNotComplete() && "active".equals(this.status);
	}

	public boolean isDeleted() {
		return deletedAt > 0;
	}

	public boolean isNotDeleted() {
		return !isDeleted();
	}

	public boolean isForwardedBy() {
		return StringUtil.isNotEmpty(forwardedBy);
	}
	
	public boolean isNotForwardedBy() {
		return !isForwardedBy();
	}

	public boolean isGroupBy() {
		return DataType.groupby.equals(dataType);
	}

	public boolean isHidden() {
		// A hidden flag is ignored while the item is deleted.
		return notDelete() && hiddenAt > 0;
	}

	public boolean isNotHidden() {
		return !isHidden();
	}

	public boolean isInactive() {
		return isProject() && "inactive".equals(this.status);
	}

	public boolean isTask() {
		return DataType.task.equals(dataType);
	}

	public boolean isProject() {
		return DataType.project.equals(dataType);
	}
	
	public boolean isGoal() {
		return DataType.goal.equals(dataType);
	}
	
	public boolean isRepeat() {
		// A task with assignments never counts as repeating, even with a repeater set.
		return hasRepeater() && !isAssignment();
	}
	
	public boolean isNotRepeat() {
		return !isRepeat();
	}

	public boolean isInbox() {
		return isTask() && AttributeType.inbox.equals(attribute);
	}

	public boolean isToday() {
		return isTaskToday() || isProjectToday();
	}

	private boolean isTaskToday() {
		// Any non-repeating planned task that starts before tomorrow falls here, which includes
		// overdue ones.
		return isTask() && isPlan()
				&& isNotRepeat()
				&& DateUtils.before(getStartAtTime(),
						DateUtils.startOfTomorrow(), this.isAllDay());
	}

	private boolean isProjectToday() {
		// isActive already requires a project.
		return (this.isActive() && DateUtils.before(getStartAtTime(),
				DateUtils.startOfTomorrow(), this.isAllDay()));
	}

	public boolean isTomorrow() {
		return isTaskTomorrow() || isProjectTomorrow();
	}

	private boolean isTaskTomorrow() {
		return isTask() && isPlan() && isNotRepeat()
				&& DateUtils.isTomorrow(getStartAtTime());
	}

	private boolean isProjectTomorrow() {
		// Only inactive projects with a start date of tomorrow qualify.
		return isInactive() && DateUtils.isTomorrow(getStartAtTime());
	}

	public boolean isNext() {
		boolean result = false;
		if (isTask()) {
			result = AttributeType.next.equals(attribute);
		} else if (isProject() && isActive()) {
			// An active project without a start date counts as next.
			result = startAt == 0;
		}
		return result;
	}

	

	public boolean isSchedule() {
		return isTaskSchedule() || isProjectSchedule();
	}

	private boolean isTaskSchedule() {
		// A repeating planned task is always in schedule, whatever its start date.
		return isTask()
				&& isPlan()
				&& (isRepeat() || DateUtils.after(getStartAtTime(),
						DateUtils.endOfToday(), isAllDay()));
	}

	private boolean isProjectSchedule() {
		// && binds tighter than ||, so this reads as an inactive project with a start date, or a
		// project starting after today.
		return isProject()
				&& (isInactive() && startAt > 0 || DateUtils.after(
						getStartAtTime(), DateUtils.endOfToday(), isAllDay()));
	}

	public boolean isSomeday() {
		return isTaskSomeday() || isProjectSomeday();
	}

	private boolean isTaskSomeday() {
		return isTask() && AttributeType.noplan.equals(attribute);
	}

	private boolean isProjectSomeday() {
		// An inactive project with no start date.
		return isProject() && "inactive".equals(this.status)
				&& startAt == 0;
	}

	public boolean isTrash() {
		// A trashed flag counts only while no higher-precedence state applies.
		return notDelete() && notHidden() && notArchive() && (trashedAt > 0);
	}

	public boolean isNotTrash() {
		return !isTrash();
	}
	
	public boolean isValidRepeat(Calendar checkTime) {
		// Short-circuit order matters: the repository query in notExistSubTask runs only after the
		// in-memory checks pass.
		return isLive() && isRepeat() && repeater.isEnable(checkTime, getStartAtTime())
				&& notExistSubTask(checkTime);
	}
	
	private boolean notExistSubTask(Calendar checkTime) {
		return !Persist.taskRepository.taskIsExisted(uuid, DateUtils.formatRepeatNo(checkTime));
	}

	public boolean isWaiting() {
		return isTask() && attributeIsWaiting();
	}

	public boolean isWaitingMySelf() {
		return isWaiting() && getAssignmentCount() == 0;
	}

	/**
	 * When there is no start and the end is today or earlier, derives a start from the end.
	 * Returns true only when a task was changed.
	 */
	public boolean setStartAtByEndAt(boolean isCreate) {
		boolean result = false;
		if (endAt != 0 && startAt <= 0
				&& !DateUtils.after(getEndAtTime(), DateUtils.endOfToday(), this.isAllDay())) {
			// An existing assigned task is left as it is. On creation the derivation applies even
			// to assigned tasks.
			if (isCreate || !this.isAssignment()) {
				if (isTask()) {
					// An all-day task starts at the beginning of its end day. A timed task starts
					// exactly at its end time.
					if (this.isAllDay()) {
						Calendar cal = DateUtils.convertToDate(endAt);
						DateUtils.startOfDate(cal);
						setStartAt(cal.getTimeInMillis());
					} else {
						setStartAt(endAt);
					}
					// Assigned tasks keep their attribute. The others move into plan.
					if (!this.isAssignment()) {
						attribute = AttributeType.plan;
					}
					result = true;
				} else if (isProject()) {
					Calendar cal = DateUtils.convertToDate(endAt);
					DateUtils.startOfDate(cal);
					setStartAt(cal.getTimeInMillis());
					status = "active";
				}
			}
		}
		return result;
	}

	public boolean isDoitNow(Box doitNowBox) {
		// Matches occurrences by getNuuid, so each repeat instance is tracked on its own.
		List<String> nowIndex = doitNowBox.getNowIndex();
		return CollectionUtils.isNotEmpty(nowIndex)
				&& nowIndex.contains(getNuuid());
	}
	
	public String getNuuid() {
		// For example, uuid "a" with repeatNo "r" gives "a_r". Without a repeatNo the key is the
		// bare uuid.
		String key = this.uuid;
		if (StringUtil.isNotEmpty(repeatNo)) {
			key += "_" + repeatNo;
		}
		return key;
	}

	@Override
	public String toString() {
		return "Task [title=" + title
				+ ", uuid=" + uuid
				+ ",repeatNo=" + repeatNo
				+ ",activeNotice=" + activeNotice
				+ ", allDay=" + allDay + ", archivedAt=" + archivedAt
				+ ", assignmentAutoComplete=" + assignmentAutoComplete
				+ ", assignmentItems=" + assignmentItems + ", attribute="
				+ attribute + ", completedAt=" + completedAt + ", contextId="
				+ contextId + ", contextName=" + contextName + ", dataType="
				+ dataType + ", deletedAt=" + deletedAt + ", endAt=" + endAt
				+ ", forwardedBy=" + forwardedBy + ", groupBy=" + groupBy
				+ ", hiddenAt=" + hiddenAt + ", note=" + note + ", now=" + now
				+ ", pos=" + pos + ", priority=" + priority + ", projectId="
				+ projectId + ", projectName=" + projectName
				+ ", reminderCount=" + reminderCount + ", reminders="
				+ reminders + ", "
				+ " repeater=" + repeater + ", startAt=" + startAt
				+ ", status=" + status + ", tagCount=" + tagCount + ", tagList="
				+ tags + ", "
				+ " trashedAt=" + trashedAt + ", updatedAt=" + updatedAt
				+ ", fromTask=" + fromTask + ", actived=" + actived
				+ ", startAtTime=" + startAtTime + ", endAtTime=" + endAtTime
				+ "]";
	}

	public boolean isActive() {
		return isProject() && "active".equals(status);
	}

	public String getProjectName() {
		// Looks the name up once and caches it until setProjectId clears it. Returns null when
		// there is no id or the project is not found.
		String s = null;
		if (!StringUtil.isEmpty(projectId)) {
			if (StringUtil.isEmpty(projectName)) {
				Task project = Persist.taskRepository.findProject(projectId);
				if (project == null) {
					return s;
				}
				this.projectName = project.title;
			}
			s = projectName;
		}
		return s;
	}
	
	public String getContextName() {
		String s = null;
		if (!StringUtil.isEmpty(contextId)) {
			if (StringUtil.isEmpty(contextName)) {
				// Same lookup-and-cache pattern as getProjectName, cleared by setContextId.
				TaskContext context = Persist.contextRepository.findContextByUUID(contextId);
				if (context == null) {
					return s;
				}
				this.contextName = context.getName();
			}
			s = contextName;
		}
		return s;
	}
	
	public String getGoalName() {
		String s = null;
		if (!StringUtil.isEmpty(goalId)) {
			if (StringUtil.isEmpty(goalName)) {
				// Same pattern, cleared by setGoalId.
				Task goal = Persist.taskRepository.findGoal(goalId);
				if (goal == null) {
					return s;
				}
				this.goalName = goal.title;
			}
			s = goalName;
		}
		return s;
	}

	/**
	 * The caller passes the previous start, and startAt must already hold the new one. The inbox
	 * cleanup runs first, then the end, reminders and repeater are adjusted to the new start.
	 */
	public void updateDataWhenStartAtChange(long oriStartAt) {
		clearSomethingWhenTaskInInbo();
		updateEndAtWhenStartAtChange();
		updateReminders(oriStartAt);
		updateRepeater();
	}

	public void beforeTaskSave() {
		if (isTask()) {
			// Assigned tasks are forced into waiting and lose their context.
			if (this.isAssignment()) {
				setContextId(null);
				setAttribute(AttributeType.waiting);
			}
			clearSomethingWhenTaskInInbo();
			// A project link wins over a goal link, so the goal is dropped.
			if (StringUtil.isNotEmpty(getProjectId())) {
				setGoalId(null);
			}
		}
	}

	private void clearSomethingWhenTaskInInbo() {
		if (isInbox()) {
			if (StringUtil.isNotEmpty(getProjectId())) {
				setProjectId(null);
			}
			if (StringUtil.isNotEmpty(getGoalId())) {
				setGoalId(null);
			}
		}
	}

	public void addComments(TaskComment comment) {
		// Starts a fresh list when the current one is empty. Because getComments loads only while
		// the list is empty, adding first means the stored comments are not loaded later.
		if (CollectionUtils.isEmpty(comments)) {
			this.comments = new ArrayList<>();
		}
		comments.add(comment);
	}

	public ArrayList<TaskComment> getComments() {
		if (CollectionUtils.isEmpty(comments)) {
			this.comments = Persist.commentRepository.findTaskComments(this.uuid, this.repeatNo);
		}
		return this.comments;
	}
	
	public ArrayList<SubTask> getSubTasks() {
		// There is no count guard here, so an empty result queries the repository again on every
		// call.
		if (CollectionUtils.isEmpty(subTasks)) {
			this.subTasks = Persist.subTaskRepository.findSubTasksByTask(this.uuid, this.repeatNo);
		}
		return this.subTasks;
	}

	public void setSubTasks(ArrayList<SubTask> subTasks) {
		this.subTasks = subTasks;
		
	}
	
	public void setSubTask(SubTask subTask, boolean isCreate) {
		if (CollectionUtils.isEmpty(subTasks)) {
			subTasks = new ArrayList<SubTask>();
		}
		
		// On update, the entry with the same uuid is replaced, or the item is appended if none
		// matches. On create, the item is always appended.
		if (!isCreate) {
			String subUUID = subTask.uuid;
			int i = 0, location = -1;
			for (SubTask item : subTasks) {
				if (subUUID.equals(item.uuid)) {
					location = i;
					break;
				}
				i++;
			}
			if (location > -1) {
				subTasks.set(location, subTask);
			} else {
				subTasks.add(subTask);
			}
		} else {
			subTasks.add(subTask);
		}
	}
	
	private void updateEndAtWhenStartAtChange() {
		if (endAt != 0) {
			if (isTask()) {
				setTaskEndAtWhenStartAtChange();
			} else if (isProject()) {
				setProjectEndAtWhenStartAtChange();
			}
		}
	}

	private void setTaskEndAtWhenStartAtChange() {
		// When the start is cleared and the end is already due by the end of today, the end is
		// dropped too.
		if (unsetStartAtAndEndAtIsOverdue()) {
			setEndAt(0);
		} else if (startAt > endAt) {
			setEndAtWhenStartAtGreaterThanEndAt();
		}
	}

	private void setProjectEndAtWhenStartAtChange() {
		if (unsetStartAtAndEndAtIsOverdue()) {
			setEndAt(0);
			status = "inactive"; // active => inactive.
		} else if (startAt > endAt) {
			setEndAtWhenStartAtGreaterThanEndAt();
		}
	}
	
	private boolean unsetStartAtAndEndAtIsOverdue() {
		// True when there is no start and the end falls at or before the end of today, compared by
		// whole day.
		return this.startAt == 0 && DateUtils.beforeOrEq(getEndAtTime(), DateUtils.endOfToday(), true);
	}

	private void setEndAtWhenStartAtGreaterThanEndAt() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startAt);
		// An all-day item ends at its start. A timed item has its end moved by
		// DateUtils.addCurrentDateHour.
		if (this.isAllDay()) {
			setEndAt(cal.getTimeInMillis());
		} else {
			DateUtils.addCurrentDateHour(cal, 1, false);
			setEndAt(cal.getTimeInMillis());
		}
	}

	private void updateRepeater() {
		if (hasRepeater()) {
			// Without a start the repeater is removed. An endsOn date before the new start is
			// reset to 0.
			if (getStartAt() == 0) {
				repeater = null;
			} else {
				if (repeater.endsOn > 0) {
					Calendar endsOn = Calendar.getInstance();
					endsOn.setTimeInMillis(repeater.endsOn);
					if (DateUtils.before(endsOn, getStartAtTime(), true)) {
						repeater.endsOn = 0;
					}
				}
			}
		}
	}

	private void updateReminders(long oriStartAt) {
		// getReminders may load from the repository here.
		if (! CollectionUtils.isEmpty(getReminders())) {
			// With no start only absolute reminders are kept. With a repeater only relative ones
			// are kept.
			if (getStartAt() == 0) {
				clearRelativeReminders();
			} else if (hasRepeater()) {
				clearAbsoluteReminders();
			}
			// Relative times can be shifted only when there was a previous start to measure from.
			if (oriStartAt > 0) {
				if (CollectionUtils.isNotEmpty(getReminders())) {
					updateRelativeRemindersWhenStartAtChange(oriStartAt);
				}
			}
		}
	}

	private void clearRelativeReminders() {
		ArrayList<TaskReminder> reminders = new ArrayList<TaskReminder>();
		for (TaskReminder item : getReminders()) {
			if (item.isAbsolute()) {
				reminders.add(item);
			}
		}
		setReminders(reminders);
	}

	private void clearAbsoluteReminders() {
		ArrayList<TaskReminder> reminders = new ArrayList<TaskReminder>();
		for (TaskReminder item : getReminders()) {
			if (item.isRelative()) {
				reminders.add(item);
			}
		}
		setReminders(reminders);
	}
	
	private void updateRelativeRemindersWhenStartAtChange(long oriStartAt) {
		for (TaskReminder reminder : getReminders()) {
			if ("relative".equals(reminder.view)) {
				// Minutes from the reminder to the old start, with integer division dropping
				// seconds. For example, an old start of 10:00 and a reminder at 09:45 give 15, so
				// a new start of 14:00 puts the reminder at 13:45.
				long diff = (oriStartAt - reminder.time) / (1000l * 60);
				Calendar reminderTime = Calendar.getInstance();
				reminderTime.setTimeInMillis(startAt);
				reminderTime.set(Calendar.MINUTE, reminderTime.get(Calendar.MINUTE) - (int) diff);
				reminder.time = reminderTime.getTimeInMillis();
				needUpdateReminders = true;
			}
		}
	}
	
	private boolean attributeIsWaiting() {
		return AttributeType.waiting.equals(attribute);
	}
	
	private boolean isPlan() {
		return  AttributeType.plan.equals(attribute);
	}
	
	private boolean notArchive() {
		return !isArchive();
	}
	
	private boolean notDelete() {
		return !isDeleted();
	}
	
	private boolean notHidden() {
		return !isHidden();
	}

	/**
	 * Not live when any of the removal states or completion applies.
	 */
	public boolean isNotLive() {
		return isDeleted() || isArchive() || isHidden() || isTrash() || isComplete();
	}
	
	public boolean isLive() {
		return ! isNotLive();
	}

	public boolean canEditRepeater() {
		// Only the series item itself (no repeatNo) with a start date that is not complete can
		// have its repeater edited.
		return !StringUtil.isNotEmpty(repeatNo) && getStartAtTime() != null && !isComplete();
	}
	
	public Task deepClone() {
		// Loads the lazy lists first so the serialized copy includes them.
		getReminders();
		getTags();

		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Object o = null;
		try  {
			// Copies through Java serialization, so every referenced object must be Serializable.
			ObjectOutputStream os = new ObjectOutputStream(buf);
            os.writeObject(this);
            ObjectInputStream ins = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));
			o = ins.readObject();

		} catch (IOException e) { 
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) { 
			e.printStackTrace();
		}
		// Returns null when serialization or deserialization throws.
		return (Task) o;
	}
	
}
