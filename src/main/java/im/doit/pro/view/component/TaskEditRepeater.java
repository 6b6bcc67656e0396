/*
 * Edits a task's repeat rule in a scrollable panel with one tappable row each for daily, weekly,
 * weekday, monthly and yearly repeats, plus a row for the end date. A tap on a row goes through
 * isFoldLayout, which either folds the open row or selects and expands the tapped one. The click
 * listeners then build or adjust mRepeater and report it through callBack to the registered
 * RepeaterClickListener. selectedWrap, selectedLayout and selectedTextView are shared state naming
 * the open row, its detail layout and its label, and onAnimationEnd finishes each fold or unfold
 * by showing or hiding that layout. The end date lives in endsOn apart from the rule, and
 * setEndsOn copies it into each newly built rule.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.DailyRepeater;
import im.doit.pro.model.MonthlyRepeater;
import im.doit.pro.model.Repeater;
import im.doit.pro.model.Repeater.RepeatMode;
import im.doit.pro.model.WeeklyRepeater;
import im.doit.pro.model.YearlyRepeater;
import im.doit.pro.view.component.DoitDatePicker.DateClickListener;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Extends the animated scroll view; its animation end is handled by the onAnimationEnd override
 * below.
 */
public class TaskEditRepeater extends TaskEditScrollViewWithAnimation {

	/**
	 * Always this view itself, assigned in init after the layout is inflated into it.
	 */
	private ScrollView layoutView;
	private Activity mActivity;
	/**
	 * Current rule. Null means no repeat, and it can become null again when every day is unticked
	 * in weekly mode.
	 */
	private Repeater mRepeater;
	private RepeaterClickListener mRepeaterClickListener;
	private Calendar mStartAt;
	
	/**
	 * Chosen end date, or null when none. It is kept outside mRepeater so it outlives a change of
	 * repeat type.
	 */
	private Calendar endsOn; 
	private EditItemWrap endsOnWrap;
	private DoitDatePicker datePicker;
	private EditItemWrap dailyWrap; 
	private EditItemWrap weeklyWrap;
	private EditItemWrap weekdayWrap;
	private EditItemWrap monthlyWrap;
	private EditItemWrap yearlyWrap;
	
	private LinearLayout dailyLayout;
	private LinearLayout weeklyLayout;
	private LinearLayout monthlyLayout;
	private LinearLayout yearlyLayout;
	
	// 当前选中的Repeater View列表
	private EditItemWrap selectedWrap;
	/**
	 * Detail layout under the open row, or the date picker while the end-date row is open. It
	 * stays null until a row has been expanded.
	 */
	private LinearLayout selectedLayout;
	private DoitTextView selectedTextView;
	private ImageView endsOnUnSetBtn;
	
	// 每月重复模式下的子控件
	private TextView monthlyDateBtn;
	private TextView monthlyWeekBtn;
	private LinearLayout monthlyDateLayout;
	private LinearLayout monthlyWeekLayout;
	private ImageButton dateUpBtn;
	private ImageButton dateDownBtn;
	private TextView dateEditText;
	private ImageButton weekUpBtn;
	private ImageButton weekDownBtn;
	private TextView weekEditText;
	private ImageButton dayOfWeekUpBtn;
	private ImageButton dayOfWeekDownBtn;
	private TextView dayOfWeekEditText;
	
	private int mLayoutHeight;
	/**
	 * Day count of the start date's month, e.g. 29 for a February start in a leap year. It bounds
	 * the monthly date stepper.
	 */
	private int maxDateOfStartAt;
	private DoitTextView endsOnView;

	/**
	 * startAt is in epoch milliseconds, and layoutHeight becomes the panel's fixed height. A
	 * repeater endsOn of 0 or less is read as no end date.
	 */
	public TaskEditRepeater(Activity activity, Repeater repeater, long startAt, int layoutHeight) {
		super(activity);
		mActivity = activity;
		mStartAt = Calendar.getInstance();
		mStartAt.setTimeInMillis(startAt);
		maxDateOfStartAt = mStartAt.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		mRepeater = repeater;
		if (mRepeater != null && mRepeater.endsOn > 0) {
			endsOn = Calendar.getInstance();
			endsOn.setTimeInMillis(mRepeater.endsOn);
		}
		
		mLayoutHeight = layoutHeight;
		init();
	}

