/*
 * Builds the display strings, colors and icons that task lists and the task view page show for a
 * Task's start time, due time, priority, reminders and forwarding or assignment chain. Every
 * method is static and stateless, and compares against the current time through
 * Calendar.getInstance() on each call. Some results depend on DoitApp.currentBox, so the same task
 * can be labelled differently depending on which box is on screen. The public list methods return
 * null or NO_COLOR when there is nothing to show. Those methods route into private helpers that
 * turn the date difference from DateUtils into a relative phrase, a weekday, a month and day, or a
 * bare year.
 */
package im.doit.pro.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import im.doit.pro.R;
import im.doit.pro.model.Contact;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.DoitApp;
import im.doit.util.BoxUtil;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.LocalSettings;
import im.doit.util.StringUtil;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.Calendar;

public class TaskUIHelper {
	/**
	 * Sentinel returned by the color methods when there is no date. As an int color, -1 is opaque
	 * white, so callers must test for this value before applying the result.
	 */
	public static final int NO_COLOR = -1;
	
	public static String formatEndAtForList(Task t){
		String result = null;
		// Archived, trashed and completed tasks fall through this empty branch, so the method
		// returns null and no due label is shown.
		if(t.isArchive() || t.isTrash() || t.isComplete()){
			
		} else {
    		if(t.isRepeat()){
    			// A repeating task is labelled by the end of its repeat series, not by its own due
    			// time. If endsOn is 0, the series has no end and the result stays null.
    			if(t.getRepeater().endsOn > 0){
    				Calendar cal = Calendar.getInstance();
    				cal.setTimeInMillis(t.getRepeater().endsOn);
    				result = endAtForListMessage(cal);
    			}
    		} else {
    			result = endAtForListMessage(t.getEndAtTime());
    		}
		}
		return result;
	}
	
	public static int getEndAtColorForList(Task t){
		int result;
		if(t.isArchive() || t.isTrash() || t.isComplete()){
			result = ViewUtils.getColor(R.color.endat_gt_14);
		} else {
    		// A repeating task without a series end falls through to its own due time here,
    		// whereas formatEndAtForList returns null for that case.
    		if(t.isRepeat() && t.getRepeater().endsOn > 0){
    			Calendar cal = Calendar.getInstance();
    			cal.setTimeInMillis(t.getRepeater().endsOn);
    			result = getEndAtColorForList(cal);
    		} else{
    			result = getEndAtColorForList(t.getEndAtTime());
    		}
		}
		return result;
	}
	
	public static int getStartAtColorForList(Task t){
		int result;
		if(t.isArchive() || t.isComplete() || t.isTrash()){
			result = ViewUtils.getColor(R.color.startat);
		} else {
			result = startAtColorForList(t.getStartAtTime(), t.isAllDay());
		}
		return result;
	}
	
	/**
	 * Builds a chain such as "Ann >> me >> Bob,Carol". The forwarder and each assignee are shown
	 * by contact name when a contact with a non-empty name exists, and by raw email otherwise. The
	 * result is null when the task is neither forwarded nor assigned.
	 */
	public static String formatForwardedAndAssignment(Task t){
		String result = "";
		if(t.isAssignment() || t.isForwardedBy()){
			if(t.isForwardedBy()){
				Contact c = Query.findContactByEmail(t.getForwardedBy());
				if(c != null && StringUtil.isNotEmpty(c.name)){
					result += c.name + " >> ";
				} else {
					result += t.getForwardedBy() + " >> ";
				}
			}
			result += ViewUtils.getMessage(R.string.me);
			if(t.isAssignment()){
				result += " >> ";
				// Each assignee costs one contact lookup by email, so the work grows with the
				// number of assignment items.
				for(TaskAssignmentItem i : t.getAssignmentItems()){
					Contact c = Query.findContactByEmail(i.contactEmail);
					if(c != null && StringUtil.isNotEmpty(c.name)){
						result += c.name + ",";
					} else {
						result += i.contactEmail + ",";
					}
				}
			}
			// Removes only the comma left after the last assignee. With no assignment items the
			// string ends in " >> " and is returned unchanged.
			if(result.endsWith(",")){
				result = result.substring(0, result.length() - 1);
			}
		} else {
			result = null;
		}
		return result;
	}
	
