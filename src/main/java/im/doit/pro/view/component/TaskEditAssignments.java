/*
 * Lets the user pick which contacts a task is assigned to and set an auto-complete option.
 * initData merges the contacts from findPassedList with the task's current assignment emails and
 * sorts selected contacts first. The view shows each contact as a checkbox row. Rows whose email
 * appears in the sent list cannot be toggled. Each toggle of a row, and each click on the
 * auto-complete checkbox, rebuilds the whole assignment list and passes it to the
 * SetClickListener. That listener must be set before the user interacts, or callBack throws.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Contact;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.util.CollectionUtils;
import im.doit.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * task edit assignments view
 */
public class TaskEditAssignments extends LinearLayout {
	private Activity mActivity;
	private Task mTask;
	/**
	 * Filled from the task's existing assignment items; it stays empty for an unassigned task.
	 */
	private ArrayList<String> mSelectedEmails = new ArrayList<String>(); //selected contact email
	/**
	 * Emails whose rows cannot be toggled; ContactVo turns these into isClickable false.
	 */
	private ArrayList<String> mSentEmails = new ArrayList<String>(); //can't edit contact email
	private int mLayoutHeight;
	
	private LinearLayout layoutView;
	private CheckBox autoCompleteCheckBox;
	private EditPageItemListView listView;
	private ArrayList<ContactVo> contacts;
	private ViewAdapter adapter;
	
	private SetClickListener mSetClickListener;
	
	/**
	 * @param activity Activity - activity
	 * @param task Task - the task being edited
	 * @param sentEmails ArrayList<String> - sent emails
	 * @param layoutHeight int - whole layout height
	 */
	public TaskEditAssignments(Activity activity, Task task, ArrayList<String> sentEmails, int layoutHeight) {
		// The base context is used for the view itself, while layout inflation goes through the
		// activity.
		super(activity.getBaseContext());
		mActivity = activity;
		mTask = task;
		// A new list is made from the argument so later changes to the caller's list do not affect
		// which rows are locked.
		if (CollectionUtils.isNotEmpty(sentEmails)) {
			mSentEmails = new ArrayList<String>(sentEmails);
		}
		mLayoutHeight = layoutHeight;
		init();
	}
	
	private void init() {
		initData();
		initView();
	}
	
	private void initData() {
		this.contacts=new ArrayList<ContactVo>();
		ArrayList<TaskAssignmentItem> items = mTask.getAssignmentItems();
		if (CollectionUtils.isNotEmpty(items)) {
			mSelectedEmails = new ArrayList<String>();
			for (TaskAssignmentItem item: items) {
				mSelectedEmails.add(item.contactEmail);
			}
		}
		List<Contact> contactsPassed=Persist.contactRepository.findPassedList();
		List<String> emails = new ArrayList<String>();
		for(Contact item:contactsPassed){
			emails.add(item.email);
			boolean isSelected = false;
			if (CollectionUtils.isNotEmpty(mSelectedEmails) && mSelectedEmails.contains(item.email)) {
				isSelected = true;
			}
			contacts.add(new ContactVo(item, isSelected));
		}
		//assignment items may not exist in contact list
		for (String item: mSelectedEmails) {
			if (!emails.contains(item)) {
				Contact contact = new Contact();
				contact.email = item;
				contacts.add(new ContactVo(contact, true));
			}
		}
		// Selected rows come first, ordered by email. Two unselected rows compare equal, so they
		// keep their repository order because Collections.sort is stable.
		Collections.sort(this.contacts, new Comparator<ContactVo>(){
			@Override
			public int compare(ContactVo item1, ContactVo item2) {
				int diff = 0;
                if (item1.isSelected && item2.isSelected) {
                	diff = item1.contact.email.compareTo(item2.contact.email);
                } else if (item1.isSelected) {
                    diff = -1;
                } else if (item2.isSelected) {
                    diff = 1;
                }
				return diff;
			}
		});
 	}
	
