/*
 * Single-method callback that receives the chosen GroupByType value.
 */
package im.doit.pro.callback;

import im.doit.pro.model.enums.GroupByType;

public interface GroupbySelectCallback {
	public void excute(GroupByType types);
}
