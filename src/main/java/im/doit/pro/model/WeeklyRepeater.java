/*
 * Weekly recurrence rule whose getDay() string holds comma-separated day indexes from 0 to 6,
 * where an index equals DateUtils.getDayOfWeek minus one. formatRepeater parses and sorts those
 * indexes and builds a localized label: a whole-week wording, a weekday wording, or the days
 * listed one by one, with the cycle wrapped around them. atSameDay, atSameMonth and inCycle
 * together decide whether a given date matches the rule.
 */
package im.doit.pro.model;

import im.doit.pro.R;
import im.doit.util.CollectionUtils;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WeeklyRepeater extends Repeater{
	private static final long serialVersionUID = 4173114891173581441L;

	public static final String COMMA_SEPARATOR = ",";

	/**
	 * The five indexes 1 to 5 that isWeekday compares against; ALL_WEEK_DAYS lists all seven.
	 */
	private static final ArrayList<Integer> WEEK_DAYS = new ArrayList<Integer>(Arrays.asList(1,2,3,4,5));

	public static final List<Integer> ALL_WEEK_DAYS = Arrays.asList(0,1,2,3,4,5,6);

	public Repeater.RepeatMode getRepeatMode() {
		return Repeater.RepeatMode.weekly;
	}


	@Override
	protected String formatRepeater(){
		// Sorting puts the days in a fixed order before they are matched against the fixed lists
		// and before the first one becomes the lead day of the label.
		List<Integer> days = StringUtil.toIntList(getDay(),",");
		SortUtil.sortInt(days, false);
		// The whole-week test runs before the weekday test, so "0,1,2,3,4,5,6" never reaches the
		// weekday branch. "1,2,3,4,5" gives the weekday message, and anything else is listed day
		// by day.
		return isWholeWeek(days) ?
			getWholeWeekMessage() : (isWeekday(days) ? getWeekdayMessage() : getOtherWeeklyMessage(days));
	}

	private String getOtherWeeklyMessage(List<Integer> days) {
		// The first day is rendered alone, and getMultiDaysMessage then folds the remaining days
		// onto it, so these two calls must stay in this order.
		String result = getSingleDayMessage(days);
		result = getMultiDaysMessage(days, result);
		return getCycleMessage(result);
	}

	@Override
	public boolean inCycle(Calendar checkTime, Calendar startAtTime){
		// The week difference must be a multiple of cycle. With cycle 2, dates 4 weeks apart match
		// and dates 3 weeks apart do not. cycle must be non-zero, because integer modulo by zero
		// throws.
		return DateUtils.diffWeek(checkTime, startAtTime) % cycle == 0;
	}

	@Override
	public boolean atSameMonth(Calendar checkTime){
		// A weekly rule has no month constraint, so every month matches.
		return true;
	}

	@Override
	public boolean atSameDay(Calendar checkTime){
		// A substring test on the raw day string. For example, a DateUtils value of 3 becomes "2"
		// and matches "1,2,5". This works because each index is a single digit.
		String dayOfWeek = Integer.toString((DateUtils.getDayOfWeek(checkTime) - 1));
		return getDay().contains(dayOfWeek);
	}

	private String getMultiDaysMessage(List<Integer> days, String result) {
		// Drops the day that getSingleDayMessage already rendered. This mutates the caller's list,
		// and an empty list throws here.
		days.remove(0);
		for(int i : days){
			// Each remaining day wraps the growing text with multi_formatter. Days [1,3,5] give
			// format(format(day1, day3), day5).
			result = recursionDayMessage(result, i);
		}
		return result;
	}

	private String recursionDayMessage(String result, int i) {
		return ViewUtils.format(ViewUtils.getMessage(R.string.multi_formatter),
				result,
				ViewUtils.getMessage(Constants.DAY_OF_WEEK_FORMAT[i]));
	}

	private String getSingleDayMessage(List<Integer> days) {
		// The day index is used directly as a position in DAY_OF_WEEK_FORMAT, so it must lie
		// between 0 and 6.
		return ViewUtils.getMessage(Constants.DAY_OF_WEEK_FORMAT[days.get(0)]);
	}

	private String getCycleMessage(String result) {
		// A cycle of 1 uses weekly_formatter with only the day text. Other cycles use
		// weeklys_formatter with the cycle number first, for example 3 and the day list.
		return  cycle == 1 ? ViewUtils.format(ViewUtils.getMessage(R.string.weekly_formatter),
				result) : ViewUtils.format(ViewUtils.getMessage(R.string.weeklys_formatter),
				cycle,
				result);
	}

	private String getWeekdayMessage() {
		return cycle == 1 ? ViewUtils.getMessage(R.string.every_weekday) : ViewUtils.format(ViewUtils.getMessage(R.string.weeklys_formatter),
				cycle,
				ViewUtils.getMessage(R.string.weekdays));
	}

	private String getWholeWeekMessage() {
		// With cycle 1, every day of the week means a daily label. Larger cycles get the
		// whole_week text, which carries no cycle number.
		return cycle == 1 ? ViewUtils.getMessage(R.string.daily_formatter) :
			ViewUtils.getMessage(R.string.whole_week);
	}

	private boolean isWholeWeek(List<Integer> days) {
		// The size check short-circuits the list comparison for any set that does not have seven
		// days.
		return days.size() == 7 && CollectionUtils.isEqual(ALL_WEEK_DAYS, days);
	}

	public boolean isWeekday(List<Integer> days) {
		return (days.size() == 5 && CollectionUtils.isEqual(WEEK_DAYS, days));
	}
}
