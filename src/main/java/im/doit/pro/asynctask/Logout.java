/*
 * Logs the user out on a background thread, optionally after one last sync. The constructor
 * registers a receiver for the im.doit.pro.SYNC action. onSyncCompleted keeps the first broadcast
 * that carries a COMPLETE extra, which releases the wait in doInBackground. doInBackground wipes
 * local data only when no non-negative sync_result arrived. onPostExecute unregisters the
 * receiver, dismisses the dialog shown in onPreExecute, then either restarts at Dashboard or shows
 * the sync error before notifying the callback; each instance registers once and unregisters once.
 */
package im.doit.pro.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import im.doit.pro.R;
import im.doit.pro.callback.LogoutCallBack;
import im.doit.pro.receiver.ReminderComputeReceiver;
import im.doit.pro.service.DoitService;
import im.doit.pro.service.ReminderReceiverService;
import im.doit.pro.ui.Dashboard;
import im.doit.pro.ui.DoitApp;
import im.doit.util.CheckValidUtil;
import im.doit.util.Constants;
import im.doit.util.NotificationUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

public class Logout extends DoitAsyncTask<Integer, Void, Boolean> {
	private Activity context;
	private ProgressDialog progressDialog;
	private LogoutCallBack callBack;
	/**
	 * The sync_result extra of the kept broadcast, or -1 when none arrived; any value below 0 lets
	 * the data wipe run.
	 */
	private int syncResult;
	/**
	 * The first execute argument; only Constants.SYNC_LOGOUT_AFTER_SYNC triggers the sync-and-wait
	 * step.
	 */
	private int type = 0;
	private BroadcastReceiver syncReceiver;
	private Intent syncResultIntent;
	/**
	 * The receiver writes this on the main thread and the background loop polls it; volatile makes
	 * that write visible to the loop.
	 */
	private volatile boolean waitingForSync = true;

	public Logout(Activity context, LogoutCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		if (syncReceiver == null) {
			syncReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					onSyncCompleted(intent);
				}
			};
		}
		// The START broadcast sent by doInBackground matches this same filter but has no COMPLETE
		// extra, so onSyncCompleted ignores it.
		context.registerReceiver(syncReceiver, new IntentFilter(
				"im.doit.pro.SYNC"));
	}

	private void onSyncCompleted(final Intent intent) {
		final String action = intent.getAction();
		if ("im.doit.pro.SYNC".equals(action)) {
			// Only the first COMPLETE broadcast is kept. Setting waitingForSync to false is what ends
			// the wait loop in doInBackground.
			if (intent.hasExtra("COMPLETE") && waitingForSync) {
				waitingForSync = false;
				this.syncResultIntent = intent;
			}
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		type = params[0];
		Boolean result = false;
		// sync logout
		if (Constants.SYNC_LOGOUT_AFTER_SYNC == type) {
			// start sync
			context.sendBroadcast(new Intent("im.doit.pro.SYNC")
					.putExtra("SYNCING", "START"));
			// wait sync finished
			while (waitingForSync) {
			}
		}
		// clear local data
		syncResult = -1;
		// For any other type no sync runs, the intent stays null and syncResult stays -1, so data
		// is always cleared.
		if (syncResultIntent != null) {
			syncResult = syncResultIntent.getIntExtra("sync_result", -1);
		}
		// A non-negative result, for example 3, skips clearing and returns false; onPostExecute
		// then shows the message looked up for 3.
		if (syncResult < 0) {
			clearApplicationData();
			result = true;
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "",
				ViewUtils.getMessage(R.string.logout), true, false);
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		// This pairs with the registration in the constructor and runs whether or not logout
		// succeeded.
		context.unregisterReceiver(syncReceiver);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (isSuccess) {
			Intent intent = new Intent(context, Dashboard.class);
			// CLEAR_TOP drops the activities above an existing Dashboard in the task, and finish
			// removes the calling activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			context.finish();
		} else if (!StringUtil.isNotEmpty(syncResultIntent
				.getStringExtra("VERSION_TOO_OLD"))
				&& !StringUtil.isNotEmpty(syncResultIntent
						.getStringExtra("ORDINARY_ACCOUNT"))
				&& !StringUtil.isNotEmpty(syncResultIntent
						.getStringExtra("EXPIRED_ACCOUNT"))) {
			// The toast is skipped when the result broadcast carries a non-empty VERSION_TOO_OLD,
			// ORDINARY_ACCOUNT or EXPIRED_ACCOUNT extra; syncResult goes to the same lookup used
			// above with string resource ids.
			CheckValidUtil.showToast(context,
					ViewUtils.getMessage(syncResult));
		}
		callBack.excute(isSuccess);
	}

	/**
	 * Called from doInBackground, so it runs off the main thread. It first cancels alarms and
	 * notifications, then clears the database and all shared preferences. It then resets the
	 * server and credentials, stops both services and refreshes the widget.
	 */
	public void clearApplicationData() {
		clearAlarm();
		NotificationUtils.cancelAll();
		DoitApp.persist.clear();
		// 清除所有SharedPreferences数据
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		editor.clear();
		// commit blocks until the preferences are written, which is acceptable because this runs
		// on the worker thread.
		editor.commit();
		// 退出登录成功后的服务器地址重置
		DoitApp.locate(context).refreshServer();
		DoitApp.locate(context).api.setCredentials(null, null);
		// 停止Service
		context.stopService(new Intent(context, DoitService.class));
		context.stopService(new Intent(context,
				ReminderReceiverService.class));
		// 刷新Widget
		DoitApp.refreshWidget();
	}

	private void clearAlarm() {
		// 取消compute
		ReminderComputeReceiver.cancelAlarm(context);

		// 取消所有alarm
		DoitService.clearAlarms(context);
	}

}
