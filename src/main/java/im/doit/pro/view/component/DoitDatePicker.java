/*
 * Builds a month calendar of 42 day cells in six rows of seven, where the user can page through
 * months and pick a day. The constructor copies the given dates and calls init. init inflates the
 * layout, wires the previous and next buttons, labels the week bar, and runs setCellsView once
 * with isInit true so the cells are created. Each later month change moves mDate and reruns
 * setCellsView, which rewrites the same cells' text, tag, enabled state, color and selection. A
 * click on an enabled cell updates mSelectedDate and reports year, zero-based month and day to the
 * DateClickListener.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.Calendar;

public class DoitDatePicker extends LinearLayout {

    private int dayOfWeekStart = 0;
    private LinearLayout layoutView;
    /**
     * True only while init runs; it tells setCellsView and getCellTextView to inflate new cells
     * and add them to the rows. Later passes instead reuse each row's existing children by column.
     */
    private boolean isInit = false;
    private Activity   mActivity;
    private Calendar   mDate  ;
    private Calendar   mSelectedDate;
    private Calendar   mMinDate;
    private int mLayoutHeight;
    private TextView selectedCell;

    public DoitDatePicker(Activity  context, Calendar date,Calendar minDate,int layoutHeight) {
        super(context.getBaseContext());
        mActivity = context;
        mDate = Calendar.getInstance();
        // Both dates are copied into new Calendar objects, so paging with mDate.add never changes
        // the caller's instances. With a null date the grid opens on the current month and no cell
        // starts selected.
        if(date!=null){
            mSelectedDate = Calendar.getInstance();
            mSelectedDate.setTimeInMillis(date.getTimeInMillis());
            mDate.setTimeInMillis(date.getTimeInMillis());
        }
        if(minDate!=null){
            mMinDate = Calendar.getInstance();
            mMinDate.setTimeInMillis(minDate.getTimeInMillis());
        }
        mLayoutHeight = layoutHeight;
        init();
    }
    private void init() {
        isInit=true;
        inflate(mActivity, R.layout.date_layout, this);
        layoutView = this;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                mLayoutHeight);
        layoutView.setLayoutParams(params);
        setOnMonthChangeListener();

        int dayOfWeekEnd = 6;
        if ("Monday".equals(UserUtil.getWeekStart())) {
            dayOfWeekStart = 1;
            dayOfWeekEnd = 7;
        }

        setWeekBarView(layoutView, dayOfWeekStart, dayOfWeekEnd);
        setCellsView(layoutView, dayOfWeekStart);
        isInit=false;
    }
    private void setOnMonthChangeListener() {
        layoutView.findViewById(R.id.pre_btn).setOnClickListener(
                new onPreMonthClickListener());
        layoutView.findViewById(R.id.next_btn).setOnClickListener(
                new onNextMonthClickListener());
    }

    private void setWeekBarView(LinearLayout layoutView, int dayOfWeekStart,
            int dayOfWeekEnd) {

        LayoutParams params = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1.0f);

        // Column j gets label i % 7, so with a Monday start the columns read entries 1 to 6 and
        // then entry 0 last.
        for (int i = dayOfWeekStart, j = 1; i <= dayOfWeekEnd; i++, j++) {

            TextView weekView = (TextView) layoutView
                    .findViewById(ViewUtils.getId("week_" + j, "id"));
            weekView.setLayoutParams(params);
            weekView.setText(ViewUtils.getMessage(Constants.DAY_OF_WEEK_SHORT_FOR_WIDGET[i % 7]));
        }
    }
    private void setCellsView(LinearLayout layoutView, int dayOfWeekStart) {

        String month = DateUtils.format(mDate, "yyyy-MM");
        ((TextView) layoutView.findViewById(R.id.current_month)).setText(month);

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(mDate.getTimeInMillis());

        date.set(Calendar.DAY_OF_MONTH, mDate.getActualMinimum(Calendar.DAY_OF_MONTH));

        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

        int maxDate = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        // offset of the month's first day within the first grid row
        int start = dayOfWeek - dayOfWeekStart - 1;
        // Worked: with a Sunday start (0) and the 1st on a Wednesday (DAY_OF_WEEK 4), start is 3.
        // With a Monday start and the 1st on a Sunday (1), start is -1, wrapped to 6, which puts
        // Sunday in the last column.
        if (start < 0) {
            start += 7;
        }
        // Cells start to end - 1 hold the shown month; for a 30-day month with start 3 that is
        // cells 3 to 32, and the rest show days of the months around it.
        int end = maxDate + start;
        date.add(Calendar.DAY_OF_MONTH, -start);

        LinearLayout.LayoutParams dateCellParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1.0f);

        // 42 cells always fit a month: at most 6 leading cells plus 31 days is 37. Cell i goes to
        // row i / 7 and, when reused, is child i % 7 of that row.
        for (int i = 0; i < 42; i++) {
            int rowId = ViewUtils.getId("row_" + (i / 7), "id");

            LinearLayout rowView = (LinearLayout) layoutView.findViewById(rowId);

            TextView dateCell = getCellTextView(dateCellParams, i, rowView);

            setCellText(date, dateCell);

            boolean beforeMinDate = mMinDate!=null&&DateUtils.before(date, mMinDate, true);

            setCellClickListener(dateCell, beforeMinDate);
            
            setCellTextColor(date, start, end, i, dateCell, beforeMinDate);

            setCellBackGround(date, dateCell);

            if(isInit){
                rowView.addView(dateCell);
            }
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
    private void setCellBackGround(Calendar date, TextView dateCell) {
        // A diffDay of 0 marks the selected day; that cell is remembered in selectedCell so a
        // later click can clear its highlight.
        if(mSelectedDate!=null&&DateUtils.diffDay(date, mSelectedDate)==0){
            selectedCell = dateCell;
            dateCell.setSelected(true);
        }
        else{
            dateCell.setSelected(false);
        }
    }
    private void setCellText(Calendar date, TextView dateCell) {
        dateCell.setText(new StringBuilder(String.valueOf(date
                .get(Calendar.DAY_OF_MONTH))).toString());
        // The tag keeps the cell's full date as yyyy/MM/dd for the click handler, because the text
        // holds only the day number.
        dateCell.setTag(DateUtils.format(date, "yyyy/MM/dd"));
    }
    private TextView getCellTextView(LinearLayout.LayoutParams dateCellParams,int i, LinearLayout rowView) {
        TextView dateCell;

        if(isInit){
            dateCell = (TextView) mActivity.getLayoutInflater().inflate(R.layout.date_cell, null);
            dateCell.setLayoutParams(dateCellParams);
        }
        else{
            dateCell = (TextView) rowView.getChildAt(i%7);
        }
        return dateCell;
    }
    private void setCellClickListener(TextView dateCell, boolean beforeMinDate) {
        if(beforeMinDate){
            dateCell.setEnabled(false);
            dateCell.setOnClickListener(null);
        }
        else{
            dateCell.setEnabled(true);
            dateCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedCell != null) {
                        selectedCell.setSelected(false);
                    }
                    selectedCell = (TextView) v;
                    selectedCell.setSelected(true);
                    // The date is parsed from the tag, since the loop's Calendar has moved on by
                    // click time. The month passed on is Calendar.MONTH, which is zero-based.
                    // mDateClickListener has to be set before a cell is clicked.
                    mSelectedDate = DateUtils.parse(v.getTag().toString(),"yyyy/MM/dd");
                    mDateClickListener.click(mSelectedDate.get(Calendar.YEAR),mSelectedDate.get(Calendar.MONTH),mSelectedDate.get(Calendar.DATE));
                }
            });
        }
    }
    private void setCellTextColor(Calendar date, int start, int end, int i, TextView dateCell,boolean beforeMinDate) {
        if (beforeMinDate) {
            if (DateUtils.isToday(date)) {
                dateCell.setTextColor(ViewUtils.getColors(R.color.datepicker_today_text_color));
            } else {
                dateCell.setTextColor(ViewUtils.getColor(R.color.date_disabled_text_color));
            }
        } else {
            if ((i >= start && i < end) ) {

                int colorId;
                if (DateUtils.isToday(date)) {
                    colorId = R.color.datepicker_today_text_color;
                } else {
                    colorId = R.color.datepicker_current_month_text_color;
                }
                dateCell.setTextColor(ViewUtils.getColors(colorId));

            } else {
                int colorId = R.color.datepicker_other_month_text_color;
                dateCell.setTextColor(ViewUtils.getColors(colorId));
            }
        }
    }
    private DateClickListener mDateClickListener;
    private class onNextMonthClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            mDate.add(Calendar.MONTH, 1);
            setCellsView(layoutView, dayOfWeekStart);
        }
    }
    private class onPreMonthClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            mDate.add(Calendar.MONTH, -1);
            setCellsView(layoutView, dayOfWeekStart);
        }
    }
    public static interface DateClickListener{
        public void click(int year,int month,int dayOfMonth);
    }
    public void setDateClickListener(DateClickListener listener){
        mDateClickListener = listener;
    }
}
