/*
 * Opens `TaskList` for the `TaskContext` whose list index is stored as an `Integer` in the clicked
 * view's tag.
 */
package im.doit.pro.view.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import im.doit.pro.model.TaskContext;
import im.doit.pro.ui.TaskList;

import java.util.List;

public class ContextItemClickListener implements View.OnClickListener {

	private Context context;
	private List<TaskContext> taskContexts;

	public ContextItemClickListener(Context context, List<TaskContext> taskContexts) {
		this.context = context;
		this.taskContexts = taskContexts;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an `Integer` within the range of `taskContexts`; anything else throws
		// here.
		final TaskContext taskContext = taskContexts.get((Integer) v.getTag());

		Intent intent = new Intent(context, TaskList.class);
		intent.putExtra("context", taskContext);

		context.startActivity(intent);
	}
}
