/*
 * Renders a list of saved Box filters as rows for an Android list view. Each row shows the box
 * name and, on a second row, one labelled text for each filter criterion the box sets: status,
 * priorities, grouping, sort order, start and end range, contexts, projects, tags, forwarder
 * emails and assignee emails. getView reuses or creates a row view, binds the title and click
 * listener, then runs the per-criterion setters in a fixed sequence. Each setter either hides its
 * text or fills it and raises the row's showSecondRow flag, and that flag then decides whether the
 * second row appears. Context and project identifiers are resolved to names through the Persist
 * repositories during binding.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.pro.view.component.PredicateSingleLayout;
import im.doit.pro.view.listener.FilterBoxItemClickListener;
import im.doit.util.CollectionUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.List;

public class BoxListAdapter extends BaseAdapter {

    /**
     * Backing data, replaced wholesale by setBoxes; a null or empty list is reported by getCount
     * as zero rows.
     */
    private List<Box> boxes;

    private final Context mContext;

    public BoxListAdapter(Context context, List<Box> boxes) {
        this.mContext = context;
        this.boxes = boxes;
    }

    /**
     * Swaps the list and asks the list view to rebind its visible rows.
     */
    public void setBoxes(List<Box> boxes) {
        this.boxes = boxes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(boxes) ? 0 : boxes.size();
    }

    /**
     * Rows expose no item object or stable id; instead the click listener receives the whole list,
     * and the row's position is stored as the tag of its wrapper.
     */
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
        ViewHolder holder;
        // The row view is the ViewHolder itself, and this method only ever returns ViewHolders, so
        // a recycled convertView can be cast straight back.
        if (convertView == null) {
            holder = new ViewHolder(mContext);
        } else {
            holder = (ViewHolder) convertView;
        }
        Box box = boxes.get(position);
        // The position tag is how the click listener, which gets the whole list, tells which box
        // was tapped; a new listener is attached on every bind so it holds the current list.
        holder.itemWrap.setTag(position);
        holder.itemWrap.setOnClickListener(new FilterBoxItemClickListener(mContext, boxes));

        holder.titleView.setText(box.name);

        // Reset because the holder may be recycled from a row whose box had criteria; without
        // this, a box with none would still show an empty second row.
        holder.showSecondRow = false;
        setStatusViewContent(holder, box);
        setPriorityViewContent(holder, box);
        setGroupbyViewContent(holder, box);
        setSortbyViewContent(holder, box);
        setStartatViewContent(holder, box);
        setEndatViewContent(holder, box);
        setContextViewContent(holder, box);
        setProjectViewContent(holder, box);
        setTagViewContent(holder, box);
        setForwaredbyViewContent(holder, box);
        setAssignmentViewContent(holder, box);

        // Visible only if at least one setter above found its criterion set.
        holder.secondRowView.setVisibility(holder.showSecondRow ? View.VISIBLE : View.GONE);

        return holder;
    }

    /**
     * Every setter sets visibility in both branches because a recycled row may carry the opposite
     * state from its previous box. A status other than completed or uncompleted leaves just the
     * label text.
     */
    private void setStatusViewContent(ViewHolder holder, Box box) {
        if (box.status == null) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.showSecondRow = true;
            holder.statusView.setVisibility(View.VISIBLE);
            String content = ViewUtils.getMessage(R.string.box_status);
            if (Box.StatusType.completed.equals(box.status))
                content += ViewUtils.getMessage(R.string.box_completed);
            else if (Box.StatusType.uncompleted.equals(box.status))
                content += ViewUtils.getMessage(R.string.box_uncompleted);
            holder.statusView.setText(content);
        }
    }

    private void setPriorityViewContent(ViewHolder holder, Box box) {
        // Priorities are a comma-separated string of integers: "1,,3" splits into "1", "" and "3",
        // the empty piece is skipped, and the text becomes the label followed by the formatted
        // values of 1 and 3 joined by a comma.
        if (!StringUtil.isEmpty(box.priorities)) {
            holder.showSecondRow = true;
            holder.priorityView.setVisibility(View.VISIBLE);
            String priority = "";
            for (String pri : box.priorities.split(",")) {
                if (!StringUtil.isEmpty(pri)) {
                    String p = TaskUIHelper.formatPriority(Integer.parseInt(pri));
                    if (StringUtil.isEmpty(priority)) {
                        priority = p;
                    } else {
                        priority += ("," + p);
                    }
                }
            }
            priority = ViewUtils.getMessage(R.string.box_priority) + priority;
            holder.priorityView.setText(priority);
        } else {
            holder.priorityView.setVisibility(View.GONE);
        }
    }

    /**
     * A grouping type outside the five handled here leaves only the label text.
     */
    private void setGroupbyViewContent(ViewHolder holder, Box box) {
        if (box.groupBy() == null) {
            holder.groupbyView.setVisibility(View.GONE);
        } else {
            holder.showSecondRow = true;
            holder.groupbyView.setVisibility(View.VISIBLE);
            String content = ViewUtils.getMessage(R.string.box_groupby);
            if (GroupByType.start_at.equals(box.groupBy()))
                content += ViewUtils.getMessage(R.string.groupby_start_at);
            else if (GroupByType.end_at.equals(box.groupBy()))
                content += ViewUtils.getMessage(R.string.groupby_end_at);
            else if (GroupByType.priority.equals(box.groupBy()))
                content += ViewUtils.getMessage(R.string.groupby_priority);
            else if (GroupByType.project.equals(box.groupBy()))
                content += ViewUtils.getMessage(R.string.groupby_project);
            else if (GroupByType.context.equals(box.groupBy()))
                content += ViewUtils.getMessage(R.string.groupby_context);
            holder.groupbyView.setText(content);
        }
    }

    /**
     * Sort order reuses the grouping label strings for the matching fields; any other order type
     * leaves only the label.
     */
    private void setSortbyViewContent(ViewHolder holder, Box box) {
        if (box.orderBy == null) {
            holder.orderbyView.setVisibility(View.GONE);
        } else {
            holder.showSecondRow = true;
            holder.orderbyView.setVisibility(View.VISIBLE);
            String content = ViewUtils.getMessage(R.string.box_sortby);
            if (Box.OrderByType.end_at.equals(box.orderBy))
                content += ViewUtils.getMessage(R.string.groupby_end_at);
            else if (Box.OrderByType.priority.equals(box.orderBy))
                content += ViewUtils.getMessage(R.string.groupby_priority);
            else if (Box.OrderByType.start_at.equals(box.orderBy))
                content += ViewUtils.getMessage(R.string.groupby_start_at);
            holder.orderbyView.setText(content);
        }
    }

    /**
     * start holds either a named range keyword or a colon-separated pair, and formatDate renders
     * both forms.
     */
    private void setStartatViewContent(ViewHolder holder, Box box) {
        if (StringUtil.isEmpty(box.start)) {
            holder.startatView.setVisibility(View.GONE);
        } else {
            holder.showSecondRow = true;
            holder.startatView.setVisibility(View.VISIBLE);
            String content = ViewUtils.getMessage(R.string.box_startat) + formatDate(box.start);
            holder.startatView.setText(content);
        }
    }

    private void setEndatViewContent(ViewHolder holder, Box box) {
        if (StringUtil.isEmpty(box.end)) {
            holder.endatView.setVisibility(View.GONE);
        } else {
            holder.showSecondRow = true;
            holder.endatView.setVisibility(View.VISIBLE);
            String content = ViewUtils.getMessage(R.string.box_endat) + formatDate(box.end);
            holder.endatView.setText(content);
        }
    }

    /**
     * Maps a date-range keyword to its localized label, with the workday keywords using the
     * work-week labels. Any unmatched value goes to the last branch, where, for example, "a:b"
     * fills the relative-range template with "a" and "b".
     */
    private String formatDate(String date) {
        String formatData;
        if ("today".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_today);
        } else if ("tomorrow".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_tomorrow);
        } else if ("this_workday".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_this_workweek);
        } else if ("this_week".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_this_week);
        } else if ("this_month".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_this_month);
        } else if ("next_workday".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_next_workweek);
        } else if ("next_week".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_next_week);
        } else if ("next_month".equals(date)) {
            formatData = ViewUtils.getMessage(R.string.time_next_month);
        } else {
            // any other value holds two colon-separated parts for the relative-range message
            String dt[] = date.split(":");
            formatData = ViewUtils.format(ViewUtils.getMessage(R.string.time_after_today), dt[0], dt[1]);
        }
        return formatData;
    }

    /**
     * contexts is a comma-separated list of context UUIDs, possibly including the "<null>" marker.
     * Each UUID is looked up through the context repository on every bind, and a UUID with no
     * match adds no name. Non-empty pieces are joined with commas.
     */
    private void setContextViewContent(ViewHolder holder, Box box) {
        if (!StringUtil.isEmpty(box.contexts)) {
            holder.showSecondRow = true;
            holder.contextView.setVisibility(View.VISIBLE);
            String contextName = "";
            for (String context : box.contexts.split(",")) {
                if (!StringUtil.isEmpty(context)) {
                    if (StringUtil.isNotEmpty(contextName))
                        contextName += ",";
                    // "<null>" stands for tasks without a context
                    if ("<null>".equals(context)) {
                        contextName += ViewUtils.getMessage(R.string.none);
                        continue;
                    }
                    TaskContext taskContext = Persist.contextRepository.findContextByUUID(context);
                    if (taskContext != null)
                        contextName += taskContext.getName();
                }
            }
            contextName = ViewUtils.getMessage(R.string.box_contexts) + contextName;
            holder.contextView.setText(contextName);
        } else {
            holder.contextView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same joining as contexts, but each piece is a project identifier resolved with
     * the task repository's findProject, and the shown text is that project task's title.
     */
    private void setProjectViewContent(ViewHolder holder, Box box) {
        if (!StringUtil.isEmpty(box.projects)) {
            holder.showSecondRow = true;
            holder.projectView.setVisibility(View.VISIBLE);
            String projectName = "";
            for (String project : box.projects.split(",")) {
                if (!StringUtil.isEmpty(project)) {
                    if (StringUtil.isNotEmpty(projectName))
                        projectName += ",";
                    if ("<null>".equals(project)) {
                        projectName += ViewUtils.getMessage(R.string.none);
                        continue;
                    }
                    Task task = Persist.taskRepository.findProject(project);
                    if (task != null)
                        projectName += task.getTitle();
                }
            }
            projectName = ViewUtils.getMessage(R.string.box_projects) + projectName;
            holder.projectView.setText(projectName);
        } else {
            holder.projectView.setVisibility(View.GONE);
        }
    }

    /**
     * Tags are stored by name, so each piece is shown as it stands; only "<null>" is replaced by
     * the none label.
     */
    private void setTagViewContent(ViewHolder holder, Box box) {
        if (!StringUtil.isEmpty(box.tags)) {
            holder.showSecondRow = true;
            holder.tagView.setVisibility(View.VISIBLE);
            String tagName = "";
            for (String tag : box.tags.split(",")) {
                if (!StringUtil.isEmpty(tag)) {
                    if (StringUtil.isNotEmpty(tagName))
                        tagName += ",";
                    if ("<null>".equals(tag)) {
                        tagName += ViewUtils.getMessage(R.string.none);
                        continue;
                    }
                    tagName += tag;
                }
            }
            tagName = ViewUtils.getMessage(R.string.box_tags) + tagName;
            holder.tagView.setText(tagName);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the non-empty forwarder emails with commas. The prefix reads "from" when the action is
     * in, and "not from" for any other action, including null.
     */
    private void setForwaredbyViewContent(ViewHolder holder, Box box) {
        if (!StringUtil.isEmpty(box.forwordedByEmails)) {
            holder.showSecondRow = true;
            holder.forwardedbyView.setVisibility(View.VISIBLE);
            String forwardedbyName = "";
            for (String forwardedby : box.forwordedByEmails.split(",")) {
                if (!StringUtil.isEmpty(forwardedby)) {
                    if (StringUtil.isNotEmpty(forwardedbyName))
                        forwardedbyName += ",";
                    forwardedbyName += forwardedby;
                }
            }
            String content = null;
            if (Box.ActionType.in.equals(box.forwordedByAction))
                content = ViewUtils.getMessage(R.string.box_from);
            else
                content = ViewUtils.getMessage(R.string.box_not_from);
            forwardedbyName = content + forwardedbyName;
            holder.forwardedbyView.setText(forwardedbyName);
        } else {
            holder.forwardedbyView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern for assignee emails, with the to or not-to prefix chosen by
     * assignToAction.
     */
    private void setAssignmentViewContent(ViewHolder holder, Box box) {
        if (!StringUtil.isEmpty(box.assignToEmails)) {
            holder.showSecondRow = true;
            holder.assignmentView.setVisibility(View.VISIBLE);
            String assignmentName = "";
            for (String assignment : box.assignToEmails.split(",")) {
                if (!StringUtil.isEmpty(assignment)) {
                    if (StringUtil.isNotEmpty(assignmentName))
                        assignmentName += ",";
                    assignmentName += assignment;
                }
            }
            String content = null;
            if (Box.ActionType.in.equals(box.assignToAction))
                content = ViewUtils.getMessage(R.string.box_to);
            else
                content = ViewUtils.getMessage(R.string.box_not_to);
            assignmentName = content + assignmentName;
            holder.assignmentView.setText(assignmentName);
        } else {
            holder.assignmentView.setVisibility(View.GONE);
        }
    }

    /**
     * Row view that also caches its child views, so lookups by id happen once per created row
     * instead of on every bind. showSecondRow is scratch state for a single getView pass.
     */
    private class ViewHolder extends RelativeLayout {

        private LinearLayout itemWrap;
        public boolean showSecondRow = false;

        public TextView titleView;
        public PredicateSingleLayout secondRowView;
        public TextView statusView;
        public TextView priorityView;
        public TextView groupbyView;
        public TextView orderbyView;
        public TextView startatView;
        public TextView endatView;
        public TextView contextView;
        public TextView projectView;
        public TextView tagView;
        public TextView forwardedbyView;
        public TextView assignmentView;

        public ViewHolder(Context context) {
            super(context);

            // Inflating into this attaches the box_item layout as a child of this view; every
            // other view is then found inside item_wrap.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            itemWrap = (LinearLayout) layoutInflater.inflate(R.layout.box_item, this).findViewById(R.id.item_wrap);
            titleView = (TextView) itemWrap.findViewById(R.id.title);
            secondRowView = (PredicateSingleLayout) itemWrap.findViewById(R.id.second_row);
            statusView = (TextView) itemWrap.findViewById(R.id.status);
            priorityView = (TextView) itemWrap.findViewById(R.id.priority);
            groupbyView = (TextView) itemWrap.findViewById(R.id.groupby);
            orderbyView = (TextView) itemWrap.findViewById(R.id.orderby);
            startatView = (TextView) itemWrap.findViewById(R.id.startat);
            endatView = (TextView) itemWrap.findViewById(R.id.endat);
            contextView = (TextView) itemWrap.findViewById(R.id.contexts);
            projectView = (TextView) itemWrap.findViewById(R.id.projects);
            tagView = (TextView) itemWrap.findViewById(R.id.tags);
            forwardedbyView = (TextView) itemWrap.findViewById(R.id.forwardedby);
            assignmentView = (TextView) itemWrap.findViewById(R.id.assignment);
        }
    }
}
