/*
 * A box is one entry in the list of task boxes. It can be a built-in task list keyed by BoxType, a
 * user box with condition strings, or a title or spacer row marked by displayType. The type
 * predicates drive getName, getGroupbyList and groupBy, which pick the localized label, the
 * grouping choices offered and the default grouping for each type. isSelected and getTasks read
 * the shared DoitApp.currentBox, and getTasks loads from Persist.taskRepository according to that
 * current box, not this instance. nowIndex keeps a comma-separated string in step with a lazily
 * parsed list.
 */
package im.doit.pro.model;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.enums.BoxDisplayType;
import im.doit.pro.model.enums.BoxType;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.ui.DoitApp;
import im.doit.util.CollectionUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Box extends DeleteableEntity {

	private static final long serialVersionUID = -7620301601805116112L;

	/**
	 * Boxes are normal list entries unless a factory marks them as a title or spacer.
	 */
	public BoxDisplayType displayType = BoxDisplayType.box;

	public String name;

	/**
	 * Every is... predicate compares against this; when it is null, all of them return false.
	 */
	public BoxType type;

	public int pos;

	public boolean hidden;

	public StatusType status;

	public boolean asc;

	public OrderByType orderBy;

	public GroupByType groupBy;

	public String start;

	public String end;

	public String contexts;

	public String projects;

	public ActionType forwordedByAction;

	public String forwordedByEmails;

	public String assignToEmails;

	public ActionType assignToAction;

	public String priorities;

	public String tags;

	public static final String BOX_CONDITION_NULL = "<null>";

	public static final String TIME_TODAY = "today";

	public static final String TIME_TOMORROW = "tomorrow";

	public static final String TIME_THIS_WEEK = "this_week";

	public static final String TIME_NEXT_WEEK = "next_week";

	public static final String TIME_THIS_WORKDAY = "this_workday";

	public static final String TIME_NEXT_WORKDAY = "next_workday";

	public static final String TIME_THIS_MONTH = "this_month";

	public static final String TIME_NEXT_MONTH = "next_month";

	/**
	 * Lists that begin with null offer a null grouping choice next to the named types; lists
	 * without it offer only named types.
	 */
	public static final List<GroupByType> GROUPBYS_INBOX = Arrays.asList(null,
			GroupByType.end_at, GroupByType.context, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_TODAY = Arrays.asList(null,
			GroupByType.start_at, GroupByType.end_at, GroupByType.context,
			GroupByType.project, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_NEXT = Arrays.asList(
			GroupByType.context, GroupByType.end_at, GroupByType.project,
			GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_TOMORROW = Arrays.asList(null,
			GroupByType.end_at, GroupByType.context, GroupByType.project,
			GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_SCHEDULE = Arrays.asList(
			GroupByType.start_at, GroupByType.end_at, GroupByType.context,
			GroupByType.project, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_SOMEDAY = Arrays.asList(null,
			GroupByType.end_at, GroupByType.context, GroupByType.project,
			GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_WAITING = Arrays.asList(
			GroupByType.contacts, GroupByType.end_at, GroupByType.context,
			GroupByType.project, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_COMPLETE = Arrays.asList(
			GroupByType.completed_at, GroupByType.start_at, GroupByType.end_at,
			GroupByType.context, GroupByType.project, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_TRASH = Arrays.asList(null,
			GroupByType.start_at, GroupByType.end_at, GroupByType.context,
			GroupByType.project, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_PROJECTS = Arrays.asList(
			GroupByType.status, GroupByType.start_at, GroupByType.end_at,
			GroupByType.context);

	public static final List<GroupByType> GROUPBYS_PROJECT = Arrays.asList(
			GroupByType.box, GroupByType.start_at, GroupByType.end_at,
			GroupByType.context, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_CONTEXT = Arrays.asList(null,
			GroupByType.start_at, GroupByType.end_at, GroupByType.project,
			GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_FILTER = Arrays.asList(null,
			GroupByType.start_at, GroupByType.end_at, GroupByType.context,
			GroupByType.project, GroupByType.priority);

	public static final List<GroupByType> GROUPBYS_CALENDAR = Arrays.asList(null,
			GroupByType.end_at, GroupByType.context, GroupByType.project,
			GroupByType.priority);

	public enum StatusType {
		completed, uncompleted;

		public static StatusType toStatusType(String str) {
			// An empty string maps to null; any other text must match a constant name exactly, or
			// valueOf throws IllegalArgumentException.
			return StringUtil.isEmpty(str) ? null : StatusType.valueOf(str);
		}
	}

	public enum ActionType {
		in, nin;
		public static ActionType toActionType(String str) {
			// Empty maps to null, and unknown names throw, as in StatusType.
			return StringUtil.isEmpty(str) ? null : ActionType.valueOf(str);
		}
	}

	public enum OrderByType {
		start_at, end_at, priority;
		public static OrderByType toOrderByType(String str) {
			// Empty maps to null, and unknown names throw, as in StatusType.
			return StringUtil.isEmpty(str) ? null : OrderByType.valueOf(str);
		}
	}

	/**
	 * Comma-separated form of nowIndexArr.
	 */
	public String nowIndex;

	/**
	 * This stays null until getNowIndex parses nowIndex. After that, the list is kept as it is, so
	 * later direct writes to nowIndex are not seen.
	 */
	private List<String> nowIndexArr;

	public Box() {

	}

	/**
	 * Only the title and spacer factories and the TaskContext constructor use these constructors.
	 */
	private Box(BoxDisplayType displayType) {
		this.displayType = displayType;
	}

	private Box(String name, BoxDisplayType displatType) {
		this(displatType);
		this.name = name;
	}

	public static Box newTitleBox(String name) {
		return new Box(name, BoxDisplayType.title);
	}

	public static Box newSpacerBox() {
		return new Box(BoxDisplayType.spacer);
	}

	/**
	 * The box takes the context's uuid, so isSelected matches it against the current box by that
	 * id. Its type is android_contexts, so getName returns the contexts label rather than this
	 * stored name.
	 */
	public Box(TaskContext context) {
		this(BoxDisplayType.box);
		this.uuid = context.uuid;
		this.name = context.getName();
		this.type = BoxType.android_contexts;
	}

	public boolean isUserBox() {
		return BoxType.user.equals(type);
	}

	public boolean isInbox() {
		return BoxType.inbox.equals(type);
	}

	public boolean isToday() {
		return BoxType.today.equals(type);
	}

	public boolean isNext() {
		return BoxType.next.equals(type);
	}

	public boolean isTomorrow() {
		return BoxType.tomorrow.equals(type);
	}

	public boolean isSchedule() {
		return BoxType.scheduled.equals(type);
	}

	public boolean isSomeday() {
		return BoxType.someday.equals(type);
	}

	public boolean isWaiting() {
		return BoxType.waiting.equals(type);
	}

	public boolean isComplete() {
		return BoxType.completed.equals(type);
	}

	public boolean isTrash() {
		return BoxType.trash.equals(type);
	}

	public boolean isProjects() {
		return BoxType.projects.equals(type);
	}

	public boolean isGoals() {
		return BoxType.goals.equals(type);
	}

	public boolean isNoProject() {
		return BoxType.noproject.equals(type);
	}

	public boolean isNoContext() {
		return BoxType.nocontext.equals(type);
	}

	public boolean isContacts() {
		return BoxType.contacts.equals(type);
	}

	public boolean isDoitNow() {
		return BoxType.doitnow.equals(type);
	}

	public boolean isContextList() {
		return BoxType.android_contexts.equals(type);
	}

	public boolean isFilter() {
		return BoxType.android_filters.equals(type);
	}

	public boolean isSetting() {
		return BoxType.android_setting.equals(type);
	}

	public boolean isGcal() {
		return BoxType.android_gcal.equals(type);
	}

	/**
	 * The built-in types are tested first, so the project argument only counts for the remaining
	 * types. For example, a user box with a non-null project gets GROUPBYS_PROJECT and with a null
	 * project gets GROUPBYS_FILTER. A projects box with a null project gets GROUPBYS_PROJECTS, and
	 * types that reach the end get null.
	 */
	public List<GroupByType> getGroupbyList(Task project) {

		List<GroupByType> groupbyList =
				isInbox()		? GROUPBYS_INBOX :
				isToday()		? GROUPBYS_TODAY :
				isNext()		? GROUPBYS_NEXT :
				isTomorrow()	? GROUPBYS_TOMORROW :
				isSchedule()	? GROUPBYS_SCHEDULE :
				isSomeday()		? GROUPBYS_SOMEDAY :
				isWaiting()		? GROUPBYS_WAITING :
				isComplete()	? GROUPBYS_COMPLETE :
				isTrash()		? GROUPBYS_TRASH :
				project != null
				? GROUPBYS_PROJECT : isComplete() ? GROUPBYS_COMPLETE : isUserBox() ? GROUPBYS_FILTER
				: isProjects() ? GROUPBYS_PROJECTS : null;

		return groupbyList;
	}

	/**
	 * Only user boxes return the stored name; the other listed types return localized labels.
	 * Types not listed here, such as goals, noproject, nocontext, contacts and android_gcal,
	 * return null.
	 */
	public String getName() {
		return isDoitNow()		? ViewUtils.getMessage(R.string.groupby_doit_now) :
			isInbox()		? ViewUtils.getMessage(R.string.inbox) :
			isToday()		? ViewUtils.getMessage(R.string.today) :
			isNext()		? ViewUtils.getMessage(R.string.next) :
			isTomorrow()	? ViewUtils.getMessage(R.string.tomorrow) :
			isSchedule()	? ViewUtils.getMessage(R.string.scheduled) :
			isSomeday()		? ViewUtils.getMessage(R.string.someday) :
			isWaiting()		? ViewUtils.getMessage(R.string.waiting) :
			isComplete()	? ViewUtils.getMessage(R.string.completed) :
			isTrash()		? ViewUtils.getMessage(R.string.trash) :
			isUserBox()		? name :
			isProjects()	? ViewUtils.getMessage(R.string.projects) :
			isContextList()	? ViewUtils.getMessage(R.string.contexts) :
			isFilter()		? ViewUtils.getMessage(R.string.filters) :
			isSetting()		? ViewUtils.getMessage(R.string.setting) :
			null;
	}

	/**
	 * Boxes with a uuid match the current box by id. Built-in boxes without a uuid match only when
	 * the current box also has none and the types are equal. This box's type must be non-null in
	 * that branch.
	 */
	public boolean isSelected() {
		boolean isSelected = false;
		if (DoitApp.currentBox != null) {
			if (uuid != null && uuid.equals(DoitApp.currentBox.uuid)) {
				isSelected = true;
			} else if (uuid == null && DoitApp.currentBox.uuid == null
					&& type.equals(DoitApp.currentBox.type)) {
				isSelected = true;
			}
		}
		return isSelected;
	}

	/**
	 * Tasks are chosen by DoitApp.currentBox, not by this box. The result is an empty list when
	 * nothing is selected or the current type has no case below.
	 */
	public ArrayList<Task> getTasks() {
		ArrayList<Task> result = new ArrayList<Task>();
		if (DoitApp.currentBox == null) {
			return result;
		}
		if (DoitApp.currentBox.isInbox()) {
			result = Persist.taskRepository.findInboxTasks();
		} else if (DoitApp.currentBox.isToday()) {
			result = Persist.taskRepository.findTodayTasks();
		} else if (DoitApp.currentBox.isNext()) {
			result = Persist.taskRepository.findNextTasks();
		} else if (DoitApp.currentBox.isTomorrow()) {
			result = Persist.taskRepository.findTomorrowTasks();
		} else if (DoitApp.currentBox.isSchedule()) {
			result = Persist.taskRepository.findScheduleTasks();
		} else if (DoitApp.currentBox.isSomeday()) {
			result = Persist.taskRepository.findSomedayTasks();
		} else if (DoitApp.currentBox.isWaiting()) {
			result = Persist.taskRepository.findWaitingTasks();
		} else if (DoitApp.currentBox.isComplete()) {
			result = Persist.taskRepository.findAllCompletedForView();
		} else if (DoitApp.currentBox.isTrash()) {
			result = Persist.taskRepository.findAllTrashedForView();
		}
		return result;
	}

	/**
	 * Only the today and next boxes show the edit button.
	 */
	public boolean isShowEditDoitNowBtn() {
		boolean result = false;
		if (isToday() || isNext()) {
			result = true;
		}
		return result;
	}

	/**
	 * The first call parses nowIndex on commas and caches the list; later calls return the same
	 * list.
	 */
	public List<String> getNowIndex() {
		if (nowIndexArr == null) {
			nowIndexArr = StringUtil.toList(nowIndex, ",");
		}
		return nowIndexArr;
	}

	/**
	 * Setting both values here keeps the cached list and the stored comma string equal, for
	 * example ["a","b"] becomes "a,b".
	 */
	public void setNowIndex(List<String> nowIndexArr) {
		this.nowIndexArr = nowIndexArr;
		this.nowIndex = StringUtil.join(nowIndexArr, ",");
	}

	public boolean isNotShow() {
		return !isShow();
	}

	public boolean isShow() {
		// A box is shown only while deletedAt is 0 and hidden is false. isDeleted below needs
		// deletedAt above 0.
		return deletedAt == 0 && !hidden;
	}

	public boolean isDeleted() {
		return deletedAt > 0;
	}

	/**
	 * On the first call, the default is written into the field itself, so later reads and saves
	 * see it. For example, a next box with no grouping becomes context. Types without a default
	 * stay null.
	 */
	public GroupByType groupBy() {
		if (groupBy == null) {
			if (isNext()) {
				groupBy = GroupByType.context;
			} else if (isSchedule()) {
				groupBy = GroupByType.start_at;
			} else if (isWaiting()) {
				groupBy = GroupByType.contacts;
			} else if (isComplete()) {
				groupBy = GroupByType.completed_at;
			} else if (isProjects()) {
				groupBy = GroupByType.status;
			}
		}
		return groupBy;
	}

}
