/*
 * Lists the tasks for one date picked in the calendar widget. The date is kept both as its raw
 * "yyyy/MM/dd" string, which task rows use for display, and as a parsed Calendar, which decides
 * whether a changed task stays in the list. Only task rows get the calendar layout; any other item
 * falls back to the base row.
 */
package im.doit.pro.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import im.doit.pro.model.Task;
import im.doit.util.DateUtils;
import im.doit.util.TaskUtils;

import java.util.Calendar;

public class ExpandableCalWidgetDateTaskListAdapter extends TaskListBaseAdapter {

	private String calWidgetDateStr;
	private Calendar calWidgetDate;
	
	public ExpandableCalWidgetDateTaskListAdapter(Activity activity, String calWidgetDate) {
		super(activity);
		calWidgetDateStr = calWidgetDate;
		this.calWidgetDate = DateUtils.parse(calWidgetDate, "yyyy/MM/dd");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Task task = getItem(position);
		View v = null;
		
		if (task.isTask()) {
			ListTaskRow.ViewHolder taskView = ListTaskRow.getInstance()
					.buildCalendarView(mActivity, convertView, task, calWidgetDateStr);
			v = taskView;
			setCompleteBtnListener(taskView, task);
			
		} else {
			v = super.getView(position, convertView, parent);
		}
		return v;
	}
	
	@Override
	protected void refreshDataAfterRowItemOperate(Task operateTask) {
		// After a row operation the task is regrouped if it still falls on the widget date and is
		// removed otherwise.
		if(TaskUtils.isInCurrentList(operateTask, calWidgetDate)) {
			regroupTasks();
		} else {
			removeItem(operateTask);
		}
	}
}
