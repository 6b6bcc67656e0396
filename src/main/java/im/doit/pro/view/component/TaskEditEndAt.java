/*
 * Lets the user pick a task's end date and, for timed tasks, its end time, writing each accepted
 * value into the shared Task and reporting it to an EndAtClickListener. A date picker seeded with
 * the task's end and start is shown first. A date before the start is rejected; an all-day task
 * finishes there with isComplete true. Any other task reports with false and swaps the date picker
 * for a time picker. Time changes are checked against the start again and are either written to
 * the task or undone on the picker.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import im.doit.pro.R;
import im.doit.pro.model.Task;
import im.doit.util.CheckValidUtil;
import im.doit.util.DateUtils;
import im.doit.util.Logger;
import im.doit.util.TaskUtils;
import im.doit.util.ViewUtils;

import java.util.Calendar;

public class TaskEditEndAt extends TaskEditScrollViewWithAnimation {
	private Activity mActivity;
	private Task mTask;
	private boolean mIsCreate;
	private int mLayoutHeight;
	private EndAtClickListener mEndAtClickListener;
	
	private ScrollView layoutView;
	private LinearLayout wrapView;
	private DoitDatePicker datePicker;
	private TimePicker timePicker;
	
	public TaskEditEndAt(Activity activity, Task proxy, boolean isCreate, int layoutHeight)  {
		super(activity);
        this.mActivity = activity;
        this.mTask = proxy;
        this.mIsCreate = isCreate;
    	this.mLayoutHeight = layoutHeight;
    	
        init();
	}
	
	private void init(){
		View.inflate(mActivity, R.layout.task_edit_endat, this);
		
		layoutView = this;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutHeight);
		layoutView.setLayoutParams(lp);
		
		wrapView =  (LinearLayout) layoutView.findViewById(R.id.task_edit_endat_wrap);
		
		initViewContent();
	}
	
	private void initViewContent(){
		datePicker = new DoitDatePicker(mActivity, mTask.getEndAtTime(), mTask.getStartAtTime(), -2);
		int bigSpace = Math.round(ViewUtils.getDimens(R.dimen.big_space));
		datePicker.setPadding(bigSpace, 0, bigSpace, bigSpace);
		wrapView.addView(datePicker);
		
		datePicker.setDateClickListener(new DoitDatePicker.DateClickListener() {
			@Override
			public void click(int year, int month, int day) {
				Calendar c;
				// With no end time yet, TaskUtils.initEndat supplies the Calendar whose date
				// fields are then overwritten.
				if(mTask.getEndAtTime() == null){
					c = TaskUtils.initEndat(mTask);
				}
				else{
					c = mTask.getEndAtTime();
				}									
				c.set(year, month, day);
				
				// An end before the start is not stored: the task is handed back to
				// TaskUtils.initEndat and no listener is called.
				if(DateUtils.before(c, mTask.getStartAtTime(), mTask.isAllDay())){
					TaskUtils.initEndat(mTask);
				}
				else {
					mTask.setEndAt(c.getTimeInMillis(), mIsCreate);
					// All-day tasks need no time, so the listener is told the edit is complete.
					if(mTask.isAllDay()){
						callbackAndComplete();
					}
					else{
						callback();				
						showEndAtTimePickerView();
					}
				}
			}
		});
		
	}
	
	private void showEndAtTimePickerView(){
		// Only one picker is shown at a time: the date picker is removed before the time picker is
		// added.
		if(datePicker != null){
			wrapView.removeView(datePicker);
			datePicker = null;
		}
		
		timePicker = new DoitTimePicker(mActivity);	
		timePicker.setCurrentHour(mTask.getEndAtTime().get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(mTask.getEndAtTime().get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {					
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,int minute) {
				
				// The candidate is built from the stored end time, so its date stays as chosen and
				// only the hour and minute change.
				Calendar current = Calendar.getInstance();
				current.setTimeInMillis(mTask.getEndAt());
				current.set(Calendar.HOUR_OF_DAY, hourOfDay);
				current.set(Calendar.MINUTE, minute);
				
				// When the new time falls before the start, the picker is set back to the stored
				// end time and the task is left unchanged.
				if(CheckValidUtil.isBefore(mActivity, current, mTask.getStartAtTime(), R.string.task_endat_less_than_task_startat_msg, mTask.isAllDay())){
					Logger.d("debug mTask.getEndAtTime : " + mTask.getEndAtTime());
					Logger.d("debug mTask.getEndAtTime().get(Calendar.HOUR_OF_DAY) : " + mTask.getEndAtTime().get(Calendar.HOUR_OF_DAY));
					
					timePicker.setCurrentHour(mTask.getEndAtTime().get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(mTask.getEndAtTime().get(Calendar.MINUTE));
				}
				else{
					mTask.setEndAt(current.getTimeInMillis(), mIsCreate);
					callback();
				}
			}
		});
			
		wrapView.addView(timePicker);			
	}
		
	public void setEndAtClickListener(EndAtClickListener listener){	
		this.mEndAtClickListener = listener;
	}
	
	private void callback(){
		if(mEndAtClickListener != null){
			mEndAtClickListener.click(mTask, false);
		}
	}
	
	/**
	 * Same as callback but with isComplete true, used when no time step follows.
	 */
	private void callbackAndComplete(){
		if(mEndAtClickListener != null){
			mEndAtClickListener.click(mTask, true);
		}
	}
	
	public interface EndAtClickListener {
		public void click(Task proxy, boolean isComplete);
	}
}
