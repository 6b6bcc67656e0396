/*
 * Closes a project: each not-dead task found for the project uuid is completed when isCompleteTask
 * is true or trashed otherwise, and the project is then completed either way. A loading dialog
 * runs meanwhile and the optional listener is told at the end.
 */
package im.doit.pro.asynctask;

import android.app.ProgressDialog;
import android.content.Context;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.util.ViewUtils;

import java.util.ArrayList;

/**
 * 完成项目及其包含的任务
 * 
 * @ClassName: CompleteProject
 */
public class CompleteProject extends DoitAsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private Context context;
    private Task project;
    private DoitCompleteListener callBack;
    private boolean isCompleteTask = false;

    public CompleteProject(Context context, Task project, boolean isCompleteTask, DoitCompleteListener callBack) {
        this.context = context;
        this.project = project;
        this.isCompleteTask = isCompleteTask;
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<Task> tasks = Persist.taskRepository.findAllNotDeadByProject(project.uuid);
        if (isCompleteTask) {
            for (Task t : tasks) {
                // Only the task itself is completed or trashed here; no ...ByProject call comes
                // before it as in CompleteGoal.
                Persist.taskRepository.complete(t, false);
            }
        } else {
            for (Task t : tasks) {
                Persist.taskRepository.trash(t);
            }
        }
        // Completed after the loop in both branches, so trashing the tasks still leaves the
        // project completed.
        Persist.taskRepository.complete(project);
        return null;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", ViewUtils.getMessage(R.string.loading), true, false);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // The listener may be null here, in which case it is skipped.
        if (callBack != null) {
            callBack.complete();
        }
    }
}