	public static int getEndAtColorForList(Calendar endat){
		if(endat == null){
			return NO_COLOR;
		} else {
			int id = R.color.endat_gt_14;
    		Calendar today = Calendar.getInstance();	
			// Example: a due day 5 days ahead gives 5, which selects endat_lt_14. A due day of 20
			// days ahead keeps endat_gt_14. Today or any past day gives 0 or less, which selects
			// dueday.
			long days = DateUtils.diffDay(endat, today);
			if(days <= 0){
				id = R.color.dueday;
			} else if(days > 0 && days <= 14){
				id = R.color.endat_lt_14;
			}
			return ViewUtils.getColor(id);
		}
	}
	
	public static String startAtForListMessage(Task t){
		String value = null;
		Calendar startat = t.getStartAtTime();
		// Repeating tasks and tasks with no start time take this empty branch and get null.
		if(t.isRepeat() || startat == null){
		} else {
			if(DateUtils.isToday(startat)){
				value = startAtIsTodayMessage(t, startat);
			} else if(DateUtils.isTomorrow(startat)) {
				value = startAtIsTomorrow(t, startat);
			} else {
				// The checks run in order: today, then tomorrow, then a weekday name when the
				// start is after the end of tomorrow but still in the current week, then month and
				// day in the same year, and otherwise only the year.
				if(DateUtils.after(startat, DateUtils.endOfTomorrow(), t.isAllDay()) && DateUtils.isThisWeek(startat)){
					value = startAtIsSameWeekMessage(startat);
				} else {
					if(atSameYear(startat)){
						value = getMonthDay(startat);
					} else {
						value = startat.get(Calendar.YEAR) + "";
					}
				}
			}
		}
		return value;
	}

	private static boolean atSameYear(Calendar startat) {
		Calendar today = Calendar.getInstance();
		long diff = DateUtils.diffYear(startat, today);
		if(diff == 0){
			return true;
		}
		return false;
	}

	private static String startAtIsSameWeekMessage(Calendar startat) {
		// Maps Calendar.DAY_OF_WEEK (Sunday=1 through Saturday=7) onto 0..6, so Monday gives 1 and
		// Saturday gives 6. DAY_OF_WEEK_SHORT must therefore hold seven entries with Sunday first.
		int index = startat.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 0 : startat.get(Calendar.DAY_OF_WEEK) -1;
		return ViewUtils.getMessage(Constants.DAY_OF_WEEK_SHORT[index]);
	}

	private static String startAtIsTomorrow(Task t, Calendar startat) {
		String result;
		// Inside a schedule box grouped by start time, or inside the tomorrow box, the "tomorrow"
		// prefix is left out. An all-day task then yields an empty string, because getDateTime
		// returns "" for all-day tasks.
		if (atScheduleBoxAndGroupByIsStartAt()
				|| (DoitApp.currentBox != null && DoitApp.currentBox.isTomorrow())){
			result = getDateTime(t.isAllDay(), startat);
		} else {
			result = ViewUtils.getMessage(R.string.date_tomorrow) + getDateTime(t.isAllDay(), startat);
		}
		return result;
	}

	private static String startAtIsTodayMessage(Task t, Calendar startat) {
		String result;
		// The "today" prefix is dropped only when the current box is the today box.
		if (DoitApp.currentBox != null
				&& DoitApp.currentBox.isToday()) {
			result = getDateTime(t.isAllDay(), startat);
		} else {
			result = ViewUtils.getMessage(R.string.date_today) + getDateTime(t.isAllDay(), startat);
		}
		return result;
	}

    private static String getMonthDay(Calendar startat) {
        return DateUtils.formatMonthDate(startat);
    }
    
	private static String getDateTime(boolean allDay, Calendar cal) {
		return allDay ? "" : DateUtils.formatHourMinute(cal);
	}

