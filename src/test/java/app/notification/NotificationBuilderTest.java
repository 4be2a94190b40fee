package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {
    @Test
    public void buildsAnOngoingNotificationOnTheChannel() {
        Context context = RuntimeEnvironment.getApplication();
        Notification n = new NotificationBuilder(context, "Title", "Running", "Player").buildNotification();

        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Ralvevik", n.getChannelId());
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Running", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Player", manager.getNotificationChannel("Ralvevik").getDescription());
    }
}
