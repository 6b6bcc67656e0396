/*
 * Builds a dialog body for finishing a project: the first button runs CompleteProject with false
 * to mark it deleted, and the third runs it with true to mark it completed. After a completion,
 * the project's goal is looked up and its count of not-dead items is handed to CustomDialogUtil.
 * When CustomDialogUtil says so, a follow-up dialog offers to complete the goal as well. The
 * complete listener is passed to whichever step ends the flow.
 */
package im.doit.pro.view.component;

import android.app.AlertDialog;
import android.content.Context;

import im.doit.pro.R;
import im.doit.pro.asynctask.CompleteProject;
import im.doit.pro.callback.DoitCancelListener;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.util.CustomDialogUtil;

public class CompleteProjectDialogView extends CustomDialogView{

    private DoitCompleteListener mCompleteListener;
    private DoitCancelListener mCancelListener;

    public CompleteProjectDialogView(Context context, String title,
                                  String contentMsg) {
        super(context, title, contentMsg);
    }

    public CompleteProjectDialogView(Context context, String contentMsg) {
        super(context, contentMsg);
    }

    public void setViewContent(final AlertDialog dialog, final Task project) {
        setButton1(R.string.mark_as_deleted, new CustomDialogView.OnClickListener() {

            @Override
            public void excute() {
                // Unlike the goal dialog, this one closes before the task starts.
                if(dialog != null) {
                    dialog.dismiss();
                }
                new CompleteProject(mContext, project, false, mCompleteListener).execute();
            }
        }).setButton3(R.string.mark_as_completed, new CustomDialogView.OnClickListener() {

            @Override
            public void excute() {
                if(dialog != null) {
                    dialog.dismiss();
                }
                new CompleteProject(mContext, project, true, new DoitCompleteListener(){
                    @Override
                    public void complete() {
                        // Runs once the completion task reports back. It finds the goal by the
                        // project's goal id and counts that goal's not-dead items to decide
                        // whether to prompt.
                        Task goal = Persist.taskRepository.findGoal(project.getGoalId());
                        int count = CustomDialogUtil.getNotDeadCountByGoal(goal);
                        boolean isShow = CustomDialogUtil.isShowCompleteGoalDialogWhenAllCompleted(count);
                        if (isShow) {
                            // The chained dialog receives mCompleteListener, so in this branch
                            // that dialog notifies the caller instead of this code.
                            CustomDialogUtil.showCompleteGoalDialogWhenAllCompleted(mContext, goal, mCompleteListener, null);
                        } else {
                            if (mCompleteListener != null) {
                                mCompleteListener.complete();
                            }
                        }
                    }
                }).execute();
            }
        });
    }

    public void setViewContent(final Task project) {
        setViewContent(null, project);
    }

    /**
     * The field is read at click and completion time, so the listener can be set after
     * setViewContent.
     */
    public CompleteProjectDialogView setOnCompleteListener(DoitCompleteListener l) {
        mCompleteListener = l;
        return this;
    }

    public CompleteProjectDialogView setOnCancelListener(DoitCancelListener l) {
        mCancelListener = l;
        return this;
    }


}
