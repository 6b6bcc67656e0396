/*
 * Binds a task's sub tasks to SubTaskListItem rows and forwards each row's complete, delete, save
 * and focus events to the shared TaskInfo instance. The focus listener records the one EditText
 * being edited in currentEditText, and clearFocusAndUpdate reads that field to hide the keyboard
 * and then delete or rename the sub task named by the field's tag. notifyDataSetChanged drops that
 * reference before rows are rebuilt, so a pending edit must be saved before the data is refreshed.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;

import im.doit.pro.model.SubTask;
import im.doit.pro.model.Task;
import im.doit.pro.ui.TaskInfo;
import im.doit.pro.view.component.SubTaskListItem;
import im.doit.util.CollectionUtils;
import im.doit.util.StringUtil;

import java.util.List;

public class SubTaskAdapter extends BaseAdapter {

	private Context mContext;
    private Task mTask;
    private List<SubTask> mSubTasks;
    /**
     * Set only while a row's EditText has focus; cleared on blur, after a save or delete, and on
     * every notifyDataSetChanged.
     */
    private EditText currentEditText;
    
    public SubTaskAdapter(Context context, Task task, List<SubTask> subTasks) {
        mContext = context;
        mTask=task;
        mSubTasks = subTasks;
    }

	@Override
	public void notifyDataSetChanged() {
	    // Rows may be recycled after this, so a held EditText could belong to a reused row;
	    // dropping it stops clearFocusAndUpdate from writing through that view.
	    currentEditText=null;
		super.notifyDataSetChanged();
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubTaskListItem viewHolder;

        // A new row is built with the sub task at this position; a recycled convertView is cast
        // back and reused, and the four listeners are attached again on every call.
        if (convertView == null) {
            viewHolder = new SubTaskListItem(mContext, mTask,mSubTasks.get(position));
        } else {
            viewHolder = (SubTaskListItem) convertView;
        }

        viewHolder.setOnCompleteListener(new SubTaskListItem.onCompleteListener() {
            @Override
            public void complete(View view, boolean isCompleted) {
                // The tag of the clicked view, as a string, identifies which sub task to complete.
                if (TaskInfo.getInstance() != null && view.getTag() != null) {
                    TaskInfo.getInstance().completeSubTask(view.getTag().toString(), isCompleted);
                }
            }
        });
        viewHolder.setOnDeleteListener(new SubTaskListItem.onDeleteListener() {
            @Override
            public void delete(View view) {
                TaskInfo.getInstance().deleteSubTask(view.getTag().toString());
            }
        });
        viewHolder.setOnSaveListener(new SubTaskListItem.onSaveListener() {
            @Override
            public void save(EditText view) {
                saveSubTask(view);
            }
        });
        viewHolder.setOnFocusListener(new SubTaskListItem.onFocusListener() {
            @Override
            public void focus(EditText v,boolean hasFocus) {
            	if(hasFocus){
            		currentEditText=v;
            	}else{
            	    currentEditText=null;
            	}
            }
        });
        return viewHolder;
    }

    /**
     * The EditText argument is not read; the save acts on whichever field currentEditText holds.
     */
    private void saveSubTask(EditText editText) {
    	clearFocusAndUpdate();
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(mSubTasks) ? 0 : mSubTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Does nothing unless TaskInfo exists and a tagged EditText holds focus. The text is trimmed,
     * so "  milk " saves as "milk", while "   " trims to empty and deletes the sub task.
     */
    public void clearFocusAndUpdate() {
        if (TaskInfo.getInstance() != null&&currentEditText!=null&&currentEditText.getTag() != null) {
            
            hideSoftInput();
            
            String subTaskTitle = null;
            if(currentEditText.getText()!=null){
            	subTaskTitle=currentEditText.getText().toString().trim();
            }
            
            // An empty title removes the sub task instead of saving it
            if(StringUtil.isEmpty(subTaskTitle)){
            	TaskInfo.getInstance().deleteSubTask(currentEditText.getTag().toString());
            	currentEditText=null;
            }else{
            	TaskInfo.getInstance().updateSubtask(currentEditText.getTag().toString(), subTaskTitle);
            	
            	currentEditText.clearFocus();
            	currentEditText=null;
            }
        }
    }
    private void hideSoftInput() {
		// The keyboard is hidden through the focused field's window token, which is why this runs
		// before currentEditText is cleared.
		InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
		mInputMethodManager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0); 
	}

}
