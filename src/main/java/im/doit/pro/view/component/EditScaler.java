package im.doit.pro.view.component;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a panel of the edit page by scaling its height from fromY to toY (1 is its full
 * height). The x factors are not used: the width stays. With hideAtEnd the panel is a collapse:
 * it ends GONE with its height restored; otherwise it is made visible when the animation is made.
 */
public class EditScaler extends Animation {

	private View mLayout;

	private float mFromY;

	private float mToY;

	private boolean mHideAtEnd;

	private int mHeightParam;

	private int mFullHeight;

	private boolean mFinished = false;

	public EditScaler(float fromX, float toX, float fromY, float toY, int duration, View layout, boolean hideAtEnd) {
		mLayout = layout;
		mFromY = fromY;
		mToY = toY;
		mHideAtEnd = hideAtEnd;
		setDuration(duration);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		mHeightParam = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
		mFullHeight = mHeightParam > 0 ? mHeightParam : layout.getHeight();
		if (!hideAtEnd) {
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
		if (lp != null && mFullHeight > 0 && !mFinished) {
			lp.height = (int) (mFullHeight * (mFromY + (mToY - mFromY) * interpolatedTime));
			mLayout.requestLayout();
		}
	}

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		boolean more = super.getTransformation(currentTime, outTransformation);
		if (hasEnded() && !mFinished) {
			mFinished = true;
			ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
			if (mHideAtEnd) {
				mLayout.setVisibility(View.GONE);
			}
			if (lp != null && mFullHeight > 0) {
				lp.height = mHeightParam;
				mLayout.requestLayout();
			}
		}
		return more;
	}
}
