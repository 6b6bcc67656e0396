/*
 * A ScrollView whose own scrolling can be switched off. While switched off it never intercepts
 * touches, so its children keep receiving them, and it consumes touches that reach it without
 * scrolling. When a vertical move passes the slop, the registered list (after taking focus) and
 * inner scroll view are nudged to offset 1.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class EditPageScrollView extends ScrollView {

	/**
	 * Slop in dp, turned into pixels in init.
	 */
	private static final int TOUCH_SLOP = 16;

	private float mLastMotionY;

	private boolean mScrollEnable = true;

	private int mTouchSlop;

	private ListView mListView;

	private ScrollView mScrollView;

	/**
	 * Both overloads share one enable flag; each replaces only its own target view.
	 */
	public void setScollEnable(boolean enable, ListView listView) {
		mScrollEnable = enable;
		mListView = listView;
	}

	public void setScollEnable(boolean enable, ScrollView scrollView) {
		mScrollEnable = enable;
		mScrollView = scrollView;
	}

	public EditPageScrollView(Context context) {
		super(context);
		init(context);
	}

	public EditPageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditPageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Use density as dp
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;
		// Example: density 2 gives 16 * 2 + 0.5 = 32.5, truncated to 32 px; the 0.5 rounds to
		// nearest.
		mTouchSlop = (int) (TOUCH_SLOP * density + 0.5f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mScrollEnable) {
			final float y = ev.getY();
			final int action = ev.getAction();

			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Measured from the touch-down position, not the previous move.
				final int yDiff = (int) Math.abs(y - mLastMotionY);
				if (yDiff > mTouchSlop) {

					if (mListView != null) {
						mListView.setFocusableInTouchMode(true);
						mListView.requestFocus();
						mListView.post(new Runnable() {
							@Override
							public void run() {
								// Posted so the scroll runs after the focus request.
								mListView.scrollTo(0, 1);
							}
						});
					}
					if (mScrollView != null) {
						mScrollView.scrollTo(0, 1);
					}

				}
				break;
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				break;
			}
			return false;
		}
		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mScrollEnable) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

}
