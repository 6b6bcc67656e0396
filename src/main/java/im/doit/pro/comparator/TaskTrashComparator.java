/*
 * Orders trashed tasks by trash time through SortUtil.compareDate with its flag set to true, and
 * uses TaskPriorityComparator for ties. A null task sorts before a non-null one and two nulls
 * compare equal. getInstance lazily creates one shared instance.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Task;
import im.doit.util.SortUtil;

import java.util.Comparator;

public class TaskTrashComparator implements Comparator<Task> {

	private static TaskTrashComparator _self = null;

	private TaskTrashComparator() {
	}

	public static TaskTrashComparator getInstance() {
		if (_self == null) {
			_self = new TaskTrashComparator();
		}
		return _self;
	}

	@Override
	public int compare(Task arg0, Task arg1) {
		int ret = 0;
		if (arg0 == null && arg1 == null) {
			return 0;
		} else if (arg0 == null) {
			return -1;
		} else if (arg1 == null) {
			return 1;
		}

		ret = SortUtil.compareDate(arg0.getTrashedAt(), arg1.getTrashedAt(), true);
		if (ret == 0) {
			ret = TaskPriorityComparator.getInstance().compare(arg0, arg1);
		}

		return ret;
	}


}
