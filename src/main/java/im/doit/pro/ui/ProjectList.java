/*
 * Shows the projects of the current box as a grouped list. Creation builds the views, sets the
 * empty-list message and starts a background load. The load queries the projects, sorts them for
 * the current box, hands them to the adapter and groups them; afterwards the UI thread pushes the
 * grouped titles and children into the adapter. Choosing a group-by stores it on the current box,
 * saves the box and regroups. Each resume after the first reloads everything.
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

public class ProjectList extends TaskListBase {
	protected static final int REQUEST_ADD = 201;

	/**
	 * False on the first onResume, which follows the load already started in onCreate, so that
	 * resume does not start a second load; later resumes, such as returning from ProjectEdit,
	 * reload.
	 */
	private boolean isRefreshView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_list);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isRefreshView) {
			resetDataAndRefreshView();
		}

		isRefreshView = true;

	}

	/**
	 * Init data and view.
	 */
	private void init() {
		// initView must run first, because initData's background load and initViewContent both use
		// the listAdapter it creates.
		initView();
		initData();
		initViewContent();
		registerSyncListener();
	}

	private void initData() {
		// set empty msg
		emptyTitleMsg = ViewUtils.getMessage(R.string.empty_projects);
		emptyBodyMsg = null;
		new LoadingProjects().execute();
	}

	/**
	 * Initial view
	 */
	private void initView() {
		listView = (DragListView) findViewById(R.id.list);
		listAdapter = ExpandableBoxTaskListAdapter.getInstance(this,
				DoitApp.currentBox);
		initListEmptyView();
	}

	private void initViewContent() {
		listView.setAdapter(listAdapter);
		registerTaskListLongClick();
	}

	protected void createGroupTasks() {
		// The grouper works on the current box, and its callback hands the group titles and child
		// lists straight to afterGroupTasks.
		listDataGrouper = new ListDataGrouper(DoitApp.currentBox,
				new GroupTasksCallback() {

					@Override
					public void excute(List<Task> groupTitles,
							List<List<Task>> childTaskList, boolean isGroup) {
						afterGroupTasks(groupTitles, childTaskList, isGroup);
					}
				});
	}

	@Override
	public void refreshListViewContent() {
		listAdapter.setData(groupByTitles, childTaskList);
		// The empty message is shown when the adapter's list data is empty, for example when the
		// query returned no projects.
		showListEmptyMessage(listView,
				CollectionUtils.isEmpty(listAdapter.getListViewDatas()));
	}

	public void onBackClick(View v) {
		HomeActivity.getInstance().scrollView();
	}

	public void onAddProjectClick(View v) {
		Intent intent = new Intent(this, ProjectEdit.class);
		startActivityForResult(intent, REQUEST_ADD);
	}

	@Override
	public void afterSelectGroupBy(GroupByType groupBy) {
		DoitApp.currentBox.groupBy = groupBy;
		// The box is saved before regrouping, so the chosen grouping persists beyond this screen.
		Persist.boxRepository.saveOrUpdate(DoitApp.currentBox, false);
		regroup();
	}

	@Override
	public List<GroupByType> getGroupBys() {
		return DoitApp.currentBox.getGroupbyList(null);
	}

	@Override
	public void resetDataAndRefreshView() {
		new LoadingProjects().execute();
	}

	@Override
	public GroupByType getSelectedGroupBy() {
		return DoitApp.currentBox.groupBy();
	}

	@Override
	public void regroup() {
		groupTasksAndRefreshView();
	}

	private class LoadingProjects extends DoitAsyncTask<Void, Void, Void> {
		TransparentProgressDialog progressDialog;

		@Override
		protected Void doInBackground(Void... params) {
			Query.TaskQuery query = new Query.ProjectsQuery();
			ArrayList<Task> projectList = query.executeQuery();
			// The sort is given a copy of the query result, not the list itself.
			projectList = SortUtil.sortTasksByBox(new ArrayList<Task>(projectList), DoitApp.currentBox);
			// The adapter gets its data on the background thread; only onPostExecute touches the
			// list view.
			listAdapter.setTasksResource(projectList);
			listAdapter.setListViewDatas(projectList);	
			groupTasksOnBackground();
			return null;
		}

		protected void onPreExecute() {
			progressDialog = TransparentProgressDialog.show(ProjectList.this, "",
					ViewUtils.getMessage(R.string.loading), true, false);
		}

		protected void onPostExecute(Void result) {
			// The dialog is only dismissed if it was created and is still showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			refreshListViewContent();
		}
	}
}
