/*
 * Wraps a runtime receiver for the "RELOAD_WIDGET_BROADCAST" action and forwards each broadcast to
 * the OnReload callback. The constructor registers it, so the owner must call unregister on the
 * same context when done.
 */
package im.doit.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ReloadWidgetReciever {
	private final Context context;
	private final OnReload onReload;
	
	public interface OnReload {
		void onReload();
	}
	
	public ReloadWidgetReciever(Context context, OnReload onReload) {
		this.context = context;
		this.onReload = onReload;
		this.context.registerReceiver(receiver, new IntentFilter("RELOAD_WIDGET_BROADCAST"));
	}
	
	public void unregister() {
		if(receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor passes it to registerReceiver.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			onReload.onReload();
		}
	};

}
