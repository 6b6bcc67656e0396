/*
 * Shows the tasks of the box held in DoitApp.currentBox as an expandable, optionally draggable
 * list. onCreate builds the views and listeners once through init; onNewIntent, and every resume
 * after the first, reload the data for whichever box is current. A load runs in LoadingTasks,
 * which picks a query by box type, sorts the result for the box, hands it to the adapter and calls
 * filterAndGroupTasks. Its onPostExecute then pushes groupByTitles and childTaskList into the
 * adapter. A static field exposes the activity only while it is resumed, and an edit mode turns on
 * dragging and hides the bottom bar.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.callback.GroupTasksCallback;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.view.adapter.ExpandableBoxTaskListAdapter;
import im.doit.pro.view.component.DragListView;
import im.doit.pro.view.listener.ArchiveTasksClickListener;
import im.doit.pro.view.listener.EmptyTasksClickListener;
import im.doit.util.CollectionUtils;
import im.doit.util.ListDataGrouper;
import im.doit.util.SortUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTaskList extends TaskListBase{
	
	/**
	 * Set in onResume and cleared in onPause, so lookups through getInstance return null while the
	 * activity is paused or not yet resumed.
	 */
	private static HomeTaskList singletonInstance;

	private Button editDoitNowBtn;
	/**
	 * init leaves this false, so the first onResume after onCreate skips a second load. reInit
	 * sets it true, so the resume that follows a new intent loads again.
	 */
	private boolean isRefreshView = false;
	
	/**
	 * Delegates to getInstance_2, so the result is the resumed instance or null, typed as the base
	 * class.
	 */
	public static TaskListBase getInstance(){
		return HomeTaskList.getInstance_2();
	}
	
	private LinearLayout bottomBar;
	
	private LinearLayout listWrap;
	private LinearLayout listViewAndBottomBarWrap;
	
	
	private ImageView archiveBtn;
	private ImageView emptyBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.task_list_with_topbar);
		init();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		singletonInstance = this;
		
		// Each return to the screen leaves edit mode, so the list is not shown still draggable
		// with the bottom bar hidden.
		doneEditDoitNow();
		
		if(isRefreshView){
			resetDataAndRefreshView();
		}
		isRefreshView = true;
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Records the new intent as the activity's intent, then reloads for the current box
		// without rebuilding any views.
		setIntent(intent);
		
		reInit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		singletonInstance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Both the menu key and the back key are consumed. Menu slides the home screen through
    	// HomeActivity, and back goes to goToScreen.
    	if(keyCode == KeyEvent.KEYCODE_MENU) {
    		scrollView();
            return true;
        }
    	else if(keyCode == KeyEvent.KEYCODE_BACK) {
    		goToScreen();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void reInitViewAndContent() {
		reInit();
    }
	
	/**
	 * Order matters: initDefaultData creates the adapter, and initView finds archiveBtn and
	 * emptyBtn before initViewContent registers listeners on them.
	 */
	private void init(){
		initDefaultData();
		initView();
		initViewContent();
	}
	
	private void initView(){
		listWrap = (LinearLayout)findViewById(R.id.list_wrap);
		listViewAndBottomBarWrap = (LinearLayout)findViewById(R.id.list_view_and_bottom_bar_wrap);
		// FrameLayout params make listWrap fill its parent, so the layout expects listWrap to sit
		// inside a FrameLayout.
		listWrap.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		
		initTopBarView();
		initListView();
		initBottomBarView();
	}
	
	protected void initTopBarView() {
		View topBar = findViewById(R.id.top_bar);
		super.initTopBarView(topBar);
		
		archiveBtn = (ImageView)topBar.findViewById(R.id.archive_btn);
		emptyBtn = (ImageView)topBar.findViewById(R.id.empty_btn);
		
		editDoitNowBtn = (Button)topBar.findViewById(R.id.edit_btn);
	}
	
	private void initListView(){
		listView = (DragListView)findViewById(R.id.list);
		listAdapter = ExpandableBoxTaskListAdapter.getInstance(this, DoitApp.currentBox);
		listView.setAdapter(listAdapter);
		initListEmptyView();
	}
	
	private void initBottomBarView() {
		bottomBar = (LinearLayout)findViewById(R.id.bottomBar);
	}
	
	private void initViewContent(){
		registerTopBarListener();
		
		initTaskListViewContent();
		setViewContent();
	}
	
	private void setViewContent(){
		setTopBarViewContent();
		loadTasks();
	}
	
	private void setTopBarViewContent(){
		setTopBarTitle();
		enableTopBarBtns();
	}
	
	private void setTopBarTitle() {
		// The title comes from the string resource whose name equals the box type's toString
		// value.
		String topBarText = ViewUtils.getMessage(ViewUtils.getId(DoitApp.currentBox.type.toString(), "string"));
		
		if(topBarTitleView == null){
			topBarTitleView = (TextView)findViewById(R.id.topbar_title);
		}
		
		topBarTitleView.setText(topBarText);
	}
	
	/**
	 * The edit button follows the box's own flag. Archive appears only for the completed box, and
	 * empty only for the trash box.
	 */
	private void enableTopBarBtns(){
		if(DoitApp.currentBox.isShowEditDoitNowBtn()){
			editDoitNowBtn.setVisibility(View.VISIBLE);
		} else {
			editDoitNowBtn.setVisibility(View.GONE);
		}
		
		if(DoitApp.currentBox.isComplete()) {
			archiveBtn.setVisibility(View.VISIBLE);
		} else {
			archiveBtn.setVisibility(View.GONE);
		}
		
		if(DoitApp.currentBox.isTrash()) {
			emptyBtn.setVisibility(View.VISIBLE);
		} else {
			emptyBtn.setVisibility(View.GONE);
		}
	}
	
	private void registerTopBarListener(){
		// One callback serves both archive and empty: after either finishes, the list reloads and
		// the home widget refreshes.
		DoitCompleteListener callBack = new DoitCompleteListener(){
			public void complete(){
				resetDataAndRefreshView();
				
				DoitApp.refreshWidget();
			}
		};
		
		archiveBtn.setOnClickListener(new ArchiveTasksClickListener(this,callBack));
		emptyBtn.setOnClickListener(new EmptyTasksClickListener(this,callBack));
	}
	
	/**
	 * Clears the per-list state kept in base-class fields, so a reused activity does not carry
	 * project or context state from an earlier box into the current one.
	 */
	private void initDefaultData() {
		listAdapter = ExpandableBoxTaskListAdapter.getInstance(this, DoitApp.currentBox);
		
		currentTask = null;
		project 	= null;
		taskContext = null;
		listDataGrouper = null;
		emptyBodyMsg = null;
		emptyTitleMsg = null;
		isRefreshView = false;
	}
	
	private void reInit(){
		initDefaultData();
		doneEditDoitNow();
		
		setViewContent();
		isRefreshView = true;
	}
	
	LoadingTasks loadingTasks;
	private void loadTasks(){
		// Cancels any load still running. Together with the isCancelled check in doInBackground,
		// this stops an older load from overwriting the adapter after a newer one has started.
		if(loadingTasks != null) {
			loadingTasks.cancel(true);
		}
		
		loadingTasks = new LoadingTasks();
		loadingTasks.execute();
	}
	
	private void initTaskListViewContent(){
		setTaskListViewContent();
		registerSyncListener();
	}
	
	private void setTaskListViewContent(){
		refreshListViewContent();
		setListViewShowAnimation(listView);
		
		registerTaskListLongClick();
	}
	
	/****************************BEGIN private class********************************/
	
	private class LoadingTasks extends BaseLoadListData{
		/**
		 * Stays null if the box matches none of the listed types; the load then sets only the
		 * empty messages and leaves the adapter's tasks as they were.
		 */
		private Query.TaskQuery taskQuery;
		
		protected Void doInBackground(Void... params) {
			// This default title applies to every box; only the completed and trash branches
			// replace it.
			emptyTitleMsg = ViewUtils.getMessage(R.string.empty_msg_title);
			emptyBodyMsg = null;
			
			if(DoitApp.currentBox.isInbox()){
				taskQuery = new Query.InboxQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_inbox);
			} else if(DoitApp.currentBox.isToday()){
				taskQuery = new Query.TodayQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_today);
			} else if(DoitApp.currentBox.isNext()) {
				taskQuery = new Query.NextQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_next);
			} else if(DoitApp.currentBox.isTomorrow()) {
				taskQuery = new Query.TomorrowQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_tomorrow);
			} else if(DoitApp.currentBox.isSchedule()) {
				Box tomorrowBox = Query.getTomorrow();
				// The tomorrow box's isNotShow flag is passed into the schedule query.
				taskQuery = new Query.ScheduleQuery(tomorrowBox.isNotShow());
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_scheduled);
			} else if(DoitApp.currentBox.isSomeday()){
				taskQuery = new Query.SomedayQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_someday);
			} else if(DoitApp.currentBox.isWaiting()){
				taskQuery = new Query.WaitingQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_waiting);
			} else if(DoitApp.currentBox.isComplete()){
				taskQuery = new Query.CompleteQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_completed);
				emptyTitleMsg = ViewUtils.getMessage(R.string.empty_msg_title_completed);
			} else if(DoitApp.currentBox.isTrash()){
				taskQuery = new Query.TrashQuery();
				emptyBodyMsg = ViewUtils.getMessage(R.string.empty_trash);
				emptyTitleMsg = ViewUtils.getMessage(R.string.empty_msg_title_trashed);
			}
			if(taskQuery != null) {
				ArrayList<Task> tasks = taskQuery.executeQuery();
				// The query result is copied into a new list before sorting.
				tasks = SortUtil.sortTasksByBox(new ArrayList<Task>(tasks),DoitApp.currentBox);
				// A load that a newer one cancelled leaves the adapter's data to the newer one.
				if(isCancelled()) {
					return null;
				}
				listAdapter.setTasksResource(tasks);
				filterAndGroupTasks();
			}
			return null;
		}
		
		protected void onPreExecute() {
			// Progress display is skipped when the current box is the settings box.
			if(isShowProgress()){
				super.onPreExecute();
			}
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread once loading and grouping finish. An AsyncTask that was
			// cancelled calls onCancelled instead, so a superseded load never reaches this step.
			refreshListViewContent();
		}
		
		
		private boolean isShowProgress(){
			return !DoitApp.currentBox.isSetting();
		}
	}
	
	/****************************END private class********************************/
	
	@Override
	public void refreshListViewContent() {
		if(listAdapter != null) {
			
			// groupByTitles and childTaskList are base-class fields filled by the grouping step.
			listAdapter.setData(groupByTitles,childTaskList);
			
			// Shows the wrapper again after clearListViewBeforeScroll hid it.
			listViewAndBottomBarWrap.setVisibility(View.VISIBLE);
			showListEmptyMessage(listView,CollectionUtils.isEmpty(listAdapter.getListViewDatas()));
		}
	}
	
	/**
	 * Returns the currently resumed instance of this activity, or null.
	 */
	public static HomeTaskList getInstance_2() {
		return singletonInstance;
	}
	
	public void scrollView(){
		HomeActivity.getInstance().scrollView();
	}
	
	public void onBackClick(View v) {
		scrollView();
	}
	
	/**
	 * Hides the list while the home screen scrolls and leaves edit mode; refreshListViewContent
	 * makes the list visible again.
	 */
	public void clearListViewBeforeScroll(){
		listViewAndBottomBarWrap.setVisibility(View.INVISIBLE);
		listViewAndBottomBarWrap.postInvalidate();
		
		doneEditDoitNow();
	}
	
	public void onEditDoitNowClick(View v){
		// A clickable adapter means edit mode is off, so each click switches between the two
		// modes.
		boolean notEditing = listAdapter.isClickable();
		if(notEditing){
			enableEditDoitNow();
		} else {
			doneEditDoitNow();
		}
	}
	
	/**
	 * In edit mode rows stop responding to clicks, drag is enabled, the bottom bar is hidden and
	 * the button reads Done.
	 */
	private void enableEditDoitNow(){
		listAdapter.setClickable(false);
		editDoitNowBtn.setText(ViewUtils.getMessage(R.string.done));
		listView.setDragable(true);
		bottomBar.setVisibility(View.GONE);
	}
	
	private void doneEditDoitNow(){
		// Acts only when edit mode is on (adapter not clickable), so calling it while not editing
		// changes nothing.
		if(listAdapter == null || !listAdapter.isClickable()){
			listView.setDragable(false);
			listAdapter.setClickable(true);
			if(editDoitNowBtn != null){
				editDoitNowBtn.setText(ViewUtils.getMessage(R.string.edit));
			}
			if(bottomBar != null) {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void afterSelectGroupBy(GroupByType groupBy) {
		// The chosen grouping is stored on the box and saved, and then the tasks already loaded
		// are sorted again without a new query.
		DoitApp.currentBox.groupBy = groupBy;
		Persist.boxRepository.saveOrUpdate(DoitApp.currentBox,false);
		
		ArrayList<Task> tasks = SortUtil.sortTasksByBox(new ArrayList<Task>(listAdapter.getTasksResource()),DoitApp.currentBox);
		listAdapter.setTasksResource(tasks);
		filterAndGroupTasksAndRefreshView();
	}
	
	@Override
	public void resetDataAndRefreshView() {
		// Fetches the adapter for the current box again before the reload, since the current box
		// may have changed since the adapter was obtained.
		if(listAdapter != null && listAdapter instanceof ExpandableBoxTaskListAdapter){
			listAdapter = ExpandableBoxTaskListAdapter.getInstance(this, DoitApp.currentBox);
		}
		loadTasks();
	}

	@Override
	public List<GroupByType> getGroupBys() {
		return DoitApp.currentBox.getGroupbyList(project);
	}	
	
	@Override
	protected void createGroupTasks() {
		// The grouper reports its result through this callback, which passes the group titles and
		// child lists to afterGroupTasks.
		listDataGrouper = new ListDataGrouper(DoitApp.currentBox,new GroupTasksCallback(){
			public void excute(List<Task> groupTitles,
					List<List<Task>> childTaskList,boolean isRefresh) {
				afterGroupTasks(groupTitles,childTaskList,isRefresh);
			}
		});
	}
	
	@Override
	public GroupByType getSelectedGroupBy() {
		return DoitApp.currentBox.groupBy();
	}

	@Override
	public void regroup() {
		// Sorts the loaded tasks again for the current box, then filters and groups them with a
		// view refresh after each step.
		listAdapter.setTasksResource(SortUtil.sortTasksByBox(new ArrayList<Task>(listAdapter.getTasksResource()),DoitApp.currentBox));
		
		listAdapter.setTasksResource(listAdapter.getTasksResource());
		filterTasksAndRefreshView();
		groupTasksAndRefreshView();
	}
}
