package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * The time picker that the start and end panels of the edit page add in code.
 */
public class DoitTimePicker extends TimePicker {

	public DoitTimePicker(Context context) {
		super(context);
	}

	public DoitTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
