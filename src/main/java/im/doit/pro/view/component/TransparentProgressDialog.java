/*
 * Builds, in code, a dialog with no title whose content is a vertical layout with a progress
 * spinner above one line of text. The static show applies the spinner mode, the message and
 * whether the dialog can be cancelled, then displays it, all in one call.
 */
package im.doit.pro.view.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import im.doit.pro.R;

/**
 * Borderless progress dialog: a spinner and a message on the TransparentProgressDialog style. It
 * shows no title.
 */
public class TransparentProgressDialog extends Dialog {

	private ProgressBar mProgressBar;

	private TextView mMessageView;

	public TransparentProgressDialog(Context context) {
		super(context, R.style.TransparentProgressDialog);
		// Must come before setContentView, because a window accepts feature requests only until
		// its content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mProgressBar = new ProgressBar(context);
		mMessageView = new TextView(context);
		layout.addView(mProgressBar);
		layout.addView(mMessageView);
		setContentView(layout);
	}

	public static TransparentProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		TransparentProgressDialog dialog = new TransparentProgressDialog(context);
		dialog.mProgressBar.setIndeterminate(indeterminate);
		dialog.mMessageView.setText(message);
		dialog.setCancelable(cancelable);
		// Shown only after every setting is applied, so the dialog never appears with empty text.
		dialog.show();
		return dialog;
	}
}
