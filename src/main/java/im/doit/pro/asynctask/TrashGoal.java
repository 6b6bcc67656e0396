/*
 * Moves a goal to the trash on a background thread, together with each not-dead task under it and,
 * for each such task, the tasks it holds as a project. onPreExecute shows a loading dialog and
 * doInBackground performs the repository writes. onPostExecute then dismisses the dialog and
 * refreshes the widget and the shared task list.
 */
package im.doit.pro.asynctask;

import android.content.Context;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.TaskListBase;
import im.doit.pro.view.component.TransparentProgressDialog;
import im.doit.util.ViewUtils;

import java.util.List;

public class TrashGoal extends DoitAsyncTask<Task, Void, Void> {

	private Context mContext;
	
	TransparentProgressDialog progressDialog;
	
	public TrashGoal(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	protected Void doInBackground(Task... params) {
		Task task = params[0];
		List<Task> tasksActive = Persist.taskRepository.findAllNotDeadByGoal(task.uuid);
		for (Task t : tasksActive) {
			// Each task's children are trashed before the task itself, and the goal is trashed
			// last after the loop.
			Persist.taskRepository.trashTasksByProject(t);
			Persist.taskRepository.trash(t);
		}
		Persist.taskRepository.trash(task);
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = TransparentProgressDialog.show(mContext, "", ViewUtils.getMessage(R.string.loading),
				true, false);
	}
	
    @Override
    protected void onPostExecute(Void voids) {
    	if (progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
        DoitApp.refreshWidget();
		TaskListBase.getInstance().resetDataAndRefreshView();
    }
	
	
}
