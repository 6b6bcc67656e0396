/*
 * Shows a task's reminders as a checkable list inside an inflated layout, where the user picks
 * which ones to keep. The constructor stores the task's start time, its existing reminders and the
 * repeat and all-day flags. init then fills the shared reminders list by merging existing
 * reminders with default relative offsets, sorts it, binds ViewAdapter and wires the add button.
 * Row taps toggle selection, the add button prepends an absolute reminder, and the date and time
 * pickers edit absolute rows through afterSetTime. Accepted changes end in callback, which passes
 * the selected TaskReminder objects to the registered ReminderClickListener.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.content.Context;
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
import im.doit.pro.model.TaskReminder;
import im.doit.util.CheckValidUtil;
import im.doit.util.CollectionUtils;
import im.doit.util.DateUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Task Edit Activity 的 Reminder 选择界面
 */
public class TaskEditReminders extends LinearLayout {

    /**
     * Limit on selected reminders. Row taps, picker edits and the add button's enabled state all
     * compare getSelectedRemindersCount() against it.
     */
    private static final int MAX_REMINDERS_COUNT = 5;

    private Activity mActivity;

    private List<Reminder> reminders = new ArrayList<>();

    private LinearLayout layoutView;
    private TextView addBtn;
    private ListView listView;
    private ViewAdapter listAdapter;

    private ReminderClickListener mReminderClickListener;

    private int selectedColor;
    private int unselectedColor;

    private DoitDatePickerDialog datePickerDialog;
    private DoitTimePickerDialog timePickerDialog;

    /**
     * Position in reminders of the absolute row whose date or time picker was opened last. Picker
     * callbacks and afterSetTime read it, so the show methods set it before the dialog appears.
     */
    private int editIndex;

    /**
     * 任务开始时间
     */
    private Calendar mStartAt;

    /**
     * 任务已有的提醒
     */
    private ArrayList<TaskReminder> mReminders;

    /**
     * 是否有 重复任务
     */
    private boolean mHasRepeater;

    /**
     * 是否全天任务
     */
    private boolean mAllDay;

    /**
     * 子 Layout 高度
     */
    private int mLayoutHeight;

    /**
     * Wraps a TaskReminder with list state: isSelected decides whether callback reports it, and
     * isCanEdit decides whether an absolute row's date and time texts open pickers. The
     * one-argument constructor leaves both true.
     */
    private class Reminder {

        public Reminder(TaskReminder reminder) {
            this.reminder = reminder;
        }

        /**
         * The third argument, isShow, is stored as isCanEdit.
         */
        public Reminder(TaskReminder reminder, boolean isSelected, boolean isShow) {
            this.isSelected = isSelected;
            this.isCanEdit = isShow;
            this.reminder = reminder;
        }

        public TaskReminder reminder;

        public boolean isSelected = true;

        public boolean isCanEdit = true;

    }

    /**
     * Row view that is itself the list item, so getView can reuse it directly as convertView and
     * the item click handler can cast the clicked view back to it. Its tag holds the row's
     * position in reminders.
     */
    private class ViewHolder extends LinearLayout {

        TextView reminderRelaviteText;

        LinearLayout reminderAbsolute;

        TextView absoluteDateText;

        TextView absoluteTimeText;

        CheckBox checkbox;

        public ViewHolder() {
            super(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.reminder_row, this);

            reminderRelaviteText = (TextView) convertView.findViewById(R.id.reminder_relative_text);
            reminderAbsolute = (LinearLayout) convertView.findViewById(R.id.reminder_absolute_wrap);
            absoluteDateText = (TextView) convertView.findViewById(R.id.date_pick);
            absoluteTimeText = (TextView) convertView.findViewById(R.id.time_pick);
            checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

        }

    }

