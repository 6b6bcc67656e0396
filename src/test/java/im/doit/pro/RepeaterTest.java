/*
 * Checks Repeater.isEnable and getRepeaterMessage for the daily, weekly, monthly and yearly modes,
 * then the DateUtils conversions behind them. Each test builds a repeater with the repeater helper
 * and sets the mode's fields through their string setters. isEnable then says whether a candidate
 * day falls on the series begun at a start day. The weekly test saves the week-start preference
 * through UserUtil before the isEnable calls that depend on it.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import im.doit.pro.model.Repeater;
import im.doit.pro.model.Repeater.RepeatMode;
import im.doit.util.DateUtils;
import im.doit.util.UserUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The rules of the daily, weekly, monthly and yearly repeaters and the DateUtils helpers they use. */
public class RepeaterTest extends AppTestBase {

	/** Month is 1-12 here. */
	private static Calendar day(int year, int month, int date) {
		// GregorianCalendar months run from 0, so day(2024, 3, 30) is 30 March 2024; every day
		// gets the same 09:30 time, so any two days differ by whole days.
		return new GregorianCalendar(year, month - 1, date, 9, 30);
	}

	private static Repeater repeater(RepeatMode mode, int cycle) {
		Repeater r = Repeater.create(mode);
		r.cycle = cycle;
		return r;
	}

	@Test
	public void dailyEveryOtherDayWithinStartAndEnd() {
		Repeater r = repeater(RepeatMode.daily, 2);
		Calendar start = day(2024, 3, 30);
		r.endsOn = day(2024, 4, 3).getTimeInMillis();
		assertTrue(r.isEnable(day(2024, 3, 30), start));
		// With cycle 2 from 30 March, the 31st is one day on and skipped, while 1 April is two
		// days on because March has 31 days.
		assertFalse(r.isEnable(day(2024, 3, 31), start));
		assertTrue(r.isEnable(day(2024, 4, 1), start));
		assertTrue(r.isEnable(day(2024, 4, 3), start));
		// 5 April is six days on, an even step, but it falls after endsOn on 3 April; 28 March
		// comes before the start.
		assertFalse(r.isEnable(day(2024, 4, 5), start));
		assertFalse(r.isEnable(day(2024, 3, 28), start));
		assertEquals("Every 2 days", r.getRepeaterMessage().split(",")[0]);
		assertEquals("Daily", repeater(RepeatMode.daily, 1).getRepeaterMessage());
	}

	@Test
	public void weeklyOnChosenDaysEveryOtherWeekByWeekStart() {
		Repeater r = repeater(RepeatMode.weekly, 2);
		r.setWeeklyDay("0,3");
		Calendar start = day(2024, 5, 1); // a Wednesday
		assertTrue(r.isEnable(day(2024, 5, 1), start));
		assertFalse(r.isEnable(day(2024, 5, 2), start));
		assertFalse(r.isEnable(day(2024, 5, 8), start));
		assertTrue(r.isEnable(day(2024, 5, 15), start));
		// Sunday the 5th opens the next week when weeks start on Sunday, and ends the first when they start on Monday.
		UserUtil.saveWeekStart(true);
		assertFalse(r.isEnable(day(2024, 5, 5), start));
		assertTrue(r.isEnable(day(2024, 5, 12), start));
		UserUtil.saveWeekStart(false);
		assertTrue(r.isEnable(day(2024, 5, 5), start));
		assertFalse(r.isEnable(day(2024, 5, 12), start));
		assertEquals("Every 2 weeks on Sunday, Wednesday", r.getRepeaterMessage());

		Repeater weekdays = repeater(RepeatMode.weekly, 1);
		// Listed out of order, the five weekdays still read as Every weekday, and all seven at
		// cycle 1 read as Daily.
		weekdays.setWeeklyDay("5,1,2,3,4");
		assertEquals("Every weekday", weekdays.getRepeaterMessage());
		weekdays.setWeeklyDay("0,1,2,3,4,5,6");
		assertEquals("Daily", weekdays.getRepeaterMessage());
	}

