/*
 * Lets the user choose which contacts a task is assigned to. initData reads the Task and any
 * already-sent emails from the Intent. It then loads contacts from
 * Persist.contactRepository.findPassedList and wraps each in a ContactVo, marked selected when the
 * task already has an assignment item for that email. allContacts holds every contact in sorted
 * order, and contacts is the subset on screen, narrowed by the search box when there are more than
 * 20. Checkbox clicks change ContactVo.isSelected in memory, and onSaveClick turns the selected
 * ones into TaskAssignmentItems on the task and returns it in the result Intent.
 */
package im.doit.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Contact;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.util.CollectionUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskAssignments extends BaseActivity {

    /**
     * The search box appears only when the contact count is strictly greater than this, so with
     * exactly 20 it stays hidden.
     */
    private static final int SHOW_SEARCH_MIN_LIMIT = 20;

    private Task task;
    /**
     * Emails the task was already sent to; their checkboxes cannot change state. initData replaces
     * this with the Intent extra, which is null when absent.
     */
    private ArrayList<String> sentEmails = new ArrayList<String>();
    /**
     * Rows shown by the adapter. It is a filtered view of allContacts that shares the same
     * ContactVo objects, so selections made while filtered are kept.
     */
    private ArrayList<ContactVo> contacts = new ArrayList<ContactVo>();
    /**
     * Every contact in sorted order; the search rebuilds contacts from it, and save reads it.
     */
    private ArrayList<ContactVo> allContacts = new ArrayList<ContactVo>();

    private TextView emptyMsg;
    private EditText searchInput;
    private CheckBox autoCompleteView;
    private ListView listView;
    private ViewAdapter listAdapter;
    private LinearLayout contentWrap;
    private LinearLayout searchWrap;
    private TextView topbarTitleView;

    //---------------------
    // ACTIVITY EVENTS
    //---------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_assignments);
        // Order matters here: setViewContent reads task, sentEmails and contacts from initData,
        // and the views found by initView.
        initData();
        initView();
        setViewContent();
    }

    //---------------------
    // CLICK EVENTS
    //---------------------
    public void onSaveClick(View v) {
        ArrayList<TaskAssignmentItem> items = new ArrayList<TaskAssignmentItem>();
        // Iterates allContacts rather than contacts, so selections hidden by an active search are
        // still saved.
        for (ContactVo contact : allContacts) {
            if (contact.isSelected) {
                TaskAssignmentItem item = new TaskAssignmentItem();
                item.taskUuid = task.uuid;
                item.repeatNo = task.getRepeatNo();
                item.contactEmail = contact.contact.email;
                items.add(item);
            }
        }
        // The new list replaces the task's previous assignment items.
        task.setAssignmentItems(items);

        Intent intent = new Intent();
        // The edited task goes back to the caller in the result Intent under "task".
        intent.putExtra("task", task);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onCancelClick(View v) {
        finish();
    }

    public void onAutoCompleteClick(View v) {
        // Checked stores the flag value "ACAAC", and unchecked clears it to null.
        task.setAssignmentAutoComplete(autoCompleteView.isChecked() ? "ACAAC" : null);
    }

    private void initData() {
        allContacts.clear();
        task = (Task) getIntent().getSerializableExtra("task");

        // A task with no assignment yet starts with the auto-complete flag set, so the checkbox
        // opens checked.
        if (!task.isAssignment()) {
            task.setAssignmentAutoComplete("ACAAC");
        }

        sentEmails = getIntent().getStringArrayListExtra("sent_contact_emails");
        List<Contact> contactsPassed = Persist.contactRepository.findPassedList();
        for (Contact c : contactsPassed) {
            boolean isSelected = false;
            ArrayList<TaskAssignmentItem> items = task.getAssignmentItems();
            if (CollectionUtils.isNotEmpty(items)) {
                for (TaskAssignmentItem item : items) {
                    // The contact is marked selected when any existing item has its email.
                    if (c.email.equals(item.contactEmail))
                        isSelected = true;
                }
            }
            allContacts.add(new ContactVo(c, isSelected));
        }
        // selected contacts first
        Collections.sort(allContacts, new Comparator<ContactVo>() {
            @Override
            public int compare(ContactVo lhs, ContactVo rhs) {
                // Selected contacts come first, ordered by email among themselves. Two unselected
                // contacts compare equal, and Collections.sort is stable, so they keep the
                // repository's order; selected b, unselected x, selected a becomes a, b, x.
                int compareRet = 0;
                if (lhs.isSelected && rhs.isSelected) {
                    compareRet = lhs.contact.email.compareTo(rhs.contact.email);
                } else if (lhs.isSelected) {
                    compareRet = -1;
                } else if (rhs.isSelected) {
                    compareRet = 1;
                }
                return compareRet;
            }
        });
        // contacts starts as the full list, and both lists share the same ContactVo objects.
        contacts.addAll(allContacts);

    }

    private void initView() {
        this.contentWrap = (LinearLayout) findViewById(R.id.content_wrap);
        this.searchWrap = (LinearLayout) findViewById(R.id.search_wrap);
        this.searchInput = (EditText) findViewById(R.id.search_input);
        this.autoCompleteView = (CheckBox) findViewById(R.id.autocomplete);
        this.listView = (ListView) findViewById(R.id.contact_list);
        this.emptyMsg = (TextView) findViewById(android.R.id.empty);
        this.topbarTitleView = (TextView) findViewById(R.id.topbar_title);
    }

    private void setViewContent() {
        // The title reads forward-to when the task was already sent to someone or was forwarded,
        // and send-to otherwise.
        if (CollectionUtils.isNotEmpty(sentEmails) || task.isForwardedBy()) {
            this.topbarTitleView.setText(ViewUtils.getMessage(R.string.forward_to));
        } else {
            this.topbarTitleView.setText(ViewUtils.getMessage(R.string.send_to));
        }
        setAutocompletedView();

        this.listAdapter = new ViewAdapter(this);
        this.listView.setAdapter(listAdapter);
        // Shows the no-contacts message in place of the list when there are no contacts.
        setEmptyView(R.string.no_contacts);

        setSearchViewAndListener();
    }

    private void setAutocompletedView() {
        this.autoCompleteView.setChecked("ACAAC".equals(task.getAssignmentAutoComplete()) ? true : false);
    }

    private void setSearchViewAndListener() {
        if (contacts.size() > SHOW_SEARCH_MIN_LIMIT) {
            this.searchWrap.setVisibility(View.VISIBLE);

            this.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // An empty query restores the full list in sorted order.
                    if (TextUtils.isEmpty(s)) {
                        contacts.clear();
                        for (ContactVo c : allContacts) {
                            contacts.add(c);
                        }
                    } else {
                        contacts.clear();
                        // The key is trimmed. Pattern.quote makes it match literally, so
                        // characters such as "." or "+" act as plain text, and case is ignored.
                        String searchKey = s.toString().trim();
                        for (ContactVo c : allContacts){
                            Pattern pattern = Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE);
                            Matcher m1 = pattern.matcher(c.contact.name == null ? "" : c.contact.name);
                            Matcher m2 = pattern.matcher(c.contact.email);
                            // A contact matches when the key occurs anywhere in its name or email;
                            // for example "ann" matches the name "Joanna". A null name is searched
                            // as "".
                            if (m1.find() || m2.find()) {
                                contacts.add(c);
                            }
                        }
                    }
                    // Rechecked after every search, so the no-results message replaces the list
                    // when nothing matches.
                    setEmptyView(R.string.no_results);
                    listAdapter.notifyDataSetChanged();
                }
            });

        } else {
            this.searchWrap.setVisibility(View.GONE);
        }
    }

    private void setEmptyView(int msg) {
        // With no rows, contentWrap is hidden and the message is shown; otherwise the reverse.
        if (contacts.size()==0) {
            this.contentWrap.setVisibility(View.GONE);
            this.emptyMsg.setVisibility(View.VISIBLE);
            this.emptyMsg.setText(ViewUtils.getMessage(msg));
        } else {
            this.contentWrap.setVisibility(View.VISIBLE);
            this.emptyMsg.setVisibility(View.GONE);
        }
    }

    //---------------------
    // ADAPTER
    //---------------------
    private class ContactVo {
        private Contact contact;
        /**
         * In-memory selection, changed by row clicks and read on save.
         */
        private boolean isSelected;
        public ContactVo(Contact contact, boolean isSelected) {
            this.contact = contact;
            this.isSelected = isSelected;
        }
    }

    /**
     * Shows the contacts as checkboxes and keeps the user's selections in memory;
     * they are applied to the task on save.
     */
    private class ViewAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public ViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (!CollectionUtils.isEmpty(contacts)) ? contacts.size() : 0;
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
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_checkbox, parent, false);
            }
            // The position is stored on the view because rows are recycled. The click handler
            // reads it at click time instead of capturing the position the row was bound with.
            convertView.setTag(position);

            ContactVo contact = contacts.get(position);
            CheckBox checkBox = (CheckBox) convertView;
            String name = StringUtil.isEmpty(contact.contact.name) ? "" : contact.contact.name;
            // A missing name shows as empty, leaving only the email in parentheses.
            checkBox.setText(name + "(" + contact.contact.email + ")");
            checkBox.setChecked(contact.isSelected);

            // Each time a row is bound, a new listener replaces the previous one.
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox ischecked = (CheckBox) v;
                    Integer position = Integer.parseInt(v.getTag().toString());
                    ContactVo contact = contacts.get(position);
                    // contacts the task was already sent to can't be changed
                    if (CollectionUtils.isNotEmpty(sentEmails) && sentEmails.contains(contact.contact.email)) {
                        // By this point the click has already flipped the box, so toggling it back
                        // keeps a sent contact's state unchanged.
                        ischecked.toggle();
                    } else {
                        // Any other contact copies the new checked state into its ContactVo.
                        contact.isSelected = ischecked.isChecked();
                    }
                }
            });

            return convertView;
        }

    }

}
