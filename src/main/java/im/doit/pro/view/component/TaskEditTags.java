/*
 * Builds a tag picker made of a text field for new tag names above a checkbox list of every live
 * tag. It marks the names passed in as selected and sorts them first. The constructor must load
 * data before building views, because the adapter and the field's enabled state both read `tags`.
 * Each `TagVo` holds its own selected flag, and `getSelectedCount` counts these flags to cap
 * selection at `tagMaxCount`. Every change sends the selected names to the registered
 * `SetClickListener`.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Tag;
import im.doit.pro.persist.Query;
import im.doit.util.CollectionUtils;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class TaskEditTags extends LinearLayout {

	private Activity mActivity;
	private int mLayoutHeight;

	private DoitEditText inputText;
	private LinearLayout layoutView;

	private EditPageItemListView listView;
	private ViewAdapter adapter;

	/**
	 * Backs the adapter in display order, so list positions index straight into it; new or
	 * re-added tags are inserted at index 0.
	 */
	private ArrayList<TagVo> tags;
	/**
	 * Read only while loading data; after that, selection lives in each `TagVo.isSelected`.
	 */
	private ArrayList<String> mSelectedTags;

	/**
	 * Upper limit on selected tags, read from an integer resource; both the row click handler and
	 * `setAddBtnView` compare against it.
	 */
	private final int tagMaxCount = ViewUtils.getInteger(R.integer.task_tags_max_count);

	public static interface SetClickListener {
		public void click(ArrayList<String> selectedTags);
	}

	private SetClickListener mSetClickListener;

	public TaskEditTags(Activity activity, ArrayList<String> selectedTags, int layoutHeight) {
		// The base context goes to the superclass, while layouts are inflated with the activity
		// itself.
		super(activity.getBaseContext());
		this.mActivity = activity;
		this.mSelectedTags = selectedTags;
		this.mLayoutHeight = layoutHeight;
		init();
	}

	/**
	 * Order matters: `initView` builds the adapter over `tags`, and `setAddBtnView` needs
	 * `inputText` to exist.
	 */
	private void init() {
		initData();
		initView();
		setAddBtnView();
	}

	private void initData() {
		ArrayList<Tag> dbTags = Persist.tagRepository.findLiveList();

		tags = new ArrayList<TagVo>();

		if (!CollectionUtils.isEmpty(dbTags)) {
			for (Tag item : dbTags) {
				boolean isContains = false;
				// With a null or empty selection list, every tag starts unselected.
				if (CollectionUtils.isNotEmpty(mSelectedTags)) {
					isContains = mSelectedTags.contains(item.name);
				}
				tags.add(new TagVo(item.name, isContains, item.pos));
			}

			// Selected tags first, then by position, then by name
			Collections.sort(tags, new Comparator<TagVo>() {
				// For example, a selected tag at pos 5 sorts before an unselected one at pos 1;
				// two tags that are both unselected and both at pos 2 fall back to comparing
				// names.
				public int compare(TagVo item1, TagVo item2) {
					int i = 1;
					if (item1.isSelected != item2.isSelected) {
						i = item1.isSelected ? -1 : 1;
					} else {
						i = item1.pos != item2.pos ? SortUtil.compare(item1.pos, item2.pos, true) : SortUtil
								.compare(item1.name, item2.name, false);
					}
					return i;
				}
			});
		}
	}

	private void initView() {
		View.inflate(mActivity, R.layout.task_edit_tags, this);
		layoutView = this;

		// The layout height comes from the caller, and the width fills the parent.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight);
		layoutView.setLayoutParams(params);

		inputText = (DoitEditText) layoutView.findViewById(R.id.input_text);
		listView = (EditPageItemListView) layoutView.findViewById(R.id.list);

		setViewContent();
	}

	/**
	 * A missing or soft-deleted tag (`deletedAt > 0`) is saved as a new row with a fresh UUID and
	 * shown selected at the top. An existing tag is found by exact name, marked selected and moved
	 * to the top. If no list entry matches, the list is left as it is. The cap is not checked
	 * here; `setAddBtnView` disables the input once the cap is reached.
	 */
	private void addTag(String name) {
		Tag dbTag = Query.findTagByName(name);

		TagVo tagVo = null;
		if (dbTag == null || dbTag.deletedAt > 0) {
			tagVo = new TagVo(name, true, 0);

			Tag tag = new Tag();
            tag.uuid = UUID.randomUUID().toString();
			tag.name = name;
			Persist.tagRepository.saveOrUpdate(tag);

			tags.add(0, tagVo);
		} else {
			for (TagVo item : tags) {
				if (item.name.equals(dbTag.name)) {
					tagVo = item;
					break;
				}
			}

			if (tagVo != null) {
				tagVo.isSelected = true;
				tags.remove(tagVo);
				tags.add(0, tagVo);
			}
		}

		// Re-evaluates the cap before refreshing the list, so the field is disabled as soon as
		// this addition reaches the maximum.
		setAddBtnView();

		adapter.notifyDataSetChanged();
	}

	private void setViewContent() {
		inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean returnValue = true;
				// Whitespace-only input trims to empty and is consumed without adding anything.
				String name = inputText.getText().toString().trim();

				if (StringUtil.isEmpty(name)) {
					returnValue = true;
				} else {
					// The field is cleared before the tag is added, so the next entry starts
					// blank.
					inputText.setText(null);
					addTag(name);

					callback();

					// Returning false leaves the editor action unconsumed, so the default handling
					// can still run.
					returnValue = false;
				}

				return returnValue;
			}
		});

		final ArrayList<String> tagNames = new ArrayList<String>();
		for (TagVo item : tags) {
			tagNames.add(item.name);
		}
		adapter = new ViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row checkboxes are made non-clickable in the adapter, so the row click toggles
				// them here by hand.
				final CheckBox checkBox = (CheckBox) view;
				checkBox.toggle();

				TagVo tag = tags.get(position);

				if (checkBox.isChecked()) {
					// The count is taken before this tag is marked. With a maximum of 3 and 2
					// selected, the third is accepted; with 3 selected, the box is unchecked
					// again.
					if (getSelectedCount() < tagMaxCount) {
						tag.isSelected = true;
					} else {
						checkBox.setChecked(false);
					}
				} else {
					tag.isSelected = false;
				}

				setAddBtnView();
				callback();
			}
		});
	}

	private int getSelectedCount() {
		int count = 0;
		for (TagVo item : tags) {
			if (item.isSelected) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Disables typing new tags while the selection is full and enables it again once one is
	 * unchecked.
	 */
	private void setAddBtnView() {
		if (getSelectedCount() >= tagMaxCount) {
			inputText.setEnabled(false);
			inputText.setClickable(false);
		} else {
			inputText.setEnabled(true);
			inputText.setClickable(true);
		}
	}

	/**
	 * Sends names in current list order, so freshly added tags come first; nothing is built when
	 * no listener is set.
	 */
	private void callback() {
		if (mSetClickListener != null) {
			final ArrayList<String> tagNames = new ArrayList<String>();
			for (TagVo item : tags) {
				if (item.isSelected) {
					tagNames.add(item.name);
				}
			}
			mSetClickListener.click(tagNames);
		}
	}

	public void setOnSetClickListener(SetClickListener l) {
		mSetClickListener = l;
	}

	public ListView getListView() {
		return listView;
	}

	private class TagVo {
		public String name;
		public boolean isSelected;
		public int pos;

		public TagVo(String name, boolean isSelected, int pos) {
			this.name = name;
			this.isSelected = isSelected;
			this.pos = pos;
		}
	}

	/**
	 * Draws each tag as a checkbox row; `getItem` and `getItemId` return placeholders, and the row
	 * content is read from `tags` by position.
	 */
	private class ViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(tags) ? 0 : tags.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckBox tagItemView = null;

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tagItemView = (CheckBox) mInflater.inflate(R.layout.checkbox, null);

				// Keeps the checkbox from taking clicks or focus, so the list's item click
				// listener receives the tap.
				tagItemView.setClickable(false);
				tagItemView.setFocusable(false);
			} else {
				tagItemView = (CheckBox) convertView;
			}

			TagVo tag = tags.get(position);

			tagItemView.setText(tag.name);
			tagItemView.setTag(position);
			tagItemView.setChecked(tag.isSelected);

			return tagItemView;
		}

	}
}
