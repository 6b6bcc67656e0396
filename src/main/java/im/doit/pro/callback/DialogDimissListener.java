/*
 * Two-method listener that is told whether a dialog was confirmed or cancelled.
 */
package im.doit.pro.callback;

public interface DialogDimissListener {
	void confirm();

	void cancel();
}
