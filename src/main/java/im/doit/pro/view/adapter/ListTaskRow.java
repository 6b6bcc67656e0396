/*
 * Builds and fills the rows of task lists. Each public build method stores its context and click
 * mode in fields of the one shared instance, then a private builder reuses or inflates a
 * ViewHolder, tags its wrap with the task, and attaches or removes a click listener. Every builder
 * then runs setNormalViewContent, which calls a fixed series of setters that each show or hide one
 * part of the row. The start, repeat, project, context and end setters raise the shared
 * showSecondRow flag, and that flag decides whether the second row appears and how its visible
 * text views share the screen width. Because the setters and the ViewHolder constructor read those
 * fields, a build method must assign them before any holder is made or filled.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.pro.view.component.ListItemView;
import im.doit.pro.view.listener.TaskItemClickListener;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;

public class ListTaskRow {

    /**
     * Created on the first getInstance call and returned unchanged on every later call, so all
     * lists share these fields.
     */
    private static ListTaskRow singletonInstance;
    /**
     * Context from the latest build call; the ViewHolder constructor inflates with it and the
     * click listeners receive it.
     */
    private Context mContext;
    /**
     * Read only by setDoitNowView on non-clickable rows; only the box-list buildView assigns it,
     * and the other build methods leave the previous value in place.
     */
    private Box mDoitNowBox;
    /**
     * When false, the row is disabled with no listener, the complete button is hidden, and the
     * doit-now toggle and drag handle take its place.
     */
    private boolean mClickable = true;
    /**
     * Set true by any second-row setter during a fill and reset at the start of the next one, so
     * one row's value never carries into another.
     */
    private boolean showSecondRow = false;

    public static ListTaskRow getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new ListTaskRow();
        }
        return singletonInstance;
    }

    /**
     * The only entry point that assigns the doit-now box and can pass clickable false, which turns
     * the row into doit-now mode with a toggle and drag handle.
     */
    public ViewHolder buildView(Context context, View convertView, Task task, Box box,
            Box doitNowBox, boolean clickable) {
        this.mContext = context;
        this.mDoitNowBox = doitNowBox;
        this.mClickable = clickable;

        return buildTaskViewHolder(convertView, task, box);
    }

    /**
     * Always clickable, so setDoitNowView hides the doit-now controls and never reads the stale
     * mDoitNowBox; the listener receives the project task.
     */
    public ViewHolder buildView(Context context, View convertView, Task task, Task project) {
        this.mContext = context;
        this.mClickable = true;

        return buildTaskViewHolder(convertView, task, project);
    }

    public ViewHolder buildView(Context context, View convertView, Task task,
            TaskContext taskContext) {
        this.mContext = context;
        this.mClickable = true;

        return buildTaskViewHolder(convertView, task, taskContext);
    }

    /**
     * The calendar date string goes to the click listener in place of a box or project.
     */
    public ViewHolder buildCalendarView(Context context, View convertView, Task task,
            String calWidgetDate) {
        this.mContext = context;
        this.mClickable = true;

        return buildTaskViewHolder(convertView, task, calWidgetDate);
    }

    /**
     * The listener comes from buildSearchItemClick with the search key instead of the plain
     * constructor.
     */
    public ViewHolder buildSearchView(Context context, View convertView, Task task, String searchKey) {
        this.mContext = context;
        this.mClickable = true;

        return buildSearchTaskViewHolder(convertView, task, searchKey);
    }

    /**
     * A recycled view is reused only if it is a ViewHolder built here; null or any other view type
     * gets a new holder inflated with mContext.
     */
    private ViewHolder initViewHolder(View convertView) {
        ViewHolder viewHolder = null;
        if (convertView == null || !(convertView instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
        } else {
            viewHolder = (ViewHolder) convertView;
        }
        return viewHolder;
    }

    private void setNormalViewContent(ViewHolder viewHolder, Task task) {

        showSecondRow = false; //关键变量，标志着是否显示第二行视图
        // Every setter that can set showSecondRow has to run before the visibility line below; the
        // title, note and contact setters never touch the flag.
        setTaskPriorityView(viewHolder, task);
        setCompleteView(viewHolder, task);
        setDoitNowView(viewHolder, task);
        setTaskTitleView(viewHolder, task);
        setTaskNoteView(viewHolder, task);
        setTaskContactView(viewHolder, task);
        setTaskStartatView(viewHolder, task);
        setTaskRepeaterView(viewHolder, task);
        setTaskProjectView(viewHolder, task);
        setTaskContextView(viewHolder, task);
        setTaskEndatView(viewHolder, task);

        // The row shows if at least one of start date, repeat, project, context or end date is
        // present.
        viewHolder.sencodRowView.setVisibility(showSecondRow ? View.VISIBLE : View.GONE);

        //控制maxWidth
        if (showSecondRow) {

            // Assumes the second row's first child is the LinearLayout that holds its items.
            LinearLayout viewWrap = (LinearLayout) viewHolder.sencodRowView.getChildAt(0);
            viewWrap.postInvalidate();

            // Width is split evenly among visible TextView children; visible children of other
            // types are left out of the count. Example: width 1080 with start, project and end
            // visible gives 1080 / 3 = 360 px each, and 1000 / 3 truncates to 333.
            int width = DoitApp.Screen.WIDTH();
            int count = viewWrap.getChildCount();

            int visibleCount = 0;
            ArrayList<View> visiableChildView = new ArrayList<View>();
            for (int i = 0; i < count; i++) {
                View childView = viewWrap.getChildAt(i);
                if (childView.getVisibility() == View.VISIBLE && childView instanceof TextView) {
                    visiableChildView.add(childView);
                    visibleCount++;
                }
            }
            // The count can be zero when every visible child is not a TextView; this check
            // prevents a divide by zero.
            if (visibleCount > 0) {
                int childMaxWidth = width / visibleCount;
                for (int i = 0; i < visibleCount; i++) {
                    ((TextView) visiableChildView.get(i)).setMaxWidth(childMaxWidth);
                }
            }

        }

    }

    /**
     * The task tag and a freshly made listener are set on every bind, and the disabled branch
     * clears the listener, so a recycled row never keeps the previous row's handler.
     */
    private ViewHolder buildTaskViewHolder(View convertView, Task task, Box box) {
        ViewHolder viewHolder = initViewHolder(convertView);

        viewHolder.taskItemWrap.setTag(task);

        if (mClickable) {
            viewHolder.taskItemWrap.setEnabled(true);
            viewHolder.taskItemWrap.setOnClickListener(new TaskItemClickListener(mContext, box));
        } else {
            viewHolder.taskItemWrap.setEnabled(false);
            viewHolder.taskItemWrap.setOnClickListener(null);
        }

        setNormalViewContent(viewHolder, task);

        return viewHolder;
    }

    /**
     * Unlike the other builders, this one also tags the holder itself with the task's nuuid.
     */
    private ViewHolder buildTaskViewHolder(View convertView, Task task, Task project) {
        ViewHolder viewHolder = initViewHolder(convertView);

        viewHolder.setTag(task.getNuuid());
        viewHolder.taskItemWrap.setTag(task);

        if (mClickable) {
            viewHolder.taskItemWrap.setEnabled(true);
            viewHolder.taskItemWrap.setOnClickListener(new TaskItemClickListener(mContext, project));
        } else {
            viewHolder.taskItemWrap.setEnabled(false);
            viewHolder.taskItemWrap.setOnClickListener(null);
        }

        setNormalViewContent(viewHolder, task);

        return viewHolder;
    }

    private ViewHolder buildTaskViewHolder(View convertView, Task task,
            TaskContext taskContext) {
        ViewHolder viewHolder = initViewHolder(convertView);

        viewHolder.taskItemWrap.setTag(task);

        if (mClickable) {
            viewHolder.taskItemWrap.setEnabled(true);
            viewHolder.taskItemWrap.setOnClickListener(new TaskItemClickListener(mContext, taskContext));
        } else {
            viewHolder.taskItemWrap.setEnabled(false);
            viewHolder.taskItemWrap.setOnClickListener(null);
        }

        setNormalViewContent(viewHolder, task);

        return viewHolder;
    }

    private ViewHolder buildTaskViewHolder(View convertView, Task task, String calWidgetDate) {
        ViewHolder viewHolder = initViewHolder(convertView);

        viewHolder.taskItemWrap.setTag(task);

        if (mClickable) {
            viewHolder.taskItemWrap.setEnabled(true);
            viewHolder.taskItemWrap.setOnClickListener(new TaskItemClickListener(mContext, calWidgetDate));
        } else {
            viewHolder.taskItemWrap.setEnabled(false);
            viewHolder.taskItemWrap.setOnClickListener(null);
        }

        setNormalViewContent(viewHolder, task);

        return viewHolder;
    }

    private ViewHolder buildSearchTaskViewHolder(View convertView, Task task, String searchKey) {
        ViewHolder viewHolder = initViewHolder(convertView);

        viewHolder.taskItemWrap.setTag(task);

        if (mClickable) {
            viewHolder.taskItemWrap.setEnabled(true);
            viewHolder.taskItemWrap.setOnClickListener(TaskItemClickListener.buildSearchItemClick(mContext, searchKey));
        } else {
            viewHolder.taskItemWrap.setEnabled(false);
            viewHolder.taskItemWrap.setOnClickListener(null);
        }

        setNormalViewContent(viewHolder, task);

        return viewHolder;
    }


    /**
     * The priority bar gets its colour from TaskUIHelper, keyed by the task's priority value.
     */
    private void setTaskPriorityView(ViewHolder holder, Task task) {
        holder.priporityIV.setBackgroundColor(TaskUIHelper.getPriorityColor(mContext, task.getPriority()));
    }

    /**
     * Trashed tasks and non-clickable rows hide the complete button and give the priority bar a
     * normal_space right margin; all other rows reset the margin to zero. Both branches write the
     * margins because a recycled row may hold either setting.
     */
    private void setCompleteView(ViewHolder holder, Task task) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.priporityIV.getLayoutParams();

        if (task.isTrash() || !mClickable) {
            holder.completeBtn.setVisibility(View.GONE);

            params.setMargins(0, 0, (int) ViewUtils.getDimens(R.dimen.normal_space), 0);
            holder.priporityIV.setLayoutParams(params);

            return;
        }

        params.setMargins(0, 0, 0, 0);
        holder.priporityIV.setLayoutParams(params);

        // Archived tasks show the button checked and disabled; other tasks show it checked exactly
        // when complete.
        if (task.isArchive()) {
            holder.completeBtn.setVisibility(View.VISIBLE);
            holder.completeBtn.setEnabled(false);
            holder.completeBtn.setSelected(true);
        } else {
            holder.completeBtn.setVisibility(View.VISIBLE);
            holder.completeBtn.setSelected(task.isComplete());
        }
    }

    /**
     * Clickable rows hide both the toggle and the drag handle. Non-clickable rows show the toggle,
     * selected when the task is in mDoitNowBox, and only those selected tasks get a drag handle
     * tagged with their nuuid.
     */
    private void setDoitNowView(ViewHolder holder, Task task) {

        if (mClickable) {
            holder.doitnowBtn.setVisibility(View.GONE);
            holder.dragIV.setVisibility(View.GONE);
        } else {
            boolean isDoitNow = task.isDoitNow(mDoitNowBox);

            holder.doitnowBtn.setVisibility(View.VISIBLE);
            holder.doitnowBtn.setTag(task);
            holder.doitnowBtn.setSelected(isDoitNow);

            if (isDoitNow) {
                holder.dragIV.setVisibility(View.VISIBLE);
                holder.dragIV.setTag(task.getNuuid());
            } else {
                holder.dragIV.setVisibility(View.GONE);
            }
        }
    }

    private void setTaskTitleView(ViewHolder holder, Task task) {
        holder.titleTV.setText(task.getTitle());
    }

    private void setTaskNoteView(ViewHolder holder, Task task) {
        if (StringUtil.isEmpty(task.getNote())) {
            holder.noteIV.setVisibility(View.GONE);
        } else {
            holder.noteIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The contact icon shows when the task has a non-empty forwarder or is an assignment; it does
     * not affect the second row.
     */
    private void setTaskContactView(ViewHolder holder, Task task) {
        if (StringUtil.isEmpty(task.getForwardedBy()) && !task.isAssignment()) {
            holder.contactIV.setVisibility(View.GONE);
        } else {
            holder.contactIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty start text raises the second-row flag and is coloured by TaskUIHelper from the
     * task's state.
     */
    private void setTaskStartatView(ViewHolder holder, Task task) {
        String startAtFormat = task.formatStartAtForList();

        if (StringUtil.isEmpty(startAtFormat)) {
            holder.startAtTV.setVisibility(View.GONE);
        } else {
            showSecondRow = true;
            holder.startAtTV.setVisibility(View.VISIBLE);
            holder.startAtTV.setText(startAtFormat);
            holder.startAtTV.setTextColor(TaskUIHelper.getStartAtColorForList(task));
        }
    }

    private void setTaskRepeaterView(ViewHolder holder, Task task) {
        if (!task.isRepeat()) {
            holder.repeaterIV.setVisibility(View.GONE);
        } else {
            showSecondRow = true;
            holder.repeaterIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Project names get a "#" prefix and context names an "@" prefix, so the two can be told apart
     * in the same row.
     */
    private void setTaskProjectView(ViewHolder holder, Task task) {
        String projectName = task.getProjectName();

        if (StringUtil.isEmpty(projectName)) {
            holder.projectTV.setVisibility(View.GONE);
        } else {
            showSecondRow = true;
            holder.projectTV.setVisibility(View.VISIBLE);
            holder.projectTV.setText("#" + projectName);
        }
    }

    private void setTaskContextView(ViewHolder holder, Task task) {
        String contextName = task.getContextName();

        if (StringUtil.isEmpty(contextName)) {
            holder.contextTV.setVisibility(View.GONE);
        } else {
            showSecondRow = true;
            holder.contextTV.setVisibility(View.VISIBLE);
            holder.contextTV.setText("@" + contextName);
        }
    }

    /**
     * Unlike the start date, the end date text comes from TaskUIHelper rather than from Task.
     */
    private void setTaskEndatView(ViewHolder holder, Task task) {
        String endAtFormat = TaskUIHelper.formatEndAtForList(task);

        if (StringUtil.isEmpty(endAtFormat)) {
            holder.endAtTV.setVisibility(View.GONE);
        } else {
            showSecondRow = true;
            holder.endAtTV.setVisibility(View.VISIBLE);
            holder.endAtTV.setText(endAtFormat);
            holder.endAtTV.setTextColor(TaskUIHelper.getEndAtColorForList(task));
        }
    }

    /**
     * Non-static so its constructor can read the outer mContext. The holder is itself the row
     * view: it inflates task_list_item into itself and keeps its child lookups, so a rebind needs
     * no findViewById.
     */
    public class ViewHolder extends LinearLayout {
        public final ListItemView taskItemWrap;
        public final ImageView priporityIV;
        public final ImageView completeBtn;
        public final ImageView doitnowBtn;
        public final ImageView dragIV;
        public final TextView titleTV;
        public final ImageView noteIV;
        public final ImageView contactIV;
        public final LinearLayout sencodRowView;
        public final TextView startAtTV;
        public final ImageView repeaterIV;
        public final TextView contextTV;
        public final TextView projectTV;
        public final TextView endAtTV;

        public ViewHolder() {
            super(ListTaskRow.this.mContext);

            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.task_list_item, this);

            taskItemWrap = (ListItemView) convertView.findViewById(R.id.task_item_wrap);
            // All the remaining children are looked up inside taskItemWrap, so their ids must sit
            // within task_item_wrap in the layout.
            priporityIV = (ImageView) taskItemWrap.findViewById(R.id.task_pri);
            completeBtn = (ImageView) taskItemWrap.findViewById(R.id.complete_btn);
            doitnowBtn = (ImageView) taskItemWrap.findViewById(R.id.doit_now);
            dragIV = (ImageView) taskItemWrap.findViewById(R.id.drag_icon);
            titleTV = (TextView) taskItemWrap.findViewById(R.id.task_title);
            noteIV = (ImageView) taskItemWrap.findViewById(R.id.task_note);
            contactIV = (ImageView) taskItemWrap.findViewById(R.id.task_contact_icon);
            sencodRowView = (LinearLayout) taskItemWrap.findViewById(R.id.second_row);
            startAtTV = (TextView) taskItemWrap.findViewById(R.id.task_startat);
            repeaterIV = (ImageView) taskItemWrap.findViewById(R.id.task_repeater_icon);
            contextTV = (TextView) taskItemWrap.findViewById(R.id.task_context);
            projectTV = (TextView) taskItemWrap.findViewById(R.id.task_project);
            endAtTV = (TextView) taskItemWrap.findViewById(R.id.task_endat);
        }
    }
}
