/*
 * Single-method callback that receives one Task as its argument.
 */
package im.doit.pro.callback;

import im.doit.pro.model.Task;

public interface CheckNameExistCallBack {
	public void excute(Task existTask);
}
