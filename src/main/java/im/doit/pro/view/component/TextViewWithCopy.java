/*
 * Makes the text selectable on API level 11 and above by calling `setTextIsSelectable(true)`
 * through reflection. Each constructor runs the same setup, and any reflection failure is printed,
 * leaving the text unselectable.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Method;

public class TextViewWithCopy extends TextView {

	public TextViewWithCopy(Context context) {
		super(context);
		init();
	}

	public TextViewWithCopy(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewWithCopy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Enable selection.
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
			try {
				Method m;
				m = getClass().getMethod("setTextIsSelectable", Boolean.TYPE);
				if (!m.isAccessible())
					m.setAccessible(true);
				m.invoke(this, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
