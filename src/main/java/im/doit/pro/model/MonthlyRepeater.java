/*
 * Monthly repeat rule, set either by a day of the month (date) or by an nth weekday (week plus
 * day). inCycle checks that the month distance from the start is a multiple of cycle. atSameDay
 * uses the date test when date is set and the weekday test otherwise. formatRepeater builds the
 * label by the same choice and returns null when neither is set.
 */
package im.doit.pro.model;

import im.doit.pro.R;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.Calendar;

public class MonthlyRepeater extends Repeater {

	private static final long serialVersionUID = 1683514855993892893L;

	@Override
	public RepeatMode getRepeatMode() {
		return RepeatMode.monthly;
	}

	@Override protected String formatRepeater() {
		String week = null;
		// date takes priority, so a rule with both date and week set is labeled as a date rule.
		if (byDate()) {
			week = byDateMessage();
		} else if (byWeek()) {
			week = byWeekMessage();
		} else {
			return null;
		}
		return getCycleMessage(week);
	}

	private String getCycleMessage(String week) {
		return cycle == 1
				? ViewUtils.format(ViewUtils.getMessage(R.string.monthly_formatter), week)
				: ViewUtils.format(ViewUtils.getMessage(R.string.monthlys_formatter), cycle, week);
	}

	private String byWeekMessage() {
		int i = Integer.parseInt(getWeek());
		// A week of -1 marks the last such weekday of the month, as atSameDayForWeek reads it, and
		// takes entry 0 of the week format table.
		String week = ViewUtils.getMessage(Constants.RPEATER_MONTHLY_WEEK_FORMAT[i == -1 ? 0 : i]);
		int day = Integer.parseInt(getDay());
		week = ViewUtils.format(week, ViewUtils.getMessage(Constants.DAY_OF_WEEK_FORMAT[day]));
		return week;
	}

	private String byDateMessage() {
		// A positive date gives a "day N" text. A negative date indexes the last-days table by its
		// magnitude minus one, for example -1 gives entry 0 and -2 gives entry 1.
		int i = Integer.parseInt(date);
		return i > 0
				? ViewUtils.format(ViewUtils.getMessage(R.string.day_formatter), i)
				: ViewUtils.getMessage(Constants.REPEATER_MONTHLY_LAST_DAYS_FORMAT[Math.abs(i) - 1]);
	}

	@Override
	public boolean inCycle(Calendar checkTime, Calendar startAtTime) {
		// For example, with cycle 3 and a January start, April is 3 months on and qualifies, while
		// March does not.
		return DateUtils.diffMonth(checkTime, startAtTime) % cycle == 0;
	}

	@Override
	public boolean atSameMonth(Calendar checkTime) {
		return true;
	}

	@Override
	public boolean atSameDay(Calendar checkTime) {
		int dayOfMonth = DateUtils.getDayOfMonth(checkTime);
		return byDate() ? atSameDayForDate(checkTime, dayOfMonth) : atSameDayForWeek(checkTime, dayOfMonth);
	}

	protected boolean atSameDayForDate(Calendar checkTime, int dayOfMonth) {
		return DateUtils.theActualDayOfMonth(checkTime, date) == dayOfMonth;
	}

	protected boolean atSameDayForWeek(Calendar checkTime, int dayOfMonth) {
		// The ordinal week comes from the day number, and a stored week of -1 is then compared
		// with the last-week rule below.
		int weekOfMonth = DateUtils.convert2RepeaterWeek(dayOfMonth);
		int actualMax = checkTime.getActualMaximum(Calendar.DAY_OF_MONTH);
		// For "last", any day within the final 7 days counts. In a 31-day month, day 26 leaves 5
		// days (less than 7) and becomes -1, while day 24 leaves 7 and keeps its ordinal.
		if (Integer.parseInt(getWeek()) == -1 && actualMax - dayOfMonth < 7) {
			weekOfMonth = -1;
		}
		// Subtracting 1 puts the calendar weekday on the same scale as the stored day value.
		int current = DateUtils.getDayOfWeek(checkTime) - 1;
		int userSelected = Integer.parseInt(getWeek());
		int userSelectedDay = Integer.parseInt(getDay());
		return weekOfMonth == userSelected && current == userSelectedDay;
	}

	public boolean byDate() {
		return StringUtil.isNotEmpty(date);
	}

	public boolean byWeek() {
		return StringUtil.isNotEmpty(getWeek());
	}
}
