/*
 * Yearly recurrence rule built from a month field holding a Calendar month index as a string and a
 * day field named date. formatRepeater renders a localized "month and day" label wrapped with the
 * year cycle. DateUtils.theActualDayOfMonth resolves the configured day inside a concrete month,
 * both for the label and for atSameDay.
 */
package im.doit.pro.model;

import im.doit.pro.R;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.ViewUtils;

import java.util.Calendar;

public class YearlyRepeater extends Repeater{

	private static final long serialVersionUID = -6272475714748198742L;

	public Repeater.RepeatMode getRepeatMode() {
		return Repeater.RepeatMode.yearly;
	}

	@Override
	protected String formatRepeater(){
		int month = Integer.parseInt(this.month);
		Calendar cal = Calendar.getInstance();
		// Setting the day to 1 before the month keeps the lenient Calendar from rolling over. On
		// the 31st, setting February directly would land in March.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month);
		String result = ViewUtils.format(ViewUtils.getMessage(Constants.MONTH_FORMAT[month]),
				DateUtils.theActualDayOfMonth(cal,this.date));
		return getCycleMessage(result);
	}

	private String getCycleMessage(String result) {
		return cycle == 1 ? ViewUtils.format(ViewUtils.getMessage(R.string.yearly_formatter),result) :
			ViewUtils.format(ViewUtils.getMessage(R.string.yearlys_formatter),
					cycle,
					result);
	}

	@Override
	public boolean atSameDay(Calendar checkTime){
		// The configured day is resolved within checkTime's own month, so the comparison follows
		// that month's length.
		return checkTime.get(Calendar.DAY_OF_MONTH) == DateUtils.theActualDayOfMonth(checkTime,this.date).intValue();
	}

	@Override
	public boolean atSameMonth(Calendar checkTime){
		return checkTime.get(Calendar.MONTH) == Integer.parseInt(this.month);
	}

	@Override
	public boolean inCycle(Calendar checkTime, Calendar startAtTime){
		// The year difference must be a multiple of cycle. With cycle 2, dates 4 years apart
		// match.
		return DateUtils.diffYear(checkTime, startAtTime) % cycle == 0;
	}

}
