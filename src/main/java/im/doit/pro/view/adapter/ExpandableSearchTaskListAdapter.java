/*
 * Shows search results as task and project rows. Task rows receive the search key when they are
 * built; project rows do not. After a row operation the list is left unchanged, so a changed item
 * stays where it is until the data is loaded again.
 */
package im.doit.pro.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import im.doit.pro.model.Task;

public class ExpandableSearchTaskListAdapter extends TaskListBaseAdapter {

	/**
	 * The search text that is passed to each task row as it is built.
	 */
	private String searchKey;

    public ExpandableSearchTaskListAdapter(Activity acitivity, String searchKey) {
        super(acitivity);
        this.searchKey = searchKey;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Task task = this.getItem(position);
        View v = null;
        if (task.isTask()) {
            ListTaskRow.ViewHolder taskView = ListTaskRow.getInstance()
                    .buildSearchView(mActivity, convertView, task, searchKey);
            v = taskView;
            setCompleteBtnListener(taskView, task);
        } else if (task.isProject()) {
            ListProjectRow.ViewHolder projectView = ListProjectRow.getInstance()
                    .buildSearchView(mActivity, convertView, task);
            v = projectView;
            setCompleteBtnListener(projectView, task);
        } else {
            // Items that are neither tasks nor projects use the base row.
            v = super.getView(position, convertView, parent);
        }
		return v;
	}

    @Override
	protected void refreshDataAfterRowItemOperate(Task operateTask) {
        
	}
}
