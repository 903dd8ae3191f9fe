/*
 * Posts app-titled notifications whose text also shows in expanded form and whose tap opens the
 * caller's Intent. Both entry points build through createNotificationBuilder and post under a
 * time-based id. From Android O the builder is bound to the channel that createNotificationChannel
 * registers, and the builder also picks icons by API level.
 */
package tesla.lili.kokkurianime.presentation.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tesla.lili.kokkurianime.R

@Suppress("DEPRECATION")
object NotificationUtil {


    const val EXTRA_NOTIFICATION_ID = "NOTIFICATION_EXTRA_NOTIFICATION_ID"
    const val EXTRA_TYPE = "NOTIFICATION_EXTRA_TYPE"
    const val NOTIFICATION_CHANNEL_ID = "576901"
    private const val NOTIFICATION_ID = 13334557

    /**
     * Builds and posts at once; the post and the builder's PendingIntent each take their own id
     * from generateNotificationId.
     */
    fun startSimpleNotification(context: Context, intent: Intent, contentText: String) {
        val builder = createNotificationBuilder(context, intent, contentText)

        val quitSleepNotificationCompat = NotificationManagerCompat.from(context)
        val id = generateNotificationId()
        quitSleepNotificationCompat.notify(id, builder.build())
    }

    /**
     * Same steps as startSimpleNotification; from Android O both post to the same high-importance
     * channel.
     */
    fun startPriorityNotification(context: Context, intent: Intent, contentText: String) {
        val builder = createNotificationBuilder(context, intent, contentText)

        val quitSleepNotificationCompat = NotificationManagerCompat.from(context)
        val id = generateNotificationId()

        quitSleepNotificationCompat.notify(id, builder.build())
    }

    private fun createNotificationBuilder(context: Context, intent: Intent, contentText: String): Notification.Builder {
        // The channel is registered on every build; registering an id that already exists does not
        // add a second channel.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel(context) else ""

        val quitSleepBuilder: Notification.Builder
        quitSleepBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, channelId)
        } else {
            Notification.Builder(context)
        }

        // From Lollipop a drawable icon tinted with mainColor is used; earlier versions use the
        // launcher icon as both small and large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            quitSleepBuilder.setSmallIcon(R.drawable.favorite).setColor(ColorUtil.mainColor)
        } else {
            quitSleepBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        }
        quitSleepBuilder.setContentText(contentText).setContentTitle(context.getString(R.string.app_name))
        val bigTextStyle = Notification.BigTextStyle()
        // If the target activity already has an instance, activities above it are cleared and the
        // intent goes to that instance through onNewIntent instead of creating a new one.
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        // addFlags changes the caller's Intent object itself, so the flags stay on it afterwards.
        intent.addFlags(flags)
        bigTextStyle.bigText(contentText)

        quitSleepBuilder.setStyle(bigTextStyle)
        // A request code of its own keeps each notification's PendingIntent, and so its extras,
        // apart from another's for the same activity.
        quitSleepBuilder.setContentIntent(PendingIntent.getActivity(context, generateNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
        // The notification is removed once the user taps it.
        quitSleepBuilder.setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            quitSleepBuilder.setSmallIcon(R.drawable.favorite).setColor(ColorUtil.mainColor)
        } else {
            quitSleepBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        }

        return quitSleepBuilder
    }

    // Id derived from the current day and time, so successive notifications don't replace each other
    fun generateNotificationId(): Int {
        // Example: on day 25 at 14:03:09 the text is 25140309; the largest possible value,
        // 31235959, still fits in an Int, and a day such as 05 loses its leading zero in toInt.
        val datePattern = "ddHHmmss"
        val simpleDateFormat = SimpleDateFormat(datePattern, Locale.US)
        return simpleDateFormat.format(Date()).toInt()
    }

    /**
     * Registers the high-importance channel with public lock-screen visibility, lights and
     * vibration, and returns its id for the builder.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context): String {
        val channelId = "kokkuri_default_channel"
        val channelName = "Какое аниме посмотреть?"

        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)

        notificationChannel.apply {
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            // Waits 100 ms, then vibrates for 200 ms.
            vibrationPattern = longArrayOf(100, 200)

            setShowBadge(true)
            shouldShowLights()
            importance = NotificationManager.IMPORTANCE_HIGH
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Settings on notificationChannel must be made before this call to take effect.
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }
}
