/*
 * Lists the tasks and projects filed under one context. Each row is built against that context,
 * and after a row operation the same context decides whether the item is regrouped or dropped from
 * the list. Items that are neither tasks nor projects use the base row.
 */
package im.doit.pro.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.util.TaskUtils;

public class ExpandableContextTaskListAdapter extends TaskListBaseAdapter {

	private TaskContext taskContext;
	
	public ExpandableContextTaskListAdapter(Activity activity, TaskContext taskContext) {
		super(activity);
		this.taskContext = taskContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Task task = this.getItem(position);
		View v = null;
		if (task.isTask()) {
			ListTaskRow.ViewHolder taskView = ListTaskRow.getInstance()
					.buildView(mActivity, convertView, task, taskContext);
			v = taskView;
			setCompleteBtnListener(taskView, task);
		} else if (task.isProject()) {
			ListProjectRow.ViewHolder projectView = ListProjectRow.getInstance()
					.buildView(mActivity, convertView, task, taskContext);
			v = projectView;
			setCompleteBtnListener(projectView, task);
		} else {
			v = super.getView(position, convertView, parent);
		}
		return v;
	}
	
	@Override
	protected void refreshDataAfterRowItemOperate(Task operateTask) {
		// An item whose context no longer matches is removed rather than regrouped.
		if(TaskUtils.isInCurrentList(operateTask, taskContext)) {
			regroupTasks();
		} else {
			removeItem(operateTask);
		}
	}
}
