/*
 * Data for one reminder of a task occurrence: how it is delivered (mode), how its time is
 * expressed (view), whether it was sent, and the task's title and times. ReminderMessage copies
 * its display fields from this class.
 */
package im.doit.pro.model;

import im.doit.util.DateUtils;

import java.io.Serializable;
import java.util.Calendar;

public class TaskReminder implements Serializable
{
	private static final long serialVersionUID = 4630031630472579652L;
	public String taskUuid;
	public String repeatNo;
	public String mode;
	public String view;
	public boolean sent;
	public long time;

	public String title;
	public boolean allDay;
	public long startAt;
	public long endAt;
	public Calendar checkTime;

	public boolean popup = false;

	public int notifyId;

	public TaskReminder()
	{

	}

	/**
	 * Each comparison puts the constant first, so a null view or mode gives false instead of
	 * throwing.
	 */
	public boolean isRelative()
	{
		return "relative".equals(view);
	}

	public boolean isAbsolute()
	{
		return "absolute".equals(view);
	}

	public boolean isEmail()
	{
		return "email".equals(mode);
	}

	@Override
	public String toString()
	{
		return "TaskReminder [taskUuid=" + taskUuid + ", repeatNo=" + repeatNo + ", mode=" + mode
				+ ", view=" + view + ", sent=" + sent + ", time=" + formatLong(time) + ", title=" + title + ", startAt=" 
				+ formatLong(startAt) + ", endAt=" + formatLong(endAt) + ", checkTime=" + DateUtils.formatDateTime(checkTime) + ", popup=" + popup + ", notifyId=" + notifyId + "]";
	}

	/**
	 * Turns milliseconds into a date first, so that toString can use DateUtils.formatDateTime for
	 * every time it prints.
	 */
	private static String formatLong(long mills)
	{
		return DateUtils.formatDateTime(DateUtils.convertToDate(mills));
	}
}
