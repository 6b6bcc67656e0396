/*
 * Drives a home-screen month calendar widget whose shown month lives only in the
 * "pref_cal_widget_current_month" preference as a "yyyy/MM/dd" string, falling back to the current
 * month when unset. Clicks on the widget are PendingIntent broadcasts back to this provider.
 * onReceive either opens an activity for the launch actions (dashboard, login, smart add, day
 * cell) or, for every other action, first shifts the stored month on previous/next and then calls
 * updateViews. updateViews shows a login panel when the user is logged out or must log in again;
 * otherwise it builds the week header, the day grid and the button intents, and pushes one
 * RemoteViews to every widget id of this provider.
 */
package im.doit.pro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.ui.Dashboard;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.Login;
import im.doit.pro.ui.SmartAdd;
import im.doit.pro.ui.TaskList;
import im.doit.util.Constants;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.Calendar;
import java.util.Random;

public class WidgetCalProvider extends WidgetBaseProvider {
	
	/**
	 * onReceive dispatches purely on string equality with these actions, so each value must stay
	 * distinct from the others.
	 */
	private static final String ACTION_DOIT_CLICK = "im.doit.pro.widget.Widget4x4Provider.doitClick";
	private static final String ACTION_LOGIN_CLICK = "im.doit.pro.widget.Widget4x4Provider.loginClick";
	private static final String ACTION_PRE_CLICK = "im.doit.pro.widget.Widget4x4Provider.preClick";
	private static final String ACTION_NEXT_CLICK = "im.doit.pro.widget.Widget4x4Provider.nextClick";
	private static final String ACTION_CELL_CLICK = "im.doit.pro.widget.Widget4x4Provider.cellClick";
	private static final String ACTION_SMART_ADD = "im.doit.pro.widget.Widget4x4Provider.smartAdd";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The four launch branches start an activity and return without redrawing; only the final
		// branch refreshes the widget.
		String action = intent.getAction();
		if(ACTION_DOIT_CLICK.equals(action)) {
			Intent i = new Intent(context, Dashboard.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if(ACTION_LOGIN_CLICK.equals(action)) {
			// When isLoginAgain is true the login panel routes to Dashboard instead of Login.
			if (DoitApp.isLoginAgain()) {
				Intent i = new Intent(context, Dashboard.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				Intent i = new Intent(context, Login.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else if(ACTION_SMART_ADD.equals(action)) {
			Intent i = new Intent(context, SmartAdd.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if(ACTION_CELL_CLICK.equals(action)) {
			Intent i = new Intent(context, TaskList.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("cal_widget_month", intent.getStringExtra("cal_widget_month"));
			context.startActivity(i);
		} else {
			// The month shift must be committed before updateViews, because setDayOfMonth reads
			// the same preference to decide which month to draw.
			if(ACTION_PRE_CLICK.equals(action)){
				savePreMonthData(context);
			} else if(ACTION_NEXT_CLICK.equals(action)) {
				saveNextMonthData(context);
			}
			updateViews(context);
			// The superclass still receives every non-launch intent, so its own handling runs
			// after the redraw.
			super.onReceive(context, intent);
		}
	}
	
	private void updateViews(Context context) {
		ComponentName thisWidget = new ComponentName(context, WidgetCalProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		if (appWidgetIds == null || appWidgetIds.length == 0)
			return;
		// Only the first id is passed to setBackgroundColor, yet the resulting views are sent to
		// all ids at the end.
		int id = appWidgetIds[0]; 
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4);
		
		setBackgroundColor(appWidgetManager, id, views);
		views.setTextViewText(R.id.widget_topbar_title, ViewUtils.getMessage(R.string.calendar_widget_name));
		if(!DoitApp.isLogin() || DoitApp.isLoginAgain()) {
			showLoginView(context, views);
		} else {
			hiddneLoginView(context, views);
			// These values align the grid with Calendar.DAY_OF_WEEK (Sunday = 1): 0 puts Sunday in
			// the first column, and a Monday start uses 1..7 so that the 7th header entry wraps to
			// index 7 % 7 = 0.
			int weekFirstDay = 0;
			int weekLastDay = 6;
			if ("Monday".equals(UserUtil.getWeekStart())) {
				weekFirstDay = 1;
				weekLastDay = 7;
			}
			setWeekBar(views, weekFirstDay, weekLastDay);
			setDayOfMonth(views, weekFirstDay, context);
			setPreBtnClickListener(context, views);
			setNextBtnClickListener(context, views);
			setSmartAddClickListener(context, views);
		}
		
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
	
	private void showLoginView(Context context, RemoteViews views) {
		views.setViewVisibility(R.id.login, View.VISIBLE);
		views.setViewVisibility(R.id.widget_content, View.GONE);
		Intent i = new Intent(context, WidgetCalProvider.class);
		i.setAction(ACTION_LOGIN_CLICK);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
		views.setOnClickPendingIntent(R.id.login, pendingIntent);
	}
	
	private void hiddneLoginView(Context context, RemoteViews views) {
		views.setViewVisibility(R.id.login, View.GONE);
		views.setViewVisibility(R.id.widget_content, View.VISIBLE);
		registerTopBarDoitClick(context, views);
	}
	
	private void registerTopBarDoitClick(Context context, RemoteViews views) {
		Intent intent = new Intent(context, this.getClass());
		intent.setAction(ACTION_DOIT_CLICK);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.top_bar_wrap, pendingIntent);
	}
	
	private void setWeekBar(RemoteViews views, int weekFirstDay, int weekLastDay) {
		// j names the header views week_1..week_7 while i indexes the short day-name table modulo
		// 7; textColor comes from the base provider.
		for(int i = weekFirstDay, j=1; i <= weekLastDay; i++, j++) {
			views.setTextViewText(ViewUtils.getId("week_" + j, "id"), ViewUtils.getMessage(Constants.DAY_OF_WEEK_SHORT_FOR_WIDGET[i%7]));
			views.setInt(ViewUtils.getId("week_" + j, "id"), "setTextColor", textColor);
		}
	}
	
	/**
	 * Column of the 1st is DAY_OF_WEEK - weekFirstDay - 1, wrapped into 0..6; the total is then
	 * rounded up to whole weeks. For a 31-day month starting Wednesday (4) with a Sunday start:
	 * firstDate = 3, lastDate = 34, 34 / 7 * 7 = 28, and 34 % 7 = 6 adds a week, giving 35 cells
	 * in 5 rows. The worst case is 6 + 31 = 37, which gives 42 cells, matching the six rows.
	 */
	private void setDayOfMonth(RemoteViews views, int weekFirstDay, Context context) {
		String currentMonth = DoitApp.mPref.getString("pref_cal_widget_current_month", null);
		Calendar currentCal = Calendar.getInstance();
		if (StringUtil.isNotEmpty(currentMonth)) {
			currentCal = DateUtils.parse(currentMonth, "yyyy/MM/dd");
		}
		// Starting from day 1 lets the loop advance currentCal one day per filled cell, so each
		// cell's count and click intent use that cell's own date.
		currentCal.set(Calendar.DAY_OF_MONTH, 1);
		int weekOfFirstDate = currentCal.get(Calendar.DAY_OF_WEEK);
		int maxDaysOfThisMonth = currentCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDate = weekOfFirstDate - weekFirstDay -1;
		firstDate = firstDate < 0 ? firstDate + 7 : firstDate;
		int lastDate = maxDaysOfThisMonth + firstDate;
		int totalCellCount = lastDate / 7 * 7;
		if (lastDate % 7 > 0) {
			totalCellCount = totalCellCount + 7;
		}
		int date=1;
		// RemoteViews.addView appends, so all six rows are emptied and hidden first; otherwise
		// cells would pile up across redraws, and rows the month does not reach would stay
		// visible.
		for (int r = 0; r < 6; r++) {
			int clearRowId = ViewUtils.getId("row_" + r, "id");
			views.removeAllViews(clearRowId);
			views.setViewVisibility(clearRowId, View.GONE);
		}
		String currentMonthTxt = DateUtils.format(currentCal, "yyyy-MM");
		views.setTextViewText(R.id.current_month, currentMonthTxt);
		views.setInt(R.id.current_month, "setTextColor", textColor);
		for (int i = 0; i < totalCellCount; i++) {
			RemoteViews cellView = new RemoteViews(context.getPackageName(), R.layout.widget_4x4_cell);
			// Leading and trailing padding cells get no number, no dot and no click intent.
			if (i >= firstDate && i < lastDate) {
				if (DateUtils.isToday(currentCal)) {
					cellView.setInt(R.id.cell, "setTextColor", ViewUtils.getColor(R.color.calwidget_today));
					cellView.setTextViewText(R.id.cell, Html.fromHtml("<b>" + date + "</b>"));
				} else {
					cellView.setTextViewText(R.id.cell, date + "");
					cellView.setInt(R.id.cell, "setTextColor", textColor);
				}
				long count = Persist.taskRepository.countNotDeadNotInActiveProjectTasksByStartAt(currentCal);
				if (count > 0) {
					cellView.setViewVisibility(R.id.dot, View.VISIBLE);
				}
				setCellClickListener(context, cellView, currentCal);
				date++;
				currentCal.add(Calendar.DAY_OF_MONTH, 1);
			}
			// Integer division picks the row, e.g. cell 10 goes into row_1.
			int rowId = ViewUtils.getId("row_" + i/7, "id");
			views.setViewVisibility(rowId, View.VISIBLE);
			views.addView(rowId, cellView);
		}
	}
	
	private void setCellClickListener(Context context, RemoteViews cellView, Calendar cal) {
		Intent intent = new Intent(context, WidgetCalProvider.class);
		intent.setAction(ACTION_CELL_CLICK);
		intent.putExtra("cal_widget_month", DateUtils.format(cal, "yyyy/MM/dd"));
		// The request code is the day of the month, so each day cell gets its own PendingIntent.
		// With FLAG_UPDATE_CURRENT, the date extra of that PendingIntent is replaced on each
		// redraw instead of being shared across the whole grid.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, cal.get(Calendar.DAY_OF_MONTH), intent, 
    			PendingIntent.FLAG_UPDATE_CURRENT);
		cellView.setOnClickPendingIntent(R.id.calwidget_cell_wrap, pendingIntent);
	}
	
	private void setPreBtnClickListener(Context context, RemoteViews views) {
		Intent intent = new Intent(context, WidgetCalProvider.class);
		intent.setAction(ACTION_PRE_CLICK);
		Random rand = new Random();
		// A random request code yields a different PendingIntent on each redraw, unlike the fixed
		// code 0 used for the other buttons.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, rand.nextInt(), intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.pre_btn, pendingIntent);
	}
	
	private void setNextBtnClickListener(Context context, RemoteViews views) {
		Intent intent = new Intent(context, WidgetCalProvider.class);
		intent.setAction(ACTION_NEXT_CLICK);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.next_btn, pendingIntent);
	}
	
	private void setSmartAddClickListener(Context context, RemoteViews views) {
		Intent intent = new Intent(context, WidgetCalProvider.class);
		intent.setAction(ACTION_SMART_ADD);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.smart_add_btn, pendingIntent);
	}
	
	/**
	 * Shifts the stored month, or the current month when none is stored, back by one and writes it
	 * with commit so the redraw that follows sees it. Calendar clamps the day (31 into a 30-day
	 * month becomes 30), which is harmless because drawing resets the day to 1.
	 */
	private void savePreMonthData(Context context) {
		String currentMonth = DoitApp.mPref.getString("pref_cal_widget_current_month", null);
		Calendar currentCal = Calendar.getInstance();
		if (currentMonth != null) {
			currentCal = DateUtils.parse(currentMonth, "yyyy/MM/dd");
		}
		currentCal.add(Calendar.MONTH, -1);
		SharedPreferences.Editor et = DoitApp.mPref.edit();
		et.putString("pref_cal_widget_current_month", DateUtils.format(currentCal, "yyyy/MM/dd"));
		et.commit();
	}
	
	private void saveNextMonthData(Context context) {
		String currentMonth = DoitApp.mPref.getString("pref_cal_widget_current_month", null);
		Calendar currentCal = Calendar.getInstance();
		if (currentMonth != null) {
			currentCal = DateUtils.parse(currentMonth, "yyyy/MM/dd");
		}
		currentCal.add(Calendar.MONTH, 1);
		SharedPreferences.Editor et = DoitApp.mPref.edit();
		et.putString("pref_cal_widget_current_month", DateUtils.format(currentCal, "yyyy/MM/dd"));
		et.commit();
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
}