    /**
     * startAt is in epoch milliseconds and layoutHeight becomes the height of the inflated child
     * layout. init runs last, so every field it reads is already set.
     */
    public TaskEditReminders(Activity acti, ArrayList<TaskReminder> reminders, long startAt, boolean hasRepeater, boolean allDay, int layoutHeight) {
        super(acti);
        this.mActivity = acti;
        mStartAt = Calendar.getInstance();
        mStartAt.setTimeInMillis(startAt);
        mReminders = reminders;
        mHasRepeater = hasRepeater;
        mAllDay = allDay;
        mLayoutHeight = layoutHeight;
        init();
    }

    //Init.....Start......
    private void init() {
        // Inflated with no parent, so explicit MATCH_PARENT by mLayoutHeight params are set before
        // it is added.
        layoutView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.task_edit_reminders, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight);
        layoutView.setLayoutParams(params);
        addView(layoutView);

        // Order matters: initData fills reminders before initViewContent binds the adapter, and
        // initView finds addBtn before setAddBtnEnable and registerClickListener use it.
        initData();
        initView();
        initViewContent();
        registerClickListener();
    }

    private void initData() {
        selectedColor = ViewUtils.getColor(R.color.selected_label_content);
        unselectedColor = ViewUtils.getColor(R.color.unselected_label_content);

        initReminders();

    }

    /**
     * Existing email reminders are added selected but not editable; all others are selected and
     * editable. Relative ones also record their offset in minutes before the start so the matching
     * default is not added twice. Example: start 10:00 and a relative reminder at 09:30 give 30,
     * which suppresses the 30-minute default.
     */
    private void initReminders() {

        // 已经存在的相对时间
        List<Integer> relativeTimes = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(mReminders)) {
            for (TaskReminder item : mReminders) {

                if (item.isEmail()) {
                    reminders.add(new Reminder(item, true, false));
                } else {
                    reminders.add(new Reminder(item));
                    if (item.isRelative()) {
                        // Integer division truncates, so seconds are dropped, and a reminder after
                        // the start yields a negative offset.
                        int diff = (int) ((mStartAt.getTimeInMillis() - item.time) / 60000);
                        relativeTimes.add(diff);
                    }
                }
            }
        }

        // 补充尚未存在的默认相对提醒
        if (null != mStartAt) {
            // Default offsets in minutes before the start, up to 2880 (two days). Each one not
            // already present becomes an unselected, editable relative popup reminder.
            List<Integer> reminderTimesDefault = Arrays.asList(0, 10, 15, 30, 60, 120, 720, 1440, 2880);

            for (Integer item : reminderTimesDefault) {
                if (!relativeTimes.contains(item)) {

                    Calendar time = DateUtils.getDateNoSec(null);
                    time.setTimeInMillis(mStartAt.getTimeInMillis());

                    time.add(Calendar.MINUTE, -item);

                    // A repeating task gets every missing default. Otherwise only times not
                    // earlier than the current minute are offered. Example: start in 20 minutes
                    // keeps the 0, 10 and 15 offsets and drops 30 and above.
                    if (mHasRepeater) {
                        TaskReminder reminder = new TaskReminder();

                        reminder.time = time.getTimeInMillis();
                        reminder.view = "relative";
                        reminder.mode = "popup";

                        reminders.add(new Reminder(reminder, false, true));
                    } else {
                        if (time.compareTo(DateUtils.getDateNoSec(null)) >= 0) {

                            TaskReminder reminder = new TaskReminder();

                            reminder.time = time.getTimeInMillis();
                            reminder.view = "relative";
                            reminder.mode = "popup";

                            reminders.add(new Reminder(reminder, false, true));
                        }
                    }

                }
            }

        }

        // The list is sorted once here. Later additions are only prepended and edits change times
        // in place, so the order may drift afterwards.
        sortReminders();
    }

    private void initView() {
        addBtn = (TextView) layoutView.findViewById(R.id.add_btn);
        listView = (ListView) layoutView.findViewById(R.id.list);

        // Repeating tasks cannot add absolute reminders. isShowAddButtom also returns false for
        // them, so the button stays disabled.
        if (mHasRepeater) {
            addBtn.setVisibility(View.GONE);
        }

    }

    private void initViewContent() {
        listAdapter = new ViewAdapter();
        listView.setAdapter(listAdapter);

        setAddBtnEnable();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                final ViewHolder viewHolder = (ViewHolder) v;

                // 先处理用户的本次点击
                viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                // 选中个数已达上限时取消本次选中
                if (viewHolder.checkbox.isChecked() && getSelectedRemindersCount() >= MAX_REMINDERS_COUNT) {
                    viewHolder.checkbox.setChecked(false);
                } else {
                    // Tag set in getView to the row's current position.
                    int index = (Integer) viewHolder.getTag();
                    Reminder reminder = reminders.get(index);

                    if (viewHolder.checkbox.isChecked()) {
                        viewHolder.reminderRelaviteText.setTextColor(selectedColor);
                        viewHolder.absoluteDateText.setTextColor(selectedColor);
                        viewHolder.absoluteTimeText.setTextColor(selectedColor);

                        reminder.isSelected = true;
                        reminders.set(index, reminder);
                    } else {
                        viewHolder.reminderRelaviteText.setTextColor(unselectedColor);
                        viewHolder.absoluteDateText.setTextColor(unselectedColor);
                        viewHolder.absoluteTimeText.setTextColor(unselectedColor);

                        reminder.isSelected = false;
                        reminders.set(index, reminder);
                    }

                    // Every accepted toggle refreshes the add button and notifies the listener.
                    setAddBtnEnable();

                    callback();
                }

            }
        });
    }

    /**
     * 排序 reminder
     */
    private void sortReminders() {
        // Absolute reminders come before relative ones. Among relative ones, a reminder exactly at
        // the start comes first, then later times before earlier ones, which lists offsets from
        // smallest to largest. Example: with start 10:00, 09:50 comes before 09:00. Absolute
        // reminders, and any other view values, are ordered by ascending time.
        Collections.sort(reminders, new Comparator<Reminder>() {
            @Override
            public int compare(Reminder lhs, Reminder rhs) {

                int flag = 0;

                TaskReminder reminder1 = lhs.reminder;
                TaskReminder reminder2 = rhs.reminder;

                if ("absolute".equals(reminder1.view) && "relative".equals(reminder2.view)) {
                    flag = -1;
                } else if ("relative".equals(reminder1.view) && "absolute".equals(reminder2.view)) {
                    flag = 1;
                } else if ("relative".equals(reminder1.view)) {
                    // This check puts the at-start reminder ahead of any relative one, including
                    // reminders whose time is after the start.
                    if (null != mStartAt && mStartAt.getTimeInMillis() == reminder1.time) {
                        flag = -1;
                    } else if (null != mStartAt && mStartAt.getTimeInMillis() == reminder2.time) {
                        flag = 1;
                    } else {
                        if (reminder2.time - reminder1.time > 0) {
                            flag = 1;
                        } else {
                            flag = -1;
                        }
                    }
                } else {
                    if (reminder1.time - reminder2.time > 0) {
                        flag = 1;
                    } else {
                        flag = -1;
                    }
                }

                return flag;
            }
        });
    }

    /**
     * 获取选中 reminder count
     */
    private int getSelectedRemindersCount() {
        // Counts every selected entry, including email reminders that cannot be edited.
        int selectedCount = 0;
        for (Reminder item : reminders) {
            if (item.isSelected) {
                selectedCount++;
            }
        }

        return selectedCount;
    }

    /**
     * 选中数未达上限且没有重复时才允许 add
     */
    private boolean isShowAddButtom() {

        // Both conditions must hold: fewer than MAX_REMINDERS_COUNT selected and no repeater.
        return getSelectedRemindersCount() < MAX_REMINDERS_COUNT && !mHasRepeater;
    }

    /**
     * 设置 Add 按钮状态
     */
    private void setAddBtnEnable() {
        // Enabled and clickable are always switched together.
        if (!isShowAddButtom()) {
            addBtn.setEnabled(false);
            addBtn.setClickable(false);
        } else {
            addBtn.setEnabled(true);
            addBtn.setClickable(true);
        }
    }

    /**
     * 处理选取时间
     */
    private void afterSetTime(Reminder reminder, Calendar calendar) {
        // 验证这个时间点
        CheckValidUtil.isBefore(mActivity, calendar, Calendar.getInstance(), R.string.reminder_time_less_than_min_time_msg, false);

        // 删除重复的
        boolean flag = false;
        // Looks for another absolute reminder whose time equals the new value to the millisecond.
        // If one exists, the edited row is removed instead of becoming a duplicate. The loop
        // breaks right after the removal, before iterating any further.
        int index = 0;
        for (Reminder item : reminders) {
            if (editIndex != index && "absolute".equals(item.reminder.view) && item.reminder.time == calendar.getTimeInMillis()) {
                flag = true;
                // 把当前重复的from list中删除
                reminders.remove(editIndex);
                listAdapter.notifyDataSetChanged();
                setAddBtnEnable();
                callback();
                break;
            }
            index++;
        }

        // No duplicate was found, so the new time is written into the same Reminder object. It is
        // selected only while under the limit, and a row that was already selected stays selected.
        if (!flag) {
            reminder.reminder.time = calendar.getTimeInMillis();
            if (getSelectedRemindersCount() < MAX_REMINDERS_COUNT) {
                reminder.isSelected = true;
            }
            // The object is already at editIndex; the set keeps the slot explicit before the
            // adapter is refreshed.
            reminders.set(editIndex, reminder);
            listAdapter.notifyDataSetChanged();
            setAddBtnEnable();

            callback();
        }
    }

    /**
     * 注册 listener
     */
    private void registerClickListener() {
        addBtn.setOnClickListener(new AddClickListener());
    }

    /**
     * Does nothing until setReminderClickListener has been called.
     */
    private void callback() {
        if (null != mReminderClickListener) {
            mReminderClickListener.click(getSelectedReminders());
        }
    }

    /**
     * Returns null when reminders is empty, otherwise a new list of the selected TaskReminder
     * instances themselves (it may be empty).
     */
    private ArrayList<TaskReminder> getSelectedReminders() {
        ArrayList<TaskReminder> selectedReminders;
        if (CollectionUtils.isEmpty(reminders)) {
            selectedReminders = null;
        } else {
            selectedReminders = new ArrayList<>();
            for (Reminder item : reminders) {
                if (item.isSelected) {
                    selectedReminders.add(item.reminder);
                }
            }

        }

        return selectedReminders;
    }

    public void setReminderClickListener(ReminderClickListener reminderClickListener) {
        this.mReminderClickListener = reminderClickListener;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * getItem and getItemId return constants; rows map to data only through the position tags set
     * in getView.
     */
    private class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(reminders) ? 0 : reminders.size();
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

            ViewHolder viewHolder;
            // Recycled rows are reused as they are, so every visual state that can differ between
            // rows is reset below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
            } else {
                viewHolder = (ViewHolder) convertView;
            }

            Reminder reminder = reminders.get(position);

            if (reminder.isSelected) {
                viewHolder.reminderRelaviteText.setTextColor(selectedColor);
                viewHolder.absoluteDateText.setTextColor(selectedColor);
                viewHolder.absoluteTimeText.setTextColor(selectedColor);
            } else {
                viewHolder.reminderRelaviteText.setTextColor(unselectedColor);
                viewHolder.absoluteDateText.setTextColor(unselectedColor);
                viewHolder.absoluteTimeText.setTextColor(unselectedColor);
            }

            if ("absolute".equals(reminder.reminder.view)) {
                setAbsoluteReminderViewContent(viewHolder, reminder, position);
            } else {
                setRelivateReminderViewContent(viewHolder, reminder, position);
            }

            // The tag is refreshed on each bind so a reused row points at its current position.
            viewHolder.setTag(position);
            viewHolder.checkbox.setChecked(reminder.isSelected);
            return viewHolder;
        }

        /**
         * Editable absolute rows get position tags and picker listeners. Non-editable rows clear
         * both, because a recycled view may still carry another row's listeners.
         */
        private void setAbsoluteReminderViewContent(ViewHolder viewHolder, Reminder reminder, int position) {
            viewHolder.reminderRelaviteText.setVisibility(View.GONE);
            viewHolder.reminderAbsolute.setVisibility(View.VISIBLE);

            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(reminder.reminder.time);
            viewHolder.absoluteDateText.setText(DateUtils.formatDate(time));
            viewHolder.absoluteTimeText.setText(DateUtils.formatHourMinute(time));

            if (reminder.isCanEdit) {
                viewHolder.absoluteDateText.setTag(position);
                viewHolder.absoluteDateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePickerDialog(v);
                    }
                });

                viewHolder.absoluteTimeText.setTag(position);
                viewHolder.absoluteTimeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimePickerDialog(v);
                    }
                });
            } else {
                viewHolder.absoluteDateText.setTag(null);
                viewHolder.absoluteDateText.setOnClickListener(null);
                viewHolder.absoluteDateText.setClickable(false);
                viewHolder.absoluteTimeText.setTag(null);
                viewHolder.absoluteTimeText.setOnClickListener(null);
                viewHolder.absoluteTimeText.setClickable(false);
            }
        }

        /**
         * Opens only while under the limit or for a row that is already selected. The dialog
         * starts at the reminder's date. On set, the time of day is kept and the year, month and
         * day are replaced before afterSetTime runs. Cancelling changes nothing.
         */
        private void showDatePickerDialog(View v) {
            editIndex = (Integer) v.getTag();
            Reminder editReminder = reminders.get(editIndex);
            if (getSelectedRemindersCount() < MAX_REMINDERS_COUNT || editReminder.isSelected) {

                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(editReminder.reminder.time);

                datePickerDialog = new DoitDatePickerDialog(mActivity, new DoitDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void set(int year, int monthOfYear, int dayOfMonth) {
                        // Re-read through editIndex when the user confirms, not captured when the
                        // dialog opened.
                        Reminder reminder = reminders.get(editIndex);

                        Calendar reminderTime = Calendar.getInstance();
                        reminderTime.setTimeInMillis(reminder.reminder.time);
                        reminderTime.set(year, monthOfYear, dayOfMonth);
                        afterSetTime(reminder, reminderTime);
                    }

                    @Override
                    public void unset() {
                        // 取消无效果
                    }

                }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH), false);

                datePickerDialog.show();
            }
        }

        /**
         * Same limit rule as the date picker. Here the date is kept and only the hour and minute
         * are replaced.
         */
        private void showTimePickerDialog(View v) {
            editIndex = (Integer) v.getTag();
            Reminder editReminder = reminders.get(editIndex);
            if (getSelectedRemindersCount() < MAX_REMINDERS_COUNT || editReminder.isSelected) {

                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(editReminder.reminder.time);

                DoitTimePickerDialog.OnTimeSetListener callBack = new DoitTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void set(int hourOfDay, int minute) {
                        Reminder reminder = reminders.get(editIndex);

                        Calendar reminderTime = DateUtils.getDateNoSec(null);
                        reminderTime.setTimeInMillis(reminder.reminder.time);
                        reminderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        reminderTime.set(Calendar.MINUTE, minute);
                        afterSetTime(reminder, reminderTime);
                    }
                };

                timePickerDialog = new DoitTimePickerDialog(mActivity, callBack, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        }

        private void setRelivateReminderViewContent(ViewHolder viewHolder, Reminder reminder, int position) {
            viewHolder.reminderRelaviteText.setVisibility(View.VISIBLE);
            viewHolder.reminderRelaviteText.setTag(position);
            viewHolder.reminderAbsolute.setVisibility(View.GONE);

            // The offset in minutes is split into days, hours and minutes, each with a singular or
            // plural unit, and zero parts are skipped. Example: 1590 gives 1 day, a remainder of
            // 150 gives 2 hrs, and the remaining 30 gives 30 mins. The joined parts are then
            // wrapped by reminder_time_format; 0 uses at_start_time instead.
            int diff = (int) ((mStartAt.getTimeInMillis() - reminder.reminder.time) / 60000);

            String timeText;
            if (diff == 0) {
                timeText = ViewUtils.getMessage(R.string.at_start_time);
            } else {
                String timeFormat = "";
                String unit;
                if (diff / 1440 > 0) {

                    int day = diff / 1440;
                    diff = diff % 1440;

                    if (day == 1) {
                        unit = ViewUtils.getMessage(R.string.format_day);
                    } else {
                        unit = ViewUtils.getMessage(R.string.format_days);
                    }

                    timeFormat += ViewUtils.format(unit, day);
                }

                if (diff / 60 > 0) {

                    int hour = diff / 60;
                    diff = diff % 60;

                    if (hour == 1) {
                        unit = ViewUtils.getMessage(R.string.format_hr);
                    } else {
                        unit = ViewUtils.getMessage(R.string.format_hrs);
                    }

                    timeFormat += ViewUtils.format(unit, hour);
                }

                if (diff > 0) {

                    if (diff == 1) {
                        unit = ViewUtils.getMessage(R.string.format_min);
                    } else {
                        unit = ViewUtils.getMessage(R.string.format_mins);
                    }

                    timeFormat += ViewUtils.format(unit, diff);
                }

                timeText = ViewUtils.format(ViewUtils.getMessage(R.string.reminder_time_format), timeFormat);
            }

            viewHolder.reminderRelaviteText.setText(timeText);
        }

    }

    /**
     * Builds the default absolute reminder. If the start is after now (compared by DateUtils.after
     * using mAllDay), it is 5 minutes before the start; otherwise the time comes from
     * DateUtils.addCurrentDateHour. Example: start 15:00 and now 14:00 give 14:55.
     */
    private class AddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            TaskReminder reminder = new TaskReminder();

            Calendar time = Calendar.getInstance();
            if (null != mStartAt && DateUtils.after(mStartAt, time, mAllDay)) {
                time.setTimeInMillis(mStartAt.getTimeInMillis());
                time.add(Calendar.MINUTE, -5);
            } else {
                DateUtils.addCurrentDateHour(time, 1, true);
            }

            // 检测是否存在
            boolean flag = false;
            // An existing non-relative reminder at exactly this time is not duplicated. It is
            // reselected only if it is unselected and adding is still allowed; otherwise the click
            // has no effect.
            for (Reminder item : reminders) {
                if (!item.reminder.isRelative() && item.reminder.time == time.getTimeInMillis()) {
                    flag = true;

                    // 已存在但未选中时重新选中
                    if (!item.isSelected && isShowAddButtom()) {
                        item.isSelected = true;
                        callback();
                        setAddBtnEnable();
                        listAdapter.notifyDataSetChanged();
                    }

                    break;
                }
            }

            // 不存在的提醒
            if (!flag) {
                reminder.time = time.getTimeInMillis();
                reminder.view = "absolute";
                reminder.mode = "popup";
                // New reminders are inserted at the top. This shifts existing positions, and
                // notifyDataSetChanged rebinds the rows so their tags match again.
                reminders.add(0, new Reminder(reminder, true, true));
                callback();
                setAddBtnEnable();
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Receives the result of getSelectedReminders, which is null when the list holds no reminders
     * at all.
     */
    public interface ReminderClickListener {
        void click(ArrayList<TaskReminder> reminders);
    }

}
