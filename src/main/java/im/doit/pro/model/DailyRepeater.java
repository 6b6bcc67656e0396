/*
 * Daily repeat rule: a date qualifies when its day distance from the start is a multiple of cycle.
 * The month and day checks always pass, so inCycle alone decides.
 */
package im.doit.pro.model;

import im.doit.pro.R;
import im.doit.util.DateUtils;
import im.doit.util.ViewUtils;

import java.util.Calendar;

public class DailyRepeater extends Repeater {

	private static final long serialVersionUID = -4670106870219979339L;

	@Override
	public RepeatMode getRepeatMode() {
		return RepeatMode.daily;
	}

	@Override
	protected String formatRepeater() {
		String result = ViewUtils.getMessage(R.string.daily_formatter);
		// A cycle of 1 uses the singular text; any other cycle, for example 3, is passed into the
		// plural format.
		if (cycle != 1) {
			result = ViewUtils.format(ViewUtils.getMessage(R.string.dailys_formatter), cycle);
		}
		return result;
	}

	@Override
	public boolean inCycle(Calendar checkTime, Calendar startAtTime) {
		int diffDay = DateUtils.diffDay(checkTime, startAtTime);
		// For example, with cycle 2, a day distance of 4 qualifies and 5 does not. A cycle of 0
		// would throw ArithmeticException.
		return diffDay % cycle == 0;
	}

	@Override
	public boolean atSameMonth(Calendar checkTime) {
		return true;
	}

	@Override
	public boolean atSameDay(Calendar checkTime) {
		return true;
	}

}
