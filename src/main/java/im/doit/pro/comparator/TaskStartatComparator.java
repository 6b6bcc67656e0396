/*
 * Orders tasks by start time, then by priority, end time and updated time, and ends with a nuuid
 * tie-break that yields 1 or -1, never 0. Null tasks sort last. Unlike TaskScheduleComparator it
 * ignores whether a task repeats, and it does not delegate to TaskPriorityComparator.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Task;
import im.doit.util.SortUtil;

import java.util.Comparator;

/*
 * 开始时间  升序
 */
public class TaskStartatComparator implements Comparator<Task> {
    private static TaskStartatComparator _self = null;

    private TaskStartatComparator() {
    }

    public static TaskStartatComparator getInstance() {
        if (_self == null) {
            _self = new TaskStartatComparator();
        }
        return _self;
    }

    public int compare(Task arg0, Task arg1) {
        int ret = 0;
        if (arg0 == null && arg1 == null) {
            return 0;
        } else if (arg0 == null) {
            return 1;
        } else if (arg1 == null) {
            return -1;
        }

        ret = SortUtil.compareDate(arg0.getStartAt(), arg1.getStartAt(), false);

        if (ret == 0) {
        	ret = SortUtil.compare(arg0.getPriority(), arg1.getPriority(), true);
        }

        if(ret == 0){
        	ret = SortUtil.compareDate(arg0.getEndAt(), arg1.getEndAt(), false);
        }

        if(ret == 0){
        	ret = SortUtil.compareDate(arg0.getUpdatedAt(), arg1.getUpdatedAt(), false);
        }

        if(ret != 0){
        	return ret;
        }
        return arg0.getNuuid().compareTo(arg1.getNuuid()) >= 0?1:-1;
    }
}
