/*
 * Opens `ProjectInfo` for the project `Task` held in the clicked view's tag, passing whichever one
 * of box, context or goal the listener was built with.
 */
package im.doit.pro.view.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.ui.ProjectInfo;

public class ProjectItemClickListener implements View.OnClickListener {

	private Context context;
	private Task goal;
	private Box box;
	private TaskContext taskContext;

	/**
	 * Each constructor sets at most one of `box`, `taskContext` and `goal`; the rest stay null.
	 */
	public ProjectItemClickListener(Context context, Box box) {
		this.context = context;
		this.box = box;
	}

	public ProjectItemClickListener(Context context, TaskContext taskContext) {
		this.context = context;
		this.taskContext = taskContext;
	}

	public ProjectItemClickListener(Context context, Task goal) {
		this.context = context;
		this.goal = goal;
	}

	public ProjectItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Task project = (Task) v.getTag();

		// All three extras are always put, so unset ones reach `ProjectInfo` as null values.
		Intent intent = new Intent(context, ProjectInfo.class);
		intent.putExtra("project", project);
		intent.putExtra("box", box);
		intent.putExtra("context", taskContext);
		intent.putExtra("goal", goal);

		context.startActivity(intent);
	}
}
