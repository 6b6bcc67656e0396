/*
 * Supplies the side menu's rows from a list of Box entries, picking the row type from each entry's
 * displayType. Box rows show an icon, a name in bold when selected, and a count badge filled from
 * Query on each bind; spacer rows show a divider line; every other type shows a title. getView
 * records each spacer's position as it is bound. hiddenPreAndNextSpacer uses those positions to
 * mark the spacers on either side of a position, and buildLineView hides those spacers the next
 * time it binds them. updateData replaces the list and triggers a redraw.
 */
package im.doit.pro.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.Box;
import im.doit.pro.model.enums.BoxDisplayType;
import im.doit.pro.persist.Query;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class MenuAdapter extends BaseAdapter {

    /**
     * Rows in display order, replaced as a whole by updateData.
     */
    private ArrayList<Box> boxes;
    private final Context context;
    /**
     * -1 means no spacer is hidden; list positions are never negative, so -1 never matches a row.
     */
    private int nextHiddenPosition = -1;
    private int preHiddenPosition = -1;
    /**
     * Filled only as getView binds spacer rows, so hiddenPreAndNextSpacer can find only spacers
     * that have been drawn at least once; nothing removes entries.
     */
    private Set<Integer> spacerPositions = new HashSet<Integer>();

    public MenuAdapter(Context context, ArrayList<Box> boxes) {
        this.boxes = boxes;
        this.context = context;
    }

    /**
     * Only updates the two fields; rows change when buildLineView next binds them. Example: with
     * spacers at 3 and 5, position 4 hides both; position 2 hides 3 and leaves the earlier field
     * at -1 because 1 is not a spacer.
     */
    public void hiddenPreAndNextSpacer(int position) {

        nextHiddenPosition = -1;
        preHiddenPosition = -1;
        int nextPosition = position + 1;
        int prePosition = position - 1;

        if (spacerPositions.contains(nextPosition)) {
            nextHiddenPosition = nextPosition;
        }
        if (spacerPositions.contains(prePosition)) {
            preHiddenPosition = prePosition;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return boxes.size();
    }

    public Box getItem(int position) {
        return boxes.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Uses the given list as is, then asks the list view to rebind.
     */
    public void updateData(ArrayList<Box> boxes) {
        this.boxes = boxes;
        notifyDataSetChanged();
    }

    /**
     * Decides the row type by displayType: box, then spacer, and anything else becomes a title.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        Box box = boxes.get(position);

        if (box.displayType.equals(BoxDisplayType.box)) {
            return buildBoxView(position, convertView, box);
        } else {
            if (box.displayType.equals(BoxDisplayType.spacer)) {
                spacerPositions.add(position);
                return buildLineView(position, convertView, box);
            } else {
                return buildTitleView(position, convertView, box);
            }
        }
    }

    /**
     * Title rows inflate menu_title with no parent and have their click listener cleared.
     */
    private View buildTitleView(int position, View convertView, Box box) {

        TextView holder;
        // The reuse test checks the recycled view's class.
        if (convertView == null || !(convertView instanceof TextView)) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            holder = (TextView) mLayoutInflater.inflate(R.layout.menu_title, null);
            holder.setOnClickListener(null);
        } else {
            holder = (TextView) convertView;
        }

        // the position tag records the position bound last
        holder.setTag(position);
        holder.setText(box.name);

        return holder;
    }

    private View buildLineView(int position, View convertView, Box box) {

        LineViewHolder holder;
        // Visibility is set on every bind, in both directions, so a recycled spacer that was
        // hidden shows again when it is no longer next to the marked position.
        if (convertView == null || !(convertView instanceof LineViewHolder)) {
            holder = new LineViewHolder(context);
            holder.setOnClickListener(null);
        } else {
            holder = (LineViewHolder) convertView;
        }

        if (position == nextHiddenPosition || position == preHiddenPosition) {
            holder.setVisibility(View.GONE);
        } else {
            holder.setVisibility(View.VISIBLE);
        }

        holder.setTag(position);

        return holder;
    }

    private View buildBoxView(int position, View convertView, Box box) {

        BoxViewHolder boxViewHolder;
        if (convertView == null || !(convertView instanceof BoxViewHolder)) {
            boxViewHolder = new BoxViewHolder(context);
        } else {
            boxViewHolder = (BoxViewHolder) convertView;
        }

        // Both the row and its inner wrap carry the position. Reuse is decided by the row's
        // class.
        boxViewHolder.setTag(position);
        boxViewHolder.menuItemWrap.setTag(position);

        // Both the selected and unselected states are written, so a recycled row never keeps the
        // previous box's highlight or bold title.
        if (box.isSelected()) {
            boxViewHolder.menuItemWrap.setSelected(true);
            boxViewHolder.titleTV.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            boxViewHolder.menuItemWrap.setSelected(false);
            boxViewHolder.titleTV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        boxViewHolder.titleTV.setText(box.name);
        boxViewHolder.boxIV.setImageResource(getBoxImage(box));
        setBoxCountView(boxViewHolder, box);

        return boxViewHolder;
    }

    /**
     * Tests run in order and the first match wins; the tomorrow icon depends on today's date, and
     * a box that matches none of the tests gets 0.
     */
    private int getBoxImage(Box box) {
        return (box.isInbox())
                ? R.drawable.icon_leftbox_inbox :
                (box.isToday())
                        ? R.drawable.icon_leftbox_today :
                        (box.isNext())
                                ? R.drawable.icon_leftbox_next :
                                (box.isTomorrow())
                                        ? getTomorrowBoxImage() :
                                        (box.isSchedule())
                                                ? R.drawable.icon_leftbox_scheduled :
                                                (box.isSomeday())
                                                        ? R.drawable.icon_leftbox_someday :
                                                        (box.isWaiting())
                                                                ? R.drawable.icon_leftbox_waiting :
                                                                (box.isProjects())
                                                                        ? R.drawable.icon_leftbox_projects :
                                                                        (box.isGoals())
                                                                                ? R.drawable.icon_leftbox_goals :
                                                                                (box.isContextList())
                                                                                        ? R.drawable.icon_leftbox_contexts :
                                                                                        (box.isFilter())
                                                                                                ? R.drawable.icon_leftbox_filters :
                                                                                                (box.isComplete())
                                                                                                        ? R.drawable.icon_leftbox_completed :
                                                                                                        (box.isTrash())
                                                                                                                ? R.drawable.icon_leftbox_trash :
                                                                                                                (box.isSetting())
                                                                                                                        ? R.drawable.icon_leftbox_settings :
                                                                                                                        (box.isGcal())
                                                                                                                                ? R.drawable.icon_leftbox_gcal : 0;
    }

    /**
     * Takes tomorrow's day of month, 1 to 31, and resolves the drawable by name through
     * ViewUtils.getId. Example: on the 31st of a month, Calendar rolls over to the 1st, giving
     * icon_leftbox_tomorrow1.
     */
    private int getTomorrowBoxImage() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, 1);
        int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        return ViewUtils.getId("icon_leftbox_tomorrow" + dayOfMonth, "drawable");
    }

    /**
     * Only inbox, today, waiting and projects have a total; for projects it is the count of all
     * projects, and every other box gets 0.
     */
    private int getBoxTotalCount(Box box) {
        int count = 0;

        if (box.isInbox()) {
            count = Query.countOfInboxTask();
        } else if (box.isToday()) {
            count = Query.countOfTodayTotalTask();
        } else if (box.isWaiting()) {
            count = Query.countOfWaitingTotalTask();
        } else if (box.isProjects()) {
            count = Query.countOfAllProject();
        }
        return count;
    }

    /**
     * Inbox has no overdue count, and for projects this slot holds the count of active projects.
     */
    private int getBoxOverdueCount(Box box) {
        int count = 0;

        if (box.isToday()) {
            count = Query.countOfTodayOverdueTask();
        } else if (box.isWaiting()) {
            count = Query.countOfWaitingOverdueTask();
        } else if (box.isProjects()) {
            count = Query.countOfActiveProject();
        }
        return count;
    }

    /**
     * Both counts above zero use the combined background and both texts; one positive count shows
     * only its own text and background; both zero hide the badge. Example: today with 5 total and
     * 2 overdue shows "2" and "5" on the combined background.
     */
    private void setBoxCountView(BoxViewHolder holder, Box box) {
        int totalCount = getBoxTotalCount(box);
        int overdueCount = getBoxOverdueCount(box);

        if ((overdueCount == 0) && (totalCount == 0)) {
            holder.countWrap.setVisibility(View.GONE);
        } else {

            holder.countWrap.setVisibility(View.VISIBLE);

            BitmapDrawable bd = null;

            if ((overdueCount > 0) && (totalCount > 0)) {
                holder.countWrap.setBackgroundResource(R.drawable.menu_item_count_all_bg);
                bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.count_all_bg_ori);

                holder.overdueTV.setVisibility(View.VISIBLE);
                holder.totalTV.setVisibility(View.VISIBLE);

                holder.overdueTV.setText(overdueCount + "");
                holder.totalTV.setText(totalCount + "");
            } else if (overdueCount > 0) {

                holder.countWrap.setBackgroundResource(R.drawable.menu_item_count_overdue_bg);
                bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.count_overdue_bg_ori);

                holder.overdueTV.setVisibility(View.VISIBLE);
                holder.totalTV.setVisibility(View.GONE);

                holder.overdueTV.setText(overdueCount + "");
            } else if (totalCount > 0) {

                holder.countWrap.setBackgroundResource(R.drawable.menu_item_count_total_bg);
                bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.count_total_bg_ori);

                holder.overdueTV.setVisibility(View.GONE);
                holder.totalTV.setVisibility(View.VISIBLE);

                holder.totalTV.setText(totalCount + "");
            }

            // size the count badge to its background bitmap
            if (bd != null) {
                int width = bd.getBitmap().getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, -2);
                holder.countWrap.setLayoutParams(params);
            }
        }
    }

    /**
     * Spacer row that inflates menu_line_h into itself; getView recognizes it by its class when
     * reusing views.
     */
    private class LineViewHolder extends LinearLayout {

        public LineViewHolder(Context context) {
            super(context);

            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            mLayoutInflater.inflate(R.layout.menu_line_h, this);
        }
    }

    /**
     * Box row that inflates menu_item into itself and keeps its children, so a rebind only sets
     * values.
     */
    private class BoxViewHolder extends LinearLayout {
        public final LinearLayout menuItemWrap;
        public final TextView titleTV;
        public final ImageView boxIV;
        public final LinearLayout countWrap;
        public final TextView overdueTV;
        public final TextView totalTV;

        public BoxViewHolder(Context context) {
            super(context);

            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.menu_item, this);

            menuItemWrap = (LinearLayout) convertView.findViewById(R.id.menu_item_wrap);
            titleTV = (TextView) convertView.findViewById(R.id.menu_item_text);
            boxIV = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            countWrap = (LinearLayout) convertView.findViewById(R.id.menu_count_wrap);
            overdueTV = (TextView) countWrap.findViewById(R.id.overdue_count);
            totalTV = (TextView) countWrap.findViewById(R.id.total_count);
        }
    }

}
