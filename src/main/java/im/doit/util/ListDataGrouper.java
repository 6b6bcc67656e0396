/*
 * Splits a list of tasks into titled groups for a list screen and passes the result to a
 * GroupTasksCallback. group copies the input into a working list and calls groupTasks. groupTasks
 * first removes the do-it-now, completed, archived and project tasks that apply to the current
 * scope. It then picks one grouping method by GroupByType, and appends the removed sets as
 * trailing groups. Each grouping step adds a header Task to groupByTitles and, at the same time,
 * that header's task list to childTaskList. All of this is instance state rebuilt on every call,
 * so calls are serialized by the synchronized entry point.
 */
package im.doit.util;

import im.doit.pro.R;
import im.doit.pro.callback.GroupTasksCallback;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Contact;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.helper.TaskUIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The constructor used sets the scope (box, project, context or none). The scope decides which
 * extraction steps run and which uuid prefixes each group key.
 */
public class ListDataGrouper {
	//start_at类
	private final String START_AT = "start_at_";
	//截止日期类
	private final String END_AT = "end_at_";
    //日期分类
    private final String[] KEYS_DATE = new String[] {"before_today", "today", "tomorrow", "this_week", "next_week", "this_month","after_this_month", "no_date", "repeat"};

    //优先级类
	private final String PRIORITY = "priority";
	/**
	 * groupByPriority reads these by position, so the order here is high, medium, low, none.
	 */
	private final String[] KEYS_PRIORITY = new String[] {"priorityhigh", "prioritymedium", "prioritylow", "prioritynone"};
	//盒子类
	private final String BOX = "box";
	/**
	 * groupByBox takes keys by position 0 through 9, so reordering this array changes which key
	 * each box group gets.
	 */
	private final String[] KEYS_BOX = new String[] {"boxinbox", "boxtoday", "boxnext", "boxtomorrow", "boxscheduled", "boxsomeday", "boxwaiting", "boxprojects", "boxcompleted","boxtrash", "boxarchive"};

	private final String DOIT_NOW = "doit_now";
	private final String DOIT_NOW_OTHER = "doit_now_other";
	private final String COMPLETED = "completed";
	private final String ARCHIVE = "archive";
	private final String PROJECTS = "projects";
	private final String ACTIVE_PROJECTS = "active_projects";
	private final String INACTIVE_PROJECTS = "inactive_projects";

	/**
	 * Titles are resolved once, when the object is built. Their order follows KEYS_DATE.
	 */
	private final String[] GROUPBY_TITLE_START_AT = new String[] {ViewUtils.getMessage(R.string.groupby_time_before_today),
														ViewUtils.getMessage(R.string.groupby_time_today),
														ViewUtils.getMessage(R.string.groupby_time_tomorrow),
														ViewUtils.getMessage(R.string.groupby_time_thisweek),
														ViewUtils.getMessage(R.string.groupby_time_nextweek),
														ViewUtils.getMessage(R.string.groupby_time_thismonth),
														ViewUtils.getMessage(R.string.groupby_time_nextmonth),
														ViewUtils.getMessage(R.string.groupby_time_none),
														ViewUtils.getMessage(R.string.groupby_time_repeat)};
	/**
	 * Deadline wording for the same nine buckets. The last entry reuses the repeat title of the
	 * start-date set.
	 */
	private final String[] GROUPBY_TITLE_END_AT = new String[] {ViewUtils.getMessage(R.string.groupby_overdue),
														ViewUtils.getMessage(R.string.groupby_due_today),
														ViewUtils.getMessage(R.string.groupby_due_tomorrow),
														ViewUtils.getMessage(R.string.groupby_due_this_week),
														ViewUtils.getMessage(R.string.groupby_due_next_week),
														ViewUtils.getMessage(R.string.groupby_due_this_month),
														ViewUtils.getMessage(R.string.groupby_due_next_month_and_later),
														ViewUtils.getMessage(R.string.groupby_no_deadline),
														ViewUtils.getMessage(R.string.groupby_time_repeat)};

	/**
	 * Entry i holds the tasks shown under the header at groupByTitles index i. groupTasks rebuilds
	 * it on each run.
	 */
	protected List<List<Task>> childTaskList;
    /**
     * Headers are Task objects made by Task.buildGroupBy, each carrying a display title and a
     * group key.
     */
    protected ArrayList<Task> groupByTitles;

