/*
 * Opens `GoalInfo` for the goal `Task` held in the clicked view's tag, passing along the optional
 * box.
 */
package im.doit.pro.view.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.ui.GoalInfo;

public class GoalItemClickListener implements View.OnClickListener {

	private Context context;
	private Box box;

	public GoalItemClickListener(Context context, Box box) {
		this.context = context;
		this.box = box;
	}

	/**
	 * With this constructor `box` stays null, so the `box` extra is put as null.
	 */
	public GoalItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Task goal = (Task) v.getTag();

		Intent intent = new Intent(context, GoalInfo.class);
		intent.putExtra("goal", goal);
		intent.putExtra("box", box);

		context.startActivity(intent);
	}
}
