/*
 * Moves a project and each of its not-dead tasks to the trash on a background thread, then
 * refreshes the widget and the shared task list on the main thread. Unlike TrashGoal it goes only
 * one level deep: tasks are trashed directly, without trashing their own children.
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

public class TrashProject extends DoitAsyncTask<Task, Void, Void> {

	private Context mContext;
	TransparentProgressDialog progressDialog;
	
	public TrashProject(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	protected Void doInBackground(Task... params) {
		Task project = params[0];
		List<Task> tasksActive = Persist.taskRepository.findAllNotDeadByProject(project.uuid);
		for (Task task : tasksActive) {
			Persist.taskRepository.trash(task);
		}
		// The project is trashed only after every task found for it.
		Persist.taskRepository.trash(project);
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
