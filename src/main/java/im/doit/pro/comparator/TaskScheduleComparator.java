/*
 * Orders tasks for a schedule: null tasks last and non-repeating tasks before repeating ones. It
 * then compares start time, priority, end time and updated time, and uses the nuuid as a final 1
 * or -1 tie-break. It differs from TaskPriorityComparator only in comparing start time before
 * priority and end time.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Task;
import im.doit.util.SortUtil;

import java.util.Comparator;

/*
 * 日程
 * Repeat > None-Repeat
 * start(asc)
 * Priority
 * deadline
 * UpdatedAt
 * uuid(asc)
 */
public class TaskScheduleComparator implements Comparator<Task> {
    private static TaskScheduleComparator _self = null;

    private TaskScheduleComparator() {
    }

    public static TaskScheduleComparator getInstance() {
        if (_self == null) {
            _self = new TaskScheduleComparator();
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
            ret = 1;
        }
        if(ret == 0 && !arg0.isRepeat() && arg1.isRepeat()){
            ret = -1;
        }
        if(ret == 0){
            ret = SortUtil.compareDate(arg0.getStartAt(), arg1.getStartAt(), false);
        }

        if(ret == 0){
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
        // This is reached only when every field matched; equal nuuids give 1, never 0.
        return arg0.getNuuid().compareTo(arg1.getNuuid()) >= 0?1:-1;
    }
}
