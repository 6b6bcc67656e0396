/*
 * When the TYPE extra is MIDNIGHT_COMPUTE, loads every repeating task from the repository and has
 * TaskUtils generate today's and tomorrow's subtasks for each one. All other broadcasts are
 * ignored.
 */
package im.doit.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.util.TaskUtils;

import java.util.ArrayList;

public class RepeatComputeReceiver extends BroadcastReceiver{
	/**
	 * DoitService uses this action on the alarm intent and again in clearAlarms, which needs an
	 * exact match to cancel it.
	 */
	public static final String ACTION="im.doit.pro.receiver.RepeatComputeService";
	public static final String TYPE = "TYPE";

    public static final String MIDNIGHT_COMPUTE = "MIDNIGHT_COMPUTE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(MIDNIGHT_COMPUTE.equals(intent.getStringExtra(TYPE))){
			ArrayList<Task> tasks=Persist.taskRepository.findAllRepeaterTasks();
			for (Task task : tasks) {
				TaskUtils.generateTodayAndTomorrowRepeatSubTask(task);
			}
		}else{
			return;
		}
	}

}
