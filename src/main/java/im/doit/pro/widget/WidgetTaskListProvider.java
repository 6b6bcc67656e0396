/*
 * Backs a home-screen widget that shows a paged list of tasks drawn from one box, project, goal or
 * context, chosen per widget id in the subclass's preferences. updateViews renders every widget of
 * the concrete class: a login prompt when signed out, otherwise a title, a page of task rows and
 * prev/next buttons. Clicks come back as broadcasts to onReceive, which opens activities or
 * completes items. Tapping a row title makes the subclass call setTaskNUUID; the next render swaps
 * that row for view/complete buttons, and a shared static timer refreshes the widgets ten seconds
 * later.
 */
package im.doit.pro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.WidgetFontSize;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.CompleteGoalDialog;
import im.doit.pro.ui.CompleteProjectDialog;
import im.doit.pro.ui.CompleteTaskDialog;
import im.doit.pro.ui.Dashboard;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.Login;
import im.doit.pro.ui.LoginAgain;
import im.doit.pro.ui.ProjectInfo;
import im.doit.pro.ui.SmartAdd;
import im.doit.pro.ui.TaskInfo;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.Logger;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class WidgetTaskListProvider extends WidgetBaseProvider {
	public static final String ACTION_REFRESH = "im.doit.pro.widget.WidgetTaskListProvider.refresh";
	protected static final String ACTION_CELL_VIEW_CLICK = "im.doit.pro.widget.WidgetTaskListProvider.cellViewClick";
	protected static final String ACTION_CELL_COMPLETE_CLICK = "im.doit.pro.widget.WidgetTaskListProvider.cellCompleteClick";
	private static final String ACTION_LOGIN_CLICK = "im.doit.pro.widget.WidgetTaskListProvider.loginClick";
	private static final String ACTION_DOIT_CLICK = "im.doit.pro.widget.WidgetTaskListProvider.doitClick";
	private static final String ACTION_SMART_ADD = "im.doit.pro.widget.WidgetTaskListProvider.smartAdd";

	/**
	 * Static, so one pending reset is shared by every instance and subclass; setTaskNUUID and
	 * resetCellOperateBtn cancel it before a new one starts.
	 */
	protected static Timer resetOperateBtnTimer;
	/**
	 * Subclasses supply the preferences file, the key prefixes (each joined with a widget id), the
	 * page size for a font size and the broadcast actions for paging, title clicks and completion.
	 */
	public abstract SharedPreferences getPrefs(Context context);

	public abstract void setMaxRawCount(String widgetFontSize);

	public abstract int getMaxRawCount();

	public abstract String getPrefStart();

	public abstract String getPrefKey();

	public abstract String getPrefKeyType();

	public abstract String getActionPreClick();

	public abstract String getActionNextClick();

	public abstract String getActionCellClick();

	public abstract String getActionCompleteTask();

	public abstract void saveStart(Context context, int start, int widgetId);

	/**
	 * Set by setTaskNUUID; the row whose nuuid equals taskNUUID in widget currentWidgetId is drawn
	 * with view/complete buttons instead of its title.
	 */
	protected String taskNUUID;
	protected int currentWidgetId;
	/**
	 * Font size for the current render, set in updateViews from the widget_font_size preference
	 * before any row is built.
	 */
	private float textSize;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Only logs each id; the actual redraw is left to the base class.
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			for (int i = 0; i < appWidgetIds.length; i++) {
				Logger.d("WidgetTaskListProvider onUpdate : " + appWidgetIds[i]);
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The activity-opening actions return without calling super.onReceive; only the cell
		// actions and unknown actions reach the base class.
		String action = intent.getAction();
		Logger.d("WidgetTaskListProvider onReceive action : " + action);

		if (ACTION_DOIT_CLICK.equals(action)) {
			Intent dashboardIntent = new Intent(context, Dashboard.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a broadcast receiver's context is not an
			// activity.
			dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dashboardIntent);
		} else if (ACTION_LOGIN_CLICK.equals(action)) {
			// A session that must log in again opens LoginAgain; otherwise the full Login screen
			// opens.
			if (DoitApp.isLoginAgain()) {
				Intent loginIntent = new Intent(context, LoginAgain.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);
			} else {
				Intent loginIntent = new Intent(context, Login.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);
			}
		} else if (ACTION_SMART_ADD.equals(action)) {
			Intent smartAddIntent = new Intent(context, SmartAdd.class);
			smartAddIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(smartAddIntent);
		} else {
			// The id and repeat_no extras are set by setCellViewClickListener; box, project,
			// context and goal carry the list the row came from, and any of them may be null.
			if (ACTION_CELL_VIEW_CLICK.equals(action)) {
				String uuid = intent.getStringExtra("id");
				String repeatNo = intent.getStringExtra("repeat_no");
				Task task = Persist.taskRepository.findTask(uuid, repeatNo);
				if (task != null && task.isTask()) {
					Intent viewTaskIntent = new Intent(context, TaskInfo.class);
					viewTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					viewTaskIntent.putExtra("is_view_task", true);
					viewTaskIntent.putExtra("id", uuid);
					viewTaskIntent.putExtra("repeat_no", repeatNo);
					viewTaskIntent.putExtra("box", intent.getSerializableExtra("box"));
					viewTaskIntent.putExtra("project", intent.getSerializableExtra("project"));
					viewTaskIntent.putExtra("context", intent.getSerializableExtra("context"));
					viewTaskIntent.putExtra("goal", intent.getSerializableExtra("goal"));
					context.startActivity(viewTaskIntent);
				} else if (task != null && task.isProject()) {
					Task project = Persist.taskRepository.findProject(uuid);
					Intent viewProjectIntent = new Intent(context, ProjectInfo.class);
					viewProjectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					viewProjectIntent.putExtra("is_view_task", true);
					viewProjectIntent.putExtra("project", project);
					viewProjectIntent.putExtra("box", intent.getSerializableExtra("box"));
					viewProjectIntent.putExtra("context", intent.getSerializableExtra("context"));
					viewProjectIntent.putExtra("goal", intent.getSerializableExtra("goal"));
					context.startActivity(viewProjectIntent);
				}
			}

			// The id and repeat_no extras come from setCellCompleteClickListener.
			if (ACTION_CELL_COMPLETE_CLICK.equals(action)) {
				Task task = Persist.taskRepository.findTask(intent.getStringExtra("id"),
						intent.getStringExtra("repeat_no"));
				if (task == null) {
					// the item was removed after the widget was drawn
				} else if (task.isTask()) {
					// The task is completed first; the goal lookup uses its goal id and decides
					// whether to prompt about the goal.
					Persist.taskRepository.complete(task);
					Task goal = Persist.taskRepository.findGoal(task.getGoalId());
					int c = CustomDialogUtil.getNotDeadCountByGoal(goal);
					boolean isShow = CustomDialogUtil.isShowCompleteGoalDialogWhenAllCompleted(c);
					if (isShow) {
						Intent completeIntent = new Intent(context, CompleteTaskDialog.class);
						completeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						completeIntent.putExtra("goal", goal);
						context.startActivity(completeIntent);
						// Returning here skips super.onReceive while the dialog is shown.
						return;
					}
				} else if (task.isProject()) {
					// A project with unfinished tasks is not completed here; CompleteProjectDialog
					// gets the project and the count, and the method returns.
					int count = Persist.taskRepository.countOfNotDeadTaskInProject(task.uuid);
					if (count > 0) {
						Intent completeIntent = new Intent(context, CompleteProjectDialog.class);
						completeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						completeIntent.putExtra("project", task);
						completeIntent.putExtra("count", count);
						context.startActivity(completeIntent);
						return;
					} else {
						Persist.taskRepository.complete(task);
					}
				} else if (task.isGoal()) {
					// A goal with unfinished tasks or projects opens CompleteGoalDialog with the
					// count; unlike the project case there is no return, so super.onReceive still
					// runs.
					int count = Persist.taskRepository.countOfNotDeadTaskAndProjectInGoal(task.uuid);
					if (count > 0) {
						Intent completeIntent = new Intent(context, CompleteGoalDialog.class);
						completeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						completeIntent.putExtra("goal", task);
						completeIntent.putExtra("count", count);
						context.startActivity(completeIntent);
					} else {
						Persist.taskRepository.complete(task);
					}
				} else {
					Persist.taskRepository.complete(task);
				}
			}

			super.onReceive(context, intent);
		}
	}

	/**
	 * layoutResId is the widget's root layout; a fresh RemoteViews is built per widget id so that
	 * each widget gets its own list and paging.
	 */
	public void updateViews(Context context, int layoutResId) {
		ComponentName thisWidget = new ComponentName(context, getClass());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Only widgets of the concrete subclass are updated, because the ComponentName is built
		// from getClass().
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int i = 0; i < allWidgetIds.length; i++) {
			int widgetId = allWidgetIds[i];
			RemoteViews views = new RemoteViews(context.getPackageName(), layoutResId);
			setBackgroundColor(appWidgetManager, widgetId, views);

			String textSizeStr = DoitApp.mPref.getString("widget_font_size",
					WidgetFontSize.MEDIUM.toString());
			// Must run before addItems, since setTaskItemsView reads the page size through
			// getMaxRawCount.
			setMaxRawCount(textSizeStr);

			// LARGE gives 18, MEDIUM 16, and any other stored value, including an unknown one,
			// gives 14.
			if (WidgetFontSize.LARGE.toString().equals(textSizeStr)) {
				textSize = 18;
			} else if (WidgetFontSize.MEDIUM.toString().equals(textSizeStr)) {
				textSize = 16;
			} else {
				textSize = 14;
			}

			// The list is shown only when logged in and not waiting for a re-login; any other
			// state shows the login view.
			if (DoitApp.isLogin() && !DoitApp.isLoginAgain()) {
				hiddenLoginView(context, views);
				addItems(widgetId, context, views);
				setSmartAddClickListener(ACTION_SMART_ADD, context, views);
			} else {
				showLoginView(context, views);
			}

			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}

	/**
	 * Called with a title-click intent from setCellTitleClickListener, whose extras hold the
	 * widget id and the row's nuuid; a missing widget_id reads as 0.
	 */
	protected void setTaskNUUID(Intent intent) {
		currentWidgetId = intent.getIntExtra("widget_id", 0);
		taskNUUID = intent.getStringExtra("id");
		// Cancelling the pending reset keeps an earlier ten-second timer from refreshing while the
		// newly picked row is shown.
		if (resetOperateBtnTimer != null) {
			resetOperateBtnTimer.cancel();
			resetOperateBtnTimer = null;
		}
	}

	private void showLoginView(Context context, RemoteViews views) {
		views.setViewVisibility(R.id.login, View.VISIBLE);
		views.setViewVisibility(R.id.widget_content, View.GONE);
		views.setViewVisibility(R.id.operate_wrap, View.GONE);

		Intent intent = new Intent(context, getClass());
		intent.setAction(ACTION_LOGIN_CLICK);
		// Request code 0 with flags 0 reuses any matching PendingIntent; this intent has no
		// extras, so reuse is harmless.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.login, pendingIntent);
	}

	private void hiddenLoginView(Context context, RemoteViews views) {
		views.setViewVisibility(R.id.login, View.GONE);
		views.setViewVisibility(R.id.widget_content, View.VISIBLE);
		views.setViewVisibility(R.id.operate_wrap, View.VISIBLE);

		registerTopBarDoitClick(context, views);
	}

	private void registerTopBarDoitClick(Context context, RemoteViews views) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(ACTION_DOIT_CLICK);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.top_bar_wrap, pendingIntent);
	}

	/**
	 * The list source comes from two preferences keyed by widget id: the type ("box", "project",
	 * "goal" or "context") and the uuid of that item.
	 */
	private void addItems(int widgetId, Context context, RemoteViews views) {
		views.removeAllViews(R.id.cell_wrap);
		views.removeAllViews(R.id.task_title);
		ArrayList<Task> tasks = null;
		String title = "";
		SharedPreferences sp = getPrefs(context);
		String type = sp.getString(getPrefKeyType() + widgetId, null);
		
		String uuids = sp.getString(getPrefKey() + widgetId, null);
		Box box = null;
		Task goal = null;
		Task project = null;
		TaskContext taskContext = null;
		// An empty or missing uuid means no list is chosen; only the paging buttons are set, both
		// disabled via start 0, end 0 and size 0.
		if (StringUtil.isNotEmpty(uuids)) {
			if ("box".equals(type)) {
				box = Persist.boxRepository.findByUUID(uuids);
				// A deleted or hidden box, or a project or goal that is gone, archived, trashed or
				// complete, or a deleted context, returns early without setting the title, rows or
				// paging buttons.
				if (box == null || box.isDeleted() || box.hidden) {
					return;
				}
				title = box.getName();
				tasks = Query.findTasksByBox(box);	
				// Boxes other than the "do it now" box are sorted by the box's own rule; the other
				// sources are sorted by priority.
				if (!box.isDoitNow()) {
					tasks = SortUtil.sortTasksByBox(tasks, box);
				}
			} else if ("project".equals(type)) {
				project = Persist.taskRepository.findProject(uuids);
				if (project == null || project.isDeleted() || project.isArchive() || project.isTrash() || project.isComplete()) {
					return;
				}
				title = project.getTitle();
				tasks = Persist.taskRepository.findAllNotDeadByProject(uuids);
				tasks = SortUtil.sortTasksByPriority(tasks);
			} else if ("goal".equals(type)) {
				goal = Persist.taskRepository.findGoal(uuids);
				if (goal == null || goal.isDeleted() || goal.isArchive() || goal.isTrash() || goal.isComplete()) {
					return;
				}
				title = goal.getTitle();
				tasks = Persist.taskRepository.findAllByGoalForView(goal.uuid);
				tasks = SortUtil.sortTasksByPriority(tasks);
			} else if ("context".equals(type)) {
				taskContext = Persist.contextRepository.findContextByUUID(uuids);
				if (taskContext == null || taskContext.isDeleted()) {
					return;
				}
				title = taskContext.getName();
				tasks = Persist.taskRepository.findActivedTasksAndInactivedProjectsByContext(uuids);
				tasks = SortUtil.sortTasksByPriority(tasks);
			}
			views.setTextViewText(R.id.widget_topbar_title, title);
			// An unknown type leaves tasks null and the title empty; setTaskItemsView then adds no
			// rows.
			setTaskItemsView(context, widgetId, views, tasks, sp, box, project, taskContext, goal);
		} else {
			setOperateView(context, widgetId, views, 0, 0, 0);
		}
	}

	private void setTaskItemsView(Context context, int widgetId, RemoteViews views,
			ArrayList<Task> tasks, SharedPreferences sp, Box box, Task project, TaskContext taskContext, Task goal) {
		// The start index of the page is stored per widget under getPrefStart(); the subclass's
		// paging actions change it through saveStart.
		if (!CollectionUtils.isEmpty(tasks)) {
			int maxRaw = getMaxRawCount();
			int taskSize = tasks.size();
			int start = sp.getInt(getPrefStart() + widgetId, 0);
			// A stored start past the end, for instance after items were completed, is moved to
			// the last page and saved. With 12 tasks and a page of 5 it gives 12/5*5 = 10; with 10
			// tasks it gives 10 - 5 = 5, so the last page is never empty.
			if (start >= taskSize) {
				// last page
				start = taskSize / maxRaw * maxRaw
						+ ((taskSize % maxRaw == 0) ? -maxRaw : 0);
				saveStart(context, start, widgetId);
			}
			if (start < 0) {
				start = 0;
			}
			// Exactly maxRaw cells are added; indexes past the end get an empty cell so that the
			// widget keeps the same number of rows.
			int end = start + maxRaw;
			boolean isShowOperateBtns = false;

			for (int i = start; i < end; i++) {
				RemoteViews cellWrap = new RemoteViews(context.getPackageName(),
						R.layout.widget_task_cell);
				if (i < taskSize) {
					Task task = tasks.get(i);
					// Matches only in the widget that received the title click, so other widgets
					// showing the same task keep the title row.
					if (widgetId == currentWidgetId && task.getNuuid().equals(taskNUUID)) {
						isShowOperateBtns = true;
						cellWrap.setViewVisibility(R.id.operate_wrap, View.VISIBLE);
						cellWrap.setViewVisibility(R.id.task_title, View.GONE);
						setCellViewClickListener(ACTION_CELL_VIEW_CLICK, context, cellWrap, i, task, box, project, taskContext, goal);
						setCellCompleteClickListener(getActionCompleteTask(), context, cellWrap, i, task);
					} else {
						cellWrap.setViewVisibility(R.id.operate_wrap, View.GONE);
						cellWrap.setViewVisibility(R.id.task_title, View.VISIBLE);
						String t = task.getTitle();
						cellWrap.setTextViewText(R.id.task_title, t);
						cellWrap.setFloat(R.id.task_title, "setTextSize", textSize);
						cellWrap.setInt(R.id.task_title, "setTextColor", textColor);
						// Each title carries the row's nuuid, which onReceive of the subclass
						// passes to setTaskNUUID.
						setCellTitleClickListener(getActionCellClick(), context, widgetId, cellWrap, i, task.getNuuid());
					}
				}
				views.addView(R.id.widget_content, cellWrap);
				// Runs once per added cell with the same arguments, so the buttons end up in the
				// same state after each call.
				setOperateView(context, widgetId, views, start, end, taskSize);
			}
			// When a row shows its buttons, the ten-second reset is started.
			if (isShowOperateBtns) {
				resetCellOperateBtn(context, widgetId, views);
			}
		}
	}

	/**
	 * Any earlier timer is cancelled and replaced; after 10000 ms the task cancels its own timer
	 * and asks DoitApp to refresh all widgets.
	 */
	private void resetCellOperateBtn(final Context context, final int widgetId, final RemoteViews views) {
		if (resetOperateBtnTimer != null) {
			resetOperateBtnTimer.cancel();
		}
		final Timer timer = new Timer();
		resetOperateBtnTimer = timer;
		resetOperateBtnTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				DoitApp.refreshWidget();
			}
		}, 10000);
	}

	private void setOperateView(Context context, int widgetId, RemoteViews views, int start,
			int end, int taskSize) {
		// Prev is enabled only when the page does not start at 0, and next only when tasks remain
		// after end. With start 5, end 10 and 12 tasks both are enabled.
		if (start == 0) {
			views.setBoolean(R.id.pre_btn, "setEnabled", false);
		} else {
			views.setBoolean(R.id.pre_btn, "setEnabled", true);
			setPreBtnClickListener(getActionPreClick(), context, views, widgetId);
		}

		if (taskSize > end) {
			views.setBoolean(R.id.next_btn, "setEnabled", true);
			setNextBtnClickListener(getActionNextClick(), context, views, widgetId);
		} else {
			views.setBoolean(R.id.next_btn, "setEnabled", false);
		}
	}

	/**
	 * The request code is the row position, so each row has its own PendingIntent;
	 * FLAG_UPDATE_CURRENT replaces the extras of a matching one so that the row opens the task now
	 * shown at that position.
	 */
	public void setCellViewClickListener(String action, Context context, RemoteViews cellWrap,
			int pos, Task task, Box box, Task project, TaskContext taskContext, Task goal) {
		cellWrap.setFloat(R.id.view_task, "setTextSize", textSize);
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		intent.putExtra("id", task.uuid);
		intent.putExtra("repeat_no", task.getRepeatNo());
		intent.putExtra("box", box);
		intent.putExtra("project", project);
		intent.putExtra("context", taskContext);
		intent.putExtra("goal", goal);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pos, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		cellWrap.setOnClickPendingIntent(R.id.view_task, pendingIntent);
	}

	public void setCellCompleteClickListener(String action, Context context, RemoteViews cellWrap,
			int pos, Task task) {
		// Completed, trashed or archived items get no complete button, so a click can only come
		// from an open item.
		if (task.isComplete() || task.isTrash() || task.isArchive()) {
			cellWrap.setViewVisibility(R.id.complete_task, View.GONE);
		} else {
			cellWrap.setFloat(R.id.complete_task, "setTextSize", textSize);
			cellWrap.setViewVisibility(R.id.complete_task, View.VISIBLE);
			Intent intent = new Intent(context, getClass());
			intent.setAction(action);
			intent.putExtra("id", task.uuid);
			intent.putExtra("repeat_no", task.getRepeatNo());
			// Uses the same position as request code as the view button, but a different action
			// keeps the two PendingIntents apart.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pos, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			cellWrap.setOnClickPendingIntent(R.id.complete_task, pendingIntent);
		}
	}

	public void setCellTitleClickListener(String action, Context context, int widgetId,
			RemoteViews cellWrap, int pos, String id) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		intent.putExtra("widget_id", widgetId);
		intent.putExtra("id", id);
		// A random request code gives each title click its own PendingIntent, so the widget id and
		// nuuid extras of one row are not confused with those of another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		cellWrap.setOnClickPendingIntent(R.id.task_title, pendingIntent);
	}

	public void setPreBtnClickListener(String action, Context context, RemoteViews remoteViews,
			int widgetId) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		intent.putExtra("id", widgetId);
		// The request code and the id extra are both the widget id; with flags 0 an existing
		// PendingIntent is reused, and its extras already hold that same id.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.pre_btn, pendingIntent);
	}

	public void setNextBtnClickListener(String action, Context context, RemoteViews remoteViews,
			int widgetId) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		intent.putExtra("id", widgetId);
		// The next button follows the prev button's rule; its intent differs only in action, so
		// the two are kept apart.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.next_btn, pendingIntent);
	}

	public void setSmartAddClickListener(String action, Context context, RemoteViews remoteViews) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		// The smart-add button is registered only when the list is shown; its broadcast opens
		// SmartAdd in onReceive.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.smart_add_btn, pendingIntent);
	}

}
