/*
 * Orders tasks by the field chosen at construction: start time, end time or priority. A non-zero
 * field result is negated when asc is false. A zero result, or an order type other than those
 * three, falls through to TaskPriorityComparator, whose result is never negated.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.util.SortUtil;

import java.util.Comparator;

public class TaskCustomComparator implements Comparator<Task> {

	private final Box.OrderByType orderByType;
	private final boolean asc;

	public TaskCustomComparator(Box.OrderByType orderbyValue, boolean asc) {
		this.orderByType = orderbyValue;
		this.asc = asc;
	}

	@Override
	public int compare(Task arg0, Task arg1) {
		int ret = 0;
		if (arg0 == null) {
			return -1;
		} else if (arg1 == null) {
			return 1;
		}

		if (Box.OrderByType.start_at.equals(orderByType)) {
			ret = SortUtil.compareDate(arg0.getStartAt(), arg1.getStartAt(), false);
		}else if (Box.OrderByType.end_at.equals(orderByType)) {
			ret = SortUtil.compareDate(arg0.getEndAt(), arg1.getEndAt(), false);
		}else if (Box.OrderByType.priority.equals(orderByType)) {
			ret = SortUtil.compare(arg0.getPriority(), arg1.getPriority(), false);
		}

		if (ret != 0) {
			if (!asc) {
				// Example: with asc false, a field result of 1 becomes -1 and the two tasks swap
				// places.
				ret = 0 - ret;
			}
		} else {
			ret = TaskPriorityComparator.getInstance().compare(arg0, arg1);
		}

		return ret;
	}
}
