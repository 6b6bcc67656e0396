/*
 * Starts a sync by sending a broadcast with action `im.doit.pro.SYNC` and extra `SYNCING`=`START`;
 * the work runs in whatever receiver handles that broadcast.
 */
package im.doit.pro.view.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class SyncClickListener implements View.OnClickListener {
	private Activity context;

	public SyncClickListener(Activity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		this.context.sendBroadcast(new Intent("im.doit.pro.SYNC").putExtra("SYNCING", "START"));
	}
}
