/*
 * Shows a caller-supplied list of tasks, one row each with the title and a parenthesised start–end
 * range. Rows are ViewHolder layouts that are built once and reused whenever the list passes a
 * convertView back.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.Task;
import im.doit.util.CollectionUtils;
import im.doit.util.DateUtils;
import im.doit.util.LocalSettings;
import im.doit.util.StringUtil;
import im.doit.util.UserUtil;

import java.util.ArrayList;

public class TasksNotInProjectAdapter extends BaseAdapter {
    
    /**
     * Held by reference; null or empty gives a count of 0.
     */
    ArrayList<Task> tasksNotInProject;
    Context context;
    
    public TasksNotInProjectAdapter(Context context, ArrayList<Task> tasksNotInProject) {
        this.context = context;
        this.tasksNotInProject = tasksNotInProject;
    }
    
    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(tasksNotInProject) ? 0 
                : tasksNotInProject.size();
    }

    @Override
    public Task getItem(int position) {
        return tasksNotInProject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context);
        } else {
            // A recycled row is reused as is, and both texts are overwritten below for the current
            // position.
            holder = (ViewHolder) convertView;
        }
        
        final Task task = getItem(position);
        holder.titleView.setText(task.getTitle());
        holder.timeView.setText(formatTime(task));
        
        return holder;
    }
    
    /**
     * All-day tasks use the user's date format and other tasks a date-with-hour-and-minute format.
     * A side that formats to empty becomes "/", so a task with neither time shows "(/ - /)".
     */
    private String formatTime(final Task task) {
        String dateFormat;
        String startAt, endAt;
        if (task.isAllDay()) {
            dateFormat = UserUtil.getDateFormat();
        } else {
            dateFormat = LocalSettings.getFormatDateHourMinute();
        }
        
        startAt = DateUtils.format(task.getStartAtTime(), dateFormat);
        if (StringUtil.isEmpty(startAt)) {
            startAt = "/";
        }
        
        endAt = DateUtils.format(task.getEndAtTime(), dateFormat);
        if (StringUtil.isEmpty(endAt)) {
            endAt = "/";
        }
        
        return "(" + startAt + " - " + endAt + ")";
    }

    
    /**
     * The row view and its holder in one object: it inflates the item layout into itself and keeps
     * both text views.
     */
    private class ViewHolder extends LinearLayout {
        
        public TextView titleView;
        public TextView timeView;
        
        public ViewHolder(final Context context) {
            super(context);
            
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the attached root returns this, which is why the cast to
            // LinearLayout holds.
            LinearLayout convertView = (LinearLayout) layoutInflater.inflate(R.layout.tasks_not_in_project_item, this);
            
            titleView = (TextView) convertView.findViewById(R.id.title);
            timeView = (TextView) convertView.findViewById(R.id.time);
        }
    }
}
