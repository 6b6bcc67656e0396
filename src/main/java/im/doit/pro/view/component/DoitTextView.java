package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import im.doit.pro.R;

/**
 * TextView with the custom unfold drawable state, like EditItemWrap, so selectors can style the
 * label of an expanded item.
 */
public class DoitTextView extends TextView {

	private static final int[] UNFOLD = { R.attr.unfold };

	private boolean mIsUnfold = false;

	public DoitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUnfold(boolean isUnfold) {
		mIsUnfold = isUnfold;
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mIsUnfold) {
			mergeDrawableStates(drawableState, UNFOLD);
		}
		return drawableState;
	}
}
