/*
 * Closes a goal: each not-dead task found for it is either completed or trashed, as chosen by
 * isComplete, and the goal itself is then completed in both cases. A loading dialog covers the
 * work and the listener is called afterwards.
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
 * 完成目标及其包含的任务
 * 
 * @ClassName: CompleteGoal
 */
public class CompleteGoal extends DoitAsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private Context context;
    private Task goal;
    private DoitCompleteListener callBack;
    private boolean isComplete = false;

    public CompleteGoal(Context context, Task goal, boolean isComplete, DoitCompleteListener callBack) {
        this.context = context;
        this.goal = goal;
        this.isComplete = isComplete;
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<Task> tasks = Persist.taskRepository.findAllNotDeadByGoal(goal.uuid);
        if (isComplete) {
            for (Task t : tasks) {
                // completeTasksByProject runs on each task before the task itself is completed
                // with complete(t, false); the trash branch keeps the same order with
                // trashTasksByProject before trash.
                Persist.taskRepository.completeTasksByProject(t);
                Persist.taskRepository.complete(t, false);
            }
        } else {
            for (Task t : tasks) {
                Persist.taskRepository.trashTasksByProject(t);
                Persist.taskRepository.trash(t);
            }
        }
        // Runs after the loop whichever branch was taken, so the goal ends completed even when its
        // tasks were trashed.
        Persist.taskRepository.complete(goal);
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
        // callBack has no null check, so one must be supplied.
        callBack.complete();
    }
}
