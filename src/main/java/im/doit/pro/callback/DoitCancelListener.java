/*
 * Single no-argument callback whose only method is named complete.
 */
package im.doit.pro.callback;

public interface DoitCancelListener {

	public void complete();
	
}