	private void initView() {
		layoutView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.task_edit_assignments, null);
		// The panel's height is fixed to the value given to the constructor, not to its content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight);
		layoutView.setLayoutParams(params);
		this.addView(layoutView);
		
		listView = (EditPageItemListView) layoutView.findViewById(R.id.list);
		autoCompleteCheckBox = (CheckBox) layoutView.findViewById(R.id.auto_complete);
		
		initViewContent();
	}
	
	private void initViewContent() {
		setAutocompletedViewContent();

		adapter = new ViewAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				ContactVo contactVo = contacts.get(position);
                // The row checkbox is toggled here by hand because getView made it non-clickable;
                // locked rows ignore the tap entirely.
                if (contactVo.isClickable) {
                	CheckBox checkBox = (CheckBox) view;
                	checkBox.toggle();
                	contactVo.isSelected = checkBox.isChecked();
                	callBack();
                }
			}
		});
	}
	
	private void setAutocompletedViewContent() {
		// A task that is not yet an assignment defaults to checked; an existing one is checked
		// only when its stored value equals "ACAAC".
		boolean isChecked = true;
		if (mTask.isAssignment()) {
			isChecked = "ACAAC".equals(mTask.getAssignmentAutoComplete());
		}
		autoCompleteCheckBox.setChecked(isChecked);
		autoCompleteCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack();
			}
		});
	}
	
	/**
	 * Builds the result from the current row state each time, stamping each item with the task
	 * uuid and repeat number, so the listener always gets a complete list and never a delta.
	 */
	public void callBack() {
		if (mSetClickListener == null) {
			throw new RuntimeException("not set assignment call back listener");
		}
		ArrayList<TaskAssignmentItem> items = new ArrayList<TaskAssignmentItem>();
		for (ContactVo contact: contacts) {
			if (contact.isSelected) {
				TaskAssignmentItem item = new TaskAssignmentItem();
				item.taskUuid = mTask.uuid;
				item.repeatNo = mTask.getRepeatNo();
				item.contactEmail = contact.contact.email;
				items.add(item);
			}
		}
		
		// An unchecked box is reported as null rather than as another string.
		String autoComplete = autoCompleteCheckBox.isChecked() ? "ACAAC" : null;
		mSetClickListener.click(autoComplete, items);
	}

	public void setOnSetClickListener(SetClickListener l) {
		mSetClickListener = l;
	}
	
	public ListView getListView() {
		return listView;
	}
	
	/**
	 * view vo
	 */
	private class ContactVo{
		private Contact contact;
		private boolean isSelected;
		private boolean isClickable;
		
		public ContactVo(Contact contact, boolean isSelected){
			this.contact = contact;
			this.isSelected = isSelected;
			// Lockedness is fixed when the row object is built from mSentEmails, which is set in
			// the constructor before initData runs.
			this.isClickable = CollectionUtils.isEmpty(mSentEmails) || !mSentEmails.contains(contact.email);
		}
	};
	
	public interface SetClickListener {
		public void click(String autoComplete, ArrayList<TaskAssignmentItem> items);
	}
	
	/**
	 * ViewAdapter
	 */
	private class ViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(contacts) ? 0 : contacts.size();
		}

		@Override
		public Object getItem(int position) { return null; }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckBox holder;
			if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(mActivity);
                holder = (CheckBox) mInflater.inflate(R.layout.checkbox, parent, false);
                // The checkbox is made non-clickable and non-focusable so the tap reaches the
                // ListView's item click listener, which does the toggling.
                holder.setClickable(false);
                holder.setFocusable(false);
                
            } else {
                holder = (CheckBox) convertView;
            }
			
			holder.setTag(position);
			
			ContactVo contact = contacts.get(position);
			// A missing name leaves just the email in parentheses, such as "(a@b)", instead of
			// printing "null".
			String name = StringUtil.isEmpty(contact.contact.name) ? "" : contact.contact.name;
			holder.setText(new StringBuilder(name).append("(").append(contact.contact.email).append(")").toString());
			holder.setChecked(contact.isSelected);
			return holder;
		}
	}
}
