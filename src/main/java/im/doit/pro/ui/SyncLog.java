/*
 * Lists sync log entries in a ListView. onCreate finds the list, fills messages and binds a
 * ViewAdapter that renders one row per message. initData builds ten ErrorMessage objects, each
 * stamped with the current time. Each row shows that time formatted by DateUtils, a formatted E020
 * string, and fixed description and action text. Rows are ViewHolder layouts that are reused as
 * convertView.
 */
package im.doit.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.ErrorMessage;
import im.doit.util.DateUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SyncLog extends BaseActivity {

    private ListView listView;
    /**
     * Backing list for the adapter; getCount and getView read it directly.
     */
    private List<ErrorMessage> messages;
    private ViewAdapter listAdapter;

    //---------------------
    // ACTIVITY EVENTS
    //---------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_log);
        initView();
        // Both initView and initData run before setViewContent, which needs listView found and
        // messages filled.
        initData();
        setViewContent();
    }

    //---------------------
    // CLICK EVENTS
    //---------------------
    public void onBackClick(View v) {
        finish();
    }

    private void initView() {
        this.listView = (ListView) findViewById(R.id.list);
    }

    private void initData() {
        messages = new ArrayList<ErrorMessage>();
        // Builds ten entries, each with createdAt set to the current time in milliseconds.
        for (int i=0; i<10; i++) {
            ErrorMessage m = new ErrorMessage();
            m.createdAt = Calendar.getInstance().getTimeInMillis();
            messages.add(m);
        }
    }

    private void setViewContent() {
        this.listAdapter = new ViewAdapter();
        this.listView.setAdapter(listAdapter);
    }

    //---------------------
    // ADAPTER
    //---------------------
    private class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // The ViewHolder is itself the row view, so a recycled convertView is always a
                // ViewHolder and can be cast back.
                holder = new ViewHolder(SyncLog.this);
            } else {
                holder = (ViewHolder) convertView;
            }

            ErrorMessage m = messages.get(position);
            holder.syncTime.setText(DateUtils.formatDateTime(m.getSyncTime()));
            // Looks up the string resource named E020 by name and fills it with a fixed argument.
            holder.resultCode.setText(ViewUtils.format(ViewUtils.getMessage(ViewUtils.getId("E020", "string")),
                    "project name"));
            holder.resultDesc.setText("some thing wrong");
            holder.resultDeal.setText("contact us");
            return holder;
        }

    }

    /**
     * A LinearLayout that inflates sync_log_item into itself and keeps its four text views, so
     * lookups happen once per created row rather than on every bind.
     */
    private class ViewHolder extends LinearLayout {
        public LinearLayout itemWrap;
        public TextView syncTime;
        public TextView resultCode;
        public TextView resultDesc;
        public TextView resultDeal;

        public ViewHolder(Context ctx) {
            super(ctx);
            // Inflating with this as root attaches the layout and returns this view, so itemWrap
            // searches the inflated children.
            itemWrap = (LinearLayout) getLayoutInflater().inflate(R.layout.sync_log_item, this);
            syncTime = (TextView) itemWrap.findViewById(R.id.sync_time);
            resultCode = (TextView) itemWrap.findViewById(R.id.result_code);
            resultDesc = (TextView) itemWrap.findViewById(R.id.result_desc);
            resultDeal = (TextView) itemWrap.findViewById(R.id.result_deal);
        }


    }

}
