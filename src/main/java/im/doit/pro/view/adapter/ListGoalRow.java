/*
 * Binds one goal row in a list: a single shared instance reuses a recycled ViewHolder or inflates
 * a new one, wires a click listener scoped to a box, then fills in the title, the note icon and
 * the completion button. buildView stores the caller's context in a field before anything else,
 * because initViewHolder and the click listener read it from there. A recycled view is only reused
 * when it is already a ViewHolder, so rows of other types in the same list are replaced rather
 * than cast.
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
import im.doit.pro.view.component.ListItemView;
import im.doit.pro.view.listener.GoalItemClickListener;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

/**
 * 目标列表的行Item指定者
 */
public class ListGoalRow {

	// ///////////////////////////////////////////////////////////////////////////
	// member fields
	// ///////////////////////////////////////////////////////////////////////////

	private static ListGoalRow singletonInstance;
	/**
	 * Overwritten by each buildView call; every later step of that build reads the context from
	 * here.
	 */
	private Context mContext;

	// ///////////////////////////////////////////////////////////////////////////
	// public methods
	// ///////////////////////////////////////////////////////////////////////////
	public static ListGoalRow getInstance() {
		// Created lazily by the first caller, with no locking around the check.
		if (singletonInstance == null) {
			singletonInstance = new ListGoalRow();
		}
		return singletonInstance;
	}

	public ViewHolder buildView(Context context, View convertView, Task task, Box box) {
		mContext = context;
		return buildGoalViewHolder(convertView, task, box);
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
		// The background is set again on every bind, including for reused rows.
		viewHolder.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.row_bg));
		return viewHolder;
	}

	private void setNormalViewContent(ViewHolder viewHolder, Task task) {
		// The task is stored on the clickable wrapper whose listener buildGoalViewHolder attaches.
		viewHolder.itemWrap.setTag(task);
		viewHolder.titleView.setText(task.getTitle());
		// 只有备注不为空时才显示备注小图标
		if (StringUtil.isNotEmpty(task.getNote())) {
			// The note icon goes in the right-hand drawable slot; the else branch clears it so a
			// reused row does not keep the icon of its previous task.
			viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.icon_taskbar_description), null);
		} else {
			viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		setCompleteView(viewHolder, task);
	}

	/**
	 * build a goal item viewHolder whose click listener works in the given box.
	 */
	private ViewHolder buildGoalViewHolder(View convertView, Task task, Box box) {
		ViewHolder viewHolder = initViewHolder(convertView);

		// Re-enabled on every bind before the listener for this box is attached.
		viewHolder.itemWrap.setEnabled(true);
		viewHolder.itemWrap.setOnClickListener(new GoalItemClickListener(mContext, box));

		setNormalViewContent(viewHolder, task);
		return viewHolder;
	}

	private void setCompleteView(ViewHolder viewHolder, Task task) {
		// Trash is checked first, so a task that is both trashed and archived has its button
		// hidden; archived tasks show a disabled, selected button; others show it selected only
		// when complete.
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

	// ///////////////////////////////////////////////////////////////////////////
	// inner class
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Goal list row view.
	 */
	public static class ViewHolder extends LinearLayout {

		/**
		 * Clickable wrapper holding the row's content; it carries the task tag and the click
		 * listener.
		 */
		public ListItemView itemWrap;
		public ImageView completeBtn;
		public TextView titleView;

		/**
		 * Inflates goal_list_item directly into this layout, then finds the button and title
		 * inside the wrapper.
		 */
		public ViewHolder(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.goal_list_item, this);
			itemWrap = (ListItemView) view.findViewById(R.id.item_wrap);
			completeBtn = (ImageView) itemWrap.findViewById(R.id.complete_btn);
			titleView = (TextView) itemWrap.findViewById(R.id.title_txt_view);
		}
	}
}
