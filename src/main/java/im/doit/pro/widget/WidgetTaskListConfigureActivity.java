/*
 * Abstract setup screen shown when a task-list widget is placed: it lists system boxes, visible
 * filter boxes, live projects, live goals and live contexts as radio rows. Tapping a row stores
 * the item's uuid and type under keys suffixed with the widget id in the subclass's preferences
 * file, returns RESULT_OK with that id, calls showWidget and finishes. Subclasses supply only the
 * preferences name and the widget refresh. A logged-out user is sent to Dashboard instead.
 */
package im.doit.pro.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.BaseActivity;
import im.doit.pro.ui.Dashboard;
import im.doit.pro.ui.DoitApp;
import im.doit.util.Logger;
import im.doit.util.SortUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class WidgetTaskListConfigureActivity extends BaseActivity {
	
	/**
	 * Each prefix is concatenated with the widget id, e.g. widget 12 stores its uuid under
	 * "prefix_key_12"; the TYPE_ constants are the values written under the key-type prefix.
	 */
	public static final String PREF_PREFIX_START = "prefix_start_";
	public static final String PREF_PREFIX_KEY = "prefix_key_";
	public static final String PREF_PREFIX_KEY_TYPE = "prefix_key_type_";
	public final static String TYPE_CONTEXT = "context";
	public final static String TYPE_BOX = "box";
	public final static String TYPE_PROJECT = "project";
	public final static String TYPE_GOAL = "goal";
	
	public abstract String getPrefsName();
	public abstract void showWidget();
	
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DoitApp.isLogin() || DoitApp.isLoginAgain()) {
			Intent intent = new Intent(this, Dashboard.class);
			startActivity(intent);
			finish();
			return;
		}
		// Set before anything else, so leaving the screen without choosing reports the
		// configuration as cancelled.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_task_list_config);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) finish();
		ListView listView = (ListView) findViewById(R.id.list);
		ListViewAdapter adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		
	}
	
	/**
	 * Keeps every RadioButton it has handed out so a click can uncheck all of them, keeping a
	 * single choice across rows that are not grouped.
	 */
	private class ListViewAdapter extends BaseAdapter {
		
		private ArrayList<RadioButton> radioBtns = new ArrayList<RadioButton>();
		
		/**
		 * The order of these loops fixes list positions: system boxes, filter boxes, projects,
		 * goals, contexts. The positions are what the row tags refer back to.
		 */
		public ListViewAdapter() {
			ArrayList<Box> boxes = Persist.boxRepository.findAllNotDeletedAndNotHiddenAndSystemBoxes();
			SortUtil.sortBoxes(boxes);
			for(Box box : boxes) {
				// Project, no-context, no-project and contacts system boxes are left out of the
				// choices.
				if(!box.isProjects() && !box.isNoContext() && !box.isNoProject() && !box.isContacts()) {
					DataItem item = new DataItem();
					item.uuid = box.uuid;
					item.name = box.getName();
					item.type = TYPE_BOX;
					datas.add(item);
				}
			}
			for(Box box : Query.getAllFilterBoxes()) {
				if(!box.hidden && !box.isDeleted()) {
					DataItem item = new DataItem();
					item.uuid = box.uuid;
					item.name = box.getName();
					item.type = TYPE_BOX;
					datas.add(item);
				}
			}
			for(Task project : Query.getAllLiveProjects()) {
				DataItem item = new DataItem();
				item.uuid = project.uuid;
				item.name = project.getTitle();
				item.type = TYPE_PROJECT;
				datas.add(item);
			}
			List<Task> goals = Persist.taskRepository.findAllLiveGoals();
			for(Task goal : goals) {
				DataItem item = new DataItem();
				item.uuid = goal.uuid;
				item.name = goal.getTitle();
				item.type = TYPE_GOAL;
				datas.add(item);
			}
			for(TaskContext taskContext : Query.getAllLiveContexts()) {
				DataItem item = new DataItem();
				item.uuid = taskContext.uuid;
				item.name = taskContext.getName();
				item.type = TYPE_CONTEXT;
				datas.add(item);
			}
		}
		
		
		ArrayList<DataItem> datas = new ArrayList<DataItem>();
		
		private class DataItem {
			public String uuid;
			public String name;
			public String type;
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public DataItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are all 0; the click handler finds its item through the position tag instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RadioButton holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        holder = (RadioButton) inflater.inflate(R.layout.row_radiobtn, null);
			} else {
				holder = (RadioButton) convertView;
		    }
			
			radioBtns.add(holder);
			final DataItem task = getItem(position);
			// The tag is reset on every bind because a recycled view may previously have shown
			// another position.
			holder.setTag(position);
			holder.setText(task.name);
			holder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.d("WidgetTaskListConfigureActivity onClick");
					RadioButton btn = (RadioButton) v;
					for(RadioButton radioBtn : radioBtns) {
						if(radioBtn.isChecked()) {
							radioBtn.setChecked(false);
						}
					}
					btn.setChecked(true);
					DataItem d = ListViewAdapter.this.datas.get(Integer.parseInt(v.getTag().toString()));
					Logger.d("WidgetTaskListConfigureActivity onClick save prefs data");
					SharedPreferences prefs = getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// Keying by widget id lets several widgets of the same kind keep separate
					// choices in one preferences file.
					editor.putString(PREF_PREFIX_KEY + mAppWidgetId, d.uuid);
					editor.putString(PREF_PREFIX_KEY_TYPE + mAppWidgetId, d.type);
					editor.commit();
					Logger.d("WidgetTaskListConfigureActivity onClick save prefs data finish");
					Logger.d("WidgetTaskListConfigureActivity onClick show widget");
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					// The result must be set before finish so the widget host receives RESULT_OK
					// along with the widget id.
					setResult(RESULT_OK, resultValue);
					showWidget();
					finish();
					Logger.d("WidgetTaskListConfigureActivity onClick show widget finish " + mAppWidgetId);
				}
			});
			
			return holder;
		}
	}
	
}
