/*
 * Lists the goals of the box the app is showing, sorted for that box and grouped by the box's own
 * grouping in an expandable list adapter. init sets up the views and empty messages, starts
 * LoadingGoals, and registers the long-click and sync listeners. The loader runs the goals query
 * off the UI thread and refreshes the list when it is done. Every resume after the first reloads
 * the goals. Changing the grouping saves it on the box before regrouping.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import im.doit.pro.R;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.callback.GroupTasksCallback;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.view.adapter.ExpandableBoxTaskListAdapter;
import im.doit.pro.view.component.DragListView;
import im.doit.pro.view.component.TransparentProgressDialog;
import im.doit.util.CollectionUtils;
import im.doit.util.ListDataGrouper;
import im.doit.util.SortUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GoalList extends TaskListBase {
    protected static final int REQUEST_ADD = 201; 
    
    /**
     * Stays false through the first onResume so the load started by init is not repeated; later
     * resumes, such as on returning from GoalEdit, reload the goals.
     */
    private boolean isRefreshView = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goal_list);
        init();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(isRefreshView) {
    		resetDataAndRefreshView();
    	}
    	isRefreshView = true;
    }
    
    private void init() {
    	initView();
    	initData();
    	initViewContent();
    	registerSyncListener();
    }
    
    private void initData() {
    	emptyTitleMsg = ViewUtils.getMessage(R.string.empty_goals_title);
    	emptyBodyMsg = ViewUtils.getMessage(R.string.empty_goals_content);
    	new LoadingGoals().execute();
    }
    
    private void initView() {
    	listView = (DragListView) findViewById(R.id.list);
    	// The adapter for the current box comes from getInstance rather than being built here.
    	listAdapter = ExpandableBoxTaskListAdapter.getInstance(GoalList.this, DoitApp.currentBox);
    	initListEmptyView();
    }
    
    private void initViewContent() {
    	listView.setAdapter(listAdapter);
    	registerTaskListLongClick();
    }
    
    @Override
    protected void createGroupTasks() {
    	// Grouping is keyed by the current box, and the callback passes the grouped result on to
    	// afterGroupTasks.
    	listDataGrouper = new ListDataGrouper(DoitApp.currentBox, new GroupTasksCallback(){
			@Override
			public void excute(List<Task> groupTitles,
					List<List<Task>> childTaskList, boolean isRefresh) {
				afterGroupTasks(groupTitles, childTaskList, isRefresh);
			}
		});
    }
    
    @Override
    public void refreshListViewContent() {
    	listAdapter.setData(groupByTitles, childTaskList);
    	showListEmptyMessage(listView, CollectionUtils.isEmpty(listAdapter.getListViewDatas()) ? true : false);
    }
    
    public void onBackClick(View v) {
    	// Back does not finish this activity; it asks the home screen to scroll instead.
    	HomeActivity.getInstance().scrollView();
    }
    
    public void onAddClick(View v) {
    	Intent intent = new Intent(GoalList.this, GoalEdit.class);
    	startActivityForResult(intent, REQUEST_ADD);
    }

    @Override
    public void afterSelectGroupBy(GroupByType groupBy) {
        // The chosen grouping is saved on the box first, so getSelectedGroupBy and the regroup
        // that follows both see it.
        DoitApp.currentBox.groupBy = groupBy;
        Persist.boxRepository.saveOrUpdate(DoitApp.currentBox, false);
        regroup();
    }

	@Override
	public List<GroupByType> getGroupBys() {
		return DoitApp.currentBox.getGroupbyList(null);
	}

	@Override
	public void resetDataAndRefreshView() {
		new LoadingGoals().execute();
	}

	@Override
	public GroupByType getSelectedGroupBy() {
		return DoitApp.currentBox.groupBy;
	}
	
	@Override
	public void regroup() {
		groupTasksAndRefreshView();
	}
	
	private class LoadingGoals extends DoitAsyncTask<Void, Void, Void> {
		TransparentProgressDialog progressDialog;
		
		@Override
		protected Void doInBackground(Void... params) {
			Query.TaskQuery query = new Query.GoalsQuery();
        		ArrayList<Task> goals = query.executeQuery();
        		// The query result is copied into a new list before it is sorted for the current
        		// box. Both the task source and the displayed data are set to the sorted goals
        		// before grouping runs in the background.
        		goals = SortUtil.sortTasksByBox(new ArrayList<Task>(goals), DoitApp.currentBox);
			listAdapter.setTasksResource(goals);
			listAdapter.setListViewDatas(goals);
			groupTasksOnBackground();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// Shown before the query starts and dismissed in onPostExecute, after which
			// refreshListViewContent pushes the grouped data to the adapter on the UI thread.
			progressDialog = TransparentProgressDialog.show(GoalList.this, "",
					ViewUtils.getMessage(R.string.loading), true, false);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
	    	refreshListViewContent();
		}
	}
}