    /**
     * Working copy of the input. The extraction steps call removeAll on it, so later groupings
     * only see what is left.
     */
    protected ArrayList<Task> tasks;
	protected GroupByType groupBy;
	protected boolean isRefresh;

	protected GroupTasksCallback callback;
	protected Box box;
	protected TaskContext taskContext;
	protected Task project;

	protected boolean unfoldCompletedGroup = false;
	protected boolean unfoldArchiveGroup = false;
	protected boolean unfoldActiveProjectGroup = true;
	protected boolean unfoldInactiveProjectGroup = false;

	/**
	 * With no scope set, getGroupByKey prefixes only "_", giving e.g. "_completed".
	 */
	public ListDataGrouper(GroupTasksCallback callback) {
		this.callback = callback;
	}
	/**
	 * Box scope is the only scope in which do-it-now tasks are pulled out, and only when the box
	 * is Today.
	 */
	public ListDataGrouper(Box box, GroupTasksCallback callback) {
		this.callback = callback;
		this.box = box;
		this.taskContext = null;
		this.project = null;
	}
	/**
	 * Project scope makes completed and archived tasks form trailing groups, except when grouping
	 * by box.
	 */
	public ListDataGrouper(Task project, GroupTasksCallback callback) {
		this.callback = callback;
		this.project = project;
		this.box = null;
		this.taskContext = null;
	}
	public ListDataGrouper(TaskContext taskContext, GroupTasksCallback callback) {
		this.callback = callback;
		this.taskContext = taskContext;
		this.box = null;
		this.project = null;
	}

    /**
     * Empty input skips grouping: the callback gets null titles and null children, and the fields
     * keep their previous values. The copy means the removeAll calls in the extraction steps never
     * change the caller's list.
     */
    public synchronized void group(CopyOnWriteArrayList<Task> tasks, GroupByType groupBy, boolean isRefresh) {
        if (CollectionUtils.isEmpty(tasks)) {
            this.callback.excute(null, null, isRefresh);
            return;
        }
        
        this.tasks = new ArrayList<Task>(tasks);
        this.groupBy = groupBy;
        this.isRefresh = isRefresh;
        groupTasks();
    }

	/**
	 * The order of steps matters. Do-it-now tasks are taken out first, so none of them appear
	 * again in a later group. The completed, archived and project sets are taken out before
	 * grouping but added after it. The final order is do-it-now, the chosen grouping, completed,
	 * archived, projects.
	 */
	protected void groupTasks() {
		groupByTitles = new ArrayList<Task>();
		childTaskList = new ArrayList<List<Task>>();
		
		if (CollectionUtils.isNotEmpty(tasks)) {
			// 1.先处理今日立即执行
            boolean hasDoitNow = setDoitNowGroup();
			// 2.再处理已完成,已归档
			ArrayList<Task> completedTasks = getCompletedTasks();
			ArrayList<Task> archiveTasks = getArchiveTasks();
			ArrayList<Task> projects = getProjects();

            // An unmatched or null groupBy falls through to groupByNone.
            if (GroupByType.start_at.equals(groupBy)) {
                groupByDate(false, GROUPBY_TITLE_START_AT);
            } else if (GroupByType.end_at.equals(groupBy)) {
                groupByDate(true, GROUPBY_TITLE_END_AT);
            } else if (GroupByType.project.equals(groupBy)) {
                groupByProject();
            } else if (GroupByType.context.equals(groupBy)) {
                groupByContext();
            } else if (GroupByType.priority.equals(groupBy)) {
                groupByPriority();
            } else if (GroupByType.box.equals(groupBy)) {
                groupByBox();
            } else if (GroupByType.completed_at.equals(groupBy)) {
                groupbyByCompletedAt();
            } else if (GroupByType.contacts.equals(groupBy)) {
                groupByContacts();
            } else if (GroupByType.status.equals(groupBy)) {
                groupbyStatus();
            } else {
                groupByNone(hasDoitNow);
            }

            // An extraction step that did not apply returned null instead of a list.
            insertGroupByTitle(completedTasks, ViewUtils.getMessage(R.string.completed), COMPLETED);
            insertGroupByTitle(archiveTasks, ViewUtils.getMessage(R.string.archived), ARCHIVE);
            insertGroupByTitle(projects, ViewUtils.getMessage(R.string.project), PROJECTS);
        }
        // The callback runs even when every task was extracted, and then receives just the groups
        // built so far.
        callback.excute(groupByTitles, childTaskList, isRefresh);
    }

