/*
 * Builds and shows the app's modal dialogs: completion prompts for tasks, projects and goals,
 * duplicate-name checks, account-limit and update notices, time-zone warnings and calendar-pull
 * error messages. Most dialogs come from createDialog. They are shown first and then given a
 * custom view through setContentView. That view's buttons dismiss the dialog and may call a
 * listener or start an activity. Several methods write to Persist.taskRepository before prompting
 * or instead of it. Their boolean results report whether a dialog was opened.
 */
package im.doit.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;

import im.doit.api.parser.BaseParser;
import im.doit.pro.R;
import im.doit.pro.callback.CheckNameExistCallBack;
import im.doit.pro.callback.DoitCancelListener;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.controller.ProjectController;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.persist.Query;
import im.doit.pro.service.DoitService;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.view.adapter.TasksNotInProjectAdapter;
import im.doit.pro.view.component.CompleteGoalDialogView;
import im.doit.pro.view.component.CompleteGoalWhenAllCompletedDialogView;
import im.doit.pro.view.component.CompleteProjectDialogView;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.pro.view.component.CustomListViewDialogView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomDialogUtil {

	/**
	 * Creates the dialog from the caller's builder and lets a touch outside close it. It then
	 * shows the dialog and returns it so the caller can still dismiss it.
	 */
	public static AlertDialog showDialog(AlertDialog.Builder alertDialogBuilder) {
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Returns a dialog that is not yet shown and closes on an outside touch. Callers show it first
	 * and only then call setContentView, because an AlertDialog installs its own layout when first
	 * shown and would replace a view set earlier.
	 */
	public static AlertDialog createDialog(Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		AlertDialog dialog = alertDialogBuilder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/** 自定义AlertDialog View */
	public static AlertDialog showAlertDialg(Context context, String title, View content) {
		// Unlike the createDialog path, the caller's view goes into the builder, so it sits inside
		// the standard frame under the title.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setView(content);
		return showDialog(alertDialogBuilder);
	}

	public static void showNewestVersionDialog(Context context, String curVersion, String newVersion) {
		// Uses the new-version title string in the shared update dialog.
		showNewestFoundDialog(context, R.string.new_version_detected, curVersion, newVersion);
	}

	public static boolean showCompleteTaskDialog(Context context, Task task, DoitCompleteListener completeListener, DoitCancelListener cancleListener) {
		// The task is completed before any prompt, so the dialog only asks about its goal.
		// getNotDeadCountByGoal gives -1 for a missing goal, so a task without a goal never
		// prompts. A goal with 0 items left yields true and opens the goal prompt. The result
		// tells whether that prompt was shown.
		Persist.taskRepository.complete(task);
		Task goal = Persist.taskRepository.findGoal(task.getGoalId());
		int totalGoal = getNotDeadCountByGoal(goal);
		boolean isShowDialog = isShowCompleteGoalDialogWhenAllCompleted(totalGoal);
		if (isShowDialog) {
			showCompleteGoalDialogWhenAllCompleted(context, goal, completeListener, cancleListener);
		}
		return isShowDialog;
	}

	public static boolean showCompleteProjectAialog(Context context, Task task, DoitCompleteListener completeGoalCallBack, DoitCancelListener cancelGoalCallBack) {
		// liveTasks counts the project's not-dead tasks. With, say, 3 left, the project is not
		// completed here: the 3 is formatted into the dialog's message, and the outcome is left to
		// the view and the listeners passed to it. With 0, the project is completed at once and
		// the flow continues as in showCompleteTaskDialog.
		int liveTasks = Query.countOfNotDeadTaskInProject(task.uuid);
		// Stays true in the live-task branch, since that branch always opens its dialog.
		boolean isShowDialog = true;
		if (liveTasks > 0) {
			final AlertDialog dialog = createDialog(context);
			CompleteProjectDialogView view = new CompleteProjectDialogView(context, ViewUtils.format(ViewUtils.getMessage(R.string.complete_project_live_task_exist_msg), liveTasks));
			dialog.show();
			dialog.setContentView(view);
			view.setViewContent(dialog, task);
			view.setOnCompleteListener(completeGoalCallBack);
			view.setOnCancelListener(cancelGoalCallBack);
		} else {
			Persist.taskRepository.complete(task);
			Task goal = Persist.taskRepository.findGoal(task.getGoalId());
			int totalGoal = getNotDeadCountByGoal(goal);
			isShowDialog = isShowCompleteGoalDialogWhenAllCompleted(totalGoal);
			if (isShowDialog) {
				showCompleteGoalDialogWhenAllCompleted(context, goal, completeGoalCallBack, cancelGoalCallBack);
			}
		}
		return isShowDialog;
	}

	/** 目标下已没有未完成的项目或任务时返回true */
	public static boolean isShowCompleteGoalDialogWhenAllCompleted(int totalGoal) {
		// Only an exact 0 counts as finished; the -1 for a missing goal and any positive count
		// both give false.
		return 0 == totalGoal;
	}

	/**
	 * 完成某个目标下的第目标下剩余的最后一个项目或任务后，弹窗提示是否要完成该目标
	 * 
	 * @param context
	 * @param goal
	 */
	public static void showCompleteGoalDialogWhenAllCompleted(Context context, Task goal, DoitCompleteListener completeGoalCallBack, DoitCancelListener cancelGoalCallBack) {
		// The dialog is shown before its content view is set. Both listeners are attached through
		// the view's chained setters.
		final AlertDialog dialog = createDialog(context);
		dialog.show();
		CompleteGoalWhenAllCompletedDialogView view = new CompleteGoalWhenAllCompletedDialogView(context, ViewUtils.getMessage(R.string.complete_goal_last_project_or_task_msg));
		dialog.setContentView(view);
		view.setViewContent(dialog, goal);
		view.setOnCompleteListener(completeGoalCallBack).setOnCancelListener(cancelGoalCallBack);
	}

	public static int getNotDeadCountByGoal(Task goal) {
		// -1 marks a missing goal so it can never match the zero check in
		// isShowCompleteGoalDialogWhenAllCompleted.
		if (goal == null) {
			return -1;
		}
		return Query.countOfNotDeadTaskAndProjectsInGoal(goal.uuid);
	}

	public static boolean showCompleteGoalAialog(Context context, Task goal, DoitCompleteListener completeGoalCallBack) {
		// With, say, 2 not-dead items, the count is formatted into the dialog, the goal stays open
		// and true is returned. With 0, the goal is completed directly and false is returned. This
		// path takes no cancel listener.
		int totalGoal = Query.countOfNotDeadTaskAndProjectsInGoal(goal.uuid);
		boolean isShowDialog = true;
		if (totalGoal > 0) {
			final AlertDialog dialog = createDialog(context);
			CompleteGoalDialogView view = new CompleteGoalDialogView(context, ViewUtils.format(ViewUtils.getMessage(R.string.complete_goal_have_not_dead_projects_or_tasks_msg), totalGoal));
			dialog.show();
			dialog.setContentView(view);
			view.setViewContent(dialog, goal, completeGoalCallBack);
		} else {
			Persist.taskRepository.complete(goal);
			isShowDialog = false;
		}
		return isShowDialog;
	}

	public static void showTasksNotInProjectAlert(Context context, ArrayList<Task> urgentTasksList) {
		// The task list is inflated with no parent, filled through the adapter and handed to the
		// list dialog view, whose single confirm button only dismisses.
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView taskListView = (ListView) layoutInflater.inflate(R.layout.tasks_not_in_project, null);
		TasksNotInProjectAdapter adapter = new TasksNotInProjectAdapter(context, urgentTasksList);
		taskListView.setAdapter(adapter);
		final AlertDialog dialog = createDialog(context);
		dialog.show();
		final CustomListViewDialogView view = new CustomListViewDialogView(context, ViewUtils.getMessage(R.string.tasks_not_in_project), taskListView);
		view.setButton1(R.string.confirm, new CustomListViewDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);

	}

	/**
	 * 检测项目名称是否重复
	 * 
	 * @param context
	 * @param task
	 */
	public static boolean showProjectNameExitsAlert(Context context, Task task, CheckNameExistCallBack callback) {
		// A name match counts as a duplicate only when it is a different record, so re-saving a
		// task under its own title passes. A completed match offers to reopen it, while an open
		// match only shows a toast. Either way true reports the conflict; false means the name is
		// free.
		Task query = Query.findProjectByName(task.getTitle());
		if (query != null && !task.uuid.equals(query.uuid)) {
			if (query.isComplete()) {
				showExsitCompleteProjectDialog(context, task, query, callback);
			} else {
				CheckValidUtil.showToast(context, R.string.project_exist);
			}
			return true;
		}
		return false;
	}

	/**
	 * 检测目标名称是否重复
	 * 
	 * @param context
	 * @param task
	 */
	public static boolean showGoalNameExitsAlert(Context context, Task task, CheckNameExistCallBack callback) {
		// Same rule as the project check, using goal lookups and goal messages.
		Task query = Query.findGoalByName(task.getTitle());
		if (query != null && !task.uuid.equals(query.uuid)) {
			if (query.isComplete()) {
				showExsitCompleteGoalDialog(context, task, query, callback);
			} else {
				CheckValidUtil.showToast(context, R.string.goal_exist);
			}
			return true;
		}
		return false;
	}

	/**
	 * 如果是过期的Pro或Standard用户，弹出提示框
	 * @param context
	 * @return 如果true，说明是过期的用户，那么不让他进行该操作
	 */
	public static boolean showJustForProDialog(Context context) {
		// Valid pro accounts get false and see nothing; every other account gets the dialog and
		// true.
		if (UserUtil.isValidPro()) {
			return false;
		} else {
			int titleRes = 0;
			int buttonRes = 0;
			// Standard accounts see the limit message with an upgrade button; all others see the
			// overdue message with a renew button.
			if (UserUtil.isStandardAccount()) {
				titleRes = R.string.limit_standard_msg;
				buttonRes = R.string.upgrade;
			} else {
				titleRes = R.string.limit_overdue_pro_msg;
				buttonRes = R.string.renew;
			}
			showJustProDialog(context, titleRes, buttonRes);
			return true;
		}
	}

	private static void showJustProDialog(final Context context, int titleRes, int buttonRes) {
		// Three buttons. Cancel only dismisses. The details button opens an info page chosen by
		// D.isCn(). The third button, labelled by buttonRes, opens the payment page under
		// D.getWebUrl(). Each button dismisses before starting its view intent.
		final AlertDialog dialog = createDialog(context);
		dialog.show();
		final CustomDialogView view = new CustomDialogView(context, ViewUtils.getMessage(titleRes));
		view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
			}
		}).setButton2(R.string.view_details, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
				Uri uri = null;
				if(D.isCn()) {
					uri = Uri.parse("http://cn-vendor.example/pro");
				} else {
					uri = Uri.parse("http://vendor.example/pro");
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}).setButton3(buttonRes, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
				Uri uri = Uri.parse(D.getWebUrl() + "/payment");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		dialog.setContentView(view);
	}

	/**
	 * 完成的项目存在操作
	 */
	private static void showExsitCompleteProjectDialog(Context context, Task task, final Task query, final CheckNameExistCallBack callback) {
		// The open button uncompletes the existing project before passing it to the callback, so
		// the caller receives it already reopened. Modify only dismisses.
		final AlertDialog dialog = createDialog(context);
		dialog.show();
		final CustomDialogView view = new CustomDialogView(context, ViewUtils.getMessage(R.string.project_exist_if_open));
		view.setButton1(R.string.modify, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
			}
		}).setButton3(R.string.open, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				Persist.taskRepository.uncomplete(query);
				dialog.dismiss();
				callback.excute(query);
			}
		});
		dialog.setContentView(view);
	}

	/**
	 * 完成的目标存在操作
	 * 
	 * @param task
	 * @param query
	 */
	private static void showExsitCompleteGoalDialog(Context context, Task task, final Task query, final CheckNameExistCallBack callback) {
		// Mirrors the project version: open uncompletes the matching goal and then hands it to the
		// callback.
		final AlertDialog dialog = createDialog(context);
		dialog.show();
		final CustomDialogView view = new CustomDialogView(context, ViewUtils.getMessage(R.string.goal_exist_if_open));
		view.setButton1(R.string.modify, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
			}
		}).setButton3(R.string.open, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				Persist.taskRepository.uncomplete(query);
				dialog.dismiss();
				callback.excute(query);
			}
		});
		dialog.setContentView(view);
	}

	/** 显示版本过低的时候的弹出框 */
	public static void showVersionTooOldDialog(final Context context, final String newVersion) {
		// Uses the too-old title string in the shared update dialog.
		String curVersion = DoitApp.getCurrentVersion();
		showNewestFoundDialog(context, R.string.version_too_old_msg, curVersion, newVersion);
	}

	private static void showNewestFoundDialog(final Context context, int titleRes, final String curVersion, final String newVersion) {
		// The first version line is always formatted from DoitApp.getCurrentVersion(); the second
		// is formatted from newVersion.
		String currVerStr = DoitApp.getCurrentVersion();
		final AlertDialog dialog = createDialog(context);
		dialog.show();
		String oldVersion = ViewUtils.format(ViewUtils.getMessage(R.string.version), currVerStr);
		String newVersionStr = ViewUtils.format(ViewUtils.getMessage(R.string.new_version), newVersion);
		final CustomDialogView view = new CustomDialogView(context, ViewUtils.getMessage(titleRes), oldVersion + "\n" + newVersionStr);
		view.setButton1(R.string.not_now, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
			}
		}).setButton3(R.string.update, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
				// A market: URI asks the platform's store app to search for this package name.
				Uri uri = Uri.parse("market://search?q=pname:" + context.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		dialog.setContentView(view);
		// Any dismissal, whether by not now, update or an outside touch, records the current time
		// in milliseconds under pref_last_check_version_time.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SharedPreferences.Editor editor = DoitApp.mPref.edit();
				editor.putLong("pref_last_check_version_time", Calendar.getInstance().getTimeInMillis());
				editor.commit();
			}
		});
	}

	/** 显示普通账号购买提示的弹出框 */
	public static void showOrdinaryAccountDialog(final Context context) {
		// Built with the platform builder rather than a custom view. Buy now opens
		// D.ACCOUNTS_UPGRADE with the username appended, so the link follows whichever server
		// D.changeServer() last selected.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(ViewUtils.getMessage(R.string.ordinary_account_msg));
		builder.setPositiveButton(ViewUtils.getMessage(R.string.buy_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(D.ACCOUNTS_UPGRADE + PreferenceUtils.getUsername());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}).setNegativeButton(ViewUtils.getMessage(R.string.not_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		showDialog(builder);
	}

	/** 显示账号过期了的弹出框 */
	public static void showExpiredAccountDialog(final Context context) {
		// Same layout as the ordinary-account dialog, with renewal text and the same upgrade link.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(ViewUtils.getMessage(R.string.expired_account_msg));
		builder.setPositiveButton(ViewUtils.getMessage(R.string.renew_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(D.ACCOUNTS_UPGRADE + PreferenceUtils.getUsername());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}).setNegativeButton(ViewUtils.getMessage(R.string.not_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		showDialog(builder);
	}

	/** 时区不一致的时候，显示时区不一致的弹出框 */
	public static void showTimeZoneDiffDialog(final Context context) {
		// Compares the account's stored zone with the device's GMT offset as plain strings. Any
		// difference shows the warning with both values formatted in.
		String userTimeZone = UserUtil.getTimeZone();
		String realTimeZone = DateUtils.getGMTOffset();
		if (!realTimeZone.equals(userTimeZone)) {
			showNormalDialog(context, ViewUtils.format(ViewUtils.getMessage(R.string.timezone_diff_msg), userTimeZone, realTimeZone));
		}
	}

	/**
	 * 保存完任务后，如果任务的项目不是激活状态，是否也激活该项目
	 */
	public static boolean showActiveProjectAfterTaskSave(Context context, Task task, final DoitCompleteListener completeListener, final DoitCancelListener cancelListener) {
		// Only a task that belongs to a project can prompt. The project must not be complete,
		// trashed, deleted or archived, and the task must start before the start of tomorrow, with
		// isAllDay passed to the comparison. Only then does an inactive project prompt. True means
		// the dialog is open: cancel runs cancelListener, while open activates the project and
		// then runs completeListener.
		if (StringUtil.isNotEmpty(task.getProjectId())) {
			Task project = Persist.taskRepository.findProject(task.getProjectId());
			if (project != null && !project.isComplete() && !project.isTrash() && !project.isDeleted() && !project.isArchive() && DateUtils.before(task.getStartAtTime(), DateUtils.startOfTomorrow(), task.isAllDay())) {
				if (project.isInactive()) {
					final Task finalProject = project;
					final AlertDialog dialog = createDialog(context);
					dialog.show();
					final CustomDialogView view = new CustomDialogView(context, ViewUtils.getMessage(R.string.task_start_today_show_active_project_msg));
					view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
						@Override
						public void excute() {
							dialog.dismiss();
							cancelListener.complete();

						}
					}).setButton3(R.string.open, new CustomDialogView.OnClickListener() {
						@Override
						public void excute() {
							ProjectController.activeProject(finalProject);
							dialog.dismiss();
							completeListener.complete();
						}
					});
					dialog.setContentView(view);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 点击同步Google日历：没有Google授权时提示，否则启动后台同步
	 */
	public static void showClickGcalSyncDialog(Context context) {
		// Without a stored token the user is told a token is required. Otherwise DoitService is
		// started with the pull_gcal extra and a syncing toast is shown.
		if (StringUtil.isEmpty(UserUtil.getGoogleToken())) {
			showNoGoogleTokenDialog(context);
		} else {
			Intent intent = new Intent(context, DoitService.class);
			intent.putExtra("pull_gcal", true);
			context.startService(intent);
			CheckValidUtil.showToast(context, R.string.gcal_syncing);
		}
	}

	private static void showNoGoogleTokenDialog(Context context) {
		showNormalDialog(context, ViewUtils.getMessage(R.string.gcal_require_google_token));
	}

	/** 根据Google日历拉取结果中的错误码显示对应的提示 */
	public static void showPullGcalResultDialog(Context context, String content) {
		// Empty content shows nothing. Otherwise the content is parsed as JSON and its error field
		// is read. E402 goes to showJustForProDialog, and four other codes map to messages, two of
		// them to the same token message. Any other code leaves stringRes at -1, so no dialog
		// opens. Parse failures are printed and swallowed.
		if (!StringUtil.isEmpty(content)) {
			JsonFactory jsonFactory = new MappingJsonFactory();
			JsonParser jsonParser;
			try {
				jsonParser = jsonFactory.createJsonParser(content);
				JsonNode rootNode = jsonParser.readValueAsTree();
				String errCode = BaseParser.getText(rootNode, "error");
				int stringRes = -1;
				if ("E402".equals(errCode)) {
					showJustForProDialog(context);
				} else {
					if ("E41201".equals(errCode)) {
						stringRes = R.string.gcal_require_google_token;
					} else if ("E41202".equals(errCode)) {
						stringRes = R.string.gcal_calendars_not_found;
					} else if ("E41203".equals(errCode)) {
						stringRes = R.string.gcal_require_google_token;
					} else if ("E41204".equals(errCode)) {
						stringRes = R.string.gcal_no_quota_left;
					}
					if (stringRes > -1) {
						final AlertDialog dialog = createDialog(context);
						dialog.show();
						final CustomDialogView view = new CustomDialogView(context, ViewUtils.getMessage(stringRes));
						view.setButton1(R.string.confirm, new CustomDialogView.OnClickListener() {
							@Override
							public void excute() {
								dialog.dismiss();
							}
						});
						dialog.setContentView(view);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showNormalDialog(Context context, String msg) {
		// One-button message dialog whose confirm button only dismisses.
		final AlertDialog dialog = createDialog(context);
		dialog.show();
		final CustomDialogView view = new CustomDialogView(context, msg);
		view.setButton1(R.string.confirm, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
	}

}
