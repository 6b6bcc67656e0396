package im.doit.pro.view.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Recognises the home screen's swipe: a fling that is mostly horizontal, either way.
 */
public class HomeGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return Math.abs(velocityX) > 2 * Math.abs(velocityY);
	}
}
