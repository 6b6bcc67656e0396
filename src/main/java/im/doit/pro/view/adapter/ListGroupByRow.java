/*
 * Binds the header row of a list group: shows the group's title, tags the row with its group
 * position and shows a folded or unfolded icon according to the fold state stored in preferences
 * under the group's title key. A single shared instance stores the caller's context before
 * building; the non-static ViewHolder reads that field to inflate its layout, so buildView must
 * set it before a new holder is created.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.Task;
import im.doit.util.PreferenceUtils;

/**
 * 分组标题行的指定者
 */
public class ListGroupByRow {

	// ///////////////////////////////////////////////////////////////////////////
	// member fields
	// ///////////////////////////////////////////////////////////////////////////

	private static ListGroupByRow singletonInstance;
	/**
	 * Set by each buildView call; the inner ViewHolder constructor also reads it.
	 */
	private Context mContext;

	// ///////////////////////////////////////////////////////////////////////////
	// public methods
	// ///////////////////////////////////////////////////////////////////////////
	public static ListGroupByRow getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new ListGroupByRow();
		}
		return singletonInstance;
	}

	/**
	 * groupBy is a Task used as the group header, supplying both the title and the preference key
	 * for the fold state.
	 */
	public ViewHolder buildView(Context context, View convertView, int groupPosition, Task groupBy) {
		mContext = context;
		return buildViewHolder(groupPosition, convertView, groupBy);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// private methods
	// ///////////////////////////////////////////////////////////////////////////

	private ViewHolder buildViewHolder(int groupPosition, View convertView, final Task groupBy) {
		ViewHolder viewHolder = null;
		// 复用convertView
		if (convertView == null || !(convertView instanceof ViewHolder)) {
			viewHolder = new ViewHolder(mContext);
		} else {
			viewHolder = (ViewHolder) convertView;
		}
		// The group position is stored as an Integer tag on the whole row.
		viewHolder.setTag(Integer.valueOf(groupPosition));
		viewHolder.titleView.setText(groupBy.getTitle());
		// The fold state comes from preferences on every bind and is also copied into the holder
		// by changeIconStatus.
		viewHolder.changeIconStatus(PreferenceUtils.isUnfold(groupBy.groupByTitleKey));
		return viewHolder;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// inner class
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 分组标题行模版
	 */
	public class ViewHolder extends LinearLayout {
		public TextView titleView;
		private boolean isUnfold;

		public ViewHolder(Context context) {
			super(context);

			// Uses the outer class's mContext rather than the constructor's argument, so the two
			// must refer to a usable context when a row is created.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.groupby_title, this);
			view.findViewById(R.id.task_item_wrap);

			titleView = (TextView) findViewById(R.id.groupby_title);
		}

		public void changeIconStatus(boolean isUnfold){
			this.isUnfold = isUnfold;
			// Unfolded groups get the unfolded icon, folded groups the folded one.
			int folded = isUnfold ? R.drawable.groupby_icon_unfolded : R.drawable.groupby_icon_folded;
			// The icon is placed as the title's left-hand drawable, with the other three slots
			// cleared.
			titleView.setCompoundDrawablesWithIntrinsicBounds(folded, 0, 0, 0);
		}
		
		/**
		 * Returns the value last passed to changeIconStatus, or false if it has not been called.
		 */
		public boolean isUnfold(){
			return isUnfold;
		}
		
	}
}
