/*
 * Shows one goal's detail header followed by its tasks and projects. Position 0 always returns the
 * goal, and every later position maps to the base task list one index earlier, so the count is one
 * more than the base count. The header's complete button either opens the complete-goal dialog or
 * uncompletes the goal, and then GoalInfo refreshes. Row operations refresh GoalInfo as well
 * before regrouping or removing the changed item.
 */
package im.doit.pro.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.ui.GoalInfo;
import im.doit.util.CustomDialogUtil;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;

/**
 * 此适配器为 对应Goal的"所有任务" 拉窗
 *
 */
public class ExpandableGoalTaskListAdapter extends TaskListBaseAdapter {

	/**
	 * The goal shown in the header and used as the context when task and project rows are built.
	 */
	private Task goal;
	
	public ExpandableGoalTaskListAdapter(Activity activity, Task goal) {
		super(activity);
		this.goal = goal;
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public Task getItem(int position) {
		// Shifts the index by one so that the header sits in front of the tasks: position 1 reads
		// tasks[0].
		return (position == 0) ? goal : tasks.get(position - 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Task task = this.getItem(position);
		View v = null;
		// The header is detected by the item being a goal, which is true of position 0.
		if (task.isGoal()) {
			v = buildGoalView(convertView);
		} else if (task.isTask()) {
			ListTaskRow.ViewHolder taskView = ListTaskRow.getInstance()
					.buildView(mActivity, convertView, task, goal);
			v = taskView;
			setCompleteBtnListener(taskView, task);
		} else if (task.isProject()) {
			ListProjectRow.ViewHolder projectView = ListProjectRow.getInstance()
					.buildView(mActivity, convertView, task, goal);
			v = projectView;
			setCompleteBtnListener(projectView, task);
		} else {
			v = super.getView(position, convertView, parent);
		}
		return v;
	}
	
	@Override
	protected void refreshDataAfterRowItemOperate(Task operateTask) {
		// GoalInfo is refreshed before the list so the header reflects the change, for example a
		// new completion state.
		GoalInfo.getInstance().resetDataAndRefreshView();
		if(TaskUtils.isInCurrentList(operateTask, goal)) {
			regroupTasks();
		} else {
			removeItem(operateTask);
		}
	}
	
	private View buildGoalView(View convertView) {
		GoalViewHolder viewHolder = null;
		// A recycled view is reused only if it is already a goal header; a task or project row
		// view is not reused for the header.
		if (convertView instanceof GoalViewHolder) {
			viewHolder = (GoalViewHolder) convertView;
		} else {
			viewHolder = new GoalViewHolder();
		}
		
		setCompleteBtnView(viewHolder);
		setTitleView(viewHolder);
		setNoteView(viewHolder);

		return viewHolder;
	}
	
	private void setCompleteBtnView(GoalViewHolder viewHolder) {
		// A trashed or archived goal hides the button with INVISIBLE, which keeps its space in the
		// layout.
		if(!goal.isTrash() && !goal.isArchive()) {
			viewHolder.completeBtnView.setVisibility(View.VISIBLE);
			viewHolder.completeBtnView.setSelected(goal.isComplete());
			viewHolder.completeBtnView.setOnClickListener(new CompleteGoalListener());
		} else {
			viewHolder.completeBtnView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setTitleView(GoalViewHolder viewHolder) {
		viewHolder.titleView.setText(goal.getTitle());
	}
	
	private void setNoteView(GoalViewHolder viewHolder) {
		// When the note is empty, the whole note wrapper is removed from the layout.
		if (StringUtil.isEmpty(goal.getNote())) {
			viewHolder.noteViewWrap.setVisibility(View.GONE);
		} else {
			viewHolder.noteViewWrap.setVisibility(View.VISIBLE);
			viewHolder.noteView.setVisibility(View.VISIBLE);
			viewHolder.noteView.setText(goal.getNote());
		}
	}
	
	private class CompleteGoalListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			boolean isChecked;
			
			v.setSelected(!v.isSelected());
			isChecked = v.isSelected();
			
			// Checking the button opens the completion dialog. If the dialog is shown, the
			// selection is undone and the method returns early, leaving completion and the refresh
			// to the dialog's callback.
			if(isChecked) {
				boolean isShow = CustomDialogUtil.showCompleteGoalAialog(mActivity, goal, new DoitCompleteListener() {
					@Override
					public void complete() {
						GoalInfo.getInstance().resetDataAndRefreshView();
					}
				});
				if(isShow) {
					v.setSelected(!isChecked);
					return;
				}
			} else {
				// Unchecking uncompletes the goal directly, with no dialog.
				Persist.taskRepository.uncomplete(goal);
			}
			GoalInfo.getInstance().resetDataAndRefreshView();
		}
		
	}
	
	/**
	 * A LinearLayout that acts as both the header view and its holder, which is why buildGoalView
	 * can test convertView by type.
	 */
	private class GoalViewHolder extends LinearLayout {

		public TextView titleView;
		public ImageView completeBtnView;
		public RelativeLayout noteViewWrap;
		public TextView noteView;
		
		public GoalViewHolder() {
			super(mActivity);
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.viewpage_goal_detail, this);
			
			titleView = (TextView) this.findViewById(R.id.title_txt_view);
			completeBtnView = (ImageView) this.findViewById(R.id.complete_btn);
			noteViewWrap = (RelativeLayout) this.findViewById(R.id.note_wrap);
			noteView = (TextView) this.findViewById(R.id.note_txt_view);
		}
	}
}
