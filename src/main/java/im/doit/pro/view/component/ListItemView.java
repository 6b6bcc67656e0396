package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of one list row; the row adapters look up its children and set its tag, listener and
 * enabled state. It is long-clickable, so a long press reaches the list's item long-click listener.
 */
public class ListItemView extends LinearLayout {

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(true);
	}
}
