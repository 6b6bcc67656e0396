/*
 * Shows a logout menu with three items: sync then log out, log out without sync, or cancel. It
 * refuses with a toast while a sync is running. The chosen item is passed to the matching handler,
 * and each logout path runs the `Logout` task with its own mode constant.
 */
package im.doit.pro.view.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import im.doit.pro.R;
import im.doit.pro.asynctask.Logout;
import im.doit.pro.callback.LogoutCallBack;
import im.doit.pro.service.DoitService;
import im.doit.pro.ui.Dashboard;
import im.doit.util.CheckValidUtil;
import im.doit.util.Constants;
import im.doit.util.CustomDialogUtil;
import im.doit.util.ViewUtils;

public class LogoutClickListener implements View.OnClickListener {
	private Activity activity;
	
	/**
	 * Stored when the menu opens, so the cancel handler can close it; it is null until `onClick`
	 * has run past the sync check.
	 */
	private AlertDialog logoutDialog;

	public LogoutClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Logging out during a sync is blocked; the user is told to wait instead.
		if(DoitService.syncing) {
			showSyncingAlert();
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.logout);
		CharSequence[] items = new CharSequence[] {
				ViewUtils.getMessage(R.string.logout_with_sync),
				ViewUtils.getMessage(R.string.logout_without_sync),
				ViewUtils.getMessage(R.string.cancel) };

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The item index matches the order of `items`: 0 syncs first, 1 logs out at once,
				// 2 cancels.
				switch (item) {
				case 0:
					onLogoutAfterSyncClick();
					break;
				case 1:
					onLogoutNowClick();
					break;
				case 2:
					onLogoutCancelClick();
					break;
				}
			}

		});
		logoutDialog = CustomDialogUtil.showDialog(builder);
	}
	
	/**
	 * After a successful logout this opens `Dashboard` and finishes the current activity; if the
	 * logout fails, the screen stays where it is.
	 */
	public void onLogoutAfterSyncClick() {
		new Logout(activity, new LogoutCallBack() {
			@Override
			public void excute(boolean isLogouted) {
				if(isLogouted) {

					Intent intent = new Intent(activity.getApplicationContext(), Dashboard.class);  
					activity.startActivity(intent);
					activity.finish();
				}
			}
		}).execute(Constants.SYNC_LOGOUT_AFTER_SYNC);
	}
	
	/**
	 * Runs in clear-data mode with a callback that does nothing, so any screen change must come
	 * from the `Logout` task itself.
	 */
	public void onLogoutNowClick() {
		new Logout(activity, new LogoutCallBack() {
			@Override
			public void excute(boolean isLogouted) {
			}
		}).execute(Constants.SYNC_LOGOUT_CLEAR_DATA);
	}
	
	public void onLogoutCancelClick() {
		// Depends on `onClick` having stored `logoutDialog` first.
		logoutDialog.dismiss();
	}
	

	
	private void showSyncingAlert() {
		CheckValidUtil.showToast(activity, R.string.wait_sync);
	}
}
