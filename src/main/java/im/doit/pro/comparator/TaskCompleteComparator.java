/*
 * Orders tasks by completion time, and TaskPriorityComparator decides ties; a null task sorts
 * first. The standard compare passes desc=true to the three-argument overload, which forwards the
 * flag to SortUtil.compareDate. Callers who need the other flag value call that overload directly.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Task;
import im.doit.util.SortUtil;

import java.util.Comparator;

/*
 * 完成  降序
 */
public class TaskCompleteComparator implements Comparator<Task> {
    private static TaskCompleteComparator _self = null;

    private TaskCompleteComparator() {
    }

	public static TaskCompleteComparator getInstance() {
		if (_self == null) {
			_self = new TaskCompleteComparator();
		}
		return _self;
	}

    public int compare(Task arg0, Task arg1, boolean desc) {
        int ret = 0;
        if (arg0 == null && arg1 == null) {
            return 0;
        } else if (arg0 == null) {
            return -1;
        } else if (arg1 == null) {
            return 1;
        }

        ret = SortUtil.compareDate(arg0.getCompletedAt(), arg1.getCompletedAt(), desc);

        if (ret == 0) {
            ret = TaskPriorityComparator.getInstance().compare(arg0, arg1);
        }

        return ret;
    }

	@Override
	public int compare(Task arg0, Task arg1) {
		return compare(arg0, arg1, true);
	}

}
