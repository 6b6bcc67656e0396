/*
 * Describes how a task repeats and decides whether a given time falls on a repetition. create
 * picks the subclass for a RepeatMode, and the setters fill day, week, month and date depending on
 * the mode. The subclasses supply the cycle, month and day tests. isEnable combines the range
 * check defined here with those three tests, and getRepeaterMessage builds display text from the
 * subclass format plus an optional end date. The getView methods turn the stored strings into
 * text, and negative codes count back from the end.
 */
package im.doit.pro.model;

import im.doit.pro.R;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.io.Serializable;
import java.util.Calendar;

public abstract class Repeater implements Serializable
{
	private static final long serialVersionUID = 7638919081335460665L;

	public static enum RepeatMode
	{
		daily, weekly, monthly, yearly;
		
		/**
		 * Returns null for an empty string or for any name that is not one of the four constants,
		 * instead of throwing.
		 */
		public static RepeatMode of(String s)
		{
			RepeatMode m = null;
			if(!StringUtil.isEmpty(s)) 
			try
			{
				m = RepeatMode.valueOf(s);
			}
			catch(Exception e)
			{
			}
			return m;
		}
	};

	public static final int EVERY = 1;
	/**
	 * Day codes run from 0 to 6, starting with Sunday; getViewDayOfWeek uses the parsed code as an
	 * index into Constants.DAY_OF_WEEK_FORMAT.
	 */
	public static final String SUNDAY = "0";
	public static final String MONDAY = "1";
	public static final String TUESDAY = "2";
	public static final String WEDNESDAY = "3";
	public static final String THURSDAY = "4";
	public static final String FRIDAY = "5";
	public static final String SATURDAY = "6";
	public static final String WEEK_FIRST = "1";
	public static final String WEEK_SECOND = "2";
	public static final String WEEK_THIRD = "3";
	public static final String WEEK_FOURTH = "4";
	/**
	 * Negative codes count back from the end: -1 for week, and -1 to -3 for date, which
	 * getViewDate turns into real day numbers.
	 */
	public static final String WEEK_BACKWARD_FIRST = "-1";
	public static final String DATE_BACKWARD_FIRST = "-1";
	public static final String DATE_BACKWARD_SECOND = "-2";
	public static final String DATE_BACKWARD_THIRD = "-3";

	protected RepeatMode repeatMode;
	public int cycle = EVERY;
	/**
	 * End of the repeat in milliseconds; 0 means it has no end.
	 */
	public long endsOn;
	private String day;
	private String week;
	public String month;
	public String date;

	protected Repeater()
	{
	}

	public Calendar getEndsOn()
	{
		// Returns null when there is no end date.
		Calendar cal = endsOn == 0 ? null : Calendar.getInstance();
		if (cal != null) cal.setTimeInMillis(endsOn);
		return cal;
	}

	public String getWeek()
	{
		return week;
	}

	public String getDay()
	{
		return day;
	}
	
	public void setDay(String day)
	{
		this.day = day;
	}
	
	public void setWeek(String week)
	{
		this.week = week;
	}

	/**
	 * The weekly setter and the monthly week-and-day setter write the same day field, so only one
	 * of these meanings can be held at a time.
	 */
	public void setWeeklyDay(String day)
	{
		this.day = day;
	}
	
	public void setMonthlyWeekAndDay(String week, String day)
	{
		this.week = week;
		this.day = day;
	}

	public void setMonthlyDate(String date)
	{
		this.date = date;
	}

	public void setYearMonthAndDate(String month, String date)
	{
		this.month = month;
		this.date = date;
	}

	/**
	 * A null mode throws NullPointerException from the switch; every one of the four constants
	 * maps to its own subclass.
	 */
	public static Repeater create(RepeatMode mode)
	{
		Repeater repeater = null;
		switch (mode)
		{
		case daily:
			repeater = new DailyRepeater();
			break;
		case weekly:
			repeater = new WeeklyRepeater();
			break;
		case monthly:
			repeater = new MonthlyRepeater();
			break;
		case yearly:
			repeater = new YearlyRepeater();
			break;
		default:
			throw new IllegalArgumentException("Incorrect mode code value");
		}
		return repeater;
	}

	public String getRepeaterMessage()
	{
		String result = formatRepeater();
		return formatEndsOn(result);
	}

	public boolean isEnable(Calendar checkTime, Calendar startAtTime)
	{
		// The checks run left to right and stop at the first false, so the subclass tests run only
		// when the time is inside the range.
		return isAtRange(checkTime, startAtTime) && inCycle(checkTime, startAtTime) && atSameMonth(checkTime) && atSameDay(checkTime);
	}

	public abstract RepeatMode getRepeatMode();
	protected abstract String formatRepeater();
	public abstract boolean inCycle(Calendar checkTime, Calendar startAtTime);
	public abstract boolean atSameMonth(Calendar checkTime);
	public abstract boolean atSameDay(Calendar checkTime);

	public boolean isAtRange(Calendar checkTime, Calendar startAtTime)
	{
		// True when checkTime is no later than the end date, or there is no end date, and
		// startAtTime is no later than checkTime; both comparisons pass true to
		// DateUtils.beforeOrEq.
		return (endsOn == 0 || DateUtils.beforeOrEq(checkTime, getEndsOn(), true)) && DateUtils.beforeOrEq(startAtTime, checkTime, true);
	}

	protected String formatEndsOn(String result)
	{
		// When there is an end date, the repeat text and the formatted end date are placed into
		// the until_formatter string; otherwise the text is returned unchanged.
		if (endsOn != 0)
		{
			String endsOn = DateUtils.formatLong(this.endsOn);
			result = ViewUtils.format(ViewUtils.getMessage(R.string.until_formatter), result, endsOn);
		}
		return result;
	}

	public String getViewDate(int maxDate)
	{
		// Negative dates count from the end of the month: with maxDate 31, -1 gives 31 + (-1) + 1
		// = 31 and -3 gives 29. Positive dates are returned as they are, and date must hold an
		// integer string or parseInt throws.
		int viewDate = Integer.parseInt(date);
		if (viewDate < 0)
		{
			viewDate = maxDate + viewDate + 1;
		}
		return viewDate + "";
	}

	public String getViewWeek()
	{
		int viewWeek = Integer.parseInt(week);
		// The negative week code -1 maps to index 0 of REPEATER_MONTHLY_WEEKS, and positive codes
		// are used directly as indexes.
		viewWeek = (viewWeek < 0) ? 0 : viewWeek;
		return ViewUtils.getMessage(Constants.REPEATER_MONTHLY_WEEKS[viewWeek]);
	}

	public String getViewDayOfWeek()
	{
		int dayOfWeek = Integer.parseInt(day);
		return ViewUtils.getMessage(Constants.DAY_OF_WEEK_FORMAT[dayOfWeek]);
	}
}