	/**
	 * Adding the header and its list in the same call keeps the two lists index-aligned. Example:
	 * box uuid "b1" with groupBy "completed" gives the key "b1_completed".
	 */
	private void insertGroupByTitle(List<Task> tasks, String title, String groupBy) {
		if (CollectionUtils.isNotEmpty(tasks)) {
			String key = getGroupByKey(groupBy);
			Task item = Task.buildGroupBy(title, key);
            groupByTitles.add(item);
            childTaskList.add(tasks);
		}
	}
	
	//截止日期(今日、明天、本周、下周、本月、以后) 开始日期(今日、明天、本周、下周、本月、以后)
	private void groupByDate(boolean isEndAt, String[] titles) {
		// Each task lands in the first bucket whose test passes. The repeat test comes before the
		// date tests, so a repeating task is never placed by its date. A task with a null date
		// goes to the no-date bucket. A dated task that passes none of the tests is placed in no
		// group.
		ArrayList<Task> tasksRepeat = new ArrayList<Task>();
		ArrayList<Task> tasksBeforeToday = new ArrayList<Task>();
		ArrayList<Task> tasksToday = new ArrayList<Task>();
		ArrayList<Task> tasksTomorrow = new ArrayList<Task>();
		ArrayList<Task> tasksThisWeek = new ArrayList<Task>();
		ArrayList<Task> tasksNextWeek = new ArrayList<Task>();
		ArrayList<Task> tasksThisMonth = new ArrayList<Task>();
        ArrayList<Task> tasksAfterThisMonth = new ArrayList<Task>();
        ArrayList<Task> tasksNoDate = new ArrayList<Task>();
        Calendar date;
        for (Task item : tasks) {
            if (isEndAt) {
                date = item.getEndAtTime();
            } else {
                date = item.getStartAtTime();
            }
            if (item.isRepeat()) {
                tasksRepeat.add(item);
            } else if (date == null) {
                tasksNoDate.add(item);
            } else if (DateUtils.before(date, DateUtils.startOfToday(), item.isAllDay())) {
                tasksBeforeToday.add(item);
            } else if (DateUtils.isToday(date)) {
                tasksToday.add(item);
            } else if (DateUtils.isTomorrow(date)) {
                tasksTomorrow.add(item);
            } else if (DateUtils.isThisWeek(date)) {
                tasksThisWeek.add(item);
            } else if (DateUtils.isNextWeek(date)) {
                tasksNextWeek.add(item);
            } else if (DateUtils.isThisMonth(date)) {
                tasksThisMonth.add(item);
            } else if (DateUtils.isNextMonthMore(date)) {
                tasksAfterThisMonth.add(item);
            }
        }
        // For example, the end date gives "end_at_before_today" for bucket 0.
        String keyPrefix = isEndAt ? END_AT : START_AT;
        // Groups are added in a fixed order (past, near future, later, no date, repeat), whatever
        // order the tasks arrived in.
        insertGroupByTitle(tasksBeforeToday, titles[0], keyPrefix + KEYS_DATE[0]);
        insertGroupByTitle(tasksToday, titles[1], keyPrefix + KEYS_DATE[1]);
        insertGroupByTitle(tasksTomorrow, titles[2], keyPrefix + KEYS_DATE[2]);
        insertGroupByTitle(tasksThisWeek, titles[3], keyPrefix + KEYS_DATE[3]);
        insertGroupByTitle(tasksNextWeek, titles[4], keyPrefix + KEYS_DATE[4]);
        insertGroupByTitle(tasksThisMonth, titles[5], keyPrefix + KEYS_DATE[5]);
        insertGroupByTitle(tasksAfterThisMonth, titles[6], keyPrefix + KEYS_DATE[6]);
        insertGroupByTitle(tasksNoDate, titles[7], keyPrefix + KEYS_DATE[7]);
        insertGroupByTitle(tasksRepeat, titles[8], keyPrefix + KEYS_DATE[8]);
	}

