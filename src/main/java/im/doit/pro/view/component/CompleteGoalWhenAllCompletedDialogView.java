/*
 * Builds a dialog body asking whether to complete a goal. The first button cancels, and the third
 * completes the goal directly through Persist.taskRepository; each then notifies its optional
 * listener. Listeners are read only when a button is clicked, so they may be set before or after
 * setViewContent.
 */
package im.doit.pro.view.component;

import android.app.AlertDialog;
import android.content.Context;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCancelListener;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;

public class CompleteGoalWhenAllCompletedDialogView extends CustomDialogView{

    private DoitCompleteListener mCompleteListener;
    private DoitCancelListener mCancelListener;

    public CompleteGoalWhenAllCompletedDialogView(Context context, String title,
                                                  String contentMsg) {
        super(context, title, contentMsg);
    }

    public CompleteGoalWhenAllCompletedDialogView(Context context, String contentMsg) {
        super(context, contentMsg);
    }

    public void setViewContent(final AlertDialog dialog, final Task goal) {
        setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {

            @Override
            public void excute() {
                // The cancel listener is notified only inside this branch, so with no dialog a
                // cancel click has no effect.
                if(dialog != null) {
                    dialog.dismiss();
                    if (mCancelListener != null) {
                        mCancelListener.complete();
                    }
                }
            }
        }).setButton3(R.string.mark_as_completed, new CustomDialogView.OnClickListener() {

            @Override
            public void excute() {
                // Completion runs synchronously on the click thread, before the dialog closes and
                // before the complete listener fires.
                Persist.taskRepository.complete(goal);
                if(dialog != null) {
                    dialog.dismiss();
                }
                if (mCompleteListener != null) {
                    mCompleteListener.complete();
                }
            }
        });
    }

    /**
     * Takes the goal under the name project and passes no dialog, so neither button dismisses
     * anything.
     */
    public void setViewContent(final Task project) {
        setViewContent(null, project);
    }

    /**
     * Returns this so the call can be chained with setOnCancelListener.
     */
    public CompleteGoalWhenAllCompletedDialogView setOnCompleteListener(DoitCompleteListener l) {
        mCompleteListener = l;
        return this;
    }

    public CompleteGoalWhenAllCompletedDialogView setOnCancelListener(DoitCancelListener l) {
        mCancelListener = l;
        return this;
    }


}
