/*
 * Shows reminder messages in a swipeable popup with one PopupFragment page per message, and wakes
 * the screen, plays the ringtone and vibrates for each new reminder. The first reminder comes from
 * the launching intent in onCreate and later ones from onNewIntent. Both go through
 * initializeMessagesAndWake, which adds the message to popupPager and calls wakeApp. PopupFragment
 * button clicks reach onButtonClicked, which removes the active message and finishes the activity
 * once none remain. Messages are saved as bundles across re-creation, and leaving the screen calls
 * ClearAllReceiver.
 */
package im.doit.pro.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.doit.pro.R;
import im.doit.pro.model.ReminderMessage;
import im.doit.pro.receiver.ClearAllReceiver;
import im.doit.pro.view.adapter.FragmentStatePagerAdapter;
import im.doit.pro.view.component.CirclePageIndicator;
import im.doit.pro.view.component.PopupFragment;
import im.doit.pro.view.component.ReminderPopupPager;
import im.doit.util.ManageKeyguard;
import im.doit.util.ManageWakeLock;
import im.doit.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReminderPopupActivity extends FragmentActivity implements PopupFragment.PopupButtonsListener {

	/**
	 * Milliseconds the full wake lock stays held after the latest reminder, so 10000 ms is 10 s.
	 */
	private static final int SCREEN_ON_TIME = 10000;

	/**
	 * Bundle key under which onSaveInstanceState stores the message list and onCreate reads it
	 * back.
	 */
	private static final String SAVED_MESSAGES = "messages";

	/**
	 * Passed to every page by PopupPagerAdapter.getItem; the values must match the cases in
	 * onButtonClicked.
	 */
	private int[] buttonTypes; // Cancel (dismiss) or View button
	private ReminderPopupPager popupPager;
	private CirclePageIndicator pagerIndicator;
	private PopupPagerAdapter popupPagerAdapter;

	// Audio and vibrate
	private Vibrator vibrator;
	private MediaPlayer mMediaPlayer;
	private Timer wakeLockTimer;

	/**
	 * Set by unlockScreen when the View button starts a keyguard exit and reset in onResume;
	 * onPause and onStop pass its negation to ClearAllReceiver.clearAll.
	 */
	private boolean exitingKeyguardSecurely = false;

	private LruCache<Uri, Bitmap> mBitmapCache = null;

	/**
	 * Set in onWindowFocusChanged and cleared in onResume, so onPause acts only if focus was
	 * gained since the last resume.
	 */
	private boolean wasVisible = false; // True if the popup has been visible sometime during lifetime

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup);
		setupViews();
		// Pass any existing data to the multi message popup pager
		// First check if we have a bundle in the last intent
		if (savedInstanceState == null) {
			// On first creation the launching intent's extras become the first message and trigger
			// the wake lock, sound and vibration.
			initializeMessagesAndWake(getIntent().getExtras());
		} else {
			// A re-created popup shows the messages it held, without a second alarm.
			for (Bundle message : savedInstanceState.<Bundle>getParcelableArrayList(SAVED_MESSAGES)) {
				popupPager.addMessage(new ReminderMessage(getApplicationContext(), message));
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each message is stored as its own bundle, so onCreate can rebuild it with the same
		// ReminderMessage(Context, Bundle) constructor used for intent extras.
		ArrayList<Bundle> saved = new ArrayList<Bundle>();
		for (ReminderMessage message : popupPager.getMessages()) {
			saved.add(message.toBundle());
		}
		outState.putParcelableArrayList(SAVED_MESSAGES, saved);
	}

	private void setupViews() {
		// Initialize multi message pager
		popupPager = (ReminderPopupPager) findViewById(R.id.ReminderPopupPager);
		popupPagerAdapter = new PopupPagerAdapter(getSupportFragmentManager());
		popupPager.setAdapter(popupPagerAdapter);
		pagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pagerIndicator.setViewPager(popupPager);
		// Page selections made through the indicator are forwarded to popupPager.setCurrentPage.
		pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				popupPager.setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		popupPager.setIndicator(pagerIndicator);
		buttonTypes = new int[] { ButtonListPreference.BUTTON_CANCEL, ButtonListPreference.BUTTON_VIEW };
		popupPager.setOnMessageCountChanged(new ReminderPopupPager.MessageCountChanged() {

			@Override
			public void onChange(int pageCount, int messageCount) {
				// One message hides the indicator and two or more show it; a count of zero leaves
				// its visibility unchanged.
				if (messageCount == 1) {
					pagerIndicator.setVisibility(View.INVISIBLE);
				} else if (messageCount >= 2) {
					pagerIndicator.setVisibility(View.VISIBLE);
				}
			}
		});

		// Hides unlock buttons at once if the keyguard is not restricting input, before the first
		// focus change.
		refreshViews();
		// Call this after all the views are set up to resize everything
		// accordingly
		resizeLayout();
	}

	private void initializeMessagesAndWake(Bundle in) {
		initializeMessagesAndWake(in, false);
	}

	/**
	 * Builds a message from the extras, appends it to the pager, then re-triggers the wake lock,
	 * sound and vibration.
	 */
	private void initializeMessagesAndWake(Bundle in, boolean force) {
		ReminderMessage reminderMessage = new ReminderMessage(getApplicationContext(), in);
		popupPager.addMessage(reminderMessage);
		wakeApp();
	}

	/**
	 * A catch-all function that refreshes any views that should be refreshed
	 * when the view gains focus
	 */
	private void refreshViews() {
		// The keyguard helper is initialized with this activity before its state is queried.
		ManageKeyguard.initialize(this);
		if (!ManageKeyguard.inKeyguardRestrictedInputMode()) {
			// Hide unlock button
			popupPagerAdapter.unlockScreen();
		}
	}

	/**
	 * Resizes the popup layout to the configured dimensions
	 */
	private void resizeLayout() {
		// Both sizes come from dimension resources, converted to pixels and truncated by the int
		// cast.
		int height = (int) getResources().getDimension(R.dimen.popup_pager_height);
		int width = (int) getResources().getDimension(R.dimen.popup_pager_width);

		int currentScreenWidth = getResources().getDisplayMetrics().widthPixels;

		int margin = (int) getResources().getDimension(R.dimen.popup_bottom_margin);
		View bottomMargin = findViewById(R.id.popup_bottom_margin_view);
		LinearLayout.LayoutParams bottomMarginParams = (LinearLayout.LayoutParams) bottomMargin.getLayoutParams();
		bottomMarginParams.height = margin;
		bottomMargin.setLayoutParams(bottomMarginParams);
		// Fragments get the configured width along with the real screen width, while only the
		// pager's height is set here.
		popupPagerAdapter.resizeFragments(width, currentScreenWidth);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) popupPager.getLayoutParams();
		params2.height = height;
		popupPager.setLayoutParams(params2);
		popupPager.invalidate();
	}

	private void wakeApp() {

		// Each reminder acquires the lock, and a new Timer releases it on its own thread 10 s
		// later. The newest reminder's Timer replaces the one before it.
		ManageWakeLock.acquireFull(getApplicationContext());

		playRingtoneAndVibrate();
		// With reminders at 0 s and 4 s, the first timer is cancelled and the lock is released at
		// 14 s.
		if (wakeLockTimer != null) {
			wakeLockTimer.cancel();
		}
		wakeLockTimer = new Timer();
		wakeLockTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				ManageWakeLock.releaseFull();
			}
		}, SCREEN_ON_TIME);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest reminder's intent.
		setIntent(intent);
		// Adds the message to the pager adapter list and wakes the app (and does not
		// add another fragment to the activity)
		initializeMessagesAndWake(intent.getExtras(), true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so the window must gain focus again before onPause clears
		// anything.
		wasVisible = false;
		exitingKeyguardSecurely = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pause before the popup ever had focus skips the ClearAllReceiver calls.
		if (wasVisible) {
			ClearAllReceiver.removeCancel(getApplicationContext());
			ClearAllReceiver.clearAll(!exitingKeyguardSecurely);
		}
	}

	@Override
	protected void onStop() {
		// Stops the sound before stopping.
		stopRingtone();
		super.onStop();
		ClearAllReceiver.removeCancel(getApplicationContext());
		// Unlike onPause this runs whatever wasVisible holds; the argument is false when the View
		// button began a keyguard exit.
		ClearAllReceiver.clearAll(!exitingKeyguardSecurely);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player's native resources; nulling the field keeps later code from touching a
		// released player.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			wasVisible = true;
			refreshViews();
		}
	}

	/** Plays ringtone set in the preference menu */
	private void playRingtoneAndVibrate() {
		if (PreferenceUtils.getVibrate()) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Waits 0 ms, then three rounds of 2 s vibration with 1 s pauses between them (8 s in
			// all); -1 means the pattern does not repeat.
			long[] pattern = { 0, 2000, 1000, 2000, 1000, 2000 };
			vibrator.vibrate(pattern, -1);
		}

		String ringtone = PreferenceUtils.getUrlRingtone();
		if (ringtone != null) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// A muted notification stream skips the sound entirely, while vibration above still
			// happens.
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				Uri ring = Uri.parse(ringtone);
				if (ring != null) {
					// A second reminder releases the earlier player, so its sound restarts from
					// the beginning.
					if (mMediaPlayer != null) {
						mMediaPlayer.release();
					}
					mMediaPlayer = MediaPlayer.create(this, ring);
					// MediaPlayer.create returns null when the URI cannot be prepared, and then no
					// sound plays.
					if (mMediaPlayer != null) {
						mMediaPlayer.setLooping(false);
						mMediaPlayer.start();
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private class ButtonListPreference extends ListPreference {

		public static final int BUTTON_CANCEL = 0;
		public static final int BUTTON_VIEW = 1;

		public ButtonListPreference(Context context) {
			super(context);
		}

		public ButtonListPreference(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

	}

	/**
	 * This currently only supports two buttons.
	 */
	@Override
	public void onButtonClicked(int buttonType) {

		// Button types other than these two are ignored.
		switch (buttonType) {
			case ButtonListPreference.BUTTON_CANCEL:
				closeReminder();
				break;
			case ButtonListPreference.BUTTON_VIEW:
				// The sound stops, a keyguard exit is requested, then TaskInfo opens and the
				// active message is removed.
				stopRingtone();
				unlockScreen();
				viewTask();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Close popup if back button is pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeReminder();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeReminder() {
		stopRingtone();
		closeMessage();
	}

	private void stopRingtone() {
		// Cancel playing ringtone if playing
		if (vibrator != null) {
			vibrator.cancel();
		}

		// stop() runs only while playing, so a finished or never-started player is left alone.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	private void viewTask() {
		ReminderMessage currentReminder = popupPager.getActiveMessage();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the status bar notification that belongs to this reminder before its task opens.
		notificationManager.cancel(currentReminder.notifyId);

		Intent intent = new Intent(ReminderPopupActivity.this, TaskInfo.class);
		// TaskInfo receives the reminder's uuid and repeat number, flagged as a view request.
		intent.putExtra("is_view_task", true);
		intent.putExtra("id", currentReminder.uuid);
		intent.putExtra("repeat_no", currentReminder.repeatNo);
		startActivity(intent);
		closeMessage();
	}

	private void closeMessage() {
		// The pager reports whether messages remain; the activity finishes only when none are
		// left, otherwise another message stays shown.
		int status = popupPager.removeActiveMessage();
		if (status == ReminderPopupPager.STATUS_NO_MESSAGES_REMAINING) {
			finish();
		}
	}

	private void unlockScreen() {
		// Set before the keyguard exit starts, so onPause and onStop pass false to clearAll.
		exitingKeyguardSecurely = true;
		ManageKeyguard.exitKeyguardSecurely(new ManageKeyguard.LaunchOnKeyguardExit() {

			@Override
			public void LaunchOnKeyguardExitSuccess() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Nothing to do once the keyguard is dismissed.
					}
				});
			}
		});

	}

	private class PopupPagerAdapter extends FragmentStatePagerAdapter {

		public PopupPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Page count comes from the pager, which keeps the list of messages.
			return popupPager.getPageCount();
		}

		/*
		 * Return a PopupFragment for the message at the given position
		 */
		@Override
		public Fragment getItem(int position) {
			return PopupFragment.newInstance(popupPager.getMessage(position),
											 // buttons shown on the popup
											 buttonTypes);
		}

		/** Hides the unlock button for all fragments */
		public void unlockScreen() {
			// Only fragments that exist in the base adapter's list are updated; null slots are
			// skipped.
			for (int i = 0; i < mFragments.size(); i++) {
				if (mFragments.get(i) != null) {
					((PopupFragment) mFragments.get(i)).setShowUnlockButton(false);
				}
			}
		}

		@Override
		public int getItemPosition(Object object) {

			// The object is looked up in the pager's message list; -1 becomes POSITION_NONE, which
			// tells ViewPager to drop that page.
			int index = popupPager.getMessages().indexOf(object);
			if (index == -1) {
				index = POSITION_NONE;
			}
			return index;
		}

		public void resizeFragments(int width, int currentScreenWidth) {

			// Applies the new size to every existing fragment; pages built later are not touched
			// by this call.
			for (int i = 0; i < mFragments.size(); i++) {
				if (mFragments.get(i) != null) {
					((PopupFragment) mFragments.get(i)).resizeLayout(width, currentScreenWidth);
				}
			}
		}
	}

	@Override
	public LruCache<Uri, Bitmap> getCache() {
		return mBitmapCache;
	}
}