	/**
	 * Builds one empty bucket per live project, keyed by uuid. Inactive tasks are checked first,
	 * so they go to the inactive group even if their project id matches. Tasks whose project id is
	 * not a live project go to the "none" group. Groups follow the order from
	 * Query.getAllLiveProjects, empty buckets are skipped, and keys look like "project_" + uuid.
	 */
	private void groupByProject() {
        HashMap<String, List<Task>> projectTasks = new HashMap<String, List<Task>>();
        ArrayList<Task> tasksNoproject = new ArrayList<Task>();
        ArrayList<Task> tasksInactiveProject = new ArrayList<Task>();

        ArrayList<Task> projects = Query.getAllLiveProjects();
        for(Task item : projects){
            projectTasks.put(item.uuid, new ArrayList<Task>());
        }

        for(Task item : tasks){
            if(item.isInactive()){
                tasksInactiveProject.add(item);
            } else if(projectTasks.containsKey(item.getProjectId())){
                projectTasks.get(item.getProjectId()).add(item);
            }else {
                tasksNoproject.add(item);
            }
        }

        String key = "project_";
        for (Task item2 : projects) {
            List<Task> taskList = projectTasks.get(item2.uuid);
            insertGroupByTitle(taskList,
                    item2.getTitle(),
                    key + item2.uuid);
        }
        insertGroupByTitle(
                tasksNoproject,
                ViewUtils.getMessage(R.string.groupby_project_none),
                key + "none");
        insertGroupByTitle(
                tasksInactiveProject,
                ViewUtils.getMessage(R.string.groupby_inactive_projects),
                key + "inactive_projects");
	}

	/**
	 * Same pattern as project grouping, with no inactive bucket. A task whose context id is not a
	 * live context's uuid goes to "context_none". Groups keep the order returned by
	 * Query.getAllLiveContexts.
	 */
	private void groupByContext() {
        HashMap<String, List<Task>> contextTasks = new HashMap<String, List<Task>>();
		ArrayList<Task> tasksNocontext = new ArrayList<Task>();

		ArrayList<TaskContext> contexts = Query.getAllLiveContexts();
        for(TaskContext item : contexts){
            contextTasks.put(item.uuid, new ArrayList<Task>());
        }

		for(Task item : tasks){
            if(contextTasks.keySet().contains(item.getContextId())){
                contextTasks.get(item.getContextId()).add(item);
            }else {
                tasksNocontext.add(item);
            }
        }

        String key = "context_";
        for (TaskContext item2 : contexts) {
            List<Task> taskList = contextTasks.get(item2.uuid);
            insertGroupByTitle(taskList,
                    item2.getName(),
                    key + item2.uuid);
        }
        insertGroupByTitle(tasksNocontext, ViewUtils.getMessage(R.string.none_context), key + "none");
	}

	/**
	 * Any priority other than the three known values goes to the none group, including PRI_NONE
	 * itself.
	 */
	private void groupByPriority() {
		ArrayList<Task> tasksHighPri = new ArrayList<Task>();
		ArrayList<Task> tasksMediumPri = new ArrayList<Task>();
		ArrayList<Task> tasksLowPri = new ArrayList<Task>();
		ArrayList<Task> tasksNonePri = new ArrayList<Task>();
		for (Task item : tasks) {
			if (Constants.PRI_HIGH == item.getPriority()) {
				tasksHighPri.add(item);
			} else if (Constants.PRI_MEDIUM == item.getPriority()) {
				tasksMediumPri.add(item);
			} else if (Constants.PRI_LOW == item.getPriority()) {
				tasksLowPri.add(item);
			} else {
				tasksNonePri.add(item);
			}
		}
		insertGroupByTitle(tasksHighPri, TaskUIHelper.formatPriority(Constants.PRI_HIGH), KEYS_PRIORITY[0]);
		insertGroupByTitle(tasksMediumPri, TaskUIHelper.formatPriority(Constants.PRI_MEDIUM), KEYS_PRIORITY[1]);
		insertGroupByTitle(tasksLowPri, TaskUIHelper.formatPriority(Constants.PRI_LOW), KEYS_PRIORITY[2]);
		insertGroupByTitle(tasksNonePri, TaskUIHelper.formatPriority(Constants.PRI_NONE), KEYS_PRIORITY[3]);
	}
	
