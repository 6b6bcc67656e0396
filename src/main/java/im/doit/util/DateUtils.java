/*
 * Stateless static helpers over java.util.Calendar and epoch milliseconds, working in the device's
 * default time zone and locale. They format and parse with a new SimpleDateFormat per call, find
 * day and week boundaries, and measure differences in days, weeks, months, hours and minutes. They
 * also convert between calendar days and the repeater encodings, where a negative day counts from
 * month end and week 5 becomes -1, map box keys to start and end times, and shift times by DST
 * savings. startOfDate and endOfDate change the Calendar they are given and return that same
 * object, and many methods rely on this. Week start comes from UserUtil, PreferenceUtils or an
 * argument, depending on the method, and display patterns come from UserUtil and LocalSettings.
 */
package im.doit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns null when either the Calendar or the pattern is null. A new SimpleDateFormat is
     * built on each call because that class holds mutable state and cannot be shared across
     * threads. It formats the instant in the default zone, not in the Calendar's own zone.
     */
    public static String format(Calendar cal, String format, Locale locale) {
        String s;
        if (cal == null || format == null)
            s = null;
        else {
            SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
            s = sdf.format(cal.getTime());
        }
        return s;
    }

    public static String format(Calendar cal, String format) {
        return format(cal, format, Locale.getDefault());
    }

    /**
     * Produces eight ASCII digits in year, month, day order, so the strings sort in date order.
     */
    public static String formatRepeatNo(Calendar date) {
        // Formating with locale English is to avoid 1 in Persian be ۱
        return DateUtils.format(date, "yyyyMMdd", Locale.ENGLISH);
    }

    /**
     * Returns null for an empty string, and also for text that does not match the pattern, after
     * printing the stack trace. Otherwise it returns a fresh Calendar in the default zone.
     */
    public static Calendar parse(String str, String format, Locale locale) {
        Calendar cal;
        if (StringUtil.isEmpty(str)) {
            cal = null;
        } else {
            cal = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat(format, locale);
            try {
                cal.setTime(f.parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
                cal = null;
            }
        }

        return cal;
    }

    public static Calendar parse(String str, String format) {
        return parse(str, format, Locale.getDefault());
    }

    /**
     * The formatter and the result Calendar both use UTC, and English names keep month and weekday
     * text readable on any device. Only ParseException is caught and turned into null.
     */
    public static Calendar parseUTCDate(String time, String format) {
        SimpleDateFormat sdf;
        Calendar calendar = null;

        try {
            sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            calendar = null;
        }

        return calendar;
    }

    /**
     * 解析DOIT的日期，负值表示从月底倒数
     * 
     * @param dateOfString
     *            String like 1,2...31,-1,-2
     * @return like java.util.Calendar.DATE
     */
    public static Integer theActualDayOfMonth(Calendar cal, String dateOfString) {

        // 获取当前月的总天数
        Integer max_date = cal.getActualMaximum(Calendar.DATE);

        // Negative values count back from month end. In a 30-day month, -1 gives 30 + (-1) + 1 =
        // 30 and -2 gives 29, while positive values pass through unchanged.
        int date = NumberUtils.parse(dateOfString);

        if (date < 0)
            date = max_date + date + 1;

        return date;
    }

    public static Calendar startOfToday() {
        return startOfDate(Calendar.getInstance());
    }

    public static long startOfTodayMills() {
        Calendar calendar = startOfToday();
        return calendar.getTimeInMillis();
    }

    public static Calendar endOfToday() {
        return endOfDate(Calendar.getInstance());
    }

    public static long endOfTodayMills() {
        Calendar calendar = endOfToday();
        return calendar.getTimeInMillis();
    }

    /**
     * Adding the day before truncating lets Calendar handle month and year roll-over, so the last
     * day of a month moves to the 1st of the next.
     */
    public static Calendar startOfTomorrow() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 1);

        return startOfDate(date);
    }

    public static long startOfTomorrowMills() {
        Calendar calendar = startOfTomorrow();
        return calendar.getTimeInMillis();
    }

    public static Calendar endOfTomorrow() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 1);

        return endOfDate(date);
    }

    public static long endOfTomorrowMills() {
        Calendar calendar = endOfTomorrow();
        return calendar.getTimeInMillis();
    }

    /**
     * Delegates to startOfDate, which changes the given Calendar in place, so the argument itself
     * ends at 23:59:59.999 and is the object returned. Copy it first to keep the original time.
     * Null in gives null out.
     */
    public static Calendar endOfDate(Calendar value) {
        Calendar calendar;
        if (value == null) {
            calendar = null;
        } else {

            calendar = DateUtils.startOfDate(value);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
        }
        return calendar;
    }

    /**
     * Does not copy: the caller's Calendar is truncated to midnight and returned. Several methods
     * below depend on this and ignore the return value.
     */
    public static Calendar startOfDate(Calendar value) {
        Calendar calendar;
        if (value == null) {
            calendar = null;
        } else {
            calendar = value;
            DateUtils.clearHourAndMinuteAndSecondAndMillisecond(calendar);
        }
        return calendar;
    }

    /**
     * HOUR_OF_DAY is set rather than HOUR so that afternoon times also drop to midnight instead of
     * noon.
     */
    public static void clearHourAndMinuteAndSecondAndMillisecond(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Inclusive at both ends. compareTo compares instants against today's bounds in the default
     * zone. Null gives false.
     */
    public static Boolean isToday(Calendar date) {
        return (date != null && date.compareTo(startOfToday()) >= 0
                && date.compareTo(endOfToday()) <= 0) ? Boolean.valueOf(true) : Boolean
                .valueOf(false);
    }

    public static Boolean isTomorrow(Calendar date) {
        return (date != null && date.compareTo(startOfTomorrow()) >= 0
                && date.compareTo(endOfTomorrow()) <= 0) ? Boolean.valueOf(true) : Boolean
                .valueOf(false);
    }

    /**
     * With allDay, only the whole-day difference from diffDay counts, so 09:00 and 18:00 on the
     * same day are neither before nor after each other. Without allDay, the instants are compared.
     * Either argument null gives false, and the three methods below follow the same rule.
     */
    public static boolean before(Calendar date, Calendar comparedDate, boolean allDay) {
        boolean result;
        if (comparedDate == null || date == null)
            result = false;
        else
            result = ((allDay) ? diffDay(date, comparedDate) < 0 : date.compareTo(comparedDate) < 0);

        return result;
    }

    public static boolean beforeOrEq(Calendar date, Calendar comparedDate, boolean allDay) {
        boolean result;
        if (comparedDate == null || date == null)
            result = false;
        else
            result = ((allDay) ? diffDay(date, comparedDate) <= 0 : date.compareTo(comparedDate) <= 0);

        return result;
    }

    public static boolean after(Calendar date, Calendar comparedDate, boolean allDay) {
        boolean result;
        if (comparedDate == null || date == null)
            result = false;
        else
            result = ((allDay) ? diffDay(date, comparedDate) > 0 : date.compareTo(comparedDate) > 0);

        return result;
    }

    public static boolean afterOrEq(Calendar date, Calendar comparedDate, boolean allDay) {
        boolean result;
        if (comparedDate == null || date == null)
            result = false;
        else
            result = ((allDay) ? diffDay(date, comparedDate) >= 0 : date.compareTo(comparedDate) >= 0);

        return result;
    }

    /**
     * A null bound leaves that side open. Because before and after return false for a null date, a
     * null date counts as between any bounds.
     */
    public static boolean between(Calendar date, Calendar minDate, Calendar maxDate, boolean allDay) {
        return ((minDate == null) ? true : !before(date, minDate, allDay))
                && ((maxDate == null) ? true : !after(date, maxDate, allDay));
    }

    /**
     * Always returns a new Calendar: a copy of time, or the current time when time is null, with
     * seconds and milliseconds zeroed.
     */
    public static Calendar getDateNoSec(Calendar time) {
        Calendar cal = Calendar.getInstance();
        if (time != null)
            cal.setTime(time.getTime());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Works on copies, so the inputs are untouched. The result is positive when date1 falls on a
     * later day, and 0 when either argument is null.
     */
    public static int diffDay(Calendar date1, Calendar date2) {
        int result;
        if (date1 == null || date2 == null)
            result = 0;
        else {
            // 将时开分秒消除再比较
            Calendar temp1 = Calendar.getInstance();
            temp1.setTimeInMillis(date1.getTimeInMillis());
            DateUtils.startOfDate(temp1);

            // 获取夏令时差值
            int dst1 = 0;
            if (TimeZone.getDefault().inDaylightTime(temp1.getTime()))
                dst1 = TimeZone.getDefault().getDSTSavings();

            Calendar temp2 = Calendar.getInstance();
            temp2.setTimeInMillis(date2.getTimeInMillis());
            DateUtils.startOfDate(temp2);

            int dst2 = 0;
            if (TimeZone.getDefault().inDaylightTime(temp2.getTime()))
                dst2 = TimeZone.getDefault().getDSTSavings();

            // The DST term keeps days whole across a DST switch. Two midnights across the spring
            // change are 47 hours apart, and adding 1 hour for dst1 gives 48 hours, or 2 days.
            // Without it, integer division would give 1.
            result = (int) ((temp1.getTimeInMillis() - temp2.getTimeInMillis() + (dst1 - dst2)) / (24 * 60 * 60 * 1000));
        }

        return result;
    }

    /**
     * Both dates must be non-null: diffDay accepts null, but the weekday reads below do not.
     */
    public static int diffWeek(Calendar date1, Calendar date2) {
        // 相差天数除以7
        int diffWeek = diffDay(date1, date2) / 7;
        // 本周是否跨越了Monday
        if ("Monday".equals(PreferenceUtils.getWeekStart())) {// 以周一为首日时，若星期日小于星期一则进入下一周
            // Remaps DAY_OF_WEEK (1 = Sunday to 7 = Saturday) to Monday = 1 through Sunday = 7.
            // When date1's weekday comes earlier than date2's, a week boundary lies beyond the
            // full weeks. For example, with date1 a Monday and date2 the Sunday before, diffDay is
            // 1, so there are 0 full weeks, and 1 < 7 makes the result 1.
            int date1DayOfWeek = date1.get(Calendar.DAY_OF_WEEK) - 1;
            int date2DayOfWeek = date2.get(Calendar.DAY_OF_WEEK) - 1;
            date1DayOfWeek = (date1DayOfWeek == 0) ? 7 : date1DayOfWeek;
            date2DayOfWeek = (date2DayOfWeek == 0) ? 7 : date2DayOfWeek;
            if (date1DayOfWeek < date2DayOfWeek)
                diffWeek++;
        } else {
            // For a Sunday-first week, DAY_OF_WEEK order already fits. The same Monday and Sunday
            // compare 2 < 1, which is false, so the result is 0 because both days sit in one week.
            if (date1.get(Calendar.DAY_OF_WEEK) < date2.get(Calendar.DAY_OF_WEEK))
                diffWeek++;
        }
        return diffWeek;
    }

    /**
     * Counts month boundaries, not elapsed time. The last day of one December and the first day of
     * the next January give 12 + 0 - 11 = 1. Both arguments must be non-null.
     */
    public static int diffMonth(Calendar date1, Calendar date2) {
        return ((date1.get(Calendar.YEAR) - date2.get(Calendar.YEAR)) * 12
                + date1.get(Calendar.MONTH) - date2.get(Calendar.MONTH));
    }

    /**
     * Compares only the year fields, so two days that straddle a new year differ by 1.
     */
    public static int diffYear(Calendar date1, Calendar date2) {
        return DateUtils.getYear(date1) - DateUtils.getYear(date2);
    }

    /**
     * Whole days times 24, plus the difference of the hour fields, with minutes ignored. From
     * 23:50 to 01:10 the next day, with date1 the later time, this gives 24 + (1 - 23) = 2.
     */
    public static int diffHour(Calendar date1, Calendar date2) {
        int diffHour = DateUtils.diffDay(date1, date2) * 24;
        diffHour += date1.get(Calendar.HOUR_OF_DAY) - date2.get(Calendar.HOUR_OF_DAY);
        return diffHour;
    }

    public static int diffMinute(Calendar date1, Calendar date2) {
        Long diffMillseconds = date1.getTimeInMillis() - date2.getTimeInMillis();
        int min; // 将毫秒转成分钟
        // Long division already truncates toward zero, so 90 seconds gives 1 and -90 seconds gives
        // -1 before Math.round sees the value.
        min = Math.round(diffMillseconds / (60 * 1000));

        return min;
    }

    /**
     * Changes cal in place. The delay is first tried on a copy, and the result is kept within
     * cal's day. From 22:30 with delayHour 2 the copy lands tomorrow, so cal becomes 23:59 today,
     * or 23:00 if isClearMinute. From 01:00 with delayHour -2, cal becomes 00:00.
     */
    public static void addCurrentDateHour(Calendar cal, int delayHour, boolean isClearMinute) {
        // 延迟一小时
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(cal.getTimeInMillis());
        temp.add(Calendar.HOUR_OF_DAY, delayHour);

        // 延一小时过了今天则设定今天23:59
        if (DateUtils.diffDay(temp, cal) > 0) {
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            // 延一小时提醒日期小于当前日期则设定为当天0:00
        } else if (DateUtils.diffDay(temp, cal) < 0) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            // 延一小时不超过当天
        } else {
            cal.add(Calendar.HOUR_OF_DAY, delayHour);
        }
        if (isClearMinute)
            cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Same rule as theActualDayOfMonth for an already parsed value. date is unboxed, so it must be
     * non-null.
     */
    public static Integer getDayOfMonthByRepeater(Calendar cal, Integer date) {
        // 获取当前月的总天数
        Integer max_date = cal.getActualMaximum(Calendar.DATE);
        // 获取当前日与总天数比较
        return (date < 0) ? max_date + date + 1 : date;
    }

    /**
     * Changes and returns cal. repeaterDayOfWeek runs from 0 = Sunday to 6 = Saturday, so adding 1
     * gives the Calendar constant. A positive repeaterWeek counts that weekday from the 1st of the
     * month, while zero or negative picks the last such weekday in the month.
     */
    public static Calendar getDateByRepeaterMonthlyWeek(Calendar cal, int repeaterWeek,
            int repeaterDayOfWeek) {
        int i = repeaterDayOfWeek + 1;
        if (repeaterWeek > 0) {
            // 设定当前月为第一天
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // 获取当前月的第一天为星期几
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // 获得当前月的第一天和目标星期相差的天数
            int diff = dayOfWeek - i;

            // Forward distance from the 1st to the target weekday. If the month starts on a
            // Wednesday (4) and the target is Monday (i = 2), diff = 2 becomes 7 - 2 = 5. The
            // first Monday is then the 6th, and week 2 is the 13th.
            if (diff > 0) {// 目标后减去差值再加七
                diff = 7 - diff;
            } else {
                diff = Math.abs(diff);
            }
            // 实际值为字段值的最小值+星期偏移周数后减1
            cal.add(Calendar.DAY_OF_MONTH, (repeaterWeek - 1) * 7 + diff);
        } else {
            // 设定本月最后一天
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            // 获得当前月,最后一天的星期数
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // 获得最后一天和目标星期的差值
            int diff = dayOfWeek - i;

            // Backward distance from the last day. If that day is a Thursday (5) and the target is
            // Monday (2), diff = 3 moves back to that Monday. A target later in the week than the
            // last day wraps by adding 7.
            if (diff < 0) {
                diff += 7;
            }
            // 实际值为字段值最大值减星期偏移值
            cal.add(Calendar.DAY_OF_MONTH, -diff);
        }
        return cal;
    }

    /**
     * Encodes only the last three days as negatives. In a 31-day month, the 31st gives -1, the
     * 30th gives -2 and the 29th gives -3. Any earlier day is returned as is.
     */
    public static Integer convert2RepeaterDate(Calendar cal) {
        // 获取当前月的总天数
        Integer max_date = cal.getActualMaximum(Calendar.DATE);
        Integer date = cal.get(Calendar.DATE);
        Integer diff = date - max_date;
        // 如果为月底最后一天及数后第二天设定为负值
        if (diff == 0 || diff == -1 || diff == -2)
            return diff - 1;

        return date;
    }

    /**
     * 将天数转成Repeater数结构的周数 不能超过5周,超过第5周时为最后一个星期为周数负值
     * 
     * @param dayOfMonth
     * @return
     */
    public static int convert2RepeaterWeek(int dayOfMonth) {
        int repeaterWeek;

        // Ceiling of dayOfMonth / 7. Days 1 to 7 are week 1, 28 is week 4, and 29 to 31 are week
        // 5, which then becomes -1.
        if (dayOfMonth % 7 == 0)
            repeaterWeek = dayOfMonth / 7;
        else
            repeaterWeek = dayOfMonth / 7 + 1;

        // 第五个星期为最后一周设为倒序-1
        if (repeaterWeek == 5)
            repeaterWeek = -1;

        return repeaterWeek;
    }

    public static int getMonthlyRepeaterDayOfWeek(Calendar date) {
        // Gives 0 = Sunday through 6 = Saturday, the range getDateByRepeaterMonthlyWeek expects.
        return date.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static Calendar convertToDate(long millis) {
        Calendar cal;

        // Zero is treated as no date and gives null, so the epoch instant itself cannot be
        // represented.
        if (millis == 0) {
            cal = null;
        } else {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);
        }
        return cal;
    }

    /**
     * isThisWeek:判断日期是否在本周内.
     * 
     * @param date
     * @return
     */
    public static Boolean isThisWeek(Calendar date) {
        Boolean result = false;
        if (date == null) {
            result = false;
        }
        else {
            // The copy is compared by whole days against the current week's window, which is built
            // from the UserUtil week start.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTimeInMillis());
            Calendar start = getWeekStart(Calendar.getInstance());
            Calendar end = thisWeekEnd(Calendar.getInstance());
            result = afterOrEq(cal, start, true) && beforeOrEq(cal, end, true) ? true : false;
        }
        return result;
    }

	/**
	 * Copies the input, or uses now when it is null, and moves the copy to midnight of the first
	 * day of its week. With a Monday start, a Sunday goes back 6 days and other days move by 2 -
	 * dayOfWeek, so Wednesday (4) moves -2. Any other setting means a Sunday start, moving by 1 -
	 * dayOfWeek, so Wednesday moves -3.
	 */
	public static Calendar getWeekStart(Calendar date) {
		Calendar startDate = Calendar.getInstance();
		if (date != null)
			startDate.setTime(date.getTime());

		String weekStartStr = UserUtil.getWeekStart();
		DateUtils.startOfDate(startDate);
		int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
		if ("Monday".equals(weekStartStr) && dayOfWeek == Calendar.SUNDAY)
			startDate.add(Calendar.DATE, -6);
		else if ("Monday".equals(weekStartStr)) {
			startDate.add(Calendar.DATE, 2 - dayOfWeek);
		} else {
			startDate.add(Calendar.DAY_OF_WEEK, 1 - dayOfWeek);
		}
		return startDate;
	}

	public static Calendar thisWeekEnd(Calendar date) {
		Calendar endDate = getWeekStart(date);
		endDate.add(Calendar.DATE, 6);
		// Ends at 23:59:59.999 on the sixth day after the week start.
		return DateUtils.endOfDate(endDate);
	}

    /**
     * formatLong:long型时间转换格式 (long-Date-String)
     * 
     * @param mills
     * @return
     */
    public static String formatLong(long mills) {
        // Zero millis gives a null Calendar, and so a null string.
        return format(convertToDate(mills), UserUtil.getDateFormat());
    }

    /**
     * 获取日历的年份
     * 
     * @param calendar
     * @return 年份
     */
    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取日历的星期值
     * 
     * @param calendar
     * @return 星期值
     */
    public static int getDayOfWeek(Calendar calendar) {
        // Returns the raw Calendar constant, 1 = Sunday to 7 = Saturday, unlike the 0-based
        // repeater helpers.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

	/**
	 * 获取日历的星期值
	 * 
	 * @param calendar
	 * @return 星期值(0-6)
	 */
	public static int getDoitRepeaterDayOfWeek(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

    /**
     * 获取日历的中的天,符合中国人的日期数
     * 
     * @param calendar
     * @return 天
     */
    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

	public static Boolean isNextWeek(Calendar value) {
		Boolean result = false;
		if (value == null) {
			result = false;
		}
		else {
			Calendar today = Calendar.getInstance();
			// The window runs from 7 to 13 days after this week's start, with its end set to the
			// last millisecond of the day. Both bounds are compared by whole days.
			Calendar nextWeekStartDate = getWeekStart(today);
			Calendar nextWeekEndDate = Calendar.getInstance();
			nextWeekEndDate.setTimeInMillis(nextWeekStartDate.getTimeInMillis());
			nextWeekStartDate.add(Calendar.DAY_OF_MONTH, 7);
			nextWeekEndDate.add(Calendar.DAY_OF_MONTH, 13);
			nextWeekEndDate = endOfDate(nextWeekEndDate);
			result = afterOrEq(value, nextWeekStartDate, true)
					&& beforeOrEq(value, nextWeekEndDate, true) ? true : false;
		}
		return result;
	}

	public static Boolean isThisMonth(Calendar date) {
		Boolean result = false;
		if (date == null) {
			result = false;
		} else {
			Calendar today = Calendar.getInstance();
			int currentYear = today.get(Calendar.YEAR);
			int currentMonth = today.get(Calendar.MONTH);
			// Compares only the year and month fields, so any day of the current month counts,
			// past or future.
			result = (currentYear == date.get(Calendar.YEAR) && currentMonth == date
					.get(Calendar.MONTH)) ? true : false;

		}

		return result;
	}

	public static Boolean isNextMonthMore(Calendar value) {
		Boolean result = false;
		if (value == null) {
			result = false;
		} else {
			Calendar today = Calendar.getInstance();
			today.setTimeInMillis(value.getTimeInMillis());
			Calendar nextMonthDate = Calendar.getInstance();
			// Day 1 is set before the month is raised so that a lenient Calendar on the 31st
			// cannot overflow beyond next month. Raising December (11) to 12 rolls into January of
			// the next year.
			nextMonthDate.set(Calendar.DAY_OF_MONTH, 1);
			nextMonthDate.set(Calendar.MONTH,
					nextMonthDate.get(Calendar.MONTH) + 1);
			nextMonthDate = startOfDate(nextMonthDate);
			// True for any day from the first of next month onward, not only for days within next
			// month.
			result = afterOrEq(today, nextMonthDate, true);
		}
		return result;
	}

    /***
     * formatDate:to get the format of day.
     * 
     * @param cal
     * @return String
     */
    public static String formatDate(Calendar cal) {
        String result = format(cal, UserUtil.getDateFormat());
        return result;
    }

    public static String formatMonthDate(Calendar cal) {
        String result = format(cal, UserUtil.getMonthDayFormat());
        return result;
    }

    public static String formatDateHourMinute(Calendar cal) {
        String result = format(cal, LocalSettings.getFormatDateHourMinute());
        return result;
    }

    public static String formatDateTime(Calendar cal) {
        String result = format(cal, LocalSettings.getFormatDateTime());
        return result;
    }

    /**
     * All-day values use the user's date format; other values use the local date-hour-minute
     * pattern.
     */
    public static String format(Calendar cal, boolean allDay) {
        return (allDay) ? formatDate(cal) : format(cal,
                LocalSettings.getFormatDateHourMinute());
    }

    public static String formatHourMinute(Calendar cal) {
        String result = format(cal, LocalSettings.getFormatHourMinute());
        return result;
    }

    public static String formatMonthDayWeekday(Calendar cal) {
        // EEE prefixes the abbreviated weekday name in the default locale.
        String result = format(cal, "EEE " + UserUtil.getMonthDayFormat());
        return result;
    }

    public static String formatWeekdayDate(Calendar cal) {
        String result = format(cal, "EEE " + UserUtil.getDateFormat());
        return result;
    }

    public static String formatMonthDateHourMinute(Calendar cal) {
        String result = format(cal,
                UserUtil.getMonthDayFormat() + " " + LocalSettings.getFormatHourMinute());
        return result;
    }

	/**
	 * 确定本周开始的时间
	 * 
	 * @param date
	 * @param weekStart
	 * @return
	 */
	public static Calendar thisWeekStart(Calendar date, String weekStart) {
		// Uses the same rule as getWeekStart, but the week start comes from the weekStart argument
		// instead of UserUtil.
		Calendar thisWeekStartDate = Calendar.getInstance();
		if (date != null)
			thisWeekStartDate.setTimeInMillis(date.getTimeInMillis());
		DateUtils.startOfDate(thisWeekStartDate);
		int todayInWeek = thisWeekStartDate.get(Calendar.DAY_OF_WEEK);
		if ("Monday".equals(weekStart) && todayInWeek == Calendar.SUNDAY)
			thisWeekStartDate.add(Calendar.DATE, -6);
		else if ("Monday".equals(weekStart)) {
			thisWeekStartDate.add(Calendar.DATE, 2 - todayInWeek);
		} else {
			thisWeekStartDate.add(Calendar.DAY_OF_WEEK, 1 - todayInWeek);
		}
		return thisWeekStartDate;
	}

	/**
	 * 获取本周结束时间
	 * 
	 * @param date
	 * @param weekStart
	 * @return
	 */
	public static Calendar thisWeekEnd(Calendar date, String weekStart) {
		Calendar thisWeekEnd = thisWeekStart(date, weekStart);
		thisWeekEnd.add(Calendar.DATE, 6);
		// endOfDate changes thisWeekEnd in place, so its return value can be dropped.
		DateUtils.endOfDate(thisWeekEnd);
		return thisWeekEnd;
	}

    /**
     * 获取box的开始时间
     * 
     * @param date
     * @param weekStart
     * @return
     */
    public static Calendar getBoxStartAt(String date, String weekStart) {
        // Each key maps to the start of a range at midnight. Unknown keys, null and empty strings
        // give null, which startOfDate passes through.
        Calendar start_at = null;

        if ("today".equals(date))
            start_at = startOfToday();
        else if ("tomorrow".equals(date))
            start_at = startOfTomorrow();
        else if ("this_week".equals(date))
            start_at = thisWeekStart(Calendar.getInstance(), weekStart);
        else if ("next_week".equals(date)) {
            start_at = thisWeekStart(Calendar.getInstance(), weekStart);
            start_at.add(Calendar.DATE, 7);
        } else if ("this_workday".equals(date)) {
            start_at = Calendar.getInstance();
            // Setting DAY_OF_WEEK resolves within the current week as the Calendar's locale
            // defines it, not by weekStart. The time of day is cleared below.
            start_at.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if ("next_workday".equals(date)) {
            start_at = Calendar.getInstance();
            start_at.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            start_at.add(Calendar.DATE, 7);
        } else if ("this_month".equals(date)) {
            start_at = Calendar.getInstance();
            start_at.set(Calendar.DATE, 1);
        } else if ("next_month".equals(date)) {
            start_at = Calendar.getInstance();
            // add clamps an overflowing day into next month, and then day 1 is set.
            start_at.add(Calendar.MONTH, 1);
            start_at.set(Calendar.DATE, 1);
        } else if (StringUtil.isNotEmpty(date)) {
            // Custom ranges are day offsets from today written as start:end, so -3:7 starts three
            // days ago. A non-number throws NumberFormatException, and any other piece count
            // leaves null.
            String[] days = date.split(":");
            if (days.length == 2) {
                int startDay = Integer.parseInt(days[0]);
                start_at = Calendar.getInstance();
                start_at.add(Calendar.DATE, startDay);
            }
        }
        // Relies on startOfDate changing start_at in place.
        DateUtils.startOfDate(start_at);

        return start_at;
    }

    /**
     * 获取box的结束时间
     * 
     * @param date
     * @param weekStart
     * @return
     */
    public static Calendar getBoxEndAt(String date, String weekStart) {
        // Mirrors getBoxStartAt, but each key gives the last day of its range, finished in place
        // by endOfDate at the bottom.
        Calendar end_at = null;
		if ("today".equals(date))
			end_at = endOfToday();
		else if ("tomorrow".equals(date))
			end_at = endOfTomorrow();
		else if ("this_week".equals(date))
			end_at = thisWeekEnd(Calendar.getInstance(), weekStart);
		else if ("next_week".equals(date)) {
			end_at = thisWeekEnd(Calendar.getInstance(), weekStart);
			end_at.add(Calendar.DATE, 7);
		} else if ("this_workday".equals(date)) {
			end_at = Calendar.getInstance();
			end_at.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		} else if ("next_workday".equals(date)) {
			end_at = Calendar.getInstance();
			end_at.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			end_at.add(Calendar.DATE, 7);
		} else if ("this_month".equals(date)) {
			end_at = Calendar.getInstance();
			// getActualMaximum reads the current month's length, for example 28 or 29 in February.
			end_at.set(Calendar.DATE, end_at.getActualMaximum(Calendar.DATE));
		} else if ("next_month".equals(date)) {
			end_at = Calendar.getInstance();
			end_at.add(Calendar.MONTH, 1);
			end_at.set(Calendar.DATE, end_at.getActualMaximum(Calendar.DATE));
		} else if (StringUtil.isNotEmpty(date)) {
            String[] days = date.split(":");

            if (days.length == 2) {
                // Uses the second field, so -3:7 ends at the last millisecond of the seventh day
                // ahead.
                int endDay = Integer.parseInt(days[1]);
                end_at = Calendar.getInstance();
                end_at.add(Calendar.DATE, endDay);
            }
        }
        DateUtils.endOfDate(end_at);

        return end_at;
    }

    /**
     * 获取当前时区偏离英国格林尼治时间的时差
     * 
     * @return
     */
    public static double getLocalOffset() {
        double offset;
        TimeZone gmtZone = TimeZone.getDefault();

        // Uses the raw offset only, ignoring DST, in fractional hours: a zone five and a half
        // hours ahead gives 5.5.
        offset = gmtZone.getRawOffset() / (double) (60 * 60 * 1000);

        return offset;
    }

    /**
     * 获取当前时区偏离英国格林尼治时间的时差
     * 
     * @return GMT'+/-'hh:mm
     */
    public static String getGMTOffset() {
        String text;
        int offset;
        TimeZone gmtZone = TimeZone.getDefault();

        offset = gmtZone.getRawOffset();

        // The sign is taken from the offset, and both parts are then made absolute. For -12600000
        // ms this gives -3 hours and -210 % 60 = -30 minutes, printed as GMT-03:30.
        text = String.format("GMT%s%02d:%02d",
                offset >= 0 ? "+" : "-",
                Math.abs(offset / 3600000),
                Math.abs(offset / (1000 * 60) % 60));

        return text;
    }

    /**
     * changeTimeForUpload:保存到云端时，根据是否夏令时修改时间
     * 
     * @param time
     * @return
     */
    public static long changeTimeForUpload(long time) {
        // Zero is kept as a no-time value. Other times gain the DST savings when the instant falls
        // in DST in the default zone, and changeTimeForDownload takes them off again.
        if (time == 0) {
            time = 0;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone.inDaylightTime(cal.getTime())) {
                time = time + timeZone.getDSTSavings();
            }
        }
        return time;
    }

    /**
     * changeTimeForDownload:从云端下载时，根据是否夏令时修改时间
     * 
     * @param time
     * @return
     */
    public static long changeTimeForDownload(long time) {
        if (time == 0) {
            time = 0;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            TimeZone timeZone = TimeZone.getDefault();
            if (timeZone.inDaylightTime(cal.getTime())) {
                time = time - timeZone.getDSTSavings();
            }
        }
        return time;
    }

    /**
     * getDSTDate:调用DateUtils.changeTimeForDownload后，再次处理使其显示的是本地时间(与DoIt时间相同)
     * 
     * @param time
     * @return
     */
    public static Calendar getDSTDate(long time) {
        // Unlike the two methods above, zero gets no special case. DST is checked on the given
        // instant before the savings are subtracted.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        TimeZone timeZone = TimeZone.getDefault();
        cal.setTimeInMillis(timeZone.inDaylightTime(cal.getTime()) ? (time - timeZone
                .getDSTSavings()) : time);
        return cal;
    }

    public static boolean checkTimeIntervalAboveDay(long lastUpdated) {
        // True once more than 24 hours have passed since lastUpdated, so a value of zero counts as
        // long ago.
        boolean result = (lastUpdated + (24 * 60 * 60 * 1000) < System.currentTimeMillis());
        return result;
    }
}
