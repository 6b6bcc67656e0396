/*
 * Holds the date and membership rules for tasks. It works out a default end time, checks that
 * tasks fit inside a project's date range, decides whether a task belongs in the list being shown,
 * creates repeat sub-tasks, and filters tasks by tag. The repeat checks, custom box filters and
 * sub-task saves go to Persist.taskRepository, so those methods read or write stored data.
 */
package im.doit.util;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.persist.Query;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskUtils {

	/**
	 * Uses the stored end time when it is set. Otherwise an all-day task ends at the end of its
	 * start day, or of today when it has no start or starts before today. A timed task gets its
	 * start shifted by one hour, or the current time shifted by two hours when it has no start or
	 * its start has passed.
	 */
	public static Calendar initEndat(Task task) {
		Calendar tempCal = null;

		if (0 != task.getEndAt()) {
			tempCal = Calendar.getInstance();
			tempCal.setTimeInMillis(task.getEndAt());
		} else {
			if (0 < task.getStartAt()) {
				tempCal = Calendar.getInstance();
				tempCal.setTimeInMillis(task.getStartAt());
			}

			if (task.isAllDay()) {
				if (null == tempCal
						|| DateUtils.before(tempCal, DateUtils.startOfToday(),
								task.isAllDay())) {
					tempCal = DateUtils.endOfToday();
				} else {
					DateUtils.endOfDate(tempCal);
				}
			} else {
				if (null == tempCal
						|| DateUtils.before(tempCal, Calendar.getInstance(),
								task.isAllDay())) {
					tempCal = Calendar.getInstance();
					DateUtils.addCurrentDateHour(tempCal, 2, true);
				} else {
					DateUtils.addCurrentDateHour(tempCal, 1, true);
				}
			}
		}

		return tempCal;
	}

	/**
	 * check the task in one project
	 */
	public static boolean checkTaskInProject(Task task, Task project) {
		// Any missing piece counts as fitting: no project, an undated task, or an undated project.
		// A dated task must have both its start and its end between the project's bounds, and a
		// repeating task is then checked further by the repository.
		if (null != project
				&& (0 != task.getStartAt() || 0 != task.getEndAt())
				&& (0 != project.getStartAt() || 0 != project.getEndAt())) {
			Calendar projectStartat = DateUtils.convertToDate(project
					.getStartAt());
			Calendar projectEndat = DateUtils.convertToDate(project.getEndAt());

			if (!DateUtils.between(task.getStartAtTime(), projectStartat,
					projectEndat, true)
					|| !DateUtils.between(task.getEndAtTime(), projectStartat,
							projectEndat, true)) {
				return false;
			}

			if (task.hasRepeater()) {
				return Persist.taskRepository.taskEndAtIsInProject(task, project);
			}
		}

		return true;
	}

	/**
	 * Returns null when the project is null or has no dates. Otherwise it returns a list, possibly
	 * empty, of the project's tasks that fall outside its range.
	 */
	public static ArrayList<Task> checkProjectTime(Task project) {
		ArrayList<Task> tasksNotInProject = null;
		if (null != project
				&& (0 != project.getStartAt() || 0 != project.getEndAt())) {
			Calendar startAt = project.getStartAtTime();
			Calendar endAt = project.getEndAtTime();

			ArrayList<Task> tasks = Persist.taskRepository.findAllNotDeadByProject(project.uuid);
			tasksNotInProject = new ArrayList<Task>();

			for (Task t : tasks) {
				// Undated tasks and assignments are never reported.
				if (0 == t.getStartAt() && 0 == t.getEndAt()) {
					continue;
				}

				if (t.isAssignment()) {
					continue;
				}

				// Each failing check adds the task and moves on, so a task appears at most once in
				// the result.
				if (DateUtils.before(t.getStartAtTime(), startAt, true)
						|| DateUtils.after(t.getStartAtTime(), endAt, true)) {
					tasksNotInProject.add(t);
					continue;
				}

				if (DateUtils.before(t.getEndAtTime(), startAt, true)
						|| DateUtils.after(t.getEndAtTime(), endAt, true)) {
					tasksNotInProject.add(t);
					continue;
				}

				// A next-action task is also reported when today lies outside the project range.
				if (t.isNext()) {
					if (DateUtils.before(DateUtils.startOfToday(), startAt, true)
							|| DateUtils.after(DateUtils.startOfToday(), endAt, true)) {
						tasksNotInProject.add(t);
						continue;
					}
				}

				// A repeating task that passed the date checks is reported when the repository
				// finds its end outside the project.
				if (t.isRepeat()) {
					if (!Persist.taskRepository.taskEndAtIsInProject(t, project)) {
						tasksNotInProject.add(t);
					}

					continue;
				}
			}
		}

		return tasksNotInProject;
	}

	/**
	 * A live task belongs to a context list when its context id equals the context's uuid.
	 */
	public static boolean isInCurrentList(Task task, TaskContext taskContext) {
		if ((false == task.isNotLive())
				&& (taskContext.uuid.equals(task.getContextId()))) {
			return true;
		}
		return false;
	}

	/**
	 * Matches a visible task whose project id equals t's uuid when t is a project, or whose goal
	 * id equals it when t is a goal.
	 */
	public static boolean isInCurrentList(Task task, Task t) {
		if (!task.isDeleted() && !task.isHidden()
				&& ((t.isProject() && t.uuid.equals(task.getProjectId()))
				|| (t.isGoal() && t.uuid.equals(task.getGoalId())))) {
			return true;
		}
		return false;
	}

	/**
	 * Matches a live task whose start falls on the same day as the widget date; a task with no
	 * start, or a null date, is excluded.
	 */
	public static boolean isInCurrentList(Task task, Calendar calWidget) {
		if (false != task.isNotLive() || null == task.getStartAtTime()
				|| calWidget == null) {
			return false;
		}

		return DateUtils.diffDay(task.getStartAtTime(), calWidget) == 0;
	}

	/**
	 * The title is searched first, and the note only when it is not blank; deleted, hidden and
	 * archived tasks never match.
	 */
	public static boolean isInCurrentList(Task task, String searchKey) {
		if (!task.isDeleted() && !task.isHidden() && !task.isArchive()) {
			// the search key is matched literally, ignoring case
			Pattern pattern = Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE);
			Matcher title = pattern.matcher(task.getTitle());

			if (title.find()) {
				return true;
			}

			if (StringUtil.isNotEmpty(task.getNote())) {
				Matcher note = pattern.matcher(task.getNote());
				if (note.find()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * System boxes are matched against the task's own state flags, and completed or trashed tasks
	 * match whether or not they are live. Only user boxes fall through to the repository, which
	 * runs the box's custom filter against this single task.
	 */
	public static boolean isInCurrentList(Task task, Box box) {
		if (null == task || null == box) {
			return false;
		}

		if ((box.isInbox() && task.isLive() && task.isInbox())
				|| (box.isToday() && task.isLive() && task.isToday())
				|| (box.isNext() && task.isLive() && task.isNext())
				|| (box.isTomorrow() && task.isLive() && task.isTomorrow())
				|| (box.isSchedule() && task.isLive() && task.isSchedule())
				|| (box.isSomeday() && task.isLive() && task.isSomeday())
				|| (box.isWaiting() && task.isLive() && task.isWaiting())
				|| (box.isComplete() && task.isComplete())
				|| (box.isTrash() && task.isTrash())
				|| (box.isProjects() && task.isProject() && task.isLive())
				|| (box.isGoals() && task.isGoal() && task.isLive())) {
			return true;
		}

		if (!box.isUserBox()) {
			return false;
		}

		ArrayList<Task> tasks = Persist.taskRepository.findTasksByCustomFilter(box, task);
		if (CollectionUtils.isNotEmpty(tasks)) {
			return true;
		}

		return false;
	}

	/**
	 * Every non-null filter must accept the task, and null filters are skipped. Unlike the
	 * single-key overload, the search here is a case-sensitive substring match on the title or
	 * note, and a blank key accepts the task.
	 */
	public static boolean isInCurrentList(Task task, Box currentBox,
			Task currentProject, TaskContext taskContext,
			Calendar calWidgetDate, String searchKey) {
		if ((null != currentBox && !isInCurrentList(
				task, currentBox))
				|| (null != currentProject && !isInCurrentList(task,
						currentProject))
				|| (null != taskContext && !isInCurrentList(task, taskContext))
				|| ((null != calWidgetDate && (null == task.getStartAtTime()
						|| false == task.isLive() || DateUtils.diffDay(
						calWidgetDate, task.getStartAtTime()) != 0)))) {
			return false;
		}

		if (StringUtil.isNotEmpty(searchKey)) {
			if (task.getTitle().contains(searchKey)) {
				return true;
			}
			if (StringUtil.isNotEmpty(task.getNote())
					&& task.getNote().contains(searchKey)) {
				return true;
			}

			return false;
		}

		return true;
	}

	/**
	 * Creates repeat sub-tasks for now and for the same time tomorrow. The inactive-project list
	 * is loaded once and passed to both saves.
	 */
	public static void generateTodayAndTomorrowRepeatSubTask(Task t) {
		Calendar checkTime = Calendar.getInstance();

		Task subTask = t.checkAndBuildSubTask(checkTime);
		ArrayList<Task> inactiveProjects = Persist.taskRepository.findAllInactivedProjects();
		if (null != subTask) {
			Persist.taskRepository.saveOrUpdate(subTask, inactiveProjects);
		}

		// checkTime is advanced only after the first build has used it, so the order of these
		// steps decides which day each sub-task is for.
		checkTime.add(Calendar.DAY_OF_MONTH, 1);
		subTask = t.checkAndBuildSubTask(checkTime);
		if (null != subTask) {
			Persist.taskRepository.saveOrUpdate(subTask, inactiveProjects);
		}
	}
	
	/**
	 * Returns null when no task has this uuid or no sub-task is due at checkTime; otherwise
	 * returns the saved sub-task.
	 */
	public static  Task buildAndSaveSubTask(String uuid, Calendar checkTime) {
		Task t = Persist.taskRepository.findTask(uuid, null);
		if (null == t) {
			return null;
		}
		Task sub = t.checkAndBuildSubTask(checkTime);
		if (null == sub) {
			return null;
		}
		Persist.taskRepository.saveOrUpdate(sub, Query.getInactiveProjects());
		return sub;
	}
	
	/**
	 * A null or empty input gives a new empty list. With isEmptyTag set, the result holds the
	 * tasks that have no tags, of any type.
	 */
	public static List<Task> filterTasksByTags(List<Task> tasks, boolean isEmptyTag, List<String> tagsSelected) {
		List<Task> rtnTasks = new ArrayList<Task>();
		if (!CollectionUtils.isEmpty(tasks)) {
			rtnTasks = tasks;
		} else {
			return rtnTasks;
		}

		if (isEmptyTag) {
			rtnTasks = new ArrayList<Task>();
			for (Task task : tasks) {
				if (!CollectionUtils.isNotEmpty(task.getTags())) {
					rtnTasks.add(task);
				}
			}
			return rtnTasks;
		}

		// With no tags selected, the input list itself is returned rather than a copy.
		if (CollectionUtils.isEmpty(tagsSelected)) {
			return rtnTasks;
		}
		// Only plain tasks that carry every selected tag are kept; containsAll lets a task have
		// extra tags too.
		rtnTasks = new ArrayList<Task>();
		for (Task task : tasks) {
			if (!CollectionUtils.isEmpty(task.getTags()) && task.isTask() && task.getTags().containsAll(tagsSelected)) {
				rtnTasks.add(task);
			}
		}

		return rtnTasks;
	}
}
