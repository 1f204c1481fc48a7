/*
 * Builds notifications and creates their channels on demand. Both public builders go through
 * getNotificationChanelBuilder, which on Android O and later creates the channel when it does not
 * exist yet. createChanelId chooses the channel settings by a substring of the channel id. The
 * upload/download notification is ongoing and uses a custom remote-view layout. The
 * network-removal notification is high priority and plays a sound only outside calls.
 */
package com.zalrebex.project.core.managers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.SoundVibrateHelperUtils
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.StringIds as RawIds
import app.resources2.StringResourceIds as StringIds

object NotificationCreator {

    fun getUploadDownloadNotificationObject(context: Context): Notification {
        // The user number is part of the channel id, so each user gets a separate channel.
        val channelId = "FILE_WORKER_SERVICE_FOREGROUND_CHANNEL_${AppUserManager.userNumber}"
        val builder = getNotificationChanelBuilder(context, channelId)
        val contentView = RemoteViews(context.packageName, LayoutIds.file_worker_service_layout)

        // The title and ticker are empty because the content comes from the custom view.
        // setOngoing keeps the user from swiping the notification away.
        return builder.setContentTitle("").setTicker("").setChannelId(channelId).setSmallIcon(DrawableIds.join_icon_notification)
            .setOngoing(true)
            .setCustomContentView(contentView)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .build()
    }

    fun showNetworkKickAlarmNotificationObject(context: Context): Notification {
        val builder = getNotificationChanelBuilder(context, SystemServiceManager.smsChanelIdGetAndCreate())

        builder.setTicker(context.getString(StringIds.you_have_been_removed_from_your_joined_network))
            .setColor(context.resources.getColor(ColorResources.app_main_color))
            .setAutoCancel(false)
            .setSmallIcon(DrawableIds.call_notification_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentText(context.getString(StringIds.you_have_been_removed_from_your_joined_network))
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setLights(Color.BLUE, 100, 3000)

        // The sound is attached only when neither a GSM call nor an in-app call is active. The
        // vibrate and light defaults apply either way.
        if (!MediaRoutingService.isInGSMCall() && !MediaRoutingService.isInCall()) {
            builder.setSound(chooseNotificationType(1))
        }
        return builder.build()
    }

    /**
     * A channel id that matches neither substring gets no channel created here.
     */
    private fun createChanelId(context: Context, channelId: String, manager: NotificationManager?) {
        if (channelId.contains("FILE_WORKER_SERVICE_FOREGROUND_CHANNEL")) {
            createUploadDownloadNewChanel(channelId, manager)
        } else if (channelId.contains("SMS_NOTIFICATION")) {
            createSmsNewChanel(context, channelId, manager, false)
        }
    }

    private fun createUploadDownloadNewChanel(channelId: String, manager: NotificationManager?) {
        val channel = NotificationChannel(channelId, "File Transfer", NotificationManager.IMPORTANCE_LOW)
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        manager?.createNotificationChannel(channel)
    }

    /**
     * The sound for this channel comes from SystemServiceManager.chooseNotificationType, not from
     * the private chooser below. The audio attributes mark it as a notification sonification.
     */
    private fun createSmsNewChanel(context: Context, channelId: String, manager: NotificationManager?, soundFlag: Boolean) {
        val audioAttributes = AudioAttributes.Builder()
        audioAttributes.setUsage(AudioAttributes.USAGE_NOTIFICATION)
        audioAttributes.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        val channel = NotificationChannel(channelId, context.getString(StringIds.sms_notifications_channel_name), NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        channel.setSound(SystemServiceManager.chooseNotificationType(soundFlag), audioAttributes.build())
        manager?.createNotificationChannel(channel)
    }

    private fun getNotificationChanelBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        // Notification channels exist only from API 26. On older versions NotificationCompat
        // ignores the channel id.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val channel = manager?.getNotificationChannel(channelId)
            // Channels are created only once. An existing channel keeps its old settings even if
            // the code here changes.
            if (channel == null) createChanelId(context, channelId, manager)
            NotificationCompat.Builder(context, channelId)
        } else {
            NotificationCompat.Builder(context, channelId)
        }
    }

    /**
     * Type 1 reads MESSAGE_SOUND_TYPE with a default of false, the other listed code reads it with
     * a default of true, and any other type keeps the default sound. When the setting is false, or
     * the system has no default notification URI, the bundled sms resource URI is used.
     */
    private fun chooseNotificationType(notificationType: Int): Uri? {
        var uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var useDefaultSound = true
        when (notificationType) {
            1 -> {
                useDefaultSound = SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND_TYPE", false)
            }
            19833897 -> {
                useDefaultSound = SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND_TYPE", true)
            }
        }
        // Falls back to the bundled sms sound
        if (!useDefaultSound || uri == null) {
            uri = Uri.parse("android.resource://com.brilliant.connect.com.bd/" + RawIds.sms)
        }
        return uri
    }
}
