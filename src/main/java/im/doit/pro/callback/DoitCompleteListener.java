/*
 * Single no-argument callback that is invoked through its complete method.
 */
package im.doit.pro.callback;

public interface DoitCompleteListener {

	public void complete();
	
}