	/**
	 * True only when a box is current, it is a schedule box, and its grouping is by start time.
	 */
	private static boolean atScheduleBoxAndGroupByIsStartAt() {
		return (DoitApp.currentBox != null
				&& DoitApp.currentBox.isSchedule()
				&& GroupByType.start_at.equals(DoitApp.currentBox.groupBy()));
	}
	
	public static int startAtColorForList(Calendar startat, boolean allDay){
		if(startat == null){
			return NO_COLOR;
		} else {
    		Calendar today = Calendar.getInstance();
			// The allDay flag is passed so DateUtils can compare at day granularity for all-day
			// tasks. A start before now is colored like a due day.
			if(DateUtils.before(startat, today, allDay)){
				return ViewUtils.getColor(R.color.dueday);
			} else {
				return ViewUtils.getColor(R.color.startat);
			}
		}
		
	}
	
	public static String endAtForListMessage(Calendar endat){
		if(endat == null){
			return null;
		} else {
    		String value = null;
    		Calendar today = Calendar.getInstance();
    		// Example: a due day 3 days ago gives -3, which is formatted with 3 into the overdue
    		// message. A due day 20 days away in the current year shows month and day. A due day
    		// in a later year shows just the year.
    		int days = DateUtils.diffDay(endat, today);
    		if (days == 0) {
    			value = ViewUtils.getMessage(R.string.due_day);
    		} else if (days < 0) {
    			value = ViewUtils.format(ViewUtils.getMessage(R.string.day_overdue), Math.abs(days));
    		} else if (days > 0 && days <= 14) {
    			value = ViewUtils.format(ViewUtils.getMessage(R.string.day_left), days);
    		} else if (endat.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
    			value = DateUtils.formatMonthDate(endat);
    		} else {
    			value = endat.get(Calendar.YEAR) + "";
    		}
    		return value;
		}
	}
	
	public static String startAtMessage(Task task) {
		String result = "";
		// The order of the checks matters: inbox, someday and waiting-for-myself labels take
		// priority over assignment, next, today and scheduled. A task matching none of them gets
		// "".
		if (task.isInbox()) {
			result = ViewUtils.getMessage(R.string.inbox);
    	} else if (task.isSomeday()) {
			result = ViewUtils.getMessage(R.string.someday);
		}else if(task.isWaitingMySelf()){
			result = ViewUtils.getMessage(R.string.waiting);
    	} else if(task.isAssignment()){
    		result = ViewUtils.getMessage(R.string.waiting);
    		// A start time of 0 or less means no date is set, so only the waiting label is shown.
    		if (task.getStartAt() > 0) {
    			result = result + " " + DateUtils.format(task.getStartAtTime(), task.isAllDay());
    		}
    	} else {
			if (task.isNext()) {
				result = ViewUtils.getMessage(R.string.next);
			}else if (task.isToday()) {
				result = ViewUtils.getMessage(R.string.today);
    			Calendar start = task.getStartAtTime();
    			// A today task whose start lies before the start of today shows its full date. A
    			// start later than that shows only the hour and minute, and an all-day task shows
    			// nothing more.
    			if(DateUtils.before(start, DateUtils.startOfToday(), task.isAllDay())){
    				result += " " + DateUtils.format(start, task.isAllDay());
    			} else {
    				if (!task.isAllDay()){
            			result += " " + DateUtils.formatHourMinute(start);
    				}
    			}
    		}else if (task.isSchedule()) {
				String scheduledTitle = ViewUtils.getMessage(R.string.scheduled);
				// a task starting tomorrow gets the title 'tomorrow' when the tomorrow box is shown
				if (task.isTomorrow() && BoxUtil.isTomorrowShow()) {
					scheduledTitle = ViewUtils.getMessage(R.string.tomorrow);
				}
				result = scheduledTitle + " " + DateUtils.format(task.getStartAtTime(), task.isAllDay());
    		}
    	}
		return result;
	}
	
	public static String formatPriority(int priority){
		String ret = null;
		switch(priority){
		case Constants.PRI_NONE:
			ret = ViewUtils.getMessage(R.string.none);
			break;
		case Constants.PRI_LOW:
			ret = ViewUtils.getMessage(R.string.pri_low);
			break;
		case Constants.PRI_MEDIUM:
			ret = ViewUtils.getMessage(R.string.pri_medium);
			break;
		case Constants.PRI_HIGH:
			ret = ViewUtils.getMessage(R.string.pri_high);
			break;
		}
		return ret;
	}
	
