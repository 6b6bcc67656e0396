/*
 * Fills a CustomDialogView with two actions on a goal. The first button runs CompleteGoal with
 * false to mark the goal deleted, and the third runs it with true to mark it completed; each
 * passes the caller's listener to that task.
 */
package im.doit.pro.view.component;

import android.app.AlertDialog;
import android.content.Context;

import im.doit.pro.R;
import im.doit.pro.asynctask.CompleteGoal;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.model.Task;

public class CompleteGoalDialogView extends CustomDialogView{

    public CompleteGoalDialogView(Context context, String title,
            String contentMsg) {
        super(context, title, contentMsg);
    }

    public CompleteGoalDialogView(Context context, String contentMsg) {
        super(context, contentMsg);
    }

    public void setViewContent(final AlertDialog dialog, final Task goal, final DoitCompleteListener callBack) {
        setButton1(R.string.mark_as_deleted, new CustomDialogView.OnClickListener() {

            @Override
            public void excute() {
                // The task is started before the dialog is dismissed. With a null dialog, the
                // buttons only start the task.
                new CompleteGoal(mContext, goal, false, callBack).execute();
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setButton3(R.string.mark_as_completed, new CustomDialogView.OnClickListener() {

            @Override
            public void excute() {
                new CompleteGoal(mContext, goal, true, callBack).execute();
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Variant for use without an AlertDialog handle, so no click dismisses anything.
     */
    public void setViewContent(final Task goal, final DoitCompleteListener callBack) {
        setViewContent(null, goal, callBack);
    }
}
