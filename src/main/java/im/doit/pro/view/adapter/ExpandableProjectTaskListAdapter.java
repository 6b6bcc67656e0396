/*
 * Shows one project's detail header followed by its tasks. Position 0 always returns the project,
 * and later positions map to the base task list one index earlier. The header fills in the title,
 * note, time, context and goal from the project, hiding empty parts. Its complete button either
 * opens the complete-project dialog or uncompletes the project, and then ProjectInfo refreshes.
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
import im.doit.pro.ui.ProjectInfo;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.util.CustomDialogUtil;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;

/**
 * 此适配器为 对应project的"所有任务" 拉窗
 *
 */
public class ExpandableProjectTaskListAdapter extends TaskListBaseAdapter {

	/**
	 * The project shown in the header and used as the context when task rows are built.
	 */
	private Task project;
	
	public ExpandableProjectTaskListAdapter(Activity activity, Task project) {
		super(activity);
		this.project = project;
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public Task getItem(int position) {
		// Position 0 is the project; position n reads tasks[n-1].
		return (position == 0) ? project : tasks.get(position - 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Task task = this.getItem(position);
		View v = null;
		// The header is chosen by position here, not by item type; projects at later positions
		// fall through to the base row.
		if (position == 0) {
			// build project info
			v = buildProjectInfo(convertView);
		} else if (task.isTask()) {
			ListTaskRow.ViewHolder taskView = ListTaskRow.getInstance()
					.buildView(mActivity, convertView, task, project);
			v = taskView;
			setCompleteBtnListener(taskView, task);
		} else {
			v = super.getView(position, convertView, parent);
		}
		return v;
	}
	
	@Override
	protected void refreshDataAfterRowItemOperate(Task operateTask) {
		// After a row operation the task is regrouped if it still belongs to the project and is
		// removed otherwise.
		if(TaskUtils.isInCurrentList(operateTask, project)) {
			regroupTasks();
		} else {
			removeItem(operateTask);
		}
	}
	
	private View buildProjectInfo(View convertView) {
		ProjectInfoViewHolder viewHolder = null;
		// A recycled view is reused only if it is already a project header; otherwise a new header
		// is inflated.
		if (convertView instanceof ProjectInfoViewHolder) {
			viewHolder = (ProjectInfoViewHolder) convertView;
		} else {
			viewHolder = new ProjectInfoViewHolder();
		}
		
		// Every field is set again on each bind, because a reused header may still show values
		// from an earlier bind.
		setCompleteBtnView(viewHolder);
		setTitleView(viewHolder);
		setNoteView(viewHolder);
		setTimeView(viewHolder);
		setContextView(viewHolder);
		setGoalView(viewHolder);

		return viewHolder;
	}
	
	private void setCompleteBtnView(ProjectInfoViewHolder viewHolder) {
		// A trashed or archived project hides the button with INVISIBLE, which keeps its space in
		// the layout.
		if(!project.isTrash() && !project.isArchive()) {
			viewHolder.completeBtnView.setVisibility(View.VISIBLE);
			viewHolder.completeBtnView.setSelected(project.isComplete());
			viewHolder.completeBtnView.setOnClickListener(new CompleteProjectListener());
		} else {
			viewHolder.completeBtnView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setTitleView(ProjectInfoViewHolder viewHolder) {
		viewHolder.titleView.setText(project.getTitle());
	}
	
	private void setNoteView(ProjectInfoViewHolder viewHolder) {
		// When the note is empty, the whole note wrapper is removed from the layout.
		if (StringUtil.isEmpty(project.getNote())) {
			viewHolder.noteViewWrap.setVisibility(View.GONE);
		} else {
			viewHolder.noteViewWrap.setVisibility(View.VISIBLE);
			viewHolder.noteView.setVisibility(View.VISIBLE);
			viewHolder.noteView.setText(project.getNote());
		}
	}
	
	private void setTimeView(ProjectInfoViewHolder viewHolder) {
		// The time text is always set; TaskUIHelper formats it from the project.
		viewHolder.timeView.setText(TaskUIHelper.formatTaskTimeForViewPage(project));
	}
	
	private void setContextView(ProjectInfoViewHolder viewHolder) {
		// An empty context name removes the label from the layout.
		if (StringUtil.isEmpty(project.getContextName())) {
			viewHolder.contextView.setVisibility(View.GONE);
		} else {
			viewHolder.contextView.setVisibility(View.VISIBLE);
			viewHolder.contextView.setText(project.getContextName());
		}
	}
	
	private void setGoalView(ProjectInfoViewHolder viewHolder) {
		// An empty goal name removes the label from the layout.
		if (StringUtil.isEmpty(project.getGoalName())) {
			viewHolder.goalTxtView.setVisibility(View.GONE);
		} else {
			viewHolder.goalTxtView.setVisibility(View.VISIBLE);
			viewHolder.goalTxtView.setText(project.getGoalName());
		}
	}
	
	private class CompleteProjectListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			boolean isChecked;
			
			v.setSelected(!v.isSelected());
			isChecked = v.isSelected();
			
			// Checking the button opens the completion dialog. If the dialog is shown, the
			// selection is undone and the method returns early, leaving completion and the refresh
			// to the dialog's callback.
			if(isChecked) {
				boolean isShow = CustomDialogUtil.showCompleteProjectAialog(mActivity, project, 
						new DoitCompleteListener() {

							@Override
							public void complete() {
								ProjectInfo.getInstance().resetDataAndRefreshView();
							}
						}, null);
				if(isShow) {
					v.setSelected(!isChecked);
					return;
				}
			} else {
				// Unchecking uncompletes the project directly, with no dialog.
				Persist.taskRepository.uncomplete(project);
			}
			ProjectInfo.getInstance().resetDataAndRefreshView();
		}
		
	}
	
	/**
	 * A LinearLayout that acts as both the header view and its holder, inflated from the project
	 * detail layout.
	 */
	private class ProjectInfoViewHolder extends LinearLayout {

		public ImageView completeBtnView;
		public TextView titleView;
		public RelativeLayout noteViewWrap;
		public TextView noteView;
		public TextView timeView;
		public TextView contextView;
		public TextView goalTxtView;
		
		public ProjectInfoViewHolder() {
			super(mActivity);
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.viewpage_project_detail, this);
			
			completeBtnView = (ImageView) this.findViewById(R.id.complete_btn);
			titleView = (TextView) this.findViewById(R.id.project_title);
			noteViewWrap = (RelativeLayout) this.findViewById(R.id.project_note_wrap);
			noteView = (TextView) this.findViewById(R.id.project_note);
			timeView = (TextView) this.findViewById(R.id.project_time);
			contextView = (TextView) this.findViewById(R.id.project_context);
			goalTxtView = (TextView) this.findViewById(R.id.goal_txt_view);
		}
	}
}
