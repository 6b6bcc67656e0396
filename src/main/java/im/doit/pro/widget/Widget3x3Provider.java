/*
 * Task-list widget provider for the 3x3 layout that pages through tasks. Cell, previous and next
 * clicks arrive with actions unique to this class. Page clicks move a per-widget start offset kept
 * in the preferences file named by Widget3x3ConfigureActivity. Each broadcast then redraws
 * widget_3x3 before the parent class processes it. MAX_SHOW_COUNT sets both the visible row count
 * and the paging step, and setMaxRawCount reassigns it from the font size.
 */
package im.doit.pro.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import im.doit.pro.R;
import im.doit.pro.model.enums.WidgetFontSize;

public class Widget3x3Provider extends WidgetTaskListProvider{

	private static final String ACTION_CELL_CLICK = "im.doit.pro.widget.Widget3x3Provider.cellClick";
	private static final String ACTION_PRE_CLICK = "im.doit.pro.widget.Widget3x3Provider.preClick";
	private static final String ACTION_NEXT_CLICK = "im.doit.pro.widget.Widget3x3Provider.nextClick";
	
	/**
	 * Static, so a font change reaches every 3x3 widget in the process; it stays 5 until
	 * setMaxRawCount picks another size.
	 */
	private static int MAX_SHOW_COUNT = 5;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		if (ACTION_CELL_CLICK.equals(action)) {
			 setTaskNUUID(intent);
		}else if(ACTION_PRE_CLICK.equals(action)){
			savePrePageData(context, intent);
		}else if(ACTION_NEXT_CLICK.equals(action)){
			saveNextPageData(context, intent);
		}
		// Runs for every action, after any offset is saved, so the redraw reads the new page
		// start.
		updateViews(context, R.layout.widget_3x3);
		super.onReceive(context, intent);
	}
	
	//保存上一页面显示的位置
	private void savePrePageData(Context context, Intent intent){
	
		saveStart(context, intent, -MAX_SHOW_COUNT);
	}
	//保存下一页面显示的位置
	private void saveNextPageData(Context context, Intent intent){
		saveStart(context, intent, MAX_SHOW_COUNT);
	}

	/**
	 * Adds a signed step to the stored start. With the small font (7 rows) and a stored start of
	 * 7, next gives 14 and previous gives 0. A missing id extra means widget 0, a missing key
	 * reads as 0, and the sum is stored without limits.
	 */
	private void saveStart(Context context, Intent intent, int start){
		int widgetIndex = intent.getIntExtra("id", 0);
		String keyStart = "prefix_start_"+widgetIndex;
		SharedPreferences prefs = getPrefs(context);
		int showStart = prefs.getInt(keyStart, 0);
		saveStart(context, showStart+start, widgetIndex);
	}
		
	@Override
	public SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(Widget3x3ConfigureActivity.PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	@Override
	public String getActionCellClick() {
		return ACTION_CELL_CLICK;
	}

	@Override
	public String getActionCompleteTask() {
		return "im.doit.pro.widget.WidgetTaskListProvider.cellCompleteClick";
	}

	@Override
	public int getMaxRawCount() {
		return MAX_SHOW_COUNT;
	}

	@Override
	public String getPrefKey() {
		return "prefix_key_";
	}

	@Override
	public String getPrefKeyType() {
		return "prefix_key_type_";
	}

	@Override
	public String getPrefStart() {
		return "prefix_start_";
	}

	@Override
	public String getActionPreClick() {
		return ACTION_PRE_CLICK;
	}

	@Override
	public String getActionNextClick() {
		return ACTION_NEXT_CLICK;
	}

	@Override
	public void setMaxRawCount(String strFontSize) {

		// A null or unknown size string leaves the count unchanged.
		if(WidgetFontSize.LARGE.toString().equals(strFontSize)){
			MAX_SHOW_COUNT = 4;
		}else if(WidgetFontSize.MEDIUM.toString().equals(strFontSize)){
			MAX_SHOW_COUNT = 5;
		}else if(WidgetFontSize.SMALL.toString().equals(strFontSize)){
			MAX_SHOW_COUNT = 7;
		}
	}

	@Override
	public void saveStart(Context context, int start, int widgetIndex) {
		// Must equal the key read by the Intent overload and the prefix from getPrefStart. commit
		// writes before returning, and its boolean result is ignored.
		String keyStart = "prefix_start_"+widgetIndex;
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(keyStart, start);
		editor.commit();
	}
}
