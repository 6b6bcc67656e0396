package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the edit page pickers. Measured with no height limit (inside a scroll view), it takes
 * the height of all its rows; otherwise it scrolls within the height it is given.
 */
public class EditPageItemListView extends ListView {

	public EditPageItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
