/*
 * A LinearLayout that sends its touches to the side menu of the HomeActivity instance. While the
 * menu is scrolling, touches are swallowed. While the menu is out, or the gesture detector reports
 * a gesture, the menu is toggled through scrollView. Otherwise touches are dispatched normally.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import im.doit.pro.ui.HomeActivity;
import im.doit.pro.view.listener.HomeGestureListener;

public class HomeRightView extends LinearLayout {

	private GestureDetector detector;

	public HomeRightView(Context context) {
		super(context);
		initView(context);
	}

	public HomeRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		detector = new GestureDetector(new HomeGestureListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// With no activity instance, touches go straight to normal dispatch.
		if (HomeActivity.getInstance() != null) {
			if (HomeActivity.getInstance().isScrolling()) {
				return true;
			}else if (HomeActivity.getInstance().menuOut()) {
				HomeActivity.getInstance().scrollView();
				return true;
			}else if (detector.onTouchEvent(ev)) {
				HomeActivity.getInstance().scrollView();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