	@Test
	public void monthlyByDateFromTheEndAndByWeekday() {
		Repeater lastDay = repeater(RepeatMode.monthly, 1);
		// -1 counts from the month's end: 29 February in the 2024 leap year matches, the 28th does
		// not, and 30 April does.
		lastDay.setMonthlyDate("-1");
		Calendar start = day(2024, 1, 31);
		assertTrue(lastDay.isEnable(day(2024, 2, 29), start));
		assertFalse(lastDay.isEnable(day(2024, 2, 28), start));
		assertTrue(lastDay.isEnable(day(2024, 4, 30), start));
		assertEquals("Monthly on the last day", lastDay.getRepeaterMessage());

		Repeater secondTuesday = repeater(RepeatMode.monthly, 2);
		// Week 2, day 2 is the second Tuesday, with days counted from 0 for Sunday; with cycle 2
		// from January, February's second Tuesday is skipped, March's on the 12th matches, and the
		// 19th, a third Tuesday, does not.
		secondTuesday.setMonthlyWeekAndDay("2", "2");
		start = day(2024, 1, 9);
		assertTrue(secondTuesday.isEnable(day(2024, 1, 9), start));
		assertFalse(secondTuesday.isEnable(day(2024, 2, 13), start));
		assertTrue(secondTuesday.isEnable(day(2024, 3, 12), start));
		assertFalse(secondTuesday.isEnable(day(2024, 3, 19), start));
		assertEquals("Every 2 months on the second Tuesday", secondTuesday.getRepeaterMessage());

		Repeater lastFriday = repeater(RepeatMode.monthly, 1);
		// Week -1 with day 5 is the last Friday: 31 May and 28 June 2024 match, 21 June does not.
		lastFriday.setMonthlyWeekAndDay("-1", "5");
		assertTrue(lastFriday.isEnable(day(2024, 5, 31), start));
		assertTrue(lastFriday.isEnable(day(2024, 6, 28), start));
		assertFalse(lastFriday.isEnable(day(2024, 6, 21), start));
	}

	@Test
	public void yearlyOnMonthAndDate() {
		Repeater r = repeater(RepeatMode.yearly, 1);
		r.setYearMonthAndDate("1", "-1"); // the last day of February
		Calendar start = day(2023, 2, 28);
		// In a leap year 28 February is not the last day, and 31 March is a last day in the wrong
		// month.
		assertTrue(r.isEnable(day(2024, 2, 29), start));
		assertFalse(r.isEnable(day(2024, 2, 28), start));
		assertTrue(r.isEnable(day(2025, 2, 28), start));
		assertFalse(r.isEnable(day(2024, 3, 31), start));
		Repeater every2 = repeater(RepeatMode.yearly, 2);
		every2.setYearMonthAndDate("6", "4");
		assertFalse(every2.isEnable(day(2025, 7, 4), day(2024, 7, 4)));
		assertTrue(every2.isEnable(day(2026, 7, 4), day(2024, 7, 4)));
		assertEquals("Every 2 years on Jul 4", every2.getRepeaterMessage());
	}

	@Test
	public void dateHelpersOfTheRepeaters() {
		assertEquals(29, DateUtils.theActualDayOfMonth(day(2024, 2, 1), "-1").intValue());
		// In a 29-day month the 27th converts to -3, counted back from the end, while the 26th
		// stays 26.
		assertEquals(-3, DateUtils.convert2RepeaterDate(day(2024, 2, 27)).intValue());
		assertEquals(26, DateUtils.convert2RepeaterDate(day(2024, 2, 26)).intValue());
		assertEquals(4, DateUtils.convert2RepeaterWeek(28));
		assertEquals(-1, DateUtils.convert2RepeaterWeek(29));
		// The day of the month passed in does not matter: from 20 May 2024 the second Tuesday is
		// still the 14th, since 1 May is a Wednesday.
		assertEquals(14, DateUtils.getDateByRepeaterMonthlyWeek(day(2024, 5, 20), 2, 2).get(Calendar.DATE));
		assertEquals(31, DateUtils.getDateByRepeaterMonthlyWeek(day(2024, 5, 1), -1, 5).get(Calendar.DATE));
		assertEquals(1, DateUtils.diffDay(day(2024, 3, 31), day(2024, 3, 30)));
		// diffMonth counts calendar months: 31 January 2024 to 1 January 2025 gives 12, though
		// fewer than 12 whole months pass.
		assertEquals(12, DateUtils.diffMonth(day(2025, 1, 1), day(2024, 1, 31)));
	}
}
