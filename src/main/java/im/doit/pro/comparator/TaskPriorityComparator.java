/*
 * Common tie-breaker used by the other comparators in this package. Null tasks sort last and
 * repeating tasks sort after non-repeating ones. After that it compares priority, end time, start
 * time and updated time in turn. If all of these match, the nuuid comparison returns 1 or -1, so
 * two non-null tasks never compare as 0.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Task;
import im.doit.util.SortUtil;

import java.util.Comparator;

/*
 * 优先级
 * Repeat > None-Repeat
 * Priority
 * deadline -> start(asc)
 * UpdatedAt
 * uuid(asc)
 */
public class TaskPriorityComparator implements Comparator<Task> {
    private static TaskPriorityComparator _self = null;

    private TaskPriorityComparator() {
    }

    public static TaskPriorityComparator getInstance() {
        if (_self == null) {
            _self = new TaskPriorityComparator();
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

        if(arg0.isRepeat() && !arg1.isRepeat()){
            // When arg0 repeats and arg1 does not, the result is 1, which places arg0 after arg1.
            ret = 1;
        }
        if(ret == 0 && !arg0.isRepeat() && arg1.isRepeat()){
            ret = -1;
        }
        if(ret == 0){
        	ret = SortUtil.compare(arg0.getPriority(), arg1.getPriority(), true);
        }
        if(ret == 0){
			ret = SortUtil.compareDate(arg0.getEndAt(), arg1.getEndAt(), false);
        }
        if(ret == 0){
            ret = SortUtil.compareDate(arg0.getStartAt(), arg1.getStartAt(), false);
        }

        if(ret == 0){
            ret = SortUtil.compareDate(arg0.getUpdatedAt(), arg1.getUpdatedAt(), false);
        }
        if(ret != 0){
        	return ret;
        }
        // Equal nuuids also give 1, so compare(a, a) returns 1 for a non-null task.
        return arg0.getNuuid().compareTo(arg1.getNuuid()) >= 0?1:-1;
    }
}
