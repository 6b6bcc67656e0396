/*
 * Static entry points the UI uses to read boxes, projects, contexts, counts, reminders and task
 * lists from the Persist repositories. Most methods pass straight through to one repository call.
 * findAllValidReminder, findTasksByBox and prepareBoxes hold the real logic: picking today's popup
 * reminders, choosing a task query by box kind, and building the ordered sidebar list from stored
 * system boxes plus made-up title, spacer and navigation boxes. prepareBoxes also writes the
 * shared DoitApp.currentBox. The nested TaskQuery classes each wrap one finder, except
 * ScheduleQuery, which joins two.
 */
package im.doit.pro.persist;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Contact;
import im.doit.pro.model.Tag;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.model.enums.BoxDisplayType;
import im.doit.pro.model.enums.BoxType;
import im.doit.pro.ui.DoitApp;
import im.doit.util.CollectionUtils;
import im.doit.util.DateUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class Query {

	/**
	 * The list is rebuilt from the repository on every call, so each call returns new title,
	 * spacer and goal boxes.
	 */
	public static ArrayList<Box> getBoxes(){
        return Query.prepareBoxes();
	}
	
	public static ArrayList<Task> getAllLiveProjects(){
		return Persist.taskRepository.findAllLiveProjects();
	}
    public static ArrayList<Task> getInactiveProjects(){
        return Persist.taskRepository.findAllInactivedProjects();
    }
	
	public static ArrayList<TaskContext> getAllLiveContexts(){
		return Persist.contextRepository.findLiveList();
	}
	
	/**
	 * Gives the same result as findAllFilterBoxes below.
	 */
	public static ArrayList<Box> getAllFilterBoxes(){
		return Query.findAllFilterBoxes();
	}
    public static int countOfInboxTask(){
        return Persist.taskRepository.countOfInboxTask();
    }
    public static int countOfTodayOverdueTask(){
        return Persist.taskRepository.countOfTodayOverdueTask();
    }

	
	public static int countOfTodayTotalTask(){
		return Persist.taskRepository.countOfTodayTotalTask();
	}
	
	public static int countOfTotalTaskInProject(String projectUUID){
		return Persist.taskRepository.countOfTotalTaskInProject(projectUUID);
	}
	
	public static Box getTomorrow(){
		return Persist.boxRepository.findTomorrow();
	}
	public static Box getProjects(){
		return Persist.boxRepository.findProjects();
	}

	public static Box getDoitNow(){
		return Persist.boxRepository.findDoitnow();
	}

	
	public static Contact findContactByEmail(String email){
		return Persist.contactRepository.findByEmail(email);
	}
    public static ArrayList<Task> searchTask(String keyword){
        return Persist.taskRepository.searchTaskByKeyword(keyword);
    }
	
	public static ArrayList<Box> findAllFilterBoxes(){
		return Persist.boxRepository.findAllFilterBoxes();
	}
	
	public static TaskContext findContextById(String uuid){
		return Persist.contextRepository.findContextByUUID(uuid);
	}
	
	public static Tag findTagByName(String name){
		return Persist.tagRepository.getByName(name);
	}
	public static Task findProjectByName(String name){
		return Persist.taskRepository.findProjectByName(name);
	}
	
	public static Task findGoalByName(String name){
		return Persist.taskRepository.findGoalByName(name);
	}
	
	public static TaskContext findContextByName(String name){
		return Persist.contextRepository.findContextByName(name);
	}
	
	public static int countOfWaitingOverdueTask(){
		return Persist.taskRepository.countOfWaitingOverdueTask();
	}
	public static int countOfWaitingTotalTask(){
		return Persist.taskRepository.countOfWaitingTotalTask();
	}
	public static int countOfAllProject(){
		// Loads every live project and counts them, whatever their status.
		return getAllLiveProjects().size();
	}

	
	/**
	 * Counts only live projects whose status is exactly "active"; the constant-first equals also
	 * copes with a null status.
	 */
	public static int countOfActiveProject(){
		int count = 0;
		for(Task t : getAllLiveProjects()){
			if("active".equals(t.getStatus()))
				count ++;
		}
		return count;
	}

	
	
	public static int countOfNotDeadTaskInContext(String contextUUID){
		return Persist.taskRepository.countOfNotDeadTaskInContext(contextUUID);
	}
	
	public static int countOfNotDeadTaskInProject(String projectUUID){
		return Persist.taskRepository.countOfNotDeadTaskInProject(projectUUID);
	}
	
	public static int countOfCompleteTaskInProject(String projectUUID){
		return Persist.taskRepository.countOfCompleteTaskInProject(projectUUID);
		
	}
	
	public static int countOfTrashTaskInProject(String projectUUID){
		return Persist.taskRepository.countOfTrashTaskInProject(projectUUID);
		
	}
	
	public static int countOfNotDeadTaskAndProjectsInGoal(String goalUUID){
		return Persist.taskRepository.countOfNotDeadTaskAndProjectInGoal(goalUUID);
	}
	
	public static ArrayList<TaskReminder> findAllValidReminder(){
		// Seconds and milliseconds are cut so that a reminder set for the current minute still
		// counts: at 10:30:42 now becomes 10:30:00.000, and a reminder at 10:30:00 passes the
		// r.time < now test.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);//zero the second and millisecond
		long now =cal.getTimeInMillis();
		
    	//find all tasks that have reminders
		ArrayList<Task> tasks = Persist.taskRepository.findAllHaveReminderTasks();
		
    	//pick up the popup reminders due between now and the end of today
		ArrayList<TaskReminder> reminders = new ArrayList<TaskReminder>();
		long endOfTodayMills = DateUtils.endOfTodayMills();
		Calendar checkTime = Calendar.getInstance();
		// The check point is two days from the current moment, time of day kept; it goes to
		// checkAndBuildSubTask and is stored on each reminder of a repeating task.
		checkTime.add(Calendar.DATE, 2);//plus 2 days check
    	for(Task t :tasks){
			if(t.isRepeat()){
				// A repeating task is swapped for the occurrence built for checkTime, and only
				// that occurrence's reminders are checked; a null result means the task adds
				// nothing.
				t = t.checkAndBuildSubTask(checkTime);
				if(t !=null)
					addVaildReminder(now, reminders, endOfTodayMills, t,checkTime);
			}else{
				// Non-repeating tasks are checked as they are, with no check time stored on their
				// reminders.
				addVaildReminder(now, reminders, endOfTodayMills, t,null);
			}
    		
    	}
    	
    	return reminders;
    }

    /**
     * Returns null when the box matches none of the kinds below, so callers must handle that. The
     * predicates are tested in order and the first match wins.
     */
    public static ArrayList<Task> findTasksByBox(Box box){

        ArrayList<Task> list;

        if(box.isDoitNow()) {
            // The Doit Now box keeps its own ordered list of ids, and the result follows that
            // order.
            List<String> ids = box.getNowIndex();
            list = new ArrayList<Task>();

            // ids are either "uuid" or "uuid_repeatNo"
            for(String id : ids) {
                String uuid, repeatNo = null;

                if(id.contains("_")) {
                    // For "abc_3" this gives uuid "abc" and repeatNo "3"; a plain "abc" leaves
                    // repeatNo null, so the lookup finds the task itself rather than one
                    // occurrence. Parts after a second underscore are ignored.
                    String[] keys = id.split("_");
                    uuid = keys[0];
                    repeatNo = keys[1];
                } else {
                    uuid = id;
                }

                Task item = Persist.taskRepository.findTask(uuid, repeatNo);
                // Ids whose task is gone, or is deleted, hidden, archived, trashed or complete,
                // are skipped, so the list can be shorter than the index.
                if(item != null && !item.isDeleted() && !item.isHidden() &&
                        !item.isArchive() && !item.isTrash() && !item.isComplete()) {
                    list.add(item);
                }
            }
        } else if(box.isInbox()) {
            list = new InboxQuery().executeQuery();
        } else if(box.isToday()) {
            list = new TodayQuery().executeQuery();
        } else if(box.isNext()) {
            list = new NextQuery().executeQuery();
        } else if(box.isTomorrow()) {
            list = new TomorrowQuery().executeQuery();
        } else if(box.isSchedule()) {
            // When the Tomorrow box is set not to show, its tasks are shown at the top of Schedule
            // instead.
            Box tomorrowBox = Query.getTomorrow();
            list = new ScheduleQuery(tomorrowBox.isNotShow()).executeQuery();
        } else if(box.isSomeday()) {
            list = new SomedayQuery().executeQuery();
        } else if(box.isWaiting()) {
            list = new WaitingQuery().executeQuery();
        } else if(box.isComplete()) {
            list = new CompleteQuery().executeQuery();
        } else if(box.isTrash()) {
            list = new TrashQuery().executeQuery();
        } else if(box.isUserBox()) {
            // Custom boxes run the filter stored on the box itself, and the result can hold
            // projects as well as tasks.
            list = Persist.taskRepository.findTasksAndProjectsByCustomFilter(box);
        }  else {
            list = null;
        }

        return list;
    }

	/**
	 * Adds a task's reminders to the list when they are not yet marked popup, fall between now and
	 * the end of today, and have mode "popup". With now at 10:30, a 09:00 reminder is dropped as
	 * past, one tomorrow at 08:00 is dropped as past endOfTodayMills, and 14:00 is kept. The kept
	 * reminder objects are filled in place with the task's display fields, and notifyId is a
	 * random number from 0 to 9999.
	 */
	private static void addVaildReminder(long now,
			ArrayList<TaskReminder> reminders, long endOfTodayMills, Task t,Calendar checkTime) {
		ArrayList<TaskReminder> taskReminders = t.getReminders();
		if(CollectionUtils.isNotEmpty(taskReminders)){
			for(TaskReminder r : taskReminders ){
				if(r.popup)
					continue;
				if(r.time < now)
					continue;
				if(r.time > endOfTodayMills)
					continue;
				if("popup".equals(r.mode)){
					r.title = t.getTitle() ;
					r.startAt = t.getStartAt();
					r.endAt = t.getEndAt();
					r.checkTime = checkTime;
					r.allDay = t.isAllDay();
					r.notifyId = new Random().nextInt(10000);
					reminders.add(r);
				}
				
			}
		}
	}

	/**
	 * Builds the sidebar in this order: the Collect title, the stored boxes in repository order
	 * except those held back, then Complete, Trash, a spacer, Settings and Google Calendar. Extra
	 * entries follow Inbox and Waiting.
	 */
	private static ArrayList<Box> prepareBoxes() {
        List<Box> temps = Persist.boxRepository.findAllNotDeletedAndNotHiddenAndSystemBoxes();
		ArrayList<Box> results = new ArrayList<Box>();
		results.add(buildCollectTitle());
		Box completBox = null;
		Box trashBox = null;
		Iterator<Box> iter = temps.iterator();
		while(iter.hasNext()){
            Box box = iter.next();

			// Stores the value of getName() in the public name field, which the later code and the
			// list read.
			box.name = box.getName();

            // These kinds are not listed where they are found; the Projects box comes back through
            // buildProjectBox after Waiting.
            if(box.isProjects() || box.isNoProject() || box.isNoContext() || box.isContacts() || box.isDoitNow()){
				continue;
			}else if(box.isComplete()){
				// Complete and Trash are held back so they can be added at the end, whatever
				// position the repository gave them.
				completBox = box;
                continue;
			}else if(box.isTrash()){
				trashBox = box;
                continue;
			}

            boolean today = box.isToday();
            // The non-short-circuit & still gives a plain boolean AND here. Today becomes the
            // current box only when nothing has been chosen yet, so an existing choice stays.
            if(DoitApp.currentBox == null & today){
                DoitApp.currentBox = box ;
            }
            results.add(box);
            if(box.isInbox()){
                // After Inbox comes a spacer and the Focus heading.
                results.add(Box.newSpacerBox());
                results.add(buildFocusTitle());
            }else if(box.isWaiting()){
                // After Waiting comes a spacer, then Projects, Goals, Contexts and Filters, then
                // another spacer.
                results.add(Box.newSpacerBox());
                results.add(buildProjectBox());
                results.add(buildGoalBox());
                results.add(buildContextBox());
                results.add(buildFilterBox());
                results.add(Box.newSpacerBox());
            }
		}

		results.add(completBox);
		results.add(trashBox);
		results.add(Box.newSpacerBox());
		results.add(buildSettingBox());
		results.add(buildGCalBox());
		return results;
	}

    private static Box buildSettingBox() {
        Box setting = new Box();
        setting.name = ViewUtils.getMessage(R.string.setting) ;
        setting.displayType = BoxDisplayType.box;
        setting.type = BoxType.android_setting;

        return setting;
    }

    private static Box buildGCalBox() {
        Box box = new Box();
        box.name = ViewUtils.getMessage(R.string.gcal);
        box.displayType = BoxDisplayType.box;
        box.type = BoxType.android_gcal;

        return box;
    }

    private static Box buildFilterBox() {
        Box filterBox = new Box();
        filterBox.name = ViewUtils.getMessage(R.string.filters);
        filterBox.displayType = BoxDisplayType.box;
        filterBox.type = BoxType.android_filters;

        return filterBox;
    }

    private static Box buildContextBox() {
        Box contextBox = new Box();
        contextBox.displayType = BoxDisplayType.box;
        contextBox.type = BoxType.android_contexts;
        contextBox.name = ViewUtils.getMessage(R.string.contexts);

        return contextBox;
    }

    private static Box buildProjectBox() {
        // Reuses the stored Projects box from the repository, renamed with the localized label, so
        // the returned object itself is changed.
        Box projectBox = Query.getProjects();
        projectBox.name = ViewUtils.getMessage(R.string.projects);

        return projectBox;
    }

    private static Box buildGoalBox() {
        Box goalBox = new Box();
        // A new random uuid is made on each build, so the Goals box has a different uuid every
        // time the sidebar is rebuilt.
        goalBox.uuid = UUID.randomUUID().toString();
        goalBox.type = BoxType.goals;
        goalBox.name = ViewUtils.getMessage(R.string.menu_goals);

        return goalBox;
    }

    private static Box buildCollectTitle() {
        return Box.newTitleBox(ViewUtils.getMessage(R.string.collect));
    }

    private static Box buildFocusTitle() {
        return Box.newTitleBox(ViewUtils.getMessage(R.string.box_focus));
    }

    /**
     * One method that returns the task list for a view.
     */
    public static interface TaskQuery {
        ArrayList<Task> executeQuery();
    }

    public static class InboxQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findInboxTasks();
        }
    }

    public static class TodayQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findTodayTasks();
        }
    }

    public static class NextQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findNextTasks();
        }
    }

    public static class ScheduleQuery implements TaskQuery {

        /**
         * Set from the Tomorrow box's isNotShow flag in findTasksByBox.
         */
        private boolean isQueryTomorrow;

        public ScheduleQuery(boolean isQueryTomorrow) {
            this.isQueryTomorrow = isQueryTomorrow;
        }

        @Override
        public ArrayList<Task> executeQuery() {
            // Tomorrow's tasks come first, then the scheduled ones; the two lists are joined
            // without removing duplicates.
            ArrayList<Task> tasks = new ArrayList<Task>();

            if(isQueryTomorrow) {
                tasks.addAll(new TomorrowQuery().executeQuery());
            }

            tasks.addAll(Persist.taskRepository.findScheduleTasks());

            return tasks;
        }
    }

    public static class TomorrowQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findTomorrowTasks();
        }
    }

    public static class SomedayQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findSomedayTasks();
        }
    }

    public static class WaitingQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findWaitingTasks();
        }
    }

    public static class CompleteQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findAllCompletedForView();
        }
    }

    public static class TrashQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findAllTrashedForView();
        }
    }

    /**
     * Returns the same live projects list as getAllLiveProjects.
     */
    public static class ProjectsQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            return Persist.taskRepository.findAllLiveProjects();
        }
    }

    public static class GoalsQuery implements TaskQuery {

        @Override
        public ArrayList<Task> executeQuery() {
            // Returns all live goals from the task repository.
            return Persist.taskRepository.findAllLiveGoals();
        }
    }
}
