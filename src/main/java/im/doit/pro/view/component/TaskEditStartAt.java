/*
 * Shows a scrolling list of start-time boxes (inbox, today, next, tomorrow, schedule, someday,
 * waiting) and writes the user's choice into a Task. Construction inflates the layout, hides boxes
 * that do not fit the task kind, marks the box matching the task's current state, and wires one
 * click listener per box. Each click first passes through isFoldBoxLayout, which collapses or
 * releases the current selection. The listener then either updates the task and reports completion
 * at once, or hides the other boxes and shows a date or time picker inside the selected box,
 * reporting each change as not complete. The pickers are removed when the collapse animation ends.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import im.doit.pro.R;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.AttributeType;
import im.doit.util.BoxUtil;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.Calendar;

public class TaskEditStartAt extends TaskEditScrollViewWithAnimation {

	private ScrollView layoutView;
	
	private Activity mActivity;
	private Task mTask;
	/**
	 * Start time as it stood at the last reported change; updateDataBeforeStartAtChange passes it
	 * to the task and then refreshes it, so each update compares against the previous report and
	 * not the value at construction.
	 */
	private long oriStartAt;
	/**
	 * When true, intermediate callbacks (complete = false) skip the task data update; final
	 * callbacks always update.
	 */
	private boolean mIsMove;
	private int mLayoutHeight;

	/**
	 * Box currently marked selected; its unfold flag tells whether a picker is expanded in it with
	 * the other boxes hidden.
	 */
	private EditItemWrap selectedWrap;

	private EditItemWrap inboxWrap;		// 收集箱
	private EditItemWrap todayWrap;		// 今天
	private EditItemWrap nextWrap;		// 下一步
	private EditItemWrap tomorrowWrap;	// 明天
	private EditItemWrap scheduleWrap;	// 未来
	private EditItemWrap somedayWrap;	// 稍后
	private EditItemWrap waitingWrap;	// 等待

	/**
	 * Label view of the last clicked box. Listeners must assign it before calling
	 * setSelectedWhenBoxChange, which dereferences it.
	 */
	private DoitTextView selectedTextView;
	/**
	 * Picker view shown alone inside selectedWrap; null when no picker is shown, in which case
	 * showAllWraps skips the animation.
	 */
	private View selectedLayout;
	private DoitDatePicker datePicker;
	private TimePicker timePicker;
	
	private boolean isShowTomorrowBox = true;

	private StartAtClickListener mStartAtClickListener;
	
	public TaskEditStartAt(Activity activity, Task task, boolean isMove, int layoutHeight){
		super(activity);
		this.mActivity=activity;
		this.mTask=task;
		this.oriStartAt = task.getStartAt();
		this.mIsMove = isMove;
		this.mLayoutHeight = layoutHeight;
		
		init();
	}
	
	private void init(){
		inflate(mActivity, R.layout.task_edit_startat, this);
		layoutView=this;
		// The panel takes the full width and the fixed height given by the caller.
		android.widget.LinearLayout.LayoutParams linearparam=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,mLayoutHeight);
		layoutView.setLayoutParams(linearparam);
		
		// Read before initView and initDefaultBox because both the tomorrow icon and the default
		// selection depend on it.
		isShowTomorrowBox = BoxUtil.isTomorrowShow();
		
		initView();
		
		initDefaultBox();

		registerBoxClickListener();
	}

	private void initView(){
		inboxWrap = (EditItemWrap) layoutView.findViewById(R.id.inbox_wrap);
		todayWrap = (EditItemWrap) layoutView.findViewById(R.id.today_wrap);
		nextWrap = (EditItemWrap) layoutView.findViewById(R.id.next_wrap);
		tomorrowWrap = (EditItemWrap) layoutView.findViewById(R.id.tomorrow_wrap);
		scheduleWrap = (EditItemWrap) layoutView.findViewById(R.id.schedule_wrap);
		somedayWrap = (EditItemWrap) layoutView.findViewById(R.id.someday_wrap);
		waitingWrap = (EditItemWrap) layoutView.findViewById(R.id.waiting_wrap);
		
		hideSomeBoxes();
	}
	
	private void initDefaultBox(){
		if(isShowTomorrowBox){
			tomorrowWrap.setVisibility(View.VISIBLE);
			DoitTextView tomorrowView = (DoitTextView) tomorrowWrap.findViewById(R.id.tomorrow);
			tomorrowView.setCompoundDrawablesWithIntrinsicBounds(getTomorrowBoxImage(), null, null,null);
		}
		
		if(mTask.isToday()){
			initSelectedBoxView(todayWrap);
		}else if(mTask.isNext()){
			initSelectedBoxView(nextWrap);
		}else if(mTask.isSchedule()){
			// A scheduled task lands in the tomorrow box only if that box is shown; otherwise it
			// falls back to the schedule box.
			if(isShowTomorrowBox && mTask.isTomorrow()){
				initSelectedBoxView(tomorrowWrap);
			}else{
				initSelectedBoxView(scheduleWrap);
			}
		}else if(mTask.isSomeday()){
			initSelectedBoxView(somedayWrap);
		}else if(mTask.isWaiting()){
			initSelectedBoxView(waitingWrap);
		}else{
			// inbox
			initSelectedBoxView(inboxWrap);
		}
	}
	
	/**
	 * Picks a day-specific icon by resource name from tomorrow's day of month. Calendar.add rolls
	 * over months, so on the 31st of a 31-day month the name becomes
	 * "icon_starttimebox_tomorrow1".
	 */
	private Drawable getTomorrowBoxImage(){
		Calendar now=Calendar.getInstance();
		now.add(Calendar.DATE, 1);
		int dayOfMonth = now.get(Calendar.DATE);
		return ViewUtils.getDrawable(ViewUtils.getId("icon_starttimebox_tomorrow"+dayOfMonth, "drawable"));
	}
	
	private void initSelectedBoxView(EditItemWrap layoutWrap){
		selectedWrap = layoutWrap;
		selectedWrap.setSelected(true);
	}
	
	private void registerBoxClickListener(){
		inboxWrap.findViewById(R.id.inbox).setOnClickListener(new InboxClickListener());
		todayWrap.findViewById(R.id.today).setOnClickListener(new TodayClickListener());
		nextWrap.findViewById(R.id.next).setOnClickListener(new NextClickListener());
		tomorrowWrap.findViewById(R.id.tomorrow).setOnClickListener(new TomorrowClickListener());
		scheduleWrap.findViewById(R.id.schedule).setOnClickListener(new ScheduleClickListener());
		somedayWrap.findViewById(R.id.someday).setOnClickListener(new SomedayClickListener());
		waitingWrap.findViewById(R.id.waiting).setOnClickListener(new WaitingClickListener());
	}
	
	/* 如果点击的是同一个box并且选择时间box且fold state为true，则切换fold state并显示所有box布局 */
	private boolean isFoldBoxLayout(EditItemWrap currentWrap){
		boolean isUnfold = false;
		if(selectedWrap != null){
			
			isUnfold = selectedWrap.isUnfold();
			// Flips the state first; the branches below then reset it to false wherever the click
			// moves on to another box.
			selectedWrap.setUnfold(!isUnfold);
			if (selectedTextView != null) {
				selectedTextView.setUnfold(!isUnfold ? true : false);
			}
			
			if(isUnfold){
				showAllWraps();
				if(currentWrap != selectedWrap){
					selectedWrap.setUnfold(false);
					selectedWrap.setSelected(false);
					
					isUnfold = false;	// 一定是隐藏boxLayout
				}
			}else{
				selectedWrap.setUnfold(false);
				selectedWrap.setSelected(false);
			}
		}
		
		return isUnfold;
	}
	
	private void changeBoxAndCallback(){
		setSelectedWhenBoxChange(selectedWrap);
		callback();
	}
	
	private void callback(){
		// Without a listener nothing is reported and the task data update is skipped too.
		if(mStartAtClickListener != null){
			if(!mIsMove){
				updateDataBeforeStartAtChange();
			}	
			mStartAtClickListener.click(mTask, false);
		}
	}
	
	private void changeBoxAndCallbackAndComplete(EditItemWrap selectedWrap){
		setSelectedWhenBoxChange(selectedWrap);
		callbackAndComplete();
	}
	
	private void callbackAndComplete(){
		if(mStartAtClickListener != null){
			updateDataBeforeStartAtChange();
			mStartAtClickListener.click(mTask, true);
		}
	}
	
	private void updateDataBeforeStartAtChange(){
		// Lets the task adjust its dependent data using the old start time before the new one is
		// reported.
		mTask.updateDataWhenStartAtChange(oriStartAt);
		// update oriStartAt
		oriStartAt = mTask.getStartAt();
	}
	
	private void showStartAtDatePickerView(){
		
		// The picker is built from the task's current start time and placed inside the selected
		// box.
		datePicker = new DoitDatePicker(mActivity, mTask.getStartAtTime(), null, -2);
		selectedWrap.addView(datePicker);
		
		datePicker.setDateClickListener(new DoitDatePicker.DateClickListener() {
			
			@Override
			public void click(int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar ;
				// With no start time yet, the date is applied to the current time after DateUtils'
				// one-hour adjustment, so a timed task gets a clock time as well.
				if(mTask.getStartAt() == 0){
					calendar = Calendar.getInstance();
					DateUtils.addCurrentDateHour(calendar, 1, true);
				}else{
					calendar = mTask.getStartAtTime();
				}
 				calendar.set(year, monthOfYear, dayOfMonth);
 				mTask.setStartAt(calendar.getTimeInMillis());
 				
 				// if is project set status
 				if(mTask.isProject() && DateUtils.before(mTask.getStartAtTime(), DateUtils.startOfTomorrow(), mTask.isAllDay())){
 					mTask.setStatus("active");
 				}
				
 				// Timed tasks report the date, then swap the date picker for a time picker in the
 				// same box; all-day tasks finish here.
 				if(!mTask.isAllDay()){
 					callback();
 					showStartAtTimePickerView(selectedWrap);
 				}else{
 					callbackAndComplete();
 				}
			}
		});

	}
	
	/**
	 * Marks the task as planned and keeps its start if it lies inside [minDate, maxDate]; a null
	 * bound is not checked. Otherwise the start moves to defaultDate's day. For example, clicking
	 * today on a timed task that started yesterday at 9:30 gives today at 9:30, and an all-day
	 * task gets the start of the day.
	 */
	private void initStartAt(Calendar minDate, Calendar maxDate, Calendar defaultDate){
		
		// set attribute
		mTask.setAttribute(AttributeType.plan);
		
		boolean isBeforeMinDate = false;
		if(minDate != null){
			isBeforeMinDate = DateUtils.before(mTask.getStartAtTime(), minDate, mTask.isAllDay());
		}
		
		boolean isAfterMaxDate = false;
		if(maxDate != null){
			isAfterMaxDate = DateUtils.after(mTask.getStartAtTime(), maxDate, mTask.isAllDay());
		}
		
		if(mTask.getStartAt() == 0 || isBeforeMinDate || isAfterMaxDate){
			
			Calendar date = Calendar.getInstance();
			date.set(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
			
			if(mTask.isAllDay()){
				DateUtils.startOfDate(date);
			}else{
				if(mTask.getStartAtTime() !=null){
					date.set(Calendar.HOUR_OF_DAY, mTask.getStartAtTime().get(Calendar.HOUR_OF_DAY));
					date.set(Calendar.MINUTE, mTask.getStartAtTime().get(Calendar.MINUTE));
					date.set(Calendar.SECOND, 0);
					date.set(Calendar.MILLISECOND, 0);
				}else{
					// With no earlier time to copy, the time of day comes from DateUtils' one-hour
					// adjustment of the current time.
					DateUtils.addCurrentDateHour(date, 1, true);
				}
			}
			
			mTask.setStartAt(date.getTimeInMillis());
		}

	}
	
	private void showStartAtTimePickerView(LinearLayout boxLayout){
		// Removes the date picker first, so at most one picker sits in the box.
		if(datePicker != null){
			boxLayout.removeView(datePicker);
			datePicker = null;
		}
		
		timePicker = new DoitTimePicker(mActivity);
		timePicker.setCurrentHour(mTask.getStartAtTime().get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(mTask.getStartAtTime().get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Only hour and minute change; the date already chosen is kept. Each change is
				// reported with complete = false.
				Calendar calendar = mTask.getStartAtTime();
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				mTask.setStartAt(calendar.getTimeInMillis());
				
				callback();
			}
		});
		
		boxLayout.addView(timePicker);
	}
	
	private void setSelectedWhenBoxChange(EditItemWrap wrap){
		selectedWrap = wrap;
		selectedWrap.setSelected(true);
		// Selected boxes are always left unfolded, so the next click goes through the unfold
		// branch of isFoldBoxLayout.
		selectedWrap.setUnfold(true);
		selectedTextView.setUnfold(true);
	}
	
	private void showAllWraps(){
		showAllLayouts();
		if(selectedLayout != null){
			startShowAllWrapsAnimation(selectedWrap, selectedLayout);
		}
	}
	
	private void showAllLayouts(){
		
		todayWrap.setVisibility(View.VISIBLE);
		nextWrap.setVisibility(View.VISIBLE);
		scheduleWrap.setVisibility(View.VISIBLE);
		somedayWrap.setVisibility(View.VISIBLE);
		// The tomorrow box follows the setting, since hideOtherLayouts hides it regardless.
		if(isShowTomorrowBox){
			tomorrowWrap.setVisibility(View.VISIBLE);
		}else{
			tomorrowWrap.setVisibility(View.GONE);
		}
		
		hideSomeBoxes();
	}
	
	private void hideSomeBoxes(){
		// Projects never offer inbox or waiting.
		if(mTask.isProject()){
			inboxWrap.setVisibility(View.GONE);
			waitingWrap.setVisibility(View.GONE);
		}else{
			inboxWrap.setVisibility(View.VISIBLE);
			waitingWrap.setVisibility(View.VISIBLE);
		}
		
		// hide inbox option when the task belongs to a project or goal
		if(mTask.isTask()){
			// A task attached to a project or goal loses the inbox box even though it was made
			// visible just above.
			if(StringUtil.isNotEmpty(mTask.getProjectId()) || StringUtil.isNotEmpty(mTask.getGoalId())){
				inboxWrap.setVisibility(View.GONE);
			}
		}
	}
	
	private void showSelectedLayout(View layout){
		selectedLayout = layout;
		
		hideOtherLayouts();
		
		startShowSelectedLayoutAnimaciton(selectedWrap, selectedLayout);
	}
	
	private void hideOtherLayouts(){
		inboxWrap.setVisibility(View.GONE);
		todayWrap.setVisibility(View.GONE);
		nextWrap.setVisibility(View.GONE);
		tomorrowWrap.setVisibility(View.GONE);
		scheduleWrap.setVisibility(View.GONE);
		somedayWrap.setVisibility(View.GONE);
		waitingWrap.setVisibility(View.GONE);
		// Only the selected box stays visible, holding the picker.
		selectedWrap.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		selectedWrap.clearAnimation();
		
		// Pickers stay in place while the collapse animation runs and are removed only once the
		// box ended folded.
		if(!selectedWrap.isUnfold()){
			removeCurrentSelectedLayout();
		}
	}
	
	private void removeCurrentSelectedLayout(){
		if(datePicker != null){
			selectedWrap.removeView(datePicker);
			datePicker = null;
		}
		if(timePicker != null){
			selectedWrap.removeView(timePicker);
			timePicker = null;
		}
		selectedLayout = null;
	}

	public void setStartAtClickListener(StartAtClickListener l){
		mStartAtClickListener = l;
	}
	
	/* 收集清单 */
	private class InboxClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(isFoldBoxLayout(inboxWrap))
				return;
			
			selectedTextView = (DoitTextView) v;
			
			// Inbox, next, someday and waiting clear the start time and finish at once with
			// complete = true.
			mTask.setAttribute(AttributeType.inbox);
			// 清空startAt
			mTask.setStartAt(0L);
			
			changeBoxAndCallbackAndComplete(inboxWrap);
		}
		
	}
	
	/* 今天 */
	private class TodayClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(isFoldBoxLayout(todayWrap))
				return;
			
			selectedTextView = (DoitTextView) v;
			
 			// Today accepts any existing start within today; otherwise the start moves to today.
 			initStartAt(DateUtils.startOfToday(), DateUtils.endOfToday(), DateUtils.startOfToday());
 			
 			// if is project set status
 			if(mTask.isProject()){
 				mTask.setStatus("active");
 			}
 			
 			if(mTask.isAllDay()){
 				changeBoxAndCallbackAndComplete(todayWrap);
 			}else{
 				// For timed tasks the box is selected before the time picker is added to it and
 				// before showSelectedLayout hides the other boxes.
 				setSelectedWhenBoxChange(todayWrap);
 				showStartAtTimePickerView(todayWrap);
 				
 				showSelectedLayout(timePicker);
 				
 				changeBoxAndCallback();
 			}
 			
		}
		
	}

	/* 下次操作 */
	private class NextClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(isFoldBoxLayout(nextWrap))
				return;
			
			selectedTextView = (DoitTextView) v;
			
			// 修改 project 为 active
			if(mTask.isProject()){
				mTask.setStatus("active");
			}
			
			mTask.setAttribute(AttributeType.next);
			
			// 清空startAt
 			mTask.setStartAt(0L);
			
			changeBoxAndCallbackAndComplete(nextWrap);
		}
		
	}
	
	/* 明天 */
	private class TomorrowClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(isFoldBoxLayout(tomorrowWrap))
				return;
			
			selectedTextView = (DoitTextView) v;
			
			if(mTask.isProject()){
				// Tomorrow, schedule and someday make a project inactive; next and today make it
				// active.
				mTask.setStatus("inactive");
			}
			
			initStartAt(DateUtils.startOfTomorrow(), DateUtils.endOfTomorrow(), DateUtils.startOfTomorrow());
 			
			if(mTask.isAllDay()){
				changeBoxAndCallbackAndComplete(tomorrowWrap);
			}else{
				setSelectedWhenBoxChange(tomorrowWrap);
 				showStartAtTimePickerView(tomorrowWrap);
 				
 				showSelectedLayout(timePicker);
 				
 				changeBoxAndCallback();
			}
		}
		
	}
	
	/* 未来 */
	private class ScheduleClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(isFoldBoxLayout(scheduleWrap))
				return;

			selectedTextView = (DoitTextView) v;
			
			if(mTask.isProject()){
				mTask.setStatus("inactive");
			}
			
			// The earliest schedulable day is tomorrow, or the day after when the tomorrow box
			// exists: on the 10th this gives the 11th or the 12th. It is also the default day, and
			// there is no upper bound.
			Calendar minDate = DateUtils.startOfTomorrow();
			if(isShowTomorrowBox){
				minDate.add(Calendar.DATE, 1);
			}
			initStartAt(minDate, null, minDate);
 			
			setSelectedWhenBoxChange(scheduleWrap);
			// The date picker needs selectedWrap, so setSelectedWhenBoxChange must run first.
			showStartAtDatePickerView();
			showSelectedLayout(datePicker);
			
			changeBoxAndCallback();
		}
		
	}
	
	/* 稍后 */
	private class SomedayClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(isFoldBoxLayout(somedayWrap))
				return;

			selectedTextView = (DoitTextView) v;
			
			if(mTask.isProject()){
				mTask.setStatus("inactive");
			}
			
			mTask.setAttribute(AttributeType.noplan);
			
			// 清空startAt
 			mTask.setStartAt(0L);
 			
			changeBoxAndCallbackAndComplete(somedayWrap);
		}
		
	}
	
	/* 等待 */
	private class WaitingClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(isFoldBoxLayout(waitingWrap))
				return;

			selectedTextView = (DoitTextView) v;
			
			mTask.setAttribute(AttributeType.waiting);
			
			// 清空startAt
 			mTask.setStartAt(0L);
			
			changeBoxAndCallbackAndComplete(waitingWrap);
		}
		
	}
	
	public interface StartAtClickListener{
		/**
		 * complete is true when the selection is final and false when a picker is still open for
		 * further changes.
		 */
		public void click(Task task, boolean complete);
	}
	
}
