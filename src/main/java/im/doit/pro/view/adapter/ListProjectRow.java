/*
 * Binds one project row in a list: a single shared instance reuses or inflates a ViewHolder,
 * attaches a click listener whose scope is a box, a task context, a goal or nothing for search
 * results, then fills in the same content for every case. setNormalViewContent resets the
 * showSecondRow flag, lets the context, start-date and end-date setters raise it when they show
 * something, and finally shows or hides the second row from it, so those setters must run between
 * the reset and the visibility call. Each bind also queries a count of the project's tasks for the
 * count view.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.pro.view.component.ListItemView;
import im.doit.pro.view.listener.ProjectItemClickListener;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

/**
 * 项目列表的行Item指定者
 */
public class ListProjectRow {

	// ///////////////////////////////////////////////////////////////////////////
	// member fields
	// ///////////////////////////////////////////////////////////////////////////

	private static ListProjectRow singletonInstance;
	private Context mContext;
	/**
	 * Valid only during one setNormalViewContent call: reset at its start and read at its end.
	 */
	private boolean showSecondRow;

	// ///////////////////////////////////////////////////////////////////////////
	// public methods
	// ///////////////////////////////////////////////////////////////////////////
	public static ListProjectRow getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new ListProjectRow();
		}
		return singletonInstance;
	}

	/**
	 * The type of the last argument selects which buildProjectViewHolder overload, and so which
	 * listener scope, is used.
	 */
	public ViewHolder buildView(Context context, View convertView, Task task, Box box) {
		mContext = context;
		return buildProjectViewHolder(convertView, task, box);
	}

	public ViewHolder buildView(Context context, View convertView, Task task, TaskContext taskContext) {
		mContext = context;
		return buildProjectViewHolder(convertView, task, taskContext);
	}
	
	public ViewHolder buildView(Context context, View convertView, Task task, Task goal) {
		mContext = context;
		return buildProjectViewHolder(convertView, task, goal);
	}

	/**
	 * Search rows get a listener with no box, context or goal scope.
	 */
	public ViewHolder buildSearchView(Context context, View convertView, Task task) {
		mContext = context;
		return buildProjectSearchViewHolder(convertView, task);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// private methods
	// ///////////////////////////////////////////////////////////////////////////

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = null;
		// 复用convertView
		if (convertView == null || !(convertView instanceof ViewHolder)) {
			viewHolder = new ViewHolder(mContext);
		} else {
			viewHolder = (ViewHolder) convertView;
		}
		viewHolder.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.row_bg));
		return viewHolder;
	}

	private void setNormalViewContent(ViewHolder viewHolder, Task task) {
		// Must be reset before the setters below, or a reused row could keep a second row raised
		// by its previous task.
		showSecondRow = false;
		viewHolder.itemWrap.setTag(task);
		viewHolder.titleView.setText(task.getTitle());
		// 只有备注不为空时才显示备注小图标
		if (StringUtil.isNotEmpty(task.getNote())) {
			viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.icon_taskbar_description), null);
		} else {
			viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// The count setter runs last and never raises the flag, so a count alone does not make the
		// second row visible.
		setCompleteView(viewHolder, task);
		setProjectContextView(viewHolder, task);
		setProjectStartatView(viewHolder,task);
		setProjectEndatView(viewHolder, task);
		setProjectCountView(viewHolder, task);
		// For example, a task with context "home" and no dates raises the flag only in
		// setProjectContextView, so the second row shows just "@home".
		viewHolder.secondRowView.setVisibility(showSecondRow ? View.VISIBLE : View.GONE);
	}

	private ViewHolder buildProjectViewHolder(View convertView, Task task, TaskContext taskContext) {
		ViewHolder viewHolder = initViewHolder(convertView);

		viewHolder.itemWrap.setEnabled(true);
		// The listener is scoped to the given task context.
		viewHolder.itemWrap.setOnClickListener(new ProjectItemClickListener(mContext, taskContext));

		setNormalViewContent(viewHolder, task);
		return viewHolder;
	}

	/**
	 * build a project item viewHolder with Task in box.
	 */
	private ViewHolder buildProjectViewHolder(View convertView, Task task, Box box) {
		ViewHolder viewHolder = initViewHolder(convertView);
		viewHolder.itemWrap.setEnabled(true);
		// The listener is scoped to the given box.
		viewHolder.itemWrap.setOnClickListener(new ProjectItemClickListener(mContext, box));
		setNormalViewContent(viewHolder, task);
		return viewHolder;
	}

	/**
	 * build a project item viewHolder with Task in goal.
	 */
	private ViewHolder buildProjectViewHolder(View convertView, Task task, Task goal) {
		ViewHolder viewHolder = initViewHolder(convertView);
		viewHolder.itemWrap.setEnabled(true);
		// The listener is scoped to the given goal.
		viewHolder.itemWrap.setOnClickListener(new ProjectItemClickListener(mContext, goal));
		setNormalViewContent(viewHolder, task);
		return viewHolder;
	}

	/**
	 * build a project item viewHolder for search results.
	 */
	private ViewHolder buildProjectSearchViewHolder(View convertView, Task task) {
		ViewHolder viewHolder = initViewHolder(convertView);

		viewHolder.itemWrap.setEnabled(true);
		viewHolder.itemWrap.setOnClickListener(new ProjectItemClickListener(mContext));

		setNormalViewContent(viewHolder, task);
		return viewHolder;
	}

	private void setCompleteView(ViewHolder viewHolder, Task task) {
		// Trash wins over archive, so a trashed, archived project hides the button; archived ones
		// show it disabled and selected; others show it selected only when complete.
		if (task.isTrash()) {
			viewHolder.completeBtn.setVisibility(View.GONE);
			return;
		}
		if (task.isArchive()) {
			viewHolder.completeBtn.setVisibility(View.VISIBLE);
			viewHolder.completeBtn.setEnabled(false);
			viewHolder.completeBtn.setSelected(true);
			return;
		}
		viewHolder.completeBtn.setVisibility(View.VISIBLE);
		viewHolder.completeBtn.setSelected(task.isComplete());
	}

	private void setProjectContextView(ViewHolder viewHolder, Task task) {
		String showContext = task.getContextName();
		// An empty context name hides the view without touching the flag.
		if (StringUtil.isEmpty(showContext)) {
			viewHolder.contextView.setVisibility(View.GONE);
		} else {
			showSecondRow = true;
			viewHolder.contextView.setVisibility(View.VISIBLE);
			// The context name is shown with a leading "@".
			viewHolder.contextView.setText("@" + showContext);
		}
	}

	private void setProjectStartatView(ViewHolder viewHolder, Task task) {
		// The task formats its own start date; an empty result hides the view, otherwise its
		// colour comes from TaskUIHelper.
		String startAt = task.formatStartAtForList();
		if (StringUtil.isEmpty(startAt)) {
			viewHolder.startatView.setVisibility(View.GONE);
		} else {
			showSecondRow = true;
			viewHolder.startatView.setVisibility(View.VISIBLE);
			viewHolder.startatView.setText(startAt);
			viewHolder.startatView.setTextColor(TaskUIHelper.getStartAtColorForList(task));
		}
	}

	private void setProjectEndatView(ViewHolder viewHolder, Task task) {
		// Unlike the start date, the end date text is formatted by TaskUIHelper.
		String endAt = TaskUIHelper.formatEndAtForList(task);
		if (StringUtil.isEmpty(endAt)) {
			viewHolder.endatView.setVisibility(View.GONE);
		} else {
			showSecondRow = true;
			viewHolder.endatView.setVisibility(View.VISIBLE);
			viewHolder.endatView.setText(endAt);
			viewHolder.endatView.setTextColor(TaskUIHelper.getEndAtColorForList(task));
		}
	}

	private void setProjectCountView(ViewHolder viewHolder, Task task) {
		int count;
		// Complete is checked before trash, so a project in both states counts its completed
		// tasks; otherwise trashed projects count trashed tasks and the rest count tasks that are
		// not dead.
		if(task.isComplete()) {
			count = Query.countOfCompleteTaskInProject(task.uuid);
		}else if(task.isTrash()) {
			count = Query.countOfTrashTaskInProject(task.uuid);
		}else {
			count = Query.countOfNotDeadTaskInProject(task.uuid);
		}
		// The count is always shown, including "0" when the query finds nothing.
		viewHolder.overdueView.setText(count+"");
	}
	// ///////////////////////////////////////////////////////////////////////////
	// inner class
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 项目列表的行Item模版
	 */
	public static class ViewHolder extends LinearLayout {

		public ListItemView itemWrap;
		public ImageView completeBtn;
		public TextView titleView;
		public LinearLayout secondRowView;
		public TextView contextView;
		public TextView startatView;
		public TextView endatView;
		public TextView overdueView;

		/**
		 * Inflates project_list_item into this layout and finds every child view inside the
		 * wrapper once, so later binds only update them.
		 */
		public ViewHolder(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.project_list_item, this);
			itemWrap = (ListItemView) view.findViewById(R.id.item_wrap);
			completeBtn = (ImageView) itemWrap.findViewById(R.id.complete_btn);
			titleView = (TextView) itemWrap.findViewById(R.id.project_title);
			secondRowView = (LinearLayout) itemWrap.findViewById(R.id.second_row);
			contextView = (TextView) itemWrap.findViewById(R.id.project_context);
			startatView = (TextView) itemWrap.findViewById(R.id.project_startat);
			endatView = (TextView) itemWrap.findViewById(R.id.project_endat);
			overdueView = (TextView) itemWrap.findViewById(R.id.overdue_count);
		}
	}
}
