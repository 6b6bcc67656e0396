/*
 * Keeps the field's content on a single line by stripping every newline, typed or pasted, as soon
 * as the text changes.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

public class DoitEditText extends EditText {

    public DoitEditText(Context context) {
        super(context);
    }

    public DoitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int after) {
        if (text != null) {
            if (text.toString().contains("\n")) {
                // setText fires onTextChanged again, but the new text has no newline, so it stops
                // there; the cursor is then put at the end.
                setText(text.toString().replaceAll("\n", ""));
                Selection.setSelection(getText(), getText().length());
            }
        }
    }
    
}
