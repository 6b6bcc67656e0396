/*
 * Shows a grouped, expandable task list whose source comes from the launching intent: a task
 * context ("context"), a box ("box"), a search keyword ("search_option") or a calendar-widget date
 * ("cal_widget_month"). Both onCreate and onNewIntent run initDataAndView, which rebuilds the
 * layout, clears the source fields and takes the first source present in that order; if none is
 * present, the activity finishes. LoadTasks queries and sorts tasks on a background thread, hands
 * them to the adapter and calls filterAndGroupTasks, then sets the title and refreshes the list on
 * the UI thread. Group-by changes are saved back to the box or context before the list is
 * regrouped.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import im.doit.pro.R;
import im.doit.pro.callback.GroupTasksCallback;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.view.adapter.ExpandableBoxTaskListAdapter;
import im.doit.pro.view.adapter.ExpandableCalWidgetDateTaskListAdapter;
import im.doit.pro.view.adapter.ExpandableContextTaskListAdapter;
import im.doit.pro.view.adapter.ExpandableSearchTaskListAdapter;
import im.doit.pro.view.component.DragListView;
import im.doit.util.CollectionUtils;
import im.doit.util.DateUtils;
import im.doit.util.ListDataGrouper;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class TaskList extends TaskListBase {

	private GroupByType selectedGroupby;
	private Box box;
	private String searchKeyword;
	private String calWidgetMonth;
	
	private View rightLayoutWrap;
	private View backBtn;
	private LinearLayout bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDataAndView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initDataAndView();
	}

	private void initDataAndView() {
		// Inflating the layout again on a new intent replaces every view, so initView must run
		// before initData, which writes to listView, topBarTitleView and bottomBar.
		setContentView(R.layout.task_list_with_topbar);
		resetDefaultData();
		initView();
		initData();
		setViewContent();
	}

	/**
	 * False during the first onResume after initData, so tasks just loaded there are not loaded a
	 * second time; every later resume reloads.
	 */
	private boolean isRefreshView = false;
	private void resetDefaultData() {
		isRefreshView = false;
		selectedGroupby = null;
		box = null;
		searchKeyword = null;
		calWidgetMonth = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back press in calendar-widget mode goes to goToScreen and is consumed;
		// every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isCalWdigetList()) {
				goToScreen();
				flag = true;
			}
		}
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Calendar-widget mode is recognised only by a non-empty calWidgetMonth.
	 */
	private boolean isCalWdigetList() {
		return StringUtil.isNotEmpty(calWidgetMonth);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefreshView) {
			resetDataAndRefreshView();
		}
		isRefreshView = true;
	}
	
	public void onBackClick(View v) {
		finish();
	}

	private void initData() {
		// The branch order sets precedence: an intent carrying both "context" and "box" is shown
		// as a context list.
		taskContext = (TaskContext) getIntent().getSerializableExtra("context");
		if (taskContext != null) {
			selectedGroupby = taskContext.getGroupBy();
			emptyBodyMsg = ViewUtils.getMessage(R.string.empty_context);
			listAdapter = new ExpandableContextTaskListAdapter(this, taskContext);
			listView.setAdapter(listAdapter);
			topBarTitleView.setText(taskContext.getName());
			new LoadTasks().execute();
		} else {
			box = (Box) getIntent().getSerializableExtra("box");

			if (box != null) {
				selectedGroupby = box.groupBy();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_msg_title);
				listAdapter = ExpandableBoxTaskListAdapter.getInstance(this, box);
				listView.setAdapter(listAdapter);
				topBarTitleView.setText(box.name);
				new LoadTasks().execute();
			} else {
				searchKeyword = getIntent().getStringExtra("search_option");

				if (StringUtil.isNotEmpty(searchKeyword)) {
					selectedGroupby = GroupByType.box;
					emptyBodyMsg = ViewUtils.getMessage(R.string.no_results);
					listAdapter = new ExpandableSearchTaskListAdapter(this, searchKeyword);
					listView.setAdapter(listAdapter);
					new LoadTasks().execute();
					// Search mode hides the bottom bar and sets no group-by list, since
					// getGroupBys returns null here.
					bottomBar.setVisibility(View.GONE);
				} else {
					calWidgetMonth = getIntent().getStringExtra("cal_widget_month");
					if (isCalWdigetList()) {
						emptyBodyMsg = ViewUtils.getMessage(R.string.empty_calendar);
						// New tasks in calendar mode use the Today box, and defaultStartAt holds
						// the widget day, parsed as "yyyy/MM/dd", in epoch milliseconds.
						defaultBox = Persist.boxRepository.findToday();
						defaultStartAt = DateUtils.parse(calWidgetMonth, "yyyy/MM/dd").getTimeInMillis();
						listAdapter = new ExpandableCalWidgetDateTaskListAdapter(this, calWidgetMonth);
						listView.setAdapter(listAdapter);
						new LoadTasks().execute();
					} else {
						// None of the four extras is usable, so there is nothing to show.
						finish();
					}
				}
			}
		}

	}
	
	@Override
	public void afterSelectGroupBy(GroupByType groupByType) {
		selectedGroupby = groupByType;
		// The choice is stored only for a box or a context; search and calendar lists keep it in
		// memory until the activity is reinitialised.
		if (box != null) {
			box.groupBy = groupByType;
			Persist.boxRepository.saveOrUpdate(box, false);
		} else if (taskContext != null) {
			taskContext.setGroupBy(groupByType);
			Persist.contextRepository.saveOrUpdate(taskContext);
		}
		regroup();
	}

	/**
	 * Initiate static views.
	 */
	private void initView() {
		rightLayoutWrap = findViewById(R.id.list_wrap);
		backBtn = rightLayoutWrap.findViewById(R.id.back_btn);
		rightLayoutWrap.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		listView = (DragListView) rightLayoutWrap.findViewById(R.id.list);

		View topBar = findViewById(R.id.top_bar);
		initTopBarView(topBar);

		initBottomBarView();
		
		initListEmptyView();
	}
	
	private void initBottomBarView() {
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
	}

	/**
	 * Set value for each static views.
	 */
	private void setViewContent() {
		// Runs after initData, because the back button's visibility depends on calWidgetMonth
		// having been read.
		registerTaskListLongClick();
		registerSyncListener();

		if (isCalWdigetList()) {
			backBtn.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshListViewContent() {
		// Gives the adapter the current group titles and their child lists, then shows the empty
		// message when the adapter ends up with no rows.
		listAdapter.setData(groupByTitles, childTaskList);
		showListEmptyMessage(listView, CollectionUtils.isEmpty(listAdapter.getListViewDatas()));
	}

	@Override
	public void resetDataAndRefreshView() {
		// Fetches the context or box again by uuid so that changes made on other screens are
		// picked up; the list closes if it was deleted or, for a box, hidden.
		if (taskContext != null) {
			taskContext = Persist.contextRepository.findByUUID(taskContext.uuid);
			if (taskContext == null || taskContext.isDeleted()) {
				finish();
				return;
			}
		} else if (box != null) {
			box = Persist.boxRepository.findByUUID(box.uuid);
			if (box == null || box.hidden || box.isDeleted()) {
				finish();
				return;
			}
		}

		// Box adapters come from getInstance and are fetched again here with the reloaded box.
		if (listAdapter != null && listAdapter instanceof ExpandableBoxTaskListAdapter) {
			listAdapter = ExpandableBoxTaskListAdapter.getInstance(this, box);
		}
		new LoadTasks().execute();
	}

	@Override
	protected void createGroupTasks() {
		// The callback passes the grouping result to afterGroupTasks.
		listDataGrouper = new ListDataGrouper(DoitApp.currentBox, new GroupTasksCallback() {
			@Override
			public void excute(List<Task> groupTitles, List<List<Task>> childTaskList, boolean isRefresh) {
				TaskList.this.afterGroupTasks(groupTitles, childTaskList, isRefresh);
			}
		});
	}

	@Override
	public List<GroupByType> getGroupBys() {
		// Each mode has its own list of group-by options: context, then box, then calendar date;
		// search gets null.
		return (taskContext != null) ? Box.GROUPBYS_CONTEXT : 
			 (box != null) ? Box.GROUPBYS_FILTER : 
			 (StringUtil.isNotEmpty(calWidgetMonth)) ? Box.GROUPBYS_CALENDAR :
				null;
	}

	@Override
	public GroupByType getSelectedGroupBy() {
		return selectedGroupby;
	}

	@Override
	public void regroup() {
		groupTasksAndRefreshView();
	}

	// =============================================
	// ============= Inner Classes =================
	// =============================================

	protected class LoadTasks extends BaseLoadListData {
		@Override
		protected Void doInBackground(Void... params) {
			// Stays null if no source field is set.
			ArrayList<Task> tasks = null;
			if (taskContext != null) {
				tasks = SortUtil.sortTasksByPriority(Persist.taskRepository.findActivedTasksAndInactivedProjectsByContext(taskContext.uuid));
			} else if (box != null) {
				// Box results are sorted by the box's own rules; the other modes sort by priority.
				tasks = Persist.taskRepository.findTasksAndProjectsByCustomFilter(box);
				tasks = SortUtil.sortTasksByBox(tasks, box);
			} else if (StringUtil.isNotEmpty(searchKeyword)) {
				tasks = SortUtil.sortTasksByPriority(Persist.taskRepository.searchTaskByKeyword(searchKeyword));
			} else if (isCalWdigetList()) {
				tasks = SortUtil.sortTasksByPriority(Persist.taskRepository.findNotDeadNotInactiveProjectTasksByStartAt(DateUtils.parse(calWidgetMonth, "yyyy/MM/dd")));
			}
			// The adapter keeps the raw task list; onPostExecute reads its size to build the
			// search title.
			listAdapter.setTasksResource(tasks);
			
			filterAndGroupTasks();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (StringUtil.isNotEmpty(searchKeyword)) {
				
				// Picks the title by result count: 0 uses no_result_for with the keyword; 1 uses
				// result_for with 1 and the keyword; for example, 7 uses results_for with 7 and
				// the keyword.
				String topbarTitle = ( listAdapter.getTasksResource().size() == 0 ) ? new Formatter().format(getResources().getString(R.string.no_result_for), searchKeyword).toString() : 
									( listAdapter.getTasksResource().size() == 1 ) ? new Formatter().format(getResources().getString(R.string.result_for), listAdapter.getTasksResource().size(), searchKeyword).toString() : 
																						new Formatter().format(getResources().getString(R.string.results_for), listAdapter.getTasksResource().size(), searchKeyword).toString();
				topBarTitleView.setText(topbarTitle);
			} else if (isCalWdigetList()) {
				// The calendar title is the widget's date string unchanged.
				topBarTitleView.setText(calWidgetMonth);
			}
			
			// Show content
			refreshListViewContent();
		}
	}

}
