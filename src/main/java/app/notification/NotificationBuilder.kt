/*
 * Builds the app's ongoing notification, which opens the launcher activity when tapped. The
 * channel id, builder, manager and icon are lazy, so the first buildNotification call creates them
 * in order. The builder needs the channel id, and registering the channel needs the manager. From
 * Android O the channel is registered with high importance, the title as its name and the shared
 * light color; earlier releases register none.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat

class NotificationBuilder(
    private val context: Context,
    private val title: String,
    private val notificationContent: String,
    private val channelDescription: String
) {
    /**
     * Reading this value has a side effect: it registers the channel. Because the builder reads
     * it, the first use of builder triggers registration.
     */
    private val channelId by lazy { createChannel() }
    private val builder by lazy { createBuilder() }
    private val notificationManager by lazy { createNotificationManager() }
    /**
     * Looks up "ic_launcher" in mipmap by name on first use. getIdentifier returns 0 when no such
     * resource exists.
     */
    private val iconResId by lazy {
        context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName)
    }
    /**
     * Set during construction, before any lazy value runs, so createChannel always sees the color.
     */
    private val lightColor: Int = Color.rgb(82, 54, 221)

    private fun createBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channelId)
    }

    private fun createChannel(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("Ralvevik", title, NotificationManager.IMPORTANCE_HIGH)
            channel.description = channelDescription
            channel.lightColor = lightColor
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(channel)
            return "Ralvevik"
        }
        // Below API 26 no channel is registered.
        return ""
    }

    private fun createNotificationManager(): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun buildNotification(): Notification {
        // Needs the package to have a launch activity, because a null launch intent throws at the
        // !!.
        val intent: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply {
            putExtra("type", this.type)
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from this non-activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The lazy builder is shared across calls, so each build reapplies the same settings on
        // one object and only the timestamp changes.
        return builder
            .setOngoing(true)
            .setSmallIcon(iconResId)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(title)
            .setContentText(notificationContent)
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
            .setColor(lightColor)
            .setWhen(System.currentTimeMillis())
            .build()
    }
}
