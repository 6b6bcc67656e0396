/*
 * A Notification built with the legacy icon, ticker text and time constructor, with a way to lower
 * its priority to the minimum.
 */
package im.doit.pro.view.component;

import android.app.Notification;
import android.os.Build;

import java.lang.reflect.Field;

public class DoitNotification extends Notification {

    public DoitNotification(int statusBarIcon, String message, int i) {
        super(statusBarIcon, message, i);
    }

    public void setPriorityMin() {
        
        // Set by reflection only from Jelly Bean on; any failure is printed and the priority is
        // left unchanged.
        if (Build.VERSION_CODES.JELLY_BEAN <= android.os.Build.VERSION.SDK_INT) {
            try {
                Field priority = this.getClass().getField("priority");
                priority.setAccessible(true);
                priority.setInt(this, this.getClass().getField("PRIORITY_MIN").getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        
        }
    }

}
