package im.doit.pro.service;

import android.app.Notification;
import android.app.Service;

/**
 * Service base class.
 */
public abstract class BaseService extends Service {

	/**
	 * Keeps the service in the foreground under the given notification id.
	 */
	protected void startForegroundCompat(int id, Notification notification) {
		startForeground(id, notification);
	}
}
