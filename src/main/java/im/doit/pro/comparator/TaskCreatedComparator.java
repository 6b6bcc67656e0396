/*
 * Orders tasks by getUpdatedAt, with flag true to SortUtil.compareDate, and then by
 * TaskPriorityComparator. If arg0 is null the result is -1, even when arg1 is also null; a null
 * arg1 alone gives 1.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Task;
import im.doit.util.SortUtil;

import java.util.Comparator;

public class TaskCreatedComparator implements Comparator<Task> {
    private static TaskCreatedComparator _self = null;

    private TaskCreatedComparator() {
    }

    public static TaskCreatedComparator getInstance() {
        if (_self == null) {
            _self = new TaskCreatedComparator();
        }
        return _self;
    }

    @Override
    public int compare(Task arg0, Task arg1) {
        int ret = 0;
        if (arg0 == null) {
            return -1;
        } else if (arg1 == null) {
            return 1;
        }

        ret = SortUtil.compareDate(arg0.getUpdatedAt(), arg1.getUpdatedAt(), true);

        if (ret == 0) {
            ret = TaskPriorityComparator.getInstance().compare(arg0, arg1);
        }

        return ret;
    }
}
