/*
 * Single-method callback that receives a list of tasks as its result.
 */
package im.doit.pro.callback;

import im.doit.pro.model.Task;

import java.util.List;

public interface FilterTasksByTagsCallBack {

	public void excute(List<Task> result);
}
