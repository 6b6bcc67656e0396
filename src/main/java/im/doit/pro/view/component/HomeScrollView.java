package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The home screen's two panels side by side in one row: screen 0 is the menu panel (80% of the
 * width, as HomeActivity.MENU_WIDTH), screen 1 the right panel (the full width). It sizes the two
 * children of its row itself, starts on screen 1 and moves only through scrollToScreen, never by
 * dragging, so the right panel's gestures reach it.
 */
public class HomeScrollView extends HorizontalScrollView {

	private int mScreen = 1;

	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void scrollToScreen(int screen) {
		mScreen = screen;
		scrollTo(getScreenX(), 0);
	}

	public boolean menuOut() {
		return mScreen == 0;
	}

	private int getScreenX() {
		ViewGroup row = (ViewGroup) getChildAt(0);
		return mScreen == 0 || row == null ? 0 : row.getChildAt(0).getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup row = (ViewGroup) getChildAt(0);
		if (row != null && row.getChildCount() >= 2) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			row.getChildAt(0).getLayoutParams().width = (int) (width * 0.8);
			row.getChildAt(1).getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		scrollTo(getScreenX(), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
