/*
 * Deletes a context after detaching it from tasks, showing a blocking progress dialog meanwhile
 * and calling the listener's complete once both repository steps are done.
 */
package im.doit.pro.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.util.ViewUtils;

/**
 * 清除任务上的环境id
 * 
 * @ClassName: ClearTasksContextId
 */
public class ClearTasksContextId extends DoitAsyncTask<Void, Void, Void> {

    private String contextUUID;
    private Activity activity;
    private ProgressDialog progressDialog;
    private DoitCompleteListener mCallBack;

    public ClearTasksContextId(Activity activity, String contextUUID, DoitCompleteListener l) {
        this.activity = activity;
        this.contextUUID = contextUUID;
        mCallBack = l;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // Tasks are cleared first so the context is removed only after tasks stop pointing at it.
        Persist.taskRepository.clearContextUUID(contextUUID);
        Persist.contextRepository.delete(contextUUID);
        return null;
    }
    
    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", ViewUtils.getMessage(R.string.delete_context), true, false);
    }

    @Override
    protected void onPostExecute(Void result) {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();     
        }
        // mCallBack is called without a null check, so a listener has to be supplied.
        mCallBack.complete();
    }

}
