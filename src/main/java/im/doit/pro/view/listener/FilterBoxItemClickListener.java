/*
 * Opens `TaskList` for the `Box` whose list index is stored as an `Integer` in the clicked view's
 * tag.
 */
package im.doit.pro.view.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import im.doit.pro.model.Box;
import im.doit.pro.ui.TaskList;

import java.util.List;

public class FilterBoxItemClickListener implements View.OnClickListener {

	private final Context context;
	private final List<Box> boxes;

	public FilterBoxItemClickListener(Context context, List<Box> boxes) {
		this.context = context;
		this.boxes = boxes;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an `Integer` index inside `boxes`; other values throw.
		final Box box = boxes.get((Integer) v.getTag());

		Intent intent = new Intent(context, TaskList.class);
		intent.putExtra("box", box);

		context.startActivity(intent);
	}
}