	/**
	 * Order matters: views must be inflated and looked up before initViewContent marks a row and
	 * before listeners are attached.
	 */
	private void init() {
		mActivity.getLayoutInflater().inflate(R.layout.task_edit_repeater, this);
		layoutView = this;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, mLayoutHeight);
		layoutView.setLayoutParams(params);

		initView();
		initViewContent();
		registerListener();
	}
	
	private void initView() {
		dailyWrap = (EditItemWrap) layoutView.findViewById(R.id.daily_wrap);
		weeklyWrap = (EditItemWrap) layoutView.findViewById(R.id.weekly_wrap);
		weekdayWrap = (EditItemWrap) layoutView.findViewById(R.id.weekday_wrap);
		monthlyWrap = (EditItemWrap) layoutView.findViewById(R.id.monthly_wrap);
		yearlyWrap = (EditItemWrap) layoutView.findViewById(R.id.yearly_wrap);
		endsOnWrap = (EditItemWrap) layoutView.findViewById(R.id.ends_on_wrap);
		
		dailyLayout = (LinearLayout) findViewById(R.id.daily_layout);
		weeklyLayout = (LinearLayout) findViewById(R.id.weekly_layout);
		monthlyLayout = (LinearLayout) findViewById(R.id.monthly_layout);
		yearlyLayout = (LinearLayout) findViewById(R.id.yearly_layout);
		endsOnUnSetBtn = (ImageView) endsOnWrap.findViewById(R.id.delete_btn);
	}

	private void registerListener() {
		dailyWrap.findViewById(R.id.daily_btn).setOnClickListener(new DailyClickListener());
		weeklyWrap.findViewById(R.id.weekly_btn).setOnClickListener(new WeeklyClickListener());
		weekdayWrap.findViewById(R.id.weekday_btn).setOnClickListener(new WeekdayClickListener());
		monthlyWrap.findViewById(R.id.monthly_btn).setOnClickListener(new MonthlyClickListener());
		yearlyWrap.findViewById(R.id.yearly_btn).setOnClickListener(new YearlyClickListener());
		endsOnWrap.findViewById(R.id.ends_on_btn).setOnClickListener(new EndsOnClickListener());
		endsOnUnSetBtn.setOnClickListener(new EndsOnUnSetClickListener());
	}

	/**
	 * Marks the row that matches the rule's type. A weekly rule whose days pass isWeekday is shown
	 * on the weekday row. The method runs again after the end date changes, and each run reassigns
	 * selectedWrap to the repeat row.
	 */
	private void initViewContent() {
		// 根据task的Repeater内容设置控件状态
		if (mRepeater != null) {
			if (mRepeater instanceof DailyRepeater) {	
				selectedWrap = dailyWrap;
			} else if (mRepeater instanceof WeeklyRepeater) {
				List<Integer> days = StringUtil.toIntList(mRepeater.getDay(), ",");
				if (((WeeklyRepeater) mRepeater).isWeekday(days)) {
					selectedWrap = weekdayWrap;
				} else {
					selectedWrap = weeklyWrap;
				}
			} else if (mRepeater instanceof MonthlyRepeater) {
				selectedWrap = monthlyWrap;
			} else if (mRepeater instanceof YearlyRepeater) {
				selectedWrap = yearlyWrap;
			}
			selectedWrap.setSelected(true);
			
			if (endsOn != null) {
				setEndsOnViewContent();
			}
		}
	}
	
	/**
	 * Returns true only when the tap lands on the row that is already unfolded; that row is then
	 * folded, all rows are shown again, and callers skip their expand code. Any other tap opens
	 * currentWrap, going through changeSelectedWrap when a row was already selected.
	 */
	private boolean isFoldLayout(EditItemWrap currentWrap, DoitTextView textView) {
		boolean folded = false;
		if (selectedWrap == null) {
			setSelectedWrap(currentWrap, textView);
		} else {
			boolean isUnfold = (selectedWrap == currentWrap && selectedWrap.isUnfold());
			selectedWrap.setUnfold(!isUnfold);
			if (isUnfold) {
				showAllWrap();
			} else {
				changeSelectedWrap(currentWrap, textView);
			}
			folded = isUnfold;
		}
		return folded;
	}
	
	/**
	 * Closes the previous row first, hiding or removing its layout and clearing its marks, so at
	 * most one row is open when currentWrap takes over.
	 */
	private void changeSelectedWrap(EditItemWrap currentWrap,  DoitTextView textView) {
		if (selectedWrap != null) {
			hideOrRemoveSelectedLayout();
			selectedWrap.setUnfold(false);
			selectedWrap.setSelected(false);
			if (selectedTextView != null) {
				selectedTextView.setUnfold(false);
			}
		}
		setSelectedWrap(currentWrap, textView);
	}
	
	/**
	 * The delete button on the end-date row appears only when an end date already exists.
	 */
	private void setSelectedWrap(EditItemWrap currentWrap, DoitTextView textView) {
		selectedWrap = currentWrap;
		selectedWrap.setUnfold(true);
		selectedWrap.setSelected(true);
		selectedTextView = textView;
		if (selectedTextView != null) {
			selectedTextView.setUnfold(true);
		}
		if (selectedWrap == endsOnWrap && endsOn != null) {
			endsOnUnSetBtn.setVisibility(View.VISIBLE);
		}
	}

	// 设置每天重复
	private class DailyClickListener implements OnClickListener {
		@Override
		public void onClick(final View v) {
			// The tapped view is the row label, cast so that its fold marker follows the row.
			if (!isFoldLayout(dailyWrap, (DoitTextView)v)) {	
				showSelectedLayout(dailyLayout);
				setUnitContent(R.string.unit_day);
				// An existing daily rule is kept unchanged, so its cycle survives reopening the
				// row.
				if (mRepeater == null || !(mRepeater instanceof DailyRepeater)) {
					mRepeater = Repeater.create(RepeatMode.daily);
					mRepeater.cycle = 1;
					setEndsOn();
					callBack();
				}
			}
		}
	}
	
	// 设置每周一至周五重复
	private class WeekdayClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens no detail layout. The rule is rebuilt only while this row is unselected, so
			// taps on the already selected weekday row are ignored.
			if (!weekdayWrap.isSelected() && !isFoldLayout(weekdayWrap, (DoitTextView)v)) {
				mRepeater = Repeater.create(RepeatMode.weekly);
				mRepeater.cycle = 1;
				mRepeater.setDay("1,2,3,4,5");
				setEndsOn();
				callBack();
			}
		}
	}
	
	// 设置每周(勾选日期)重复
	private class WeeklyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isFoldLayout(weeklyWrap, (DoitTextView)v)) {
				showSelectedLayout(weeklyLayout);
				setUnitContent(R.string.unit_week);
				
				// Only a rule of another type, or no rule, is replaced, and a default day is then
				// ticked.
				if (mRepeater == null || !(mRepeater instanceof WeeklyRepeater)) {
					buildWeeklyRepeater();
					setWeeklyDefaultDay();
					callBack();
				} 
				setWeeklyLayoutViewContent();
			}
		}
	}
	
	private void buildWeeklyRepeater() {
		mRepeater = Repeater.create(RepeatMode.weekly);
		mRepeater.cycle = 1;
		setEndsOn();
	}
	
	/**
	 * Takes the default weekday from the current day, not from mStartAt.
	 */
	private void setWeeklyDefaultDay() {
		Calendar now = Calendar.getInstance();
		mRepeater.setDay(DateUtils.getDoitRepeaterDayOfWeek(now) + "");
	}

	/**
	 * Fills cells day_1..day_7 in display order. With a Monday week start the loop runs i = 1..7,
	 * and i % 7 turns 7 into 0, so the last cell gets tag "0". Otherwise the loop runs 0..6. Each
	 * tag is the value stored in the rule's day list.
	 */
	private void setWeeklyLayoutViewContent() {
		int dayOfWeekStart = 0;
		int dayOfWeekEnd = 6;
		if ("Monday".equals(UserUtil.getWeekStart())) {
			dayOfWeekStart = 1;
			dayOfWeekEnd = 7;
		}
		
		// 渲染周一至周日文字及选中样式
		List<String> dayOfWeeks = StringUtil.toList(mRepeater.getDay(), ",");
		for (int i = dayOfWeekStart, j = 1; i <= dayOfWeekEnd; i++, j++) {
			TextView dayOfWeekView = (TextView) weeklyLayout.findViewById(ViewUtils.getId("day_" + j, "id"));
			dayOfWeekView.setTag(i % 7 + "");
			dayOfWeekView.setText(ViewUtils.getMessage(Constants.DAY_OF_WEEK_SHORT_FOR_WIDGET[i % 7]));
			if (dayOfWeeks.contains(i % 7 + "")) {
				dayOfWeekView.setSelected(true);
			} else {
				dayOfWeekView.setSelected(false);
			}
			dayOfWeekView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mRepeater is null here after every day was unticked, so a fresh weekly rule
					// is built and ticking a day restarts the repeat.
					if (mRepeater == null) {
						buildWeeklyRepeater();
					}
					// Read before the toggle: a cell that was selected is removed from the list,
					// otherwise it is added.
					boolean isSelected = v.isSelected();
					v.setSelected(!isSelected);
					String dayOfWeek = v.getTag().toString();
					
					List<String> dayOfWeeks = StringUtil.toList(mRepeater.getDay(), ",");
					if (isSelected) {
						dayOfWeeks.remove(dayOfWeek);
					} else {
						dayOfWeeks.add(dayOfWeek);
						// Values are single digits, so sorting the strings gives numeric order;
						// e.g. adding "3" to "1,5" yields "1,3,5".
						SortUtil.sortString(dayOfWeeks);
					}
					mRepeater.setDay(StringUtil.join(dayOfWeeks, ","));
					clearWeeklyRepeaterWhenChooseNoneDayOfWeek();
					// The listener may receive null when the last day was unticked.
					callBack();
				}
			});
		}
	}
	
	// 若每周重复没有勾选任何星期，则清空Repeater
	private void clearWeeklyRepeaterWhenChooseNoneDayOfWeek() {
		if (StringUtil.isEmpty(mRepeater.getDay())) {
			mRepeater = null;
		}
	}

	// 设置每月重复
	private class MonthlyClickListener implements OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!isFoldLayout(monthlyWrap, null)) {
				showSelectedLayout(monthlyLayout);
				setUnitContent(R.string.unit_month);
				
				// 如果Task Edit初始化的Repeater不是MonthRepeater则重新赋予默认值
				initMonthlyData();
				
				initMonthlyView();
				setMonthlyLayoutViewContent();
				
				monthlyDateBtn.setOnClickListener(new MonthlyChooseDateListener());
				monthlyWeekBtn.setOnClickListener(new MonthlyChooseDayOfWeekListener());
			}
		}
	}

	/**
	 * The default date comes from the start date through convert2RepeaterDate. An existing monthly
	 * rule is left untouched.
	 */
	private void initMonthlyData() {
		if (mRepeater == null || !(mRepeater instanceof MonthlyRepeater)) {
			mRepeater = Repeater.create(RepeatMode.monthly);
			mRepeater.cycle = 1;
			mRepeater.date = DateUtils.convert2RepeaterDate(mStartAt) + "";
			setEndsOn();
			callBack();
		}
	}

	/**
	 * Each view is looked up once and cached in a field; later openings reuse it.
	 */
	private void initMonthlyView() {
		// 初始化按日期按钮、按星期按钮以及所在layout
		if (monthlyDateBtn == null) {
			monthlyDateBtn = (TextView) monthlyLayout.findViewById(R.id.monthly_date_btn);
			monthlyDateLayout = (LinearLayout) monthlyLayout.findViewById(R.id.monthly_date_wrap);
		}
				
		if (monthlyWeekBtn == null) {
			monthlyWeekBtn = (TextView) monthlyLayout.findViewById(R.id.monthly_week_btn);
			monthlyWeekLayout = (LinearLayout) monthlyLayout.findViewById(R.id.monthly_week_wrap);
		}
		
		// 初始化按日期布局及按星期布局内子控件
		if (dateUpBtn == null) {
			dateUpBtn = (ImageButton) monthlyLayout.findViewById(R.id.date_up_btn);
			dateDownBtn = (ImageButton) monthlyLayout.findViewById(R.id.date_down_btn);
			dateEditText = (TextView) monthlyLayout.findViewById(R.id.date_edit_text);
			weekUpBtn = (ImageButton) monthlyLayout.findViewById(R.id.week_up_btn);
			weekDownBtn = (ImageButton) monthlyLayout.findViewById(R.id.week_down_btn);
			weekEditText = (TextView) monthlyLayout.findViewById(R.id.week_edit_text);
			dayOfWeekUpBtn = (ImageButton) monthlyLayout.findViewById(R.id.day_of_week_up_btn);
			dayOfWeekDownBtn = (ImageButton) monthlyLayout.findViewById(R.id.day_of_week_down_btn);
			dayOfWeekEditText = (TextView) monthlyLayout.findViewById(R.id.day_of_week_edit_text);
		}
	}

	/**
	 * A non-empty week value means the rule repeats on a weekday of a given week; otherwise it
	 * repeats on a date.
	 */
	private void setMonthlyLayoutViewContent() {
		if (StringUtil.isNotEmpty(mRepeater.getWeek())) {
			setMonthlyWeekLayoutViewContent();
		} else {
			setMonthlyDateLayoutViewContent();
		}
	}

	private void setMonthlyWeekLayoutViewContent() {
		monthlyDateBtn.setSelected(false);
		monthlyDateLayout.setVisibility(View.GONE);
		
		monthlyWeekBtn.setSelected(true);
		monthlyWeekLayout.setVisibility(View.VISIBLE);
		
		// Each stepper keeps its raw value in the view's tag and shows the formatted value as
		// text. The step listeners read only the tag.
		weekEditText.setText(mRepeater.getViewWeek());
		weekEditText.setTag(mRepeater.getWeek());
		
		dayOfWeekEditText.setText(mRepeater.getViewDayOfWeek());
		dayOfWeekEditText.setTag(mRepeater.getDay());
		
		weekUpBtn.setOnClickListener(new MonthlyWeekUpListener());
		weekDownBtn.setOnClickListener(new MonthlyWeekDownListener());
		dayOfWeekUpBtn.setOnClickListener(new MonthlyDayOfWeekUpListener());
		dayOfWeekDownBtn.setOnClickListener(new MonthlyDayOfWeekDownListener());
	}

	private void setMonthlyDateLayoutViewContent() {
		monthlyWeekBtn.setSelected(false);
		monthlyWeekLayout.setVisibility(View.GONE);
		
		monthlyDateBtn.setSelected(true);
		monthlyDateLayout.setVisibility(View.VISIBLE);
		
		dateEditText.setText(mRepeater.getViewDate(maxDateOfStartAt));
		dateEditText.setTag(mRepeater.date);
		
		dateUpBtn.setOnClickListener(new MonthlyDateUpListener());
		dateDownBtn.setOnClickListener(new MonthlyDateDownListener());
	}

	// 设置每年重复
	private class YearlyClickListener implements OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!isFoldLayout(yearlyWrap, (DoitTextView)v)) {
				showSelectedLayout(yearlyLayout);
				setUnitContent(R.string.unit_year);
				// Calendar.MONTH is zero-based, so a January start stores month "0".
				if (mRepeater == null || !(mRepeater instanceof YearlyRepeater)) {
					mRepeater = Repeater.create(RepeatMode.yearly);
					mRepeater.cycle = 1;
					mRepeater.month = mStartAt.get(Calendar.MONTH) + "";
					mRepeater.date = DateUtils.convert2RepeaterDate(mStartAt) + "";
					setEndsOn();
					callBack();
				}
			}
		}
	}

	// 设置重复结束
	private class EndsOnClickListener implements OnClickListener {
		@Override
		public void onClick(final View v) {
			if (!isFoldLayout(endsOnWrap, null)) {
				// Each opening creates and adds a new picker, and hideOrRemoveSelectedLayout
				// removes it when the row closes.
				datePicker = new DoitDatePicker(mActivity, endsOn, mStartAt, -2);
				endsOnWrap.addView(datePicker);
				
				showSelectedLayout(datePicker);	
				datePicker.setDateClickListener(new DateClickListener() {
					@Override
					public void click(int year, int month, int day) {
						endsOnWrap.setUnfold(false);
						showAllWrap();
						
						// A new end date starts from DateUtils.startOfToday(), so any field not
						// set by the picked year, month and day comes from it.
						if (endsOn == null) {
							endsOn = DateUtils.startOfToday();
						}
						endsOn.set(year, month, day);
						setEndsOnViewContent();
						
						initViewContent();
						// The date goes into the rule only when a rule exists. Otherwise it stays
						// in endsOn until setEndsOn copies it into the next rule built.
						if (mRepeater != null) {
							mRepeater.endsOn = endsOn.getTimeInMillis();
							callBack();
						}
					}
				});
			}
		}
	}
	
	// 取消重复结束
	private class EndsOnUnSetClickListener implements OnClickListener {
	@Override
		public void onClick(View v) {
			endsOnWrap.setUnfold(false);
			showAllWrap();
			
			endsOn = null;
			setEndsOnViewContent();
			
			initViewContent();
			if (mRepeater != null) {
				// 0 is the no-end value, matching the constructor's endsOn > 0 check.
				mRepeater.endsOn = 0;
				callBack();
			}
		}
	}
	
	// 设置每月重复某个日期
	private class MonthlyChooseDateListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Acts only when switching away from week mode; tapping the date button while it is
			// already selected does nothing.
			if (!v.isSelected()) { 
				// 切换星期和日期时，根据换算比例，自动转换日期/星期数据值
				int week = Integer.parseInt(mRepeater.getWeek());
				int dayOfWeek = Integer.parseInt(mRepeater.getDay());
				Calendar date = DateUtils.getDateByRepeaterMonthlyWeek(mStartAt, week, dayOfWeek);
				String repeaterDate = DateUtils.convert2RepeaterDate(date) + "";
				mRepeater.date =  repeaterDate;
				mRepeater.setWeek(null);
				mRepeater.setDay(null);
				setMonthlyDateLayoutViewContent();
				callBack();
			}
		}
	}
	
	// 设置每月重复某个星期
	private class MonthlyChooseDayOfWeekListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!v.isSelected()) { 
				// 切换星期和日期布局时，根据换算比例，自动转换日期/星期数据值
				String week = getWeeklyDefaultWeek();
				String dayOfWeek = DateUtils.getMonthlyRepeaterDayOfWeek(mStartAt) + "";
				
				mRepeater.setWeek(week);
				mRepeater.setDay(dayOfWeek);
				mRepeater.date = null;
				setMonthlyWeekLayoutViewContent();
				callBack();
			}
		}
		
		/**
		 * Derives the week from the stored date when one exists, otherwise from the start date's
		 * day of month.
		 */
		private String getWeeklyDefaultWeek() {
			String week;
			if (mRepeater.date != null) {
				int dayOfMonth = Integer.parseInt(mRepeater.date);
				week = DateUtils.convert2RepeaterWeek(dayOfMonth) + "";
			} else {
				week = DateUtils.convert2RepeaterWeek(mStartAt.get(Calendar.DAY_OF_MONTH)) + "";
			}
			return week;
		}
	}
	
	// 每月重复-日期下调
	private class MonthlyDateDownListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int date = Integer.parseInt(dateEditText.getTag().toString());
			// Stepping down from 1 jumps straight to -1, so the tag only ever holds 1 ..
			// maxDateOfStartAt - 3 or -3 .. -1, never 0.
			if (date == 1) {
				date = -1;
			} else if (date == -3) {
				date += maxDateOfStartAt;
			}  else {
				date--;
			}
			
			mRepeater.date = date + "";
			dateEditText.setTag(date + "");
			dateEditText.setText(mRepeater.getViewDate(maxDateOfStartAt));
			callBack();
		}
	}
	
	// 每月重复-日期上调
	private class MonthlyDateUpListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// In a 31-day month the up-step runs 1 … 28, then -3, -2, -1 and back to 1, because
			// maxDateOfStartAt - 3 is 28 and any tag of 28 or more jumps to -3.
			int date = Integer.parseInt(dateEditText.getTag().toString());
			if (date == -1) {
				date = 1;
			} else if (date >= (maxDateOfStartAt - 3)) {
				date = -3;
			} else {
				date++;
			}
			
			mRepeater.date = date + "";
			dateEditText.setTag(date + "");
			dateEditText.setText(mRepeater.getViewDate(maxDateOfStartAt));
			callBack();
		}
	}
		
	// 每月重复-第几周下调
	private class MonthlyWeekDownListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Trace of the down-step: 1 → -1 → 4 → 3 → 2 → 1.
			int week = Integer.parseInt(weekEditText.getTag().toString());
			
			// 在第1至第4周与最后一周(-1)之间循环
			if (week == 1) {
				week = -1;
			} else if (week == -1) {
				week = 4;
			} else {
				week--;
			}
			
			mRepeater.setWeek(week + "");
			weekEditText.setTag(week + "");
			weekEditText.setText(mRepeater.getViewWeek());
			callBack();
		}
	}
		
	// 每月重复-第几周上调
	private class MonthlyWeekUpListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 在第1至第4周与最后一周(-1)之间循环
			int week = Integer.parseInt(weekEditText.getTag().toString());
			// Trace of the up-step: 4 → -1 → 1, the reverse of the down-step.
			if (week == 4) {
				week = -1;
			} else if (week == -1) {
				week = 1;
			} else {
				week++;
			}
			
			mRepeater.setWeek(week + "");
			weekEditText.setTag(week + "");
			weekEditText.setText(mRepeater.getViewWeek());
			callBack();
		}
	}
		
	// 每月重复-星期几下调
	private class MonthlyDayOfWeekDownListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Day values wrap within 0..6, so 0 steps down to 6.
			int dayOfWeek = Integer.parseInt(dayOfWeekEditText.getTag().toString());
			if (dayOfWeek == 0) {
				dayOfWeek = 6;
			} else {
				dayOfWeek--;
			}
		
			mRepeater.setDay(dayOfWeek + "");
			dayOfWeekEditText.setTag(dayOfWeek + "");
			dayOfWeekEditText.setText(mRepeater.getViewDayOfWeek());
			callBack();
		}
	}
		
	// 每月重复-星期几上调
	private class MonthlyDayOfWeekUpListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 6 steps up to 0.
			int dayOfWeek = Integer.parseInt(dayOfWeekEditText.getTag().toString());
			if (dayOfWeek == 6) {
				dayOfWeek = 0;
			} else {
				dayOfWeek++;
			}
			
			mRepeater.setDay(dayOfWeek + "");
			dayOfWeekEditText.setTag(dayOfWeek + "");
			dayOfWeekEditText.setText(mRepeater.getViewDayOfWeek());
			callBack();
		}
	}
		
	/**
	 * Steps the cycle from 1 to 9 and then wraps, so a shown 9 becomes 1. The value is read back
	 * from the label, so the label must hold a plain number.
	 */
	private class CycleClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Without a rule the tap is ignored.
			if(mRepeater != null) {
				TextView textView = (TextView) v;
				int cycle = Integer.parseInt(textView.getText().toString());
				
				if (cycle < 9) {
					cycle++;
				} else {
					cycle = 1;
				}
				mRepeater.cycle = cycle;
				callBack();
				textView.setText(cycle + "");
			}
		}
	}
	
	/**
	 * The unit label is looked up inside the selected row, so selectedWrap must already be set, as
	 * isFoldLayout ensures before this is called.
	 */
	private void setUnitContent(int unitId) {
		TextView unitTextView = (TextView) selectedWrap.findViewById(R.id.unit);
		unitTextView.setText(ViewUtils.getMessage(unitId));
	}
	
	/**
	 * Hides the five repeat rows but leaves the end-date row as it is, then shows only the
	 * selected row. The layout argument may be the date picker.
	 */
	private void showSelectedLayout(LinearLayout layout) {		
		dailyWrap.setVisibility(View.GONE);
		weeklyWrap.setVisibility(View.GONE);
		weekdayWrap.setVisibility(View.GONE);
		monthlyWrap.setVisibility(View.GONE);
		yearlyWrap.setVisibility(View.GONE);
		
		selectedWrap.setVisibility(View.VISIBLE);
		selectedLayout = layout;
		registerCycleListener();
		startShowSelectedLayoutAnimaciton(selectedWrap, selectedLayout);
	}
	
	private void registerCycleListener() {
		// Not every detail layout has a cycle label (the date picker has none), hence the null
		// check. The label keeps its text when the rule has no positive cycle.
		TextView cycleView = (TextView) selectedLayout.findViewById(R.id.cycle);
		if (cycleView != null) {
			if(mRepeater != null && mRepeater.cycle > 0) {
				cycleView.setText(mRepeater.cycle + "");
			}
			cycleView.setOnClickListener(new CycleClickListener());
		}
	}
	
	/**
	 * Runs after both expand and collapse animations. The layout is shown only if the selected row
	 * is still unfolded; otherwise it is hidden or removed.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		selectedWrap.clearAnimation();
		if (selectedWrap.isUnfold()) {
			selectedLayout.setVisibility(View.VISIBLE);
		} else {
			hideOrRemoveSelectedLayout();
		}
	}
	
	/**
	 * Closing the end-date row clears its marks and calls initViewContent, which restores the
	 * repeat row's selection.
	 */
	private void showAllWrap() {
		dailyWrap.setVisibility(View.VISIBLE);
		weeklyWrap.setVisibility(View.VISIBLE);
		weekdayWrap.setVisibility(View.VISIBLE);
		monthlyWrap.setVisibility(View.VISIBLE);
		yearlyWrap.setVisibility(View.VISIBLE);
		
		if (selectedWrap == endsOnWrap) {
			endsOnWrap.setSelected(false);
			endsOnUnSetBtn.setVisibility(View.GONE);
			initViewContent();
		}
		
		// Without a layout there is nothing to animate; this is the case for the weekday row, or
		// when nothing has been opened yet.
		if (selectedLayout != null) {
			startShowAllWrapsAnimation(selectedWrap, selectedLayout);
		}
	}

	/**
	 * The picker is removed rather than hidden because a new one is added on each opening. Repeat
	 * layouts are reused, so they are only hidden.
	 */
	private void hideOrRemoveSelectedLayout() {
		if (selectedLayout != null) {
			if (selectedWrap == endsOnWrap) {
				selectedWrap.removeView(selectedLayout);
			} else {
				selectedLayout.setVisibility(View.GONE);
			}
		}
	}

	private void setEndsOnViewContent() {
		if (endsOnView == null) {
			endsOnView = (DoitTextView) endsOnWrap.findViewById(R.id.ends_on_content);
		}
		endsOnView.setText(DateUtils.formatDate(endsOn));
	}
	
	/**
	 * Must run after mRepeater is replaced by a new rule, so that a chosen end date survives a
	 * change of repeat type.
	 */
	private void setEndsOn() {
		if (endsOn != null) {
			mRepeater.endsOn = endsOn.getTimeInMillis();
		}
	}
	
	/**
	 * Fired after every change. The listener receives the current rule, which may be null.
	 */
	private void callBack() {
		if (mRepeaterClickListener != null) {
			mRepeaterClickListener.click(mRepeater);
		}
	}
	
	public void setRepeaterClickListener(RepeaterClickListener listener) {
		mRepeaterClickListener = listener;
	};
	
	/**
	 * Receives the edited rule each time it changes.
	 */
	public static interface RepeaterClickListener {
		public void click(Repeater mRepeater);
	}
}
