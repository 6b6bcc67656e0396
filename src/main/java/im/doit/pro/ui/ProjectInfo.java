/*
 * Activity that lists the tasks of the project passed in the intent, grouped by that project's
 * chosen grouping. initDataAndView reads the extras, builds the adapter and starts LoadingTasks,
 * which fetches and groups tasks off the UI thread and then refreshes the list. On later resumes
 * it reloads the project. It then either reloads the tasks or closes the screen, if the project is
 * gone, deleted or archived, or no longer belongs to the box it was opened from. Group-by choices
 * are saved on the project and trigger a regroup.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.GroupTasksCallback;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.view.adapter.ExpandableProjectTaskListAdapter;
import im.doit.pro.view.component.DragListView;
import im.doit.util.CollectionUtils;
import im.doit.util.ListDataGrouper;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfo extends TaskListBase {
	/**
	 * Stays false until the first onResume after setup, so the load that initDataAndView just
	 * started is not repeated at once.
	 */
	private boolean isRefreshView = false;
	private boolean isViewTask;
	private View rightLayoutWrap;
	private TextView topBarTitle;
	/**
	 * Box the project was opened from; when it is null, resetDataAndRefreshView closes the
	 * activity.
	 */
	private Box box;

	public void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_project);
		initDataAndView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent in initData read the new extras rather than those that started
		// the activity.
		setIntent(intent);
		initDataAndView();
	}

	private void initDataAndView() {
		// Resets state so that a reused instance rebuilds everything from the new intent.
		isRefreshView = false;
		box = null;
		listDataGrouper = null;
		initView();
		initData();
		new LoadingTasks().execute();
		setViewContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the first resume after setup and reloads on every later one, such as after
		// returning from an edit screen.
		if (isRefreshView) {
			resetDataAndRefreshView();
		}
		isRefreshView = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ADD:
			if (resultCode == RESULT_OK) {
				refreshTopbarTitleAfterProjectStatusChange(data);
			}
			break;
		case REQUEST_EDIT:
			if (resultCode == RESULT_OK) {
				refreshTopbarTitleAfterProjectStatusChange(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshTopbarTitleAfterProjectStatusChange(Intent data) {
		// The project is reloaded only when the result carries is_project_change, since the title
		// shows whether it is active.
		if (data.getBooleanExtra("is_project_change", false)) {
			project = Persist.taskRepository.findProject(project.uuid);
			setTopBarTitle();
		}
	}

	private void initView() {
		topBarTitle = (TextView) findViewById(R.id.topbar_title);
		rightLayoutWrap = findViewById(R.id.project_info);
		listView = (DragListView) rightLayoutWrap.findViewById(R.id.list);
		initListEmptyView();
	}

	private void initData() {
		isViewTask = getIntent().getBooleanExtra("is_view_task", false);
		
		emptyBodyMsg = ViewUtils.getMessage(R.string.empty_project);
		
		project = (Task) getIntent().getSerializableExtra("project");
		box = (Box) getIntent().getSerializableExtra("box");
		taskContext = (TaskContext) getIntent().getSerializableExtra("context");
		// The adapter is built around the project, so it has to come after the project extra is
		// read.
		listAdapter = new ExpandableProjectTaskListAdapter(this, project);
		listView.setAdapter(listAdapter);
	}

	@Override
	public void afterSelectGroupBy(GroupByType groupByType) {
		// The grouping is saved on the project itself, so it persists beyond this screen.
		project.setGroupBy(groupByType);
		Persist.taskRepository.saveOrUpdate(project, null);
		regroup();
	}

	@Override
	public void refreshListViewContent() {
		if (listAdapter != null) {
			listAdapter.setData(groupByTitles,childTaskList);
		
			// The empty state follows the adapter's list data after the new groups are set.
			showListEmptyMessage(listView, CollectionUtils.isEmpty(listAdapter.getListViewDatas()));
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
				// The title and body lines are each hidden when their message is empty; this
				// screen sets only the body message.
				if(StringUtil.isEmpty(emptyTitleMsg)){
					emptyTitleView.setVisibility(View.GONE);
				}else{
					emptyTitleView.setVisibility(View.VISIBLE);
					emptyTitleView.setText(emptyTitleMsg);
				}
				if (StringUtil.isEmpty(emptyBodyMsg)) {
					emptyBodyView.setVisibility(View.GONE);
				}else{
					emptyBodyView.setVisibility(View.VISIBLE);
					emptyBodyView.setText(emptyBodyMsg);
				}
			}
		}
	}

	private void setViewContent() {
		// disabled back btn when it's from view_task
		if (isViewTask) {
			findViewById(R.id.back_btn).setVisibility(View.GONE);
		} else {
			findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		}

		setTopBarTitle();
		registerTaskListLongClick();
		registerSyncListener();
	}

	private void setTopBarTitle() {
		topBarTitle.setText(project.isActive() ? ViewUtils
				.getMessage(R.string.active_project) : ViewUtils
				.getMessage(R.string.inactive_project));
	}

	@Override
	public void resetDataAndRefreshView() {
		project = Persist.taskRepository.findProject(project.uuid);
		// The project is re-read from storage, and a missing, deleted or archived one closes the
		// screen.
		if (project == null || project.isDeleted() || project.isArchive()) {
			finish();
			return;
		}
		// Tasks are reloaded only if a box came with the intent and the project still belongs to
		// it; otherwise the screen closes.
		if (box != null && TaskUtils.isInCurrentList(project, box)) {
			new LoadingTasks().execute();
		} else {
			finish();
		}
	}
	@Override
	protected void createGroupTasks() {
		// The grouper works from the project, and its callback hands the groups to
		// afterGroupTasks.
		listDataGrouper = new ListDataGrouper(project, new GroupTasksCallback() {
			@Override
			public void excute(List<Task> groupTitles,
					List<List<Task>> childTaskList, boolean isRefresh) {
				afterGroupTasks(groupTitles,childTaskList,isRefresh);
			}
		});
	}
	public List<GroupByType> getGroupBys() {
		// Offers the grouping choices for projects; the selected one is read from the project.
		return Box.GROUPBYS_PROJECT;
	}

	public GroupByType getSelectedGroupBy() {
		return project.getGroupBy();
	}

	@Override
	public void regroup() {
		groupTasksAndRefreshView();
	}
	/**
	 * task list asyncTask
	 *
	 */
	protected  class LoadingTasks extends BaseLoadListData {
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<Task> tasks = null;
			// The task set depends on the app's current box. A completed box shows completed and
			// archived tasks, and a trash box shows trashed ones. Any other box, or none, shows
			// not-dead, completed and archived tasks together.
			if (DoitApp.currentBox != null && DoitApp.currentBox.isComplete()){
				tasks = Persist.taskRepository.findCompletedTasksByProject(project.uuid);
				tasks.addAll(Persist.taskRepository.findArchivedTasksByProject(project.uuid));
			}else if(DoitApp.currentBox != null && DoitApp.currentBox.isTrash()){
				tasks = Persist.taskRepository.findTrashedTasksByProject(project.uuid);
			}else{
				tasks = Persist.taskRepository.findAllNotDeadByProject(project.uuid);
				tasks.addAll(Persist.taskRepository.findCompletedTasksByProject(project.uuid));
				tasks.addAll(Persist.taskRepository.findArchivedTasksByProject(project.uuid));
			}
			// Sorting, loading into the adapter and grouping all run here on the background
			// thread; only the view refresh waits for onPostExecute.
			tasks = SortUtil.sortTasksByPriority(tasks);
			listAdapter.setTasksResource(tasks);
			filterAndGroupTasks();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread: it dismisses the loading dialog if it is showing, then pushes
			// the grouped data to the list.
			if(loadingProgressDialog!= null && loadingProgressDialog.isShowing()){
				loadingProgressDialog.dismiss();
			}
			refreshListViewContent();
		}
	}
}
