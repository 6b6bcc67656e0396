/*
 * A two-state switch whose bar the user drags across the frame. On release the bar keeps moving,
 * accelerating toward the side its center lies on, until it reaches an edge, which sets the
 * checked state. Touch events position the bar directly. A background thread ticks every 50 ms and
 * posts onTimer to the view's thread through mHandler. Reaching an edge stops the timer and, if
 * the state changed, notifies the listener after a short delay. A click on the frame toggles the
 * state and notifies at once.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;

import im.doit.pro.R;

public class SlideSwitch extends FrameLayout implements Checkable, View.OnClickListener {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(SlideSwitch switchview, boolean ischecked);
	}

	private boolean mChecked;
	private String mText;
	private View mViewBar;

	/**
	 * Created at construction, so posted runnables run on the thread that built the view.
	 */
	private Handler mHandler = new Handler();

	private OnCheckedChangeListener mListener;

	/**
	 * Bar velocity in pixels per millisecond. It is set from the drag speed during moves and
	 * changed by mAccele on each timer tick.
	 */
	private float madd = 0;
	private static final float mAccele = 0.05f;
	private static final long mIntarval = 50;
	private Thread mThread;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SlideSwitch);
			
		mChecked = a.getBoolean(R.styleable.SlideSwitch_checked, false);
		mText = a.getString(R.styleable.SlideSwitch_checked);
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.slide_switch_horizontal_layout, this);

		Button bar = (Button) findViewById(R.id.ButtonBar);
		LayoutParams params = (LayoutParams) bar.getLayoutParams();
		// The starting side comes from gravity; later drags place the bar with layout() directly.
		params.gravity = mChecked ? Gravity.RIGHT : Gravity.LEFT;
		bar.setLayoutParams(params);
		bar.setText(mText);
		bar.setOnTouchListener(mListnerOnTouch);
		mViewBar = bar;

		setOnClickListener(this);
	}
	
	View.OnTouchListener mListnerOnTouch = new View.OnTouchListener() {

		private float mXPrev;
		private float mXOrg;
		private int mLeft;
		private long mTPrev;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bResult = false;

			final float x = event.getRawX();
			final long t = System.currentTimeMillis();

			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				stopTimer();
				mXOrg = x;
				// Drag offsets are measured from where the finger went down and added to the bar's
				// left edge at that moment.
				mLeft = v.getLeft();
				// Returning true for the down event makes the bar receive the move and up events
				// that follow.
				bResult = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release starts the glide. madd still holds the last drag velocity, so a fling
				// carries on before acceleration takes over.
				startTimer();
				break;

			case MotionEvent.ACTION_MOVE:
				stopTimer();

				final long dt = t - mTPrev;
				final float dx = x - mXPrev;
				// Skips the velocity update when two events fall in the same millisecond, which
				// would otherwise give an infinite speed.
				if (dt > 0) {
					madd = dx / dt;
				}

				final float x_move = x - mXOrg;
				moveBarX(mLeft + (int) x_move);

				break;
			}
			// Updated after every event, so the next move measures speed against the previous
			// sample.
			mTPrev = t;
			mXPrev = x;
			return bResult;
		}
	};

	void moveBarX(int left) {
		int widthBar = mViewBar.getWidth();
		int widthParent = getWidth();
		int height = mViewBar.getHeight();

		// Example: a 120 px frame with a 60 px bar gives leftMax 60. A left of 75 clamps to 60 and
		// checks the switch; a left of -5 clamps to 0 and unchecks it.
		int leftMax = widthParent - widthBar;
		int leftNew = left;
		if (leftNew <= 0) {
			stopTimer();
			leftNew = 0;// position:left
			updateState(false);
		} else if (leftMax <= leftNew) {
			stopTimer();
			leftNew = leftMax;// position:right
			updateState(true);
		}

		int top = mViewBar.getTop();
		int rightNew = leftNew + widthBar;
		int bottom = top + height;
		// layout() moves the bar without a layout pass; the gravity set by setChecked takes over
		// on the next layout.
		mViewBar.layout(leftNew, top, rightNew, bottom);
	}

	Runnable mRunnableOnTimer = new Runnable() {
		@Override
		public void run() {
			onTimer();
		}
	};

	Runnable mRunnableOnStateChange = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onCheckedChanged(SlideSwitch.this, mChecked);
			}
		}
	};

	Runnable mRunnableDelay = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(mIntarval);
			} catch (InterruptedException e) {
				return;
			}
			// The listener is called on the handler's thread about 50 ms later, not on the
			// caller's thread.
			mHandler.post(mRunnableOnStateChange);

		}
	};

	void updateState(boolean check) {
		// Repeated edge hits during one drag change nothing, so the listener fires once per state
		// change.
		if (mChecked != check) {
			setChecked(check);
			Thread thread = new Thread(mRunnableDelay);
			thread.start();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		if(checked)
		{
			LayoutParams params = (LayoutParams) mViewBar.getLayoutParams();
			params.gravity = Gravity.RIGHT;
			mViewBar.setLayoutParams(params);
		}
		else
		{
			LayoutParams params = (LayoutParams) mViewBar.getLayoutParams();
			params.gravity = Gravity.LEFT;
			mViewBar.setLayoutParams(params);
		}
	}

	void stopTimer() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	void startTimer() {
		stopTimer();
		mThread = new Thread(mRunnableTimer);
		mThread.start();
	}

	Runnable mRunnableTimer = new Runnable() {
		@Override
		public void run() {
			// Loops until stopTimer interrupts it; the interrupt ends the sleep and breaks out of
			// the loop.
			while (true) {
				try {
					Thread.sleep(mIntarval);
				} catch (InterruptedException e) {
					break;
				}
				mHandler.post(mRunnableOnTimer);
			}
		}
	};

	void onTimer() {

		final int left = mViewBar.getLeft();
		final int width = mViewBar.getWidth();
		final int widthParent = getWidth();
		final int centerParent = widthParent / 2;
		final int center = left + width / 2;

		// Example: with madd 0 and the bar's center left of the parent's center, madd becomes
		// -0.05 and move is (int)(-2.5) = -2 px. The next tick gives -0.1, so -5 px, and the bar
		// speeds up until moveBarX clamps it.
		if (center < centerParent) {
			madd -= mAccele;
		} else {
			madd += mAccele;
		}

		final int move = (int) (madd * mIntarval);

		int leftNew = left + move;
		moveBarX(leftNew);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		// Changes the state only; unlike onClick, it does not notify the listener.
		setChecked(!mChecked);
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The frame's click toggles the state and notifies the listener directly, not through the
		// delayed thread used after a drag.
		toggle();

		if (mListener != null) {
			mListener.onCheckedChanged(this, mChecked);
		}

	}

}
