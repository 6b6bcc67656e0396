/*
 * Full-screen popup for reminder alarms, with one swipeable page for each ReminderMessage. Each
 * intent it receives, at first creation or later through onNewIntent, adds a reminder, wakes the
 * screen, plays the ringtone and vibration, and restarts a ten-second timer that releases the wake
 * locks. Cancel and Back remove the current page's reminder. View does the same after stopping the
 * sound, leaving the keyguard and opening the task in TaskInfo. The popup finishes once no
 * reminders are left. If it is paused after having had focus, every reminder is cleared through
 * ClearAllReceiver.
 */
package im.doit.pro.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import im.doit.pro.R;
import im.doit.pro.model.ReminderMessage;
import im.doit.pro.receiver.ClearAllReceiver;
import im.doit.pro.view.component.CirclePageIndicator;
import im.doit.pro.view.component.ReminderPopupView;
import im.doit.util.ManageKeyguard;
import im.doit.util.ManageWakeLock;
import im.doit.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReminderPopup extends FragmentActivity implements
		ReminderPopupView.ReminderPopupViewButtonsListener {

	/**
	 * Ten seconds, in milliseconds, that the wake lock is held after the latest reminder arrives.
	 */
	private static final int SCREEN_ON_TIME = 1000 * 10;
	private static final String SAVED_REMINDERS = "reminders";
	private Vibrator vibrator;
	private MediaPlayer mMediaPlayer;
	/**
	 * Set when View leaves the keyguard and reset on each resume; onPause passes its negation to
	 * ClearAllReceiver.clearAll.
	 */
	private boolean exitingKeyguardSecurely = false;
	/**
	 * Becomes true only once the window gains focus and is reset on each resume, so onPause clears
	 * reminders only if the popup was actually seen since then.
	 */
	private boolean wasVisible = false;
	private ViewPager popupPager;
	private ReminderPopupAdapter popupAdapter;
	private ArrayList<ReminderMessage> reminders = new ArrayList<ReminderMessage>();
	/**
	 * Index into reminders of the page on screen, kept up to date by the indicator's listener and
	 * used to view or close the right reminder.
	 */
	private int currentPage = 0;
	private CirclePageIndicator mIndicator;
	private Timer wakeLockTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reminder_popup);
		initView();

		if (savedInstanceState == null) {
			// A new popup takes its first reminder from the launching intent's extras, and it
			// rings.
			initializeMessagesAndWake(getIntent().getExtras());
		} else {
			// A re-created popup shows the reminders it held, without a second alarm.
			for (Bundle reminder : savedInstanceState.<Bundle>getParcelableArrayList(SAVED_REMINDERS)) {
				reminders.add(new ReminderMessage(getApplicationContext(), reminder));
			}
			popupAdapter.notifyDataSetChanged();
			// The page dots are shown only when there are two or more reminders.
			mIndicator.setVisibility(reminders.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ArrayList<Bundle> saved = new ArrayList<Bundle>();
		for (ReminderMessage reminder : reminders) {
			saved.add(reminder.toBundle());
		}
		// Each reminder is stored as a Bundle so onCreate can rebuild the list without a second
		// alarm.
		outState.putParcelableArrayList(SAVED_REMINDERS, saved);
	}

	protected void onResume() {
		super.onResume();
		this.wasVisible = false;
		this.exitingKeyguardSecurely = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// If the reminder was visible and the Pop-up is no longer visible, go
		// ahead and clear all reminders.
		if (this.wasVisible) {
			ClearAllReceiver.removeCancel(getApplicationContext());
			ClearAllReceiver.clearAll(!exitingKeyguardSecurely);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean newHasFocus) {
		super.onWindowFocusChanged(newHasFocus);

		if (newHasFocus) {
			this.wasVisible = true;
			refreshViews();
		}

	}

	private void refreshViews() {

		ManageKeyguard.initialize(this);

		// The result of this call is not used here.
		ManageKeyguard.inKeyguardRestrictedInputMode();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent means later getIntent calls see the latest reminder, not the
		// first.
		setIntent(intent);
		initializeMessagesAndWake(intent.getExtras(), true);
	}

	private void initView() {
		popupPager = (ViewPager) findViewById(R.id.pager);
		popupAdapter = new ReminderPopupAdapter(getSupportFragmentManager());
		popupPager.setAdapter(popupAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(popupPager);
		// The listener is set on the indicator, which follows the pager, so currentPage tracks
		// swipes.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			@Override
			public void onPageSelected(int newCurrentPage) {
				currentPage = newCurrentPage;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initializeMessagesAndWake(Bundle savedInstanceState) {
		initializeMessagesAndWake(savedInstanceState, false);
	}

	private void initializeMessagesAndWake(Bundle savedInstanceState,
			boolean refreshAdapter) {

		// The reminder is built from the intent extras and added at the end, so earlier pages keep
		// their positions.
		ReminderMessage reminderMessage = new ReminderMessage(
				getApplicationContext(), savedInstanceState);
		this.reminders.add(reminderMessage);
		this.popupAdapter.notifyDataSetChanged();
		if (this.reminders.size() >= 2) {
			this.mIndicator.setVisibility(View.VISIBLE);
		} else {
			this.mIndicator.setVisibility(View.INVISIBLE);
		}

		ManageWakeLock.acquireFull(this);
		this.playRingtoneAndVibrate();

		// Any pending release is cancelled, so each new reminder gives the screen a full ten
		// seconds again before the wake locks are released.
		if (wakeLockTimer != null) {
			wakeLockTimer.cancel();
		}
		wakeLockTimer = new Timer();
		wakeLockTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ManageWakeLock.releaseAll();
			}
		}, SCREEN_ON_TIME);
	}

	@Override
	public void onCancelClick() {
		closeReminder();
	}

	@Override
	public void onViewClick() {
		stopRingtone();
		unlockScreen();
		viewTask();
	}

	/**
	 * Open the task of the current reminder
	 */
	private void viewTask() {
		// The reminder on the visible page is the one that is opened.
		ReminderMessage reminder = this.reminders.get(this.currentPage);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The matching status-bar notification is cancelled using the id the reminder carries.
		manager.cancel(reminder.notifyId); // cancel notification
		Intent intent = new Intent(this, TaskInfo.class);
		intent.putExtra("is_view_task", true);
		// reminder task
		intent.putExtra("id", reminder.uuid);
		intent.putExtra("repeat_no", reminder.repeatNo);
		startActivity(intent);
		// The opened reminder is removed from the popup like a cancelled one.
		closeMessage();
	}

	/**
	 * Unlock the device, if until now it was locked by the keyguard.
	 */
	private void unlockScreen() {
		// Just drop the keyguard if necessary and set a boolean (which will be
		// checked at onPause) that states the keyguard should be put in place
		// again
		this.exitingKeyguardSecurely = true;
		ManageKeyguard.exitKeyguardSecurely(new ManageKeyguard.LaunchOnKeyguardExit() {
			public void LaunchOnKeyguardExitSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// There is no break: after closing, the key still reaches the default handling.
			closeReminder();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * method that plays the alarm if enabled activate the use of vibration of
	 * the vibrator
	 */
	private void playRingtoneAndVibrate() {
		try {
			// check if vibrate option is activated
			if (PreferenceUtils.getVibrate()) {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// Starts at once, then buzzes 2 s and pauses 1 s, three times in all, about 8 s;
				// the repeat index -1 plays the pattern only once.
				long[] pattern = { 0, 2000, 1000, 2000, 1000, 2000 };
				vibrator.vibrate(pattern, -1);

			}
			 String urlRingtone = PreferenceUtils.getUrlRingtone();
			 if (urlRingtone != null) {
				 AudioManager audioManager = (AudioManager)
			 getSystemService(Context.AUDIO_SERVICE);
				 // The ringtone is skipped when the notification volume is zero.
				 if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
						 != 0) { // Volume not zero
				 Uri uri = Uri.parse(urlRingtone);
				 if(uri != null) {
					 // An earlier player is released first, so a second reminder does not leave
					 // the first ringtone playing.
					 if (mMediaPlayer != null) {
						 mMediaPlayer.release();
					 }
					 // MediaPlayer.create returns null if the sound cannot be opened, and in that
					 // case nothing plays.
					 mMediaPlayer = MediaPlayer.create(this, uri);
					 if(mMediaPlayer!=null) {
						 mMediaPlayer.setLooping(false);
						 mMediaPlayer.start();				 
					 }
				 }
				
				 }
			 }
		} catch (Exception e) {
			// Any failure of vibration or sound is only logged; the popup still shows.
			e.printStackTrace();
		}

	}

	/**
	 * Stop the alarm and vibration and close the message
	 */
	private void closeReminder() {
		stopRingtone();
		// and close the message
		this.closeMessage();
	}

	/**
	 * Stop the alarm and vibration
	 * */
	private void stopRingtone() {
		// stop vibrate effect
		if (this.vibrator != null) {
			this.vibrator.cancel();
		}
		// stop the alarm
		if (this.mMediaPlayer != null) {
			// The player is stopped only if it is playing, then released and set to null, so later
			// calls skip it.
			if (this.mMediaPlayer.isPlaying())
				this.mMediaPlayer.stop();
			this.mMediaPlayer.release();
			this.mMediaPlayer = null;
		}
	}

	private void closeMessage() {
		// With three reminders and the last one (page 2) closed, two are left and the page moves
		// back to 1; closing page 0 keeps index 0, which now holds the former second reminder.
		this.reminders.remove(this.currentPage);
		// the next page takes the closed one's place; after the last page, go back one
		if (this.currentPage >= this.reminders.size() && this.currentPage > 0) {
			this.currentPage--;
		}
		this.popupAdapter.notifyDataSetChanged();
		if (this.reminders.size() == 0) {
			// The popup closes as soon as its last reminder is closed.
			finish();
		}
	}

	public class ReminderPopupAdapter extends FragmentStatePagerAdapter {

		public ReminderPopupAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return reminders == null ? 0 : reminders.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ReminderPopupView.newInstance(reminders.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a
			// removed reminder's page does not stay at a stale position.
			return POSITION_NONE;
		}
	}
}
