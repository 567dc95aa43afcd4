/*
 * Creates the foreground notification for a service and promotes the service to the foreground in
 * the same constructor. The notification's title is the profile name.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** The VPN service's foreground notification, named after the profile. */
public final class Notification {
    /**
     * A fixed, nonzero id, because startForeground rejects 0. Reusing it means a later instance
     * replaces the same notification.
     */
    public static final int ID = 1;
    public final android.app.Notification notification;

    public Notification(Service service, String profileName, String channelId, boolean visible) {
        // Notification channels exist only from API 26. The channel is created under channelId,
        // which also serves as its visible name.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = service.getSystemService(NotificationManager.class);
            // visible chooses default importance, otherwise low. Creating a channel that already
            // exists does not lower or raise the importance it already has.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    visible ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
        }
        notification = new NotificationCompat.Builder(service, channelId)
                .setContentTitle(profileName)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setOngoing(true)
                .build();
        // Runs as soon as the object is constructed, so creating a Notification is what puts the
        // service in the foreground.
        service.startForeground(ID, notification);
    }
}
