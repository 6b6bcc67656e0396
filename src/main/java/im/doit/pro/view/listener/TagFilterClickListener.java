/*
 * Lets the user narrow a task list by tag through a dialog, then passes the narrowed list to a
 * callback. Opening the dialog rebuilds the rows from the live tags that appear on the given
 * tasks, always with an "all" row and a "none" row first. Selection lives in three shared fields:
 * the chosen tag names, the "all" flag and the "none" flag. These are read by the row objects, the
 * adapter, the button handlers and the list filters. The state is copied when the dialog opens so
 * that cancelling restores it. filterTasks reapplies the last saved choice without showing the
 * dialog.
 */
package im.doit.pro.view.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.pro.callback.FilterTasksByTagsCallBack;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Tag;
import im.doit.pro.model.Task;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TagFilterClickListener {
    private Context context;

    private ListView listView;
    private List<TagVo> tags = new ArrayList<TagVo>();
    private Button saveBtn;
    private Button cancelBtn;
    private LinearLayout dialogView;

    private AlertDialog tagFilterDialog;
    /**
     * Working copy of the list last passed to showTagFilterDialog or filterTasks; every filter and
     * callback reads this copy.
     */
    private ArrayList<Task> tasks;
    private FilterTasksByTagsCallBack callback;
    /**
     * Names of the checked tags. Null or empty means no tag filter is active.
     */
    private ArrayList<String> selectedTags;
    private TagFilterAdapter tagListAdpater;
    /**
     * Each assignment in this class sets these two flags together, so they are never both true;
     * "all" starts selected.
     */
    private boolean isAllSelected = true;
    private boolean isNoneSelected = false;
    /**
     * Snapshot taken when the dialog opens and restored by the cancel button.
     */
    private ArrayList<String> savedSelectedTags;
    private boolean savedAllSelected = true;
    private boolean savedNoneSelected = false;

    public TagFilterClickListener(Context context, FilterTasksByTagsCallBack callback) {
        this.context = context;
        this.callback = callback;
        initView();
        setViewContent();
    }

    public void showTagFilterDialog(CopyOnWriteArrayList<Task> tasks) {
        this.tasks = new ArrayList<Task>(tasks);
        // The selection is pruned before the snapshot, so cancel restores a selection that only
        // names tags still on the current tasks.
        filterSelectedTags();
        savedSelectedTags = selectedTags == null ? null : new ArrayList<String>(selectedTags);
        savedAllSelected = isAllSelected;
        savedNoneSelected = isNoneSelected;
        showDailog();
    }

    public ArrayList<Task> filterTasks(CopyOnWriteArrayList<Task> tasks) {
        this.tasks = new ArrayList<Task>(tasks);
        // "None" takes priority over tags. If pruning leaves no selected tags, the full copied
        // list is returned unfiltered.
        if (isNoneSelected) {
            this.tasks = filterTasksByNoneTag();
        } else {
            filterSelectedTags();
            if (CollectionUtils.isNotEmpty(selectedTags)) {
                this.tasks = filterTasksByTags();
            }
        }
        return this.tasks;
    }

    /**
     * 根据任务更新selectTags
     */
    private void filterSelectedTags() {
        // Keeps only the selected names that belong to a live tag carried by at least one current
        // task. For example, selected [work, home] with only "work" on the tasks becomes [work].
        // An empty or null selection is left unchanged.
        if (!CollectionUtils.isEmpty(selectedTags)) {
            List<Tag> allTags = Persist.tagRepository.findLiveList();
            ArrayList<String> tagNames = new ArrayList<String>();
            for (Tag tag : allTags) {
                for (Task task : tasks) {
                    if (!CollectionUtils.isEmpty(task.getTags())) {
                        if (!tagNames.contains(tag.name)
                                && task.getTags().contains(tag.name)) {
                            tagNames.add(tag.name);
                        }
                    }
                }
            }

            // The copy-on-write list iterates over a snapshot, so removing items inside the loop
            // does not disturb the iteration.
            CopyOnWriteArrayList<String> tempTags = new CopyOnWriteArrayList<String>(
                    selectedTags);
            for (String item : tempTags) {
                if (!tagNames.contains(item)) {
                    tempTags.remove(item);
                }
            }

            selectedTags = new ArrayList<String>(tempTags);
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = (LinearLayout) inflater.inflate(
                R.layout.tag_filter_dialog, null);
        listView = (ListView) dialogView.findViewById(R.id.tags);
        saveBtn = (Button) dialogView.findViewById(R.id.save_btn);
        cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn);
    }

    private void setViewContent() {
        tagListAdpater = new TagFilterAdapter();
        listView.setAdapter(tagListAdpater);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is normalised to null. The choice then falls back to "none"
                // if that flag is set, and to the unfiltered list otherwise.
                if (CollectionUtils.isEmpty(selectedTags)) {
                    selectedTags = null;
                    if (isNoneSelected) {
                        filterTasksByNoneTagAndCallBack();
                    } else {
                        isAllSelected = true;
                        isNoneSelected = false;
                        callback.excute(tasks);
                    }
                    tagFilterDialog.dismiss();
                } else {
                    isAllSelected = false;
                    isNoneSelected = false;
                    filterTasksByTagsAndCallBack();
                    tagFilterDialog.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved list is copied again, so later checkbox edits cannot change the
                // snapshot and a second cancel still restores it.
                selectedTags = savedSelectedTags == null ? null : new ArrayList<String>(savedSelectedTags);
                isAllSelected = savedAllSelected;
                isNoneSelected = savedNoneSelected;
                tagFilterDialog.dismiss();
            }
        });
    }

    private void showDailog() {
        // The rows are rebuilt before notifying the adapter, because each row takes its checked
        // state from the flags and selection at the moment it is created.
        filterTaskTags();
        tagListAdpater.notifyDataSetChanged();

        // The dialog is built once around the same inflated view, and later calls only show it
        // again.
        if (tagFilterDialog == null) {
            tagFilterDialog = CustomDialogUtil.showAlertDialg(context,
                    ViewUtils.getMessage(R.string.tag_filter), dialogView);
        } else {
            tagFilterDialog.show();
        }
    }

    private void filterTaskTags() {
        List<Tag> allTags = Persist.tagRepository.findLiveList();
        tags.clear();
        // The adapter and the checkbox handler rely on row 0 being "all" and row 1 being "none".
        tags.add(new TagVo("all"));
        tags.add(new TagVo("none"));
        ArrayList<String> tagNames = new ArrayList<String>();
        //筛选任务列表中存在的tag,待选择
        for (Tag tag : allTags) {
            for (Task task : tasks) {
                if (!CollectionUtils.isEmpty(task.getTags())) {
                    // The name list stops a tag shared by several tasks from being added twice.
                    // Rows follow the order returned by findLiveList.
                    if (!tagNames.contains(tag.name)
                            && task.getTags().contains(tag.name)) {
                        tagNames.add(tag.name);
                        tags.add(new TagVo(tag));
                    }
                }
            }
        }
    }

    private void filterTasksByNoneTagAndCallBack() {
        callback.excute(filterTasksByNoneTag());
    }

    private ArrayList<Task> filterTasksByNoneTag() {
        ArrayList<Task> temp = new ArrayList<Task>();
        for (Task item : tasks) {
            // Only items that are tasks and carry tags are dropped. Every other item is kept,
            // tagged or not.
            if (item.isTask() && CollectionUtils.isNotEmpty(item.getTags())) {
                continue;
            }
            temp.add(item);
        }
        return temp;
    }

    private void filterTasksByTagsAndCallBack() {
        callback.excute(filterTasksByTags());
    }

    private ArrayList<Task> filterTasksByTags() {
        ArrayList<Task> temp = new ArrayList<Task>();
        for (Task item : tasks) {
            //以任务为准,有标签的任务,且符合条件的任务,才显示
            if (!CollectionUtils.isEmpty(item.getTags())) {
                if (item.isTask()) {
                    if (item.getTags().containsAll(selectedTags)) {
                        temp.add(item);
                    }
                } else {
                    temp.add(item);
                }
            }
        }
        return temp;
    }

    public class TagFilterAdapter extends BaseAdapter {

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
            View view = null;
            final TagVo tagVo = tags.get(position);
            if (tagVo.type.equals("all") || tagVo.type.equals("none")) {
                RadioButton check = null;
                // A recycled view is reused only if it was already an "all" or "none" radio row;
                // otherwise a new radio row is inflated.
                if (convertView == null || (isNotAll(convertView.getTag()) && isNotNone(convertView.getTag()))) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    check = (RadioButton) inflater.inflate(
                            R.layout.row_radiobtn, null);
                } else {
                    check = (RadioButton) convertView;
                }
                view = check;
                check.setTag(tagVo);
                final String name;
                if ("all".equals(tagVo.type)) {
                    name = ViewUtils.getMessage(R.string.all);

                    // Choosing "all" or "none" applies at once and closes the dialog without the
                    // save button.
                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isAllSelected = true;
                            isNoneSelected = false;
                            selectedTags = null;
                            callback.excute(tasks);
                            tagFilterDialog.dismiss();
                        }
                    });
                } else {
                    name = ViewUtils.getMessage(R.string.untagged);
                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isAllSelected = false;
                            isNoneSelected = true;
                            selectedTags = null;
                            filterTasksByNoneTagAndCallBack();
                            tagFilterDialog.dismiss();
                        }
                    });
                }

                check.setChecked(tagVo.isSelected);
                check.setText(name);
                ViewUtils.setListViewBorderCornerBackground(view, position,
                        getCount());
            }else {
                CheckBox check = null;
                // A recycled view is reused only if its tag marks it as a tag row, because tag
                // rows are CheckBoxes rather than RadioButtons.
                if (convertView == null || isNotTag(convertView.getTag())) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    check = (CheckBox) inflater.inflate(
                            R.layout.row_checkbox, null);
                } else {
                    check = (CheckBox) convertView;
                }
                view = check;
                check.setChecked(tagVo.isSelected);
                check.setTag(tagVo);
                check.setText(tagVo.tag.name);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        TagVo tagVo = (TagVo) cb.getTag();
                        // The row's TagVo is updated as well, so the checked state survives when
                        // the view is recycled or the list is redrawn.
                        tagVo.isSelected = cb.isChecked();
                        if (selectedTags == null) {
                            selectedTags = new ArrayList<String>();
                        }
                        if (tagVo.isSelected) {
                            selectedTags.add(tagVo.tag.name);
                        } else {
                            selectedTags.remove(tagVo.tag.name);
                        }

                        // Unchecking the last tag turns "all" back on. Checking the first tag
                        // clears both radio rows. Selections of two or more tags leave them
                        // unchanged.
                        if (CollectionUtils.isEmpty(selectedTags)) {
                            isAllSelected = true;
                            isNoneSelected = false;
                            tags.get(0).isSelected = true;
                            tags.get(1).isSelected = false;
                            notifyDataSetChanged();
                        } else if (selectedTags.size() == 1) {
                            isAllSelected = false;
                            isNoneSelected = false;
                            tags.get(0).isSelected = false;
                            tags.get(1).isSelected = false;
                            notifyDataSetChanged();
                        }
                    }
                });
                ViewUtils.setListViewBorderCornerBackground(view, position, getCount());
            }

            return view;
        }

        public boolean isNotAll(Object target) {
            // A null tag counts as "not all". A non-null tag is assumed to be a TagVo.
            return !(target != null && "all".equals(((TagVo) target).type));
        }

        public boolean isNotNone(Object target) {
            return !(target != null && "none".equals(((TagVo) target).type));
        }


        public boolean isNotTag(Object target) {
            return !(target != null && "tag".equals(((TagVo) target).type));
        }
    }

    private class TagVo {
        public static final String ALL = "all";
        public static final String NONE = "none";
        public static final String TAG = "tag";

        public boolean isSelected = false;
        public Tag tag;
        public String type;

        /**
         * The checked state is set from the current flags when the row is created and is not
         * re-read afterwards.
         */
        public TagVo(String type) {
            this.type = type;
            if ("all".equals(type) && isAllSelected) {
                isSelected = true;
            }

            if ("none".equals(type) && isNoneSelected) {
                isSelected = true;
            }
        }

        public TagVo(Tag tag) {
            type = "tag";
            this.tag = tag;
            // Selected when its name is in the current selection, which the dialog has already
            // pruned by the time rows are rebuilt.
            if (CollectionUtils.isNotEmpty(selectedTags)
                    && selectedTags.contains(tag.name)) {
                isSelected = true;
            }
        }
    }
}