	/**
	 * A task goes to the first state that matches, in this order: archived, trashed, completed,
	 * project, then inbox, next, today, scheduled, someday, waiting. A task matching none is left
	 * out. The display order below differs from the test order: Today is shown before Next.
	 */
	private void groupByBox() {
		List<Task> tasksInbox = new ArrayList<Task>();
		List<Task> tasksToday = new ArrayList<Task>();
		List<Task> tasksNext = new ArrayList<Task>();
        List<Task> tasksSchedule = new ArrayList<Task>();
        List<Task> tasksSomeday = new ArrayList<Task>();
		List<Task> tasksWaiting = new ArrayList<Task>();

		List<Task> tasksCompleted = new ArrayList<Task>();
		List<Task> tasksArchived = new ArrayList<Task>();
		List<Task> tasksTrashed = new ArrayList<Task>();
		List<Task> projectsList = new ArrayList<Task>();
		
		for (Task item : tasks) {
			if (item.isArchive()) {
				tasksArchived.add(item);
            } else if (item.isTrash()) {
                tasksTrashed.add(item);
            } else if (item.isComplete()) {
                tasksCompleted.add(item);
            } else if (item.isProject()) {
                projectsList.add(item);
            } else if (item.isInbox()) {
                tasksInbox.add(item);
            } else if (item.isNext()) {
                tasksNext.add(item);
            } else if (item.isToday()) {
                tasksToday.add(item);
            } else if (item.isSchedule()) {
                tasksSchedule.add(item);
            } else if (item.isSomeday()) {
                tasksSomeday.add(item);
            } else if (item.isWaiting()) {
                tasksWaiting.add(item);
            }
		}
		
		insertGroupByTitle(tasksInbox, ViewUtils.getMessage(R.string.inbox), KEYS_BOX[0]);
		insertGroupByTitle(tasksToday, ViewUtils.getMessage(R.string.today), KEYS_BOX[1]);
		insertGroupByTitle(tasksNext, ViewUtils.getMessage(R.string.next), KEYS_BOX[2]);
        insertGroupByTitle(tasksSchedule, ViewUtils.getMessage(R.string.scheduled), KEYS_BOX[3]);
        insertGroupByTitle(tasksSomeday, ViewUtils.getMessage(R.string.someday), KEYS_BOX[4]);
		insertGroupByTitle(tasksWaiting, ViewUtils.getMessage(R.string.waiting), KEYS_BOX[5]);
		insertGroupByTitle(projectsList, ViewUtils.getMessage(R.string.project), KEYS_BOX[6]);
        insertGroupByTitle(tasksCompleted, ViewUtils.getMessage(R.string.completed), KEYS_BOX[7]);
		insertGroupByTitle(tasksTrashed, ViewUtils.getMessage(R.string.trash), KEYS_BOX[8]);
		insertGroupByTitle(tasksArchived, ViewUtils.getMessage(R.string.archived), KEYS_BOX[9]);
	}

    //已完成按完成日期分组
    private void groupbyByCompletedAt() {
        // Needs at least one task in the working list. It expects tasks ordered by completion
        // time, because it only starts a new group when a task's day differs from the current
        // group's day. Example: completions Monday 10:00, Monday 18:00, Tuesday 09:00 give a
        // Monday group of two tasks and a Tuesday group of one.
        Calendar completeAt = DateUtils.convertToDate(tasks.get(0).getCompletedAt());
        Calendar now = Calendar.getInstance();
        groupByTitles.add(Task.buildGroupBy(getCompleteTitle(completeAt, now), DateUtils.formatDate(completeAt)));
        ArrayList<Task> childTasks = new ArrayList<Task>();
        for (Task task : tasks) {
            // The first task always matches completeAt, so it joins the header created before the
            // loop.
            if (DateUtils.diffDay(completeAt, DateUtils.convertToDate(task.getCompletedAt())) != 0) {
                childTaskList.add(childTasks);
                childTasks = new ArrayList<Task>();
                // The same Calendar is reused and moved to the new day. Later tasks are compared
                // with the latest group's day, not the first one.
                completeAt.setTimeInMillis(task.getCompletedAt());
                groupByTitles.add(Task.buildGroupBy(getCompleteTitle(completeAt, now), DateUtils.formatDate(completeAt)));
            }
            childTasks.add(task);
        }
        // Adds the last open group, which the loop never adds itself.
        if (CollectionUtils.isNotEmpty(childTasks)) {
            childTaskList.add(childTasks);
        }
    }