    /**
     * Any priority other than none, low or medium, including out-of-range values, is drawn with
     * the high color. The same rule applies to the icon below.
     */
    public static int getPriorityColor(Context context, int pri) {
        if (pri == Constants.PRI_NONE) {
			return ViewUtils.getColor(R.color.pri_n);
		} else if(pri == Constants.PRI_LOW){
        	return ViewUtils.getColor(R.color.pri_l);
		} else if(pri == Constants.PRI_MEDIUM){
			return ViewUtils.getColor(R.color.pri_m);
		} else {
			return ViewUtils.getColor(R.color.pri_h);
		}
    }
    
    public static Drawable getPriorityIcon(Context context, int pri) {
        if (pri == Constants.PRI_NONE) {
          return  ViewUtils.getDrawable(R.drawable.icon_editpage_priority_none);
        } else if (pri == Constants.PRI_LOW) {
        	return ViewUtils.getDrawable(R.drawable.icon_editpage_priority_low);
        } else if (pri == Constants.PRI_MEDIUM) {
            return ViewUtils.getDrawable(R.drawable.icon_editpage_priority_medium);
        } else {
        	return ViewUtils.getDrawable(R.drawable.icon_editpage_priority_high);
        }
    }
    
	/**
	 * A zero bound is shown as "/". Example: from set and to 0 gives "<from> - /". From 0 and to
	 * set gives "/  - <to>", with two spaces because "/ " is followed by " - ". Both zero gives
	 * null.
	 */
	public static String formatReminderForNotice(long reminderFrom, long reminderTo, boolean allDay) {
		if(reminderFrom == 0 && reminderTo == 0){
			return null;
		} else {
			String fromMessage = null;
			String toMessage = null;
			if(reminderFrom == 0){
				toMessage = "/ ";
			} else {
				toMessage = getTimeString(reminderFrom, allDay);
			}
			if(reminderTo == 0){
				fromMessage = " - /";
			} else {
				fromMessage = " - " + getTimeString(reminderTo, allDay);
			}
			return toMessage + fromMessage;
		}
	}
	
	private static String getTimeString(long time, boolean allDay){
		return DateUtils.format(DateUtils.convertToDate(time), allDay);
	}
	
	 public static String formatReminderForViewPage(Context context, Calendar startat, TaskReminder remind) {
		 String ret = "";
		 // Relative reminders are worded as an offset from the start time. Absolute reminders are
		 // shown by date, with today and tomorrow named and the year omitted in the current year.
		 if(remind.isRelative()){
			 ret = formatRelativeReminder(context, startat, remind);
		 } else {
			 Calendar cal = Calendar.getInstance();
			 cal.setTimeInMillis(remind.time);
			 if (DateUtils.isToday(cal)) {
				 ret = ViewUtils.getMessage(R.string.date_today) + " " + DateUtils.formatHourMinute(cal);
			 } else if(DateUtils.isTomorrow(cal)) {
				 ret = ViewUtils.getMessage(R.string.date_tomorrow) + " " + DateUtils.formatHourMinute(cal);
			 } else if(cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
				 ret = DateUtils.formatMonthDateHourMinute(cal);
			 } else {
				 ret = DateUtils.formatDateHourMinute(cal);
			 }
		 }
		 return ret;
	 }
	
