/*
 * Edit field for a subtask's title that shows completion two ways: setComplete sets or clears the
 * strike-through paint flag, stores the flag and asks for a new drawable state.
 * onCreateDrawableState then adds the completed attribute, so state-list drawables and colours can
 * restyle the row.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import im.doit.pro.R;

/**
 * Title field of a subtask row. A completed subtask gets the completed drawable state and a
 * struck-through title.
 */
public class SubTaskTitleView extends EditText {

	private static final int[] COMPLETED = { R.attr.completed };

	private boolean mIsCompleted = false;

	public SubTaskTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setComplete(boolean isCompleted) {
		mIsCompleted = isCompleted;
		if (isCompleted) {
			setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one spare slot so that merging the single completed state fits into the array
		// the base view returns.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mIsCompleted) {
			mergeDrawableStates(drawableState, COMPLETED);
		}
		return drawableState;
	}
}