    /**
     * Today gets a fixed label. Other dates in the same year as now use month, day and weekday.
     * Dates in other years use formatWeekdayDate.
     */
    private String getCompleteTitle(Calendar cal, Calendar now) {
        String title;
        if (DateUtils.isToday(cal)) {
            title = ViewUtils.getMessage(R.string.date_today);
        } else if (cal != null && DateUtils.diffYear(cal, now) == 0) {
            title = DateUtils.formatMonthDayWeekday(cal);
        } else {
            title = DateUtils.formatWeekdayDate(cal);
        }
        return title;
    }

    /**
     * Tasks that are not assignments go to "myself". Assignments with exactly one assignee are
     * bucketed by that contact's email. All other assignments go to one shared group. Keys here
     * are plain emails or fixed words and do not pass through getGroupByKey, so they carry no
     * scope prefix.
     */
    private void groupByContacts() {
        List<Task> tasksSendMoreThanOne = new ArrayList<Task>();
        List<Task> tasksSelf = new ArrayList<Task>();
        HashMap<String, List<Task>> tasksSendOne = new HashMap<String, List<Task>>();

        List<Contact> contacts = Persist.contactRepository.findLiveList();
        // The sorted order of live contacts sets the order of the per-contact groups.
        SortUtil.sortContacts(contacts);

        for (Task item : tasks) {
            if (!item.isAssignment()) {
                tasksSelf.add(item);
                continue;
            }
            if (item.getAssignmentItems().size() == 1) {
                String key = item.getAssignmentItems().get(0).contactEmail;
                if (!tasksSendOne.containsKey(key)) {
                    tasksSendOne.put(key, new ArrayList<Task>());
                }
                tasksSendOne.get(key).add(item);
            } else {
                tasksSendMoreThanOne.add(item);
            }
        }

        for (Contact item : contacts) {
            List<Task> taskList = tasksSendOne.get(item.email);
            if (taskList == null || taskList.size() <= 0)
                continue;

            // A contact with an empty name is shown by its email.
            String s = StringUtil.isEmpty(item.name) ? item.email : item.name;
            String title = ViewUtils.format(ViewUtils.getMessage(R.string.send_to_somebody), s);
            groupByTitles.add(Task.buildGroupBy(title, item.email));
            childTaskList.add(taskList);
            // Removing matched emails leaves only addresses with no live contact for the next
            // loop. The loop runs over the contact list, not the map, so the removal does not
            // disturb it.
            tasksSendOne.remove(item.email);
        }

        // Emails left over get groups titled with the raw address, in HashMap iteration order,
        // which is not fixed.
        for (String item : tasksSendOne.keySet()) {
            String title = ViewUtils.format(ViewUtils.getMessage(R.string.send_to_somebody), item);
            groupByTitles.add(Task.buildGroupBy(title, item));
            childTaskList.add(tasksSendOne.get(item));
        }

        if (tasksSendMoreThanOne.size() > 0) {
            groupByTitles.add(Task.buildGroupBy(ViewUtils.getMessage(R.string.groupby_waiting_sent_to_others), "moreThanOne"));
            childTaskList.add(tasksSendMoreThanOne);
        }
        if (tasksSelf.size() > 0) {
            groupByTitles.add(Task.buildGroupBy(ViewUtils.getMessage(R.string.groupby_waiting_mine), "myself"));
            childTaskList.add(tasksSelf);
        }
    }

    /**
     * Every task goes to exactly one of two groups by isActive. Nothing is dropped.
     */
    private void groupbyStatus() {
        ArrayList<Task> activeProjects = new ArrayList<Task>();
        ArrayList<Task> inactiveProjects = new ArrayList<Task>();
        for (Task item : tasks) {
            if (item.isActive()) {
                activeProjects.add(item);
            } else {
                inactiveProjects.add(item);
            }
        }

        insertGroupByTitle(activeProjects, ViewUtils.getMessage(R.string.groupby_active_projects), ACTIVE_PROJECTS);
        insertGroupByTitle(inactiveProjects, ViewUtils.getMessage(R.string.groupby_inactive_projects), INACTIVE_PROJECTS);
    }