	private static String formatRelativeReminder(Context context, Calendar startat, TaskReminder remind) {
		String ret = null;
		// A relative reminder with no start time, or whose view is not "relative", yields null
		// rather than text.
		if (startat == null || !"relative".equals(remind.view)) {
			// No start time or not shown as relative
			return null;
		}
		String str = "";
		// The offset is the number of whole minutes the reminder precedes the start; integer
		// division drops any leftover seconds.
		int offset = (int) ((startat.getTimeInMillis() - remind.time) / 60000);
		if (offset == 0) {
			// Reminds on start time
    		ret = ViewUtils.getMessage(R.string.at_start_time);
    	} else {
    		// Reminds (offset to start time)
          	if (offset / (24 * 60) > 0) {
              	// Example: 1590 minutes gives 1 day with 150 minutes left. The hour step then
              	// takes 2 hours, leaving 30 minutes, and the string joins the three parts with
              	// spaces.
              	int day = offset / (24 * 60);
              	offset = offset % (24 * 60);

              	// The singular format is used only for exactly one unit, and the plural format
              	// otherwise.
              	str = day == 1 ? ViewUtils.getMessage(R.string.format_day)
        				: ViewUtils.getMessage(R.string.format_days);
        		str = ViewUtils.format(str, day);
        	}

          	if ((offset / 60) > 0) {
              	int hour = offset / 60;
              	offset = offset % 60;

              	String f = hour == 1 ? ViewUtils.getMessage(R.string.format_hr)
        				: ViewUtils.getMessage(R.string.format_hrs);
              	if (StringUtil.isNotEmpty(str)) {
        			str += " ";
        		}
              	str += ViewUtils.format(f, hour);
        	}

          	if (offset > 0) {
              	String f = offset == 1 ? ViewUtils.getMessage(R.string.format_min)
        				: ViewUtils.getMessage(R.string.format_mins);
              	if (StringUtil.isNotEmpty(str)) {
        			str += " ";
        		}
              	str += ViewUtils.format(f, offset);
        	}
          	ret = ViewUtils.format(ViewUtils.getMessage(R.string.reminder_time_format), str);
        }
		
		return ret;
	}
	
	/**
	 * All-day tasks use the user's date format, and timed tasks use the date-and-hour-minute
	 * format.
	 */
	public static String formatTaskTimeForViewPage(Task task){
		String result = "";
		String format;
		if(task.isAllDay()){
			format = UserUtil.getDateFormat();
		} else {
			format = LocalSettings.getFormatDateHourMinute();
		}
		// Without a start time, or when waiting for myself, the label is the first matching state.
		// If a due time exists, the label and the due date are merged through the due-on or due-at
		// template.
		if(task.isWaitingMySelf() || task.getStartAt() <= 0){
			if(task.isTrash()){
				result = ViewUtils.getMessage(R.string.trash);
			} else if(task.isComplete()){
				result = ViewUtils.getMessage(R.string.completed);
			} else if(task.isInbox()){
				result = ViewUtils.getMessage(R.string.inbox);
			} else if(task.isSomeday()){
				result = ViewUtils.getMessage(R.string.someday);
			} else if(task.isWaiting()){
				result = ViewUtils.getMessage(R.string.waiting);
			} else if(task.isNext()){
				result = ViewUtils.getMessage(R.string.next);
			}
			if(task.getEndAt() > 0){
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(task.getEndAt());
				int template = task.isAllDay() ? R.string.box_due_on_end : R.string.box_due_at_end;
				result = ViewUtils.format(ViewUtils.getMessage(template), result, DateUtils.format(cal, format));
			}
		} else {
			// With a start time, the label is the formatted start, followed by " - " and the due
			// date when one exists. It is then wrapped with the trash, completed or waiting label,
			// checked in that order.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(task.getStartAt());
			
			result = DateUtils.format(cal, format);
			
			if(task.getEndAt() > 0){
				Calendar end = Calendar.getInstance();
				end.setTimeInMillis(task.getEndAt());
				result += ( " - " + (DateUtils.format(end, format)));
			}
			if(task.isTrash()){
				result = ViewUtils.format(ViewUtils.getMessage(R.string.waiting_format), ViewUtils.getMessage(R.string.trash), result);
			} else if(task.isComplete()){
				result = ViewUtils.format(ViewUtils.getMessage(R.string.waiting_format), ViewUtils.getMessage(R.string.completed), result);
			} else if(task.isWaiting()){
				result = ViewUtils.format(ViewUtils.getMessage(R.string.waiting_format), ViewUtils.getMessage(R.string.waiting), result);
			}
		}
		return result;
	}
}
