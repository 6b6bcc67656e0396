/*
 * Shows the tasks that belong to one goal, taken from the launching intent's "goal" and "box"
 * extras, grouped by the goal's own grouping and drawn through an ExpandableGoalTaskListAdapter.
 * initDataAndView wires the views, reads the extras, starts the background LoadingTasks load and
 * sets up the put-back button. The loader fills the adapter and groups the tasks, then refreshes
 * the list on the UI thread. On later resumes the goal is read again from the repository, and the
 * screen closes when the goal no longer fits the box it was opened from. A trashed goal can be put
 * back from here.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import im.doit.pro.R;
import im.doit.pro.callback.CheckNameExistCallBack;
import im.doit.pro.callback.GroupTasksCallback;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.view.adapter.ExpandableGoalTaskListAdapter;
import im.doit.pro.view.component.DragListView;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.ListDataGrouper;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GoalInfo extends TaskListBase {
	/**
	 * Stays null when the intent has no "box" extra; resetDataAndRefreshView then closes the
	 * screen.
	 */
	private Box box ; //goal所在的box
	private Button putBackBtn;
	
	/**
	 * False until the first onResume has passed, so the resume right after onCreate does not load
	 * the tasks a second time; onNewIntent sets it to force a reload.
	 */
	private boolean isRefreshView = false;
	
	
	public void onBackClick(View v) {
		finish();
	}
	
	public void onPutBackClick(View v) {
		// The alert helper returns true when a goal with the same name blocks the restore; the
		// callback then swaps goal for the Task it is given and closes. Only when it returns false
		// is the goal untrashed here.
		boolean nameExit = CustomDialogUtil.showGoalNameExitsAlert(GoalInfo.this, goal, new CheckNameExistCallBack(){
			@Override
			public void excute(Task dbGoal) {
				goal = dbGoal;
				finish();
			}
		});
		if (!nameExit) {
			Persist.taskRepository.untrash(goal);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_goal);
		initDataAndView();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that initData reads the extras of the new intent, not the
		// ones the activity was first started with.
		setIntent(intent);
		isRefreshView = true;
		initDataAndView();
	}
	
	private void initDataAndView() {
		// Cleared first so the box and grouper of a previous intent cannot carry over into the new
		// goal's screen.
		box = null;
		listDataGrouper = null;
		// initView must come before initData, which sets the adapter on the list view that
		// initView finds; setViewContent needs goal, which initData reads.
		initView();
		initData();
		new LoadingTasks().execute();
		setViewContent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isRefreshView) {
			resetDataAndRefreshView();
		}
		isRefreshView = true;
	}
	
	private void initView() {
		listView = (DragListView) findViewById(R.id.list);
		putBackBtn = (Button) findViewById(R.id.putback_btn);
		// Weight 1 with fill-parent lets the list take the space left in its LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		params.weight = 1;
		listView.setLayoutParams(params);
		initListEmptyView();
		initBottombar();
	}
	
	private void initBottombar() {
		// Grouping and tag filtering are not offered here because the grouping comes from the
		// goal; getGroupBys returns null to match.
		findViewById(R.id.group_by_btn).setVisibility(View.GONE);
		findViewById(R.id.tag_filter_btn).setVisibility(View.GONE);
	}
	
	private void initData() {
		emptyTitleMsg = ViewUtils.getMessage(R.string.empty_goal_tasks_title);
		emptyBodyMsg = ViewUtils.getMessage(R.string.empty_goal_tasks_content);
		goal = (Task) getIntent().getSerializableExtra("goal");
		
		box = (Box) getIntent().getSerializableExtra("box");
		listAdapter = new ExpandableGoalTaskListAdapter(this, (Task)goal);
		listView.setAdapter(listAdapter);
	}
	
	@Override
	public void afterSelectGroupBy(GroupByType groupByType) {
	}
	
	protected class LoadingTasks extends BaseLoadListData {
		protected LoadingTasks() {
			super();
		}
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<Task> tasks;
			// The box the app is showing picks the query: a completed box lists the goal's
			// completed tasks, a trash box its trashed tasks, and any other box, or none, the view
			// list.
			if(DoitApp.currentBox != null && DoitApp.currentBox.isComplete()) {
				tasks = Persist.taskRepository.findAllCompletedByGoal(goal.uuid);
			} else if(DoitApp.currentBox != null && DoitApp.currentBox.isTrash()) {
				tasks = Persist.taskRepository.findAllTrashedByGoal(goal.uuid);
			} else {
				tasks = Persist.taskRepository.findAllByGoalForView(goal.uuid);
			}
			// Sorted by priority before reaching the adapter; filterAndGroupTasks then builds the
			// group titles and child lists that refreshListViewContent passes to the adapter.
			tasks = SortUtil.sortTasksByPriority(tasks);
			listAdapter.setTasksResource(tasks);
			filterAndGroupTasks();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
				loadingProgressDialog.dismiss();
			}
			refreshListViewContent();
		}
	} 
	
	@Override
	public void refreshListViewContent() {
		if(listAdapter != null) {
			listAdapter.setData(groupByTitles, childTaskList);
			showListEmptyMessage(listView, CollectionUtils.isEmpty(listAdapter.getListViewDatas()) ? true : false);
		}
	}
	
	@Override
	protected void showListEmptyMessage(ListView listView, boolean isShowEmpty) {
		if (emptyMsgWrap != null) {
			if (!isShowEmpty) {
				emptyMsgWrap.setVisibility(View.GONE);
			} else {
				emptyMsgWrap.setVisibility(View.VISIBLE);
				emptyMsgWrap.setLongClickable(true);
				// An empty title or body hides just that text view, so the wrapper can show a
				// single line on its own.
				if (StringUtil.isEmpty(emptyTitleMsg)) {
					emptyTitleView.setVisibility(View.GONE);
				} else {
					emptyTitleView.setVisibility(View.VISIBLE);
					emptyTitleView.setText(emptyTitleMsg);
				}
				if (StringUtil.isEmpty(emptyBodyMsg)) {
					emptyBodyView.setVisibility(View.GONE);
				} else {
					emptyBodyView.setVisibility(View.VISIBLE);
					emptyBodyView.setText(emptyBodyMsg);
				}
			}
		}
	}
	
	private void setViewContent() {
		if(goal.isTrash()) {
			putBackBtn.setVisibility(View.VISIBLE);
		} else {
			putBackBtn.setVisibility(View.GONE);
		}
		registerTaskListLongClick();
		registerSyncListener();
	}
	
	@Override
	public void resetDataAndRefreshView() {
		goal = Persist.taskRepository.findGoal(goal.uuid);
		// The goal is reread so changes made elsewhere show up. The list reloads only while a box
		// is known and the goal still belongs to it; otherwise the screen closes.
		if(box == null || ! TaskUtils.isInCurrentList(goal, box)) {
			finish();
		} else {
			if(goal != null && TaskUtils.isInCurrentList(goal, box)) {
				new LoadingTasks().execute();
			} else {
				finish();
			}
		}
	}
	
	@Override
	protected void createGroupTasks() {
		// The grouper is keyed by the goal, and its callback hands the grouped titles and child
		// lists to afterGroupTasks.
		listDataGrouper = new ListDataGrouper(goal, new GroupTasksCallback(){
			@Override
			public void excute(List<Task> groupTitles,
					List<List<Task>> childTaskList, boolean isRefresh) {
				afterGroupTasks(groupTitles, childTaskList, isRefresh);
			}
		});
	}
	
	@Override
	public List<GroupByType> getGroupBys() {
		return null;
	}
	
	@Override
	public GroupByType getSelectedGroupBy() {
		return goal.getGroupBy();
	}
	
	@Override
	public void regroup() {
		groupTasksAndRefreshView();
	}
}
