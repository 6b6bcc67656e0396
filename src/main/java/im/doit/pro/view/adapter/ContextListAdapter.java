/*
 * Shows task contexts in an Android list view, one row with the context's name for each entry.
 * getView reuses a recycled row view or inflates a new one, then binds the name and a click
 * listener that receives the whole list, with the row position stored as the wrapper's tag.
 * setContexts replaces the list and triggers a rebind, and a null list counts as zero rows.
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
import im.doit.pro.model.TaskContext;
import im.doit.pro.view.component.ListItemView;
import im.doit.pro.view.listener.ContextItemClickListener;
import im.doit.util.ViewUtils;

import java.util.ArrayList;

public class ContextListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TaskContext> taskContexts;

    public ContextListAdapter(Context context, ArrayList<TaskContext> taskContexts) {
        this.context = context;
        this.taskContexts = taskContexts;
    }

    public void setContexts(ArrayList<TaskContext> taskContexts) {
        this.taskContexts = taskContexts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (taskContexts == null ? 0 : taskContexts.size());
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context);
        } else {
            // The row is the ViewHolder itself, so a recycled convertView can be cast back.
            holder = (ViewHolder) convertView;
        }
        // The background is reapplied on every bind, recycled rows included.
        holder.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.row_bg));
        TaskContext taskContext = taskContexts.get(position);
        // The position tag lets the listener pick the tapped context out of the list it is given.
        holder.itemWrap.setTag(position);
        holder.itemTitle.setText(taskContext.getName());
        holder.itemWrap.setOnClickListener(new ContextItemClickListener(context, taskContexts));
        return holder;
    }

    /**
     * Row view that caches its wrapper and title so they are looked up once per created row.
     */
    private class ViewHolder extends LinearLayout {

        public ListItemView itemWrap;
        public TextView itemTitle;

        public ViewHolder(Context context) {
            super(context);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemWrap = (ListItemView) layoutInflater.inflate(R.layout.context_list_item, this).findViewById(R.id.item_wrap);
            itemTitle = (TextView) itemWrap.findViewById(R.id.context_item);
        }
    }
}
