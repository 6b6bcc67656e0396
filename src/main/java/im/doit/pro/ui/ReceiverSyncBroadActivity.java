/*
 * Base for activities that react to sync and server-response broadcasts while resumed. A sync
 * broadcast marked as starting spins the sync button and starts DoitService; one marked rotate
 * only spins the button. One marked complete reloads the subclass's data, refreshes the widget and
 * stops the spin through TaskListBase. Response broadcasts open a dialog that matches the server's
 * answer. Both receivers are registered in onResume and unregistered in onPause, so broadcasts
 * sent while paused are not handled.
 */
package im.doit.pro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import im.doit.pro.R;
import im.doit.pro.service.DoitService;
import im.doit.util.CustomDialogUtil;
import im.doit.util.StringUtil;

public abstract class ReceiverSyncBroadActivity extends BaseActivity {
	private BroadcastReceiver syncReceiver;
	private BroadcastReceiver responseResultReceiver;

	protected void onResume() {
		super.onResume();
		registerSyncReceiver();
		registerResponseResultReceiver();
	};

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(syncReceiver);
		unregisterReceiver(responseResultReceiver);
	}

	private void registerSyncReceiver() {
		// The receiver is built once and reused, but it is registered on every resume; this is
		// what lets onPause unregister it each time.
		if (syncReceiver == null) {
			syncReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("im.doit.pro.SYNC".equals(action)) {
						// The extras are checked in order, so an intent that carries several of
						// them only triggers the first.
						if (intent.hasExtra("COMPLETE")) {
							onSyncCompleted();
						} else if (intent.hasExtra("SYNCING")) {
							onSyncStart();
						} else if (intent.hasExtra("ROTATE")) {
							onRotate();
						}
					}
				}
			};
		}
		registerReceiver(syncReceiver, new IntentFilter("im.doit.pro.SYNC"));
	}

	private void registerResponseResultReceiver() {
		if (responseResultReceiver == null) {
			responseResultReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Checked in order as well: a version warning takes precedence over account
					// and calendar results.
					if (StringUtil.isNotEmpty(intent.getStringExtra("VERSION_TOO_OLD"))) {
						CustomDialogUtil.showVersionTooOldDialog(context,intent.getStringExtra("version"));
					} else if (StringUtil.isNotEmpty(intent.getStringExtra("ORDINARY_ACCOUNT"))) {
						CustomDialogUtil.showOrdinaryAccountDialog(context);
					} else if (StringUtil.isNotEmpty(intent.getStringExtra("EXPIRED_ACCOUNT"))) {
						CustomDialogUtil.showExpiredAccountDialog(context);
					} else if (StringUtil.isNotEmpty(intent.getStringExtra("GCAL_RESULT"))) {
						CustomDialogUtil.showPullGcalResultDialog(context,intent.getStringExtra("GCAL_RESULT"));
					}
				}
			};
		}
		registerReceiver(responseResultReceiver, new IntentFilter("im.doit.pro.response"));
	}

	private void onRotate() {
		ImageView syncBtn = (ImageView) findViewById(R.id.sync_btn);
		if(syncBtn != null){
			// One full turn about the button's centre each second, repeated with no limit; the
			// linear interpolator keeps the speed even.
			Animation rotate = new RotateAnimation(0f, 359f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			syncBtn
					.setImageResource(R.drawable.btn_btm_sync_rotating);
			syncBtn.startAnimation(rotate);
		}
	}

	private void onSyncCompleted() {
		// Data is reloaded before the spin stops; the spin is stopped through the TaskListBase
		// instance, not through this activity's own button.
		onDataChanged();
		stopRotate();
	}

	private void onSyncStart() {
		onRotate();
		Intent intent = new Intent(this, DoitService.class);
		startService(intent);
	}

	private void onDataChanged() {
		// Any exception from the reload or the widget refresh is swallowed, so stopRotate still
		// runs afterwards.
		try {
			resetDataAndRefreshView();
			DoitApp.refreshWidget();
		} catch (Exception e) {
		}
	}

	private void stopRotate() {
		TaskListBase taskListBase = TaskListBase.getInstance();
		if(taskListBase!= null) {
			taskListBase.stopRotate();
		}
	}

	/**
	 * Called when a sync completes, to reload what the subclass shows.
	 */
	public abstract void resetDataAndRefreshView();
}
