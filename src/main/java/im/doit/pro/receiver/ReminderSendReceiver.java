/*
 * Relays a fired reminder alarm by reading the TaskReminder extra that ReminderComputeReceiver
 * attached and passing it to ReminderReceiverService in a new service intent. Broadcasts with no
 * extras or no REMINDER extra are ignored.
 */
package im.doit.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.doit.pro.model.TaskReminder;
import im.doit.pro.service.ReminderReceiverService;

import java.io.Serializable;

public class ReminderSendReceiver extends BroadcastReceiver {
	
	public static final String ACTION = "im.doit.pro.receiver.ReminderSendReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        Serializable serial = intent.getSerializableExtra(ReminderComputeReceiver.REMINDER);
        if (serial != null) {
            Intent reminderIntent = new Intent(context,
                    ReminderReceiverService.class);

            // The cast requires the REMINDER extra to be a TaskReminder; any other Serializable
            // throws here.
            reminderIntent.putExtra(ReminderComputeReceiver.REMINDER, (TaskReminder) serial);
            context.startService(reminderIntent);
        }
	}
}
