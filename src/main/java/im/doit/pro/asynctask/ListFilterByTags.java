/*
 * Filters a task list by tags through TaskUtils.filterTasksByTags while a transparent progress
 * dialog is shown, then hands the filtered list to the callback. One constructor filters by the
 * given selected tags; the other takes no tag list and turns on the none-tag mode instead.
 */
package im.doit.pro.asynctask;

import android.content.Context;

import im.doit.pro.R;
import im.doit.pro.callback.FilterTasksByTagsCallBack;
import im.doit.pro.model.Task;
import im.doit.pro.view.component.TransparentProgressDialog;
import im.doit.util.TaskUtils;
import im.doit.util.ViewUtils;

import java.util.List;

/**
 * 根据标签列表过滤任务列表
 * 
 * @ClassName: ListFilterByTags
 */
public class ListFilterByTags extends DoitAsyncTask<Void, Void, Void> {
    private Context mContext;
    private TransparentProgressDialog progressDialog;
    private List<Task> mTasks;
    private List<Task> resultTasks;
    private List<String> mSelectedTags;
    private boolean mNoneTag;
    private FilterTasksByTagsCallBack mCallback;

    public ListFilterByTags(Context context, List<Task> tasks, List<String> tags, FilterTasksByTagsCallBack callBack) {
        mContext = context;
        this.mTasks = tasks;
        this.mSelectedTags = tags;
        mNoneTag = false;
        mCallback = callBack;
    }

    public ListFilterByTags(Context context, List<Task> tasks, FilterTasksByTagsCallBack callBack) {
        mContext = context;
        // In this mode mSelectedTags stays null, so filterTasksByTags receives null tags together
        // with mNoneTag set to true.
        mNoneTag = true;
        mTasks = tasks;
        mCallback = callBack;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = TransparentProgressDialog.show(mContext, "", ViewUtils.getMessage(R.string.loading), true, false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The result is kept in a field because this step returns Void; onPostExecute reads it
        // back for the callback.
        resultTasks = TaskUtils.filterTasksByTags(mTasks, mNoneTag, mSelectedTags);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
       // mCallback is called without a null check, so both constructors need a callback.
       mCallback.excute(resultTasks);
    }

}
