/*
 * Wraps the Android NotificationChannel constructor in one static call, passing id, name and
 * importance unchanged.
 */
package app.notification;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
