/*
 * Asks for confirmation and then archives every completed task on a background task. A
 * non-cancelable progress dialog is shown while it runs. When the work finishes, the progress
 * dialog is closed and the supplied `DoitCompleteListener` is notified.
 */
package im.doit.pro.view.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import im.doit.pro.R;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.util.CustomDialogUtil;
import im.doit.util.ViewUtils;

import java.util.List;

public class ArchiveTasksClickListener implements View.OnClickListener{

	private Context mContext;
	private DoitCompleteListener mCallback;
	
	public ArchiveTasksClickListener(Context context, DoitCompleteListener callback) {
		mContext = context;
		mCallback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is shown before its content view is set, since `AlertDialog` installs its own
		// layout when first shown and would replace content set earlier.
		final AlertDialog dialog = CustomDialogUtil.createDialog(mContext);  
        dialog.show(); 
        final CustomDialogView dialogView = new CustomDialogView(mContext, ViewUtils.getMessage(R.string.archive_msg));  
		dialogView.setButton1(R.string.cancel, new CustomDialogView.OnClickListener(){
			public void excute() {
				dialog.dismiss();  
			}
		}).setButton3(R.string.confirm, new CustomDialogView.OnClickListener(){
			@Override
            public void excute() {
				// The background work is started and then the confirmation dialog is dismissed;
				// the progress dialog from `onPreExecute` takes its place.
				new ArchiveTasks().execute();
				dialog.dismiss();  
            } 
		});
        dialog.setContentView(dialogView);
	}

	private class ArchiveTasks extends DoitAsyncTask<Void, Void, Void>{
		ProgressDialog progressDialog;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and archives the completed tasks one at a time through the
			// repository.
			List<Task> tasks = Persist.taskRepository.findAllCompleted();
			for (Task item : tasks) {
				Persist.taskRepository.archiveTask(item);
			}
			return null;
		}
		
		@Override
        protected void onPreExecute(){
        	// Indeterminate and non-cancelable, so the user waits until `onPostExecute` closes it.
        	progressDialog = ProgressDialog.show(mContext, "", ViewUtils.getMessage(R.string.archiving), true, false);
        }
        
        protected void onPostExecute(Void result) {
        	progressDialog.dismiss();
        	
    		// Runs on the UI thread after all tasks are archived, so the caller can refresh its
    		// view.
    		mCallback.complete();
        }
	}
}
