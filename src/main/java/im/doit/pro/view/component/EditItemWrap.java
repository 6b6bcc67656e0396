/*
 * A LinearLayout that adds the custom unfold attribute to its drawable state while its flag is
 * set, so state-list drawables can style the unfolded row.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import im.doit.pro.R;

public class EditItemWrap extends LinearLayout {

	public EditItemWrap(Context context) {
		super(context);
	}

	public EditItemWrap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static final int[] UNFOLD = { R.attr.unfold };

	private boolean mIsUnfold = false;

	public void setUnfold(boolean isUnfold) {
		mIsUnfold = isUnfold;
	}

	public boolean isUnfold() {
		return mIsUnfold;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {

		// One extra slot is reserved for the unfold state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (mIsUnfold) {
			mergeDrawableStates(drawableState, UNFOLD);
		}

		return drawableState;
	}

}
