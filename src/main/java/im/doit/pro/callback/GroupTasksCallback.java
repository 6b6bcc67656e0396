/*
 * Callback that receives a flat task list, the lists of its groups and a grouped flag.
 */
package im.doit.pro.callback;

import im.doit.pro.model.Task;

import java.util.List;

public interface GroupTasksCallback {
	public void excute(List<Task> taskTrashList, List<List<Task>> taskTrashListGroups, boolean isGrouped);
}
