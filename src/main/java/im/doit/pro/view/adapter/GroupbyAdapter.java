/*
 * Builds a list of radio-button rows, one per grouping choice, checks the row matching the choice
 * passed to the constructor, and reports a tapped row's choice to a callback. getView inflates or
 * reuses a RadioButton, stores the row's GroupByType in its tag, sets its checked state through
 * isChecked and its label through getGroupbyName, then attaches a GroupbySelectListener. On a
 * click the listener reads the tag back, converts it through GroupByType.toGroupByType and hands
 * the result to the callback. selectedGroupby is set only in the constructor; nothing in this
 * class changes it afterwards.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.pro.callback.GroupbySelectCallback;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.ui.DoitApp;
import im.doit.util.CollectionUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupbyAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument, which may be null or empty; getCount turns either case
	 * into zero rows.
	 */
	private List<GroupByType> groupBys = new ArrayList<GroupByType>();
	private GroupbySelectCallback callback;

	/**
	 * Taken from the application-wide context when the adapter is created and used only to reach
	 * the layout inflater.
	 */
	private Context context = DoitApp.mContext;
	private GroupByType selectedGroupby;

	/**
	 * groupby is the current choice and may be null; a null entry in groupBys then stands for the
	 * "none" row, which isChecked matches and getGroupbyName labels as none.
	 */
	public GroupbyAdapter(GroupByType groupby, List<GroupByType> groupBys, GroupbySelectCallback callback) {
		this.groupBys = groupBys;
		this.selectedGroupby = groupby;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// Because a null list yields 0, getView is never asked for a row while groupBys is null.
		return CollectionUtils.isEmpty(groupBys) ? 0 : groupBys.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry their value in the view tag instead, so getItem and getItemId are not used to
		// find a row's choice.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioButton view = null;
		// Reuses a recycled row when one is given; the cast relies on every row of this adapter
		// being a RadioButton inflated from row_radiobtn.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = (RadioButton) inflater.inflate(R.layout.row_radiobtn, null);
		} else {
			view = (RadioButton) convertView;
		}
		final GroupByType groupby = groupBys.get(position);
		// The tag is what the click listener reads back; a null entry leaves a null tag, which the
		// listener turns into a null choice.
		view.setTag(groupby);
		view.setChecked(isChecked(groupby));
		view.setText(getGroupbyName(groupby));
		// A fresh listener is attached on every bind, replacing the one left on a recycled view.
		view.setOnClickListener(new GroupbySelectListener());
		// Passes the position and the total row count so the background can depend on where the
		// row sits in the list.
		ViewUtils.setListViewBorderCornerBackground(view, position, getCount());
		return view;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// private methods
	// ///////////////////////////////////////////////////////////////////////////

	private boolean isChecked(GroupByType groupby) {
		// True when both are null or both equal; for example a null row with a null selection is
		// checked, while a null row against a selected box is not.
		return groupby == null && selectedGroupby == null || groupby != null && groupby.equals(selectedGroupby);
	}

	private String getGroupbyName(GroupByType groupby) {

		// Maps each grouping to its label; created and null share the "none" label, and any value
		// not listed here also falls through to "none".
		if (GroupByType.box.equals(groupby)) {
			return ViewUtils.getMessage(R.string.groupby_box);

		} else if (GroupByType.completed_at.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_completed_at);

		} else if (GroupByType.contacts.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_contacts);

		} else if (GroupByType.context.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_context);

		} else if (GroupByType.created.equals(groupby) || groupby == null) {

			return ViewUtils.getMessage(R.string.none);

		} else if (GroupByType.end_at.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_end_at);

		} else if (GroupByType.priority.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_priority);

		} else if (GroupByType.project.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_project);

		} else if (GroupByType.start_at.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_start_at);

		} else if (GroupByType.status.equals(groupby)) {

			return ViewUtils.getMessage(R.string.groupby_status);
		}

		return ViewUtils.getMessage(R.string.none);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// inner class
	// ///////////////////////////////////////////////////////////////////////////

	private class GroupbySelectListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The stored enum goes through its string form and back via toGroupByType, so the
			// round trip depends on that method accepting toString output.
			Object tag = v.getTag();
			GroupByType selectGroupby = null;
			if (tag != null) {
				selectGroupby = GroupByType.toGroupByType(tag.toString());
			}
			// Called on every click, including with null for the "none" row, so the callback given
			// to the constructor must not be null.
			callback.excute(selectGroupby);
		}

	}

}