	/**
	 * With a do-it-now group present, the remaining tasks get their own header to set them apart.
	 * Otherwise the whole list is added as one child list with no header entry.
	 */
	private void groupByNone(boolean hasDoitNowGroup) {
        if (hasDoitNowGroup)
            insertGroupByTitle(tasks, ViewUtils.getMessage(R.string.groupby_today_others), DOIT_NOW_OTHER);
        else
            childTaskList.add(tasks);
	}

    /**
     * The return value tells groupByNone whether a do-it-now header was added.
     */
    private boolean setDoitNowGroup() {
        ArrayList<Task> tasksDoitNow = getDoitNowTasks();
        boolean hasDoitNow = false;
        if (CollectionUtils.isNotEmpty(tasksDoitNow)) {
            hasDoitNow = true;
            insertGroupByTitle(tasksDoitNow, ViewUtils.getMessage(R.string.groupby_doit_now), DOIT_NOW);
        }
        return hasDoitNow;
    }
	
	/**
	 * Returns null outside a Today box scope, so no group is made. Matched tasks are removed from
	 * the working list so they do not show up again in later groups.
	 */
	private ArrayList<Task> getDoitNowTasks() {
        ArrayList<Task> doitNowList = null;
        if (box != null && box.isToday()) {
            doitNowList = new ArrayList<Task>();
            Box doitNowBox = Query.getDoitNow();
            // With an empty nowIndex no task is selected, so the list stays empty and nothing is
            // removed.
            if (!StringUtil.isEmpty(doitNowBox.nowIndex)) {
                for (Task item : tasks) {
                    if (item.isDoitNow(doitNowBox)) {
                        doitNowList.add(item);
                    }
                }
                tasks.removeAll(doitNowList);
            }
        }
        return doitNowList;
    }
	
	private ArrayList<Task> getCompletedTasks() {
		ArrayList<Task> completedTasks = null;
		// Skipped when grouping by box, because groupByBox has its own completed bucket and needs
		// those tasks.
		if (project != null && !GroupByType.box.equals(groupBy)) {
			completedTasks = new ArrayList<Task>();
			for (Task item : tasks) {
				if (item.isComplete()) {
					completedTasks.add(item);
				}
			}
			tasks.removeAll(completedTasks);
		}
		return completedTasks;
	}
	
	private ArrayList<Task> getArchiveTasks() {
		ArrayList<Task> archiveTasks = null;
		// Same conditions as the completed extraction. It runs after that step, so a task that is
		// both completed and archived is already gone by now.
		if (project != null && !GroupByType.box.equals(groupBy)) {
			archiveTasks = new ArrayList<Task>();
			for (Task item : tasks) {
				if (item.isArchive()) {
					archiveTasks.add(item);
				}
			}
			tasks.removeAll(archiveTasks);
		}
		return archiveTasks;
	}
	
	private ArrayList<Task> getProjects() {
        ArrayList<Task> projectsList = null;
        // Only when grouping by project. Project tasks then form one trailing group instead of
        // being sorted into the per-project buckets.
        if (GroupByType.project.equals(groupBy)) {
            projectsList = new ArrayList<Task>();
            for (Task item : tasks) {
                if (item.isProject()) {
                    projectsList.add(item);
                }
            }
            tasks.removeAll(projectsList);
        }
        return projectsList;
    }
	
	/**
	 * Scope uuid precedence is box, then project, then context. The constructors set at most one
	 * of these. Example: context uuid "c9" with "doit_now" gives "c9_doit_now". With no scope the
	 * result is "_doit_now".
	 */
	private String getGroupByKey(String groupBy) {
		StringBuilder str = new StringBuilder();
		if (box != null) {
			str.append(box.uuid);
		} else if (project != null) {
			str.append(project.uuid);
		} else if (taskContext != null) {
			str.append(taskContext.uuid);
		}
		str.append("_");
		str.append(groupBy);
		return str.toString();
	}
}
