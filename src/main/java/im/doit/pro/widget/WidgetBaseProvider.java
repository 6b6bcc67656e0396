/*
 * Base app-widget provider that paints the widget background from app preferences, using a black
 * or white drawable at a stored alpha. It also picks a matching text color for subclasses to read
 * afterward.
 */
package im.doit.pro.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import im.doit.pro.R;
import im.doit.pro.model.enums.WidgetBg;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.SettingWidget;
import im.doit.util.ViewUtils;

public class WidgetBaseProvider extends AppWidgetProvider {

	/**
	 * Set only by setBackgroundColor, so that call must come before any text is colored.
	 */
	protected int textColor;

	protected void setBackgroundColor(AppWidgetManager appWidgetManager,
			int appWidgetId, RemoteViews views) {
		// Set the transparency level
		int transparecy = DoitApp.mPref.getInt(
				"widget_bg_alpha", SettingWidget.WIDGET_ALPHA_DEFAULT);
		String strBg1 = DoitApp.mPref.getString("widget_bg",
					WidgetBg.BLACK.toString());
		int bg;
		if (WidgetBg.BLACK.toString().equals(strBg1)) {
			bg = R.drawable.bg_widget_black;
			textColor = ViewUtils.getColor(android.R.color.white);
		} else {
			bg = R.drawable.bg_widget_white;
			textColor = ViewUtils.getColor(android.R.color.black);
		}
		views.setInt(R.id.appwidget_image, "setImageResource", bg);
		views.setInt(R.id.appwidget_image, "setAlpha", transparecy);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

}
