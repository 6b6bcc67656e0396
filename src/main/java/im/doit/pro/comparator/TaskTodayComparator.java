/*
 * Orders tasks for the today view by their position in the nowIndex of the DoitNow box, and falls
 * back to TaskPriorityComparator. getInstance reloads that box into a static field on every call,
 * so the order follows the box as of the latest getInstance call. Null tasks sort last.
 */
package im.doit.pro.comparator;

import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.persist.Query;
import im.doit.util.StringUtil;

import java.util.Comparator;

public class TaskTodayComparator implements Comparator<Task> {
	// 当天
	private static TaskTodayComparator _self = null;

	static Box doitNowBox;

	private TaskTodayComparator() {
	}

	public static TaskTodayComparator getInstance() {
		doitNowBox = Query.getDoitNow();
		if (_self == null) {
			_self = new TaskTodayComparator();
		}
		return _self;
	}

	@Override
	public int compare(Task arg0, Task arg1) {
		int ret = 0;
		if (arg0 == null && arg1 == null) {
			return 0;
		} else if (arg0 == null) {
			return 1;
		} else if (arg1 == null) {
			return -1;
		}

		// Tasks listed in nowIndex come first, in index order. If arg0's nuuid is at position 12
		// and arg1's is at position 4, the result is 1 and arg1 goes first. An empty nowIndex, or
		// two unlisted tasks, fall back to the priority order.
		if (StringUtil.isNotEmpty(doitNowBox.nowIndex)) {
			String arg0_nui = arg0.getNuuid();
			String arg1_nui = arg1.getNuuid();
			if (doitNowBox.nowIndex.contains(arg0_nui)
					&& doitNowBox.nowIndex.contains(arg1_nui)) {
				int arg0_count = doitNowBox.nowIndex.indexOf(arg0_nui);
				int arg1_count = doitNowBox.nowIndex.indexOf(arg1_nui);
				return arg0_count >= arg1_count ? 1 : -1;
			} else if (doitNowBox.nowIndex.contains(arg0_nui)) {
				return -1;
			} else if (doitNowBox.nowIndex.contains(arg1_nui)) {
				return 1;
			}
		}
		ret = TaskPriorityComparator.getInstance().compare(arg0, arg1);
		return ret;
	}

}
