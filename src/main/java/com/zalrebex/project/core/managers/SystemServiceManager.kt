/*
 * Looks up Android system services once through the application context in MainApplication and
 * keeps each in a nullable field, then builds notification channels, wake locks, network state,
 * device checks and locale switching on top of them. Each notification channel id is stored in the
 * private "NOTIFICATION" preferences. A *GetAndCreate method reads its stored id, makes a channel
 * under a new timestamped id when the system no longer has that one, and saves the new id back.
 * getNotificationManager reads "changed" flags from the same preferences and rebuilds those
 * channels with the current sound and vibration settings. The wake lock methods share one cached
 * lock, and isNetworkConnected registers a default-network callback the first time it is read.
 */
package com.zalrebex.project.core.managers

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.telephony.TelephonyManager

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.SoundVibrateHelperUtils

import app.resources2.StringIds as RawIds
import app.resources2.StringResourceIds as StringIds

import java.io.IOException
import java.io.RandomAccessFile
import java.util.Arrays
import java.util.Locale

/**
 * As an object, every field below lives for the whole process and is shared by all callers. Each
 * lazy getter fills its field on the first read that gets a service and reuses it after that.
 */
object SystemServiceManager {
    /**
     * Serves both as the log tag and as the tag of the shared wake lock created in
     * acquirePowerLock.
     */
    val TAG = SystemServiceManager::class.java.canonicalName

    /**
     * Filled by whichever of getNotificationManager, the channel methods or
     * checkAllChannelsToDelete runs first; all of them share it.
     */
    private var sNotifManager: NotificationManager? = null
    private var sKeyguardManager: KeyguardManager? = null
    private var sPowerManager: PowerManager? = null
    /**
     * One lock shared by both acquirePowerLock overloads and releasePowerLock. Its flags are fixed
     * by the overload that creates it. If acquirePowerLock() runs first, the lock is partial, and
     * a later acquirePowerLock(timeout) reuses it without the screen-dim and wake-up flags.
     */
    private var sPowerManagerLock: PowerManager.WakeLock? = null
    private var sVibratorManager: Vibrator? = null
    private var sTelephonyManager: TelephonyManager? = null
    private var sActivityManager: ActivityManager? = null
    private var sSensorManager: SensorManager? = null
    private var sAudioManager: AudioManager? = null
    private var sConnectivityManager: ConnectivityManager? = null

    /**
     * Guards only the lazy creation of the connectivity manager. The network callback methods lock
     * on the object itself instead.
     */
    private val networkSyncObj = Any()

    /**
     * On API 26+, rebuilds the SMS, group and in-app call channels whose "_CHANGE" flag is set in
     * the NOTIFICATION preferences, then returns the cached manager. Each rebuild removes the
     * channel stored under its id key and creates a new one under a new timestamped id with the
     * current vibrate and sound settings. It then clears the flag and saves the new id. Below API
     * 26 it only returns the manager.
     */
    @SuppressLint("CommitPrefEdits")
    fun getNotificationManager(): NotificationManager? {
        // The three flags are read once at the top. A flag set while this call runs is handled on
        // the next call.
        val sharedPreferences = MainApplication.mainContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        val changeSmsSoundAndVibrate = sharedPreferences.getBoolean("SMS_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", false)
        val changeGroupSoundAndVibrate = sharedPreferences.getBoolean("GROUP_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", false)
        val changeCallInAppSoundAndVibrate = sharedPreferences.getBoolean("CALL_IN_APP_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", false)

        // A null result is not cached, so the lookup is tried again on the next call.
        if (sNotifManager == null) {
            sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (changeSmsSoundAndVibrate) {
                // The saved channel is looked up without creating one: a channel made now could
                // get the same millisecond id as the new one below, and a deleted id brings back
                // its old settings.
                val oldChannel = sNotifManager?.getNotificationChannel(sharedPreferences.getString("smsChanelId", "") ?: "")
                if (oldChannel != null) {
                    sNotifManager?.deleteNotificationChannel(oldChannel.id)
                }

                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()

                // The id is the prefix plus the current milliseconds; at 12345 ms it would be
                // "SMS_NOTIFICATION12345". A new id is needed because a channel's sound and
                // vibration cannot be changed once the channel exists.
                val newChanelId = "SMS_NOTIFICATION" + System.currentTimeMillis()
                val notificationChannel = NotificationChannel(
                    newChanelId,
                    MainApplication.mainContext.getString(StringIds.sms_notifications_channel_name),
                    NotificationManager.IMPORTANCE_HIGH)

                // The vibrate setting defaults to on. The pattern alternates off and on durations
                // in milliseconds: wait 100, vibrate 200, wait 300, and so on through nine values.
                if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.MESSAGE_VIBRATE", true)) {
                    notificationChannel.enableVibration(true)
                    notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                } else {
                    notificationChannel.enableVibration(false)
                }

                // When sound is off, setSound(null, null) makes the channel silent and lights stay
                // off. When sound is on, lights turn blue and the sound comes from
                // chooseNotificationType(false), the message choice.
                if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND", true)) {
                    notificationChannel.setSound(null, null)
                } else {
                    notificationChannel.enableLights(true)
                    notificationChannel.lightColor = Color.BLUE
                    notificationChannel.setSound(chooseNotificationType(false), audioAttributes)
                }

                // The flag is cleared before the channel is created. If creation throws, the
                // rebuild is not retried on the next call.
                saveSoundAndVibrateChange("SMS_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", false)

                sNotifManager?.createNotificationChannel(notificationChannel)
                // The id is saved only after createNotificationChannel, so smsChanelIdGetAndCreate
                // then finds this channel instead of making another.
                saveChanelId("smsChanelId", newChanelId)
            }

            // Unlike the SMS path, the stored id is deleted directly, without first checking that
            // the channel exists.
            if (changeGroupSoundAndVibrate) {
                sNotifManager?.deleteNotificationChannel(sharedPreferences.getString("groupChanelId", "") ?: "")

                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()

                val newChanelId = "GROUP_NOTIFICATION" + System.currentTimeMillis()
                val notificationChannel = NotificationChannel(
                    newChanelId,
                    MainApplication.mainContext.getString(StringIds.group_notifications_channel_name),
                    NotificationManager.IMPORTANCE_HIGH)

                if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.GROUP_VIBRATE", true)) {
                    notificationChannel.enableVibration(true)
                    notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                } else {
                    notificationChannel.enableVibration(false)
                }

                if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.GROUP_SOUND", true)) {
                    notificationChannel.setSound(null, null)
                } else {
                    notificationChannel.enableLights(true)
                    notificationChannel.lightColor = Color.BLUE
                    // Only the group rebuild passes true, so its sound follows the
                    // GROUP_SOUND_TYPE setting rather than the message one.
                    notificationChannel.setSound(chooseNotificationType(true), audioAttributes)
                }

                saveSoundAndVibrateChange("GROUP_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", false)

                sNotifManager?.createNotificationChannel(notificationChannel)
                saveChanelId("groupChanelId", newChanelId)
            }

            // Uses the same "inCallAppChanelId" key as inCallAppChanelIdGetAndCreate, so this
            // rebuild replaces the channel that method returns.
            if (changeCallInAppSoundAndVibrate) {
                sNotifManager?.deleteNotificationChannel(sharedPreferences.getString("inCallAppChanelId", "") ?: "")

                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()

                val newChanelId = "APP_IN_CALL_NOTIFICATION" + System.currentTimeMillis()
                val notificationChannel = NotificationChannel(
                    newChanelId,
                    MainApplication.mainContext.getString(StringIds.in_call_notifications_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                )

                if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_VIBRATE", true)) {
                    notificationChannel.enableVibration(true)
                    notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                } else {
                    notificationChannel.enableVibration(false)
                }

                if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND", true)) {
                    notificationChannel.setSound(null, null)
                } else {
                    notificationChannel.enableLights(true)
                    notificationChannel.lightColor = Color.BLUE
                    // The in-app call channel takes its sound from the message choice, not from a
                    // call-specific sound type.
                    notificationChannel.setSound(chooseNotificationType(false), audioAttributes)
                }

                // Hides this channel's notifications on the lock screen. Only this rebuild sets
                // it; channels created by inCallAppChanelIdGetAndCreate through createNewChanell
                // keep the default visibility.
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                saveSoundAndVibrateChange("CALL_IN_APP_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", false)

                sNotifManager?.createNotificationChannel(notificationChannel)
                saveChanelId("inCallAppChanelId", newChanelId)
            }
        }
        return sNotifManager
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later. A read in the
     * same process straight after this sees the new value.
     */
    private fun saveSoundAndVibrateChange(key: String, value: Boolean) {
        val sharedPreferences = MainApplication.mainContext
                .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply() // This line is IMPORTANT !!!
    }

    /**
     * Follows the same get-or-create steps as the other *GetAndCreate methods. It reads the stored
     * id, and on API 26+ creates and saves a new timestamped channel when needed. Below API 26 it
     * returns the stored value unchanged. IMPORTANCE_NONE means the system does not show this
     * channel's notifications. The "OFFLINE_SMS_NOTIFICATION" prefix is shared with
     * offLineSmsChanelIdGetAndCreate, so a checkAllChannelsToDelete("OFFLINE_SMS") call removes
     * both channels.
     */
    fun hiddenChatChannelIdGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext
            .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var smsChanelId = sharedPreferences.getString("hiddenChatChannelId", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }

            // A new channel is made when no id was stored, or when the system has no channel under
            // the stored id, for example after the user or checkAllChannelsToDelete removed it.
            if (sNotifManager?.getNotificationChannel(smsChanelId) == null || smsChanelId == "") {
                smsChanelId = "OFFLINE_SMS_NOTIFICATION" + System.currentTimeMillis()

                // Passes true for isGroupMessage and leaves silentSound false, so the hidden chat
                // channel's sound follows the group sound-type setting.
                createNewChanell(smsChanelId, "Hidden Chat Notifications", NotificationManager.IMPORTANCE_NONE, true)
                saveChanelId("hiddenChatChannelId", smsChanelId)
            }
        }
        return smsChanelId
    }

    /**
     * Get-or-create for the SMS channel: high importance, with sound, lights and vibration from
     * the message sound-type setting. getNotificationManager may replace the channel later under
     * the same key.
     */
    fun smsChanelIdGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var smsChanelId = sharedPreferences.getString("smsChanelId", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }
            if (sNotifManager?.getNotificationChannel(smsChanelId) == null || smsChanelId == "") {
                smsChanelId = "SMS_NOTIFICATION" + System.currentTimeMillis()
                val smsChannelName = MainApplication.mainContext.getString(StringIds.sms_notifications_channel_name)

                createNewChanell(smsChanelId, smsChannelName, NotificationManager.IMPORTANCE_HIGH, false)
                saveChanelId("smsChanelId", smsChanelId)
            }
        }
        return smsChanelId
    }

    /**
     * Get-or-create for the group channel. It passes true so its sound follows the group
     * sound-type setting, and it shares the "groupChanelId" key with the group rebuild in
     * getNotificationManager.
     */
    fun groupChanelIdGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var groupChanelId = sharedPreferences.getString("groupChanelId", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }
            if (sNotifManager?.getNotificationChannel(groupChanelId) == null || groupChanelId == "") {
                groupChanelId = "GROUP_NOTIFICATION" + System.currentTimeMillis()
                val groupChannelName = MainApplication.mainContext.getString(StringIds.group_notifications_channel_name)

                createNewChanell(groupChanelId, groupChannelName, NotificationManager.IMPORTANCE_HIGH, true)
                saveChanelId("groupChanelId", groupChanelId)
            }
        }
        return groupChanelId
    }

    /**
     * Low-importance media playback channel created with silentSound true, so it has no lights,
     * badge, vibration or chosen sound. The preference key is the method's own name.
     */
    fun voiceMediaPlayBackChannelIdGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext
            .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var channelId = sharedPreferences.getString("inVoiceMediaPlayBackChannelIdGetAndCreate", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }

            if (sNotifManager?.getNotificationChannel(channelId) == null || channelId == "") {
                channelId = "IN_VOICE_MEDIA_PLAY_BACK_CHANNEL" + System.currentTimeMillis()

                createNewChanell(channelId, "Media playback", NotificationManager.IMPORTANCE_LOW, false, true)
                saveChanelId("inVoiceMediaPlayBackChannelIdGetAndCreate", channelId)
            }
        }
        return channelId
    }
    /**
     * Get-or-create for the in-app call channel: high importance, message sound.
     * getNotificationManager can replace it under the same key when its change flag is set.
     */
    fun inCallAppChanelIdGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext
                .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var channelId = sharedPreferences.getString("inCallAppChanelId", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }

            if (sNotifManager?.getNotificationChannel(channelId) == null || channelId == "") {
                channelId = "APP_IN_CALL_NOTIFICATION" + System.currentTimeMillis()
                val smsChannelName = MainApplication.mainContext.getString(StringIds.in_call_notifications_channel_name)

                createNewChanell(channelId, smsChannelName, NotificationManager.IMPORTANCE_HIGH, false)
                saveChanelId("inCallAppChanelId", channelId)
            }
        }
        return channelId
    }

    /**
     * Silent, low-importance channel for call notifications, with its own stored id key.
     */
    fun inCallAppChanelIdForGroundGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext
            .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var channelId = sharedPreferences.getString("inCallAppChanelIdForGround", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }

            if (sNotifManager?.getNotificationChannel(channelId) == null || channelId == "") {
                channelId = "IN_CALL_NOTIFICATION_FOR_GROUND" + System.currentTimeMillis()

                createNewChanell(channelId, "Call Notification Foreground", NotificationManager.IMPORTANCE_LOW, false, true)
                saveChanelId("inCallAppChanelIdForGround", channelId)
            }
        }
        return channelId
    }

    /**
     * Uses high importance but silentSound true. Its notifications get high priority with no
     * sound, vibration, lights or badge.
     */
    fun inCallAppChanelIdBackgroundGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext
            .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var channelId = sharedPreferences.getString("inCallAppChanelIdBackground", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }

            if (sNotifManager?.getNotificationChannel(channelId) == null || channelId == "") {
                channelId = "IN_CALL_NOTIFICATION_FOR_GROUND_WHEN_APP_IS_BACKGROUND" + System.currentTimeMillis()

                createNewChanell(channelId, "Call Notification Background", NotificationManager.IMPORTANCE_HIGH, false, true)
                saveChanelId("inCallAppChanelIdBackground", channelId)
            }
        }
        return channelId
    }

    /**
     * High-importance missed call channel with the message sound and vibration. Its name is a
     * fixed English text, not a string resource.
     */
    fun missedCallChanelIdGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext
            .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var channelId = sharedPreferences.getString("missedCallChanelId", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }

            if (sNotifManager?.getNotificationChannel(channelId) == null || channelId == "") {
                channelId = "MISSESD_CALL_NOTIFICATION" + System.currentTimeMillis()
                createNewChanell(channelId, "Missed Call", NotificationManager.IMPORTANCE_HIGH, false)
                saveChanelId("missedCallChanelId", channelId)
            }
        }
        return channelId
    }

    /**
     * Default-importance silent channel. Its display name comes from the in-call channel's string
     * resource.
     */
    fun offLineSmsChanelIdGetAndCreate(): String {
        val sharedPreferences = MainApplication.mainContext
            .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        var offLineSmsChanelId = sharedPreferences.getString("offLineSmsChanelId", "") ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sNotifManager == null) {
                sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }

            if (sNotifManager?.getNotificationChannel(offLineSmsChanelId) == null || offLineSmsChanelId == "") {
                offLineSmsChanelId = "OFFLINE_SMS_NOTIFICATION" + System.currentTimeMillis()
                val smsChannelName = MainApplication.mainContext.getString(StringIds.in_call_notifications_channel_name)

                createNewChanell(offLineSmsChanelId, smsChannelName, NotificationManager.IMPORTANCE_DEFAULT, false, true)
                saveChanelId("offLineSmsChanelId", offLineSmsChanelId)
            }
        }
        return offLineSmsChanelId
    }
    /**
     * Same asynchronous apply() write as saveSoundAndVibrateChange. Each stored id is only read
     * back through the *GetAndCreate methods and getNotificationManager.
     */
    private fun saveChanelId(key: String, value: String) {
        val sharedPreferences = MainApplication.mainContext
                .getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply() // This line is IMPORTANT !!!
    }

    private fun deleteOldChanelWhenExist(channelId: String, notificationManager: NotificationManager?) {
        val notificationChannel = notificationManager?.getNotificationChannel(channelId)
        if (notificationChannel != null) {
            notificationManager?.deleteNotificationChannel(notificationChannel.id)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNewChanell(channelId: String, channelName: String, importance: Int, isGroupMessage: Boolean, silentSound: Boolean = false) {
        if (sNotifManager == null) {
            sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }
        val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

        val notificationChannel = NotificationChannel(channelId, channelName, importance)
        // Lights, vibration and the launcher badge are all switched on together when silentSound
        // is false, and all off together when it is true.
        notificationChannel.enableLights(!silentSound)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.enableVibration(!silentSound)
        notificationChannel.setShowBadge(!silentSound)
        // A silent channel gets an all-zero pattern, and vibration is already disabled above.
        if (!silentSound) {
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        } else {
            notificationChannel.vibrationPattern = longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
        }
        if (!silentSound) {
            notificationChannel.setSound(chooseNotificationType(isGroupMessage), audioAttributes)
        } else {
            notificationChannel.setSound(Uri.parse(""), audioAttributes)
        }
        // A null manager makes this a no-op, but callers still save the new id.
        sNotifManager?.createNotificationChannel(notificationChannel)
    }

    /**
     * Returns the system default notification sound only when the matching sound-type setting is
     * true and the system reports a default. Otherwise it returns the app's raw "sms" resource.
     * Example: isGroupMessage false with MESSAGE_SOUND_TYPE false gives the raw resource, even if
     * GROUP_SOUND_TYPE is true. Both settings are read on every call, but only the one matching
     * isGroupMessage is used.
     */
    fun chooseNotificationType(isGroupMessage: Boolean): Uri? {
        var defaultNotification: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val isDefaultMessageNotification = SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.MESSAGE_SOUND_TYPE", false)
        val isDefaultGroupNotification = SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.GROUP_SOUND_TYPE", false)

        if (isGroupMessage) {
            Log.i(TAG, "nt -> msgNotification.isGroup")
            if (isDefaultGroupNotification && defaultNotification != null) {
                Log.i(TAG, "nt -> isDefaultGroupRingtone && defaultNotification != null")
            } else {
                Log.i(TAG, "nt -> Constants.BASE_RESOURCES_URI + R.raw.sms")
                // The android.resource URI is the package name followed by the numeric raw
                // resource id.
                defaultNotification = Uri.parse("android.resource://com.brilliant.connect.com.bd/" + RawIds.sms)
            }
        } else {
            Log.i(TAG, "nt -> !msgNotification.isGroup")
            if (isDefaultMessageNotification && defaultNotification != null) {
                Log.i(TAG, "nt -> isDefaultGroupRingtone && defaultNotification != null")
            } else {
                Log.i(TAG, "nt -> Constants.BASE_RESOURCES_URI + R.raw.sms")
                defaultNotification = Uri.parse("android.resource://com.brilliant.connect.com.bd/" + RawIds.sms)
            }
        }
        return defaultNotification
    }

    /**
     * On Android 14+ the system decides whether full-screen intents are allowed. A null manager
     * there counts as allowed, and older versions always return true. This uses a fresh lookup
     * rather than the cached sNotifManager.
     */
    fun checkUseFullScreenIntent():Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            var notificationManager =
                MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            return notificationManager?.canUseFullScreenIntent() ?: true
        }
        return true
    }

    /**
     * Opens the system page where the user grants full-screen intents to this package. Below
     * Android 14 it does nothing, so callers should check checkUseFullScreenIntent first.
     */
    fun openFullScreenIntentSettings(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT)
                .setData(Uri.parse("package:" + activity.packageName))
            activity.startActivity(intent)
        }
    }

    /**
     * The outer null check skips the lock once the manager is cached. The inner check stops a
     * second thread that waited on the lock from looking it up again.
     */
    fun getConnectivityManager(): ConnectivityManager? {
        if (sConnectivityManager == null) {
            synchronized(networkSyncObj) {
                if (sConnectivityManager == null) {
                    sConnectivityManager = MainApplication.mainContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                }
            }
        }
        return sConnectivityManager
    }

    /**
     * Each of these lazy getters casts to a nullable type, so a missing service yields null
     * instead of a cast exception. Null is not cached, so the next read tries again.
     */
    val activityManager: ActivityManager?
    get() {
        if (sActivityManager == null) {
            sActivityManager = MainApplication.mainContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        }
        return sActivityManager
    }

    val audioManager: AudioManager?
    get() {
        if (sAudioManager == null) {
            sAudioManager = MainApplication.mainContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        return sAudioManager
    }

    val telephonyManager: TelephonyManager?
    get() {
        if (sTelephonyManager == null) {
            sTelephonyManager = MainApplication.mainContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        }
        return sTelephonyManager
    }

    /**
     * Despite its name, this returns the single Vibrator from VIBRATOR_SERVICE. vibrateDevice uses
     * it.
     */
    val vibratorManager: Vibrator?
    get() {
        if (sVibratorManager == null) {
            sVibratorManager = MainApplication.mainContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        }
        return sVibratorManager
    }

    val keyguardManager: KeyguardManager?
    get() {
        if (sKeyguardManager == null) {
            sKeyguardManager = MainApplication.mainContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        }
        return sKeyguardManager
    }

    val powerManager: PowerManager?
    get() {
        if (sPowerManager == null) {
            sPowerManager = MainApplication.mainContext.getSystemService(Context.POWER_SERVICE) as PowerManager?
        }
        return sPowerManager
    }

    val sensorManager: SensorManager?
    get() {
        if (sSensorManager == null) {
            sSensorManager = MainApplication.mainContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        }
        return sSensorManager
    }

    /**
     * Reads the first line of the Linux sysfs maximum frequency file for cpu0, which the kernel
     * reports in kHz, and parses it as an Int. An unreadable file throws IOException. A
     * non-numeric line throws NumberFormatException, which getComputingPower does not catch.
     */
    @Throws(IOException::class)
    fun getCPUFreq(): Int {
        val reader: RandomAccessFile = RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r")
        val maxFrequency = reader.readLine()
        reader.close()
        return maxFrequency.toInt()
    }

    fun getNrOfCPUs(): Int {
        return Runtime.getRuntime().availableProcessors()
    }

    /**
     * Score = core count × cpu0 max frequency; for example, 8 cores at 2000000 give 16000000. When
     * the file cannot be read, a fixed fallback frequency is used. If the product overflows Int to
     * a value ≤ 0, or is 0, the frequency alone is returned.
     */
    fun getComputingPower(): Int {
        val nrOfCPUs = getNrOfCPUs()
        var freq = 0
        try {
            freq = getCPUFreq()
        } catch (e: IOException) {
            freq = 1468006
            e.printStackTrace()
        }
        val computingPower = nrOfCPUs * freq
        return if (computingPower > 0) computingPower else freq
    }

    /**
     * Returns false without touching any lock when the LIGHT_SCREEN_FOR_MESSAGES setting is true.
     * Otherwise it creates the shared lock on first use as a partial wake lock. The lock is not
     * reference-counted, so a single releasePowerLock frees it however many times it was acquired.
     * There is no timeout, so it stays held until releasePowerLock. Returns true whenever a lock
     * exists, held before or now.
     */
    fun acquirePowerLock(): Boolean {
        if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", false)) {
            return false
        } else
        if (sPowerManagerLock == null) {
            val pm = powerManager
            val flags: Int = PowerManager.PARTIAL_WAKE_LOCK
            if (pm == null) {
                Log.e(TAG, "Null Power manager from the system")
                return false
            } else {
                sPowerManagerLock = pm.newWakeLock(flags, TAG)
                if (sPowerManagerLock != null) {
                    sPowerManagerLock!!.setReferenceCounted(false)
                }
            }
        }

        val lock = sPowerManagerLock
        if (lock == null) {
            return false
        }
        // Locking on the lock object keeps the isHeld check and acquire() together.
        // releasePowerLock uses the same monitor, so an acquire and a release cannot interleave
        // between the check and the action.
        synchronized(lock) {
            if (!sPowerManagerLock!!.isHeld) {
                Log.i(TAG, "acquirePowerLock()")
                sPowerManagerLock!!.acquire()
            }
        }

        return true
    }

    /**
     * The screen-dim and wake-up flags apply only if this call creates the shared lock. If the
     * lock is already held by either overload, the timeout is ignored and nothing is acquired.
     */
    fun acquirePowerLock(timeout: Long): Boolean {
        if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", false)) {
            return false
        } else
            if (sPowerManagerLock == null) {
                val pm = powerManager
                val flags: Int = PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_DIM_WAKE_LOCK
                if (pm == null) {
                    Log.e(TAG, "Null Power manager from the system")
                    return false
                } else {
                    sPowerManagerLock = pm.newWakeLock(flags, TAG)
                    if (sPowerManagerLock != null) {
                        sPowerManagerLock!!.setReferenceCounted(false)
                    }
                }
            }

        val lock = sPowerManagerLock
        if (lock == null) {
            return false
        }
        synchronized(lock) {
            if (!sPowerManagerLock!!.isHeld) {
                Log.i(TAG, "acquirePowerLock()")
                sPowerManagerLock!!.acquire(timeout)
            }
        }

        return true
    }

    /**
     * Makes a new lock on every call, tagged with the current milliseconds, with screen-dim and
     * wake-up flags. It is acquired for the given timeout. The lock is not stored, so only the
     * timeout releases it, and releasePowerLock cannot. A fresh lock is never held, so this
     * returns true unless the service is missing or a call throws.
     */
    fun acquirePartialWakeLock(timeout: Long): Boolean {
        if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", false)) {
            return false
        } else {
            try {
                val manager = powerManager
                if (manager != null) {
                    val wl = manager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_DIM_WAKE_LOCK, "" + System.currentTimeMillis())
                    if (!wl.isHeld) {
                        wl.acquire(timeout)
                        return true
                    }
                    return false
                } else {
                    return false
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception in func acquirePartialWakeLock")
                return false
            }

        }
    }

    /**
     * Same body as acquirePartialWakeLock, with the same flags and timeout behavior. The log text
     * on failure is shared too.
     */
    fun acquireFullWakeLock(timeout: Long): Boolean {
        if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.LIGHT_SCREEN_FOR_MESSAGES", false)) {
            return false
        } else {
            try {
                val manager = powerManager
                if (manager != null) {
                    val wl = manager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_DIM_WAKE_LOCK, "" + System.currentTimeMillis())
                    if (!wl.isHeld) {
                        wl.acquire(timeout)
                        return true
                    }
                    return false
                } else {
                    return false
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception in func acquirePartialWakeLock")
                return false
            }

        }
    }

    /**
     * Releases the shared lock only if it is held. It returns true in every case, including when
     * no lock was ever created.
     */
    fun releasePowerLock(): Boolean {
        val lock = sPowerManagerLock
        if (lock != null) {
            synchronized(lock) {
                if (sPowerManagerLock!!.isHeld) {
                    Log.i(TAG, "releasePowerLock()")
                    sPowerManagerLock!!.release()
                }
            }
        }
        return true
    }

    /**
     * Reads Build.CPU_ABI through reflection. It returns "unknown" if the field cannot be found or
     * read, and logs the exception.
     */
    fun getABI(): String {
        var cpuAbi = "unknown"
        try {
            val androidBuild_CPU_ABI = android.os.Build::class.java.getField("CPU_ABI")
            val value = androidBuild_CPU_ABI.get(null)
            cpuAbi = value.toString()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

        return cpuAbi
    }

    /**
     * Vibrates once for 500 ms. On API 26+ this uses VibrationEffect with the default strength,
     * and older versions use the millisecond overload. It does nothing when there is no vibrator.
     */
    fun vibrateDevice() {
        val vibrator = vibratorManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(500)
        }
    }

    /**
     * Deletes every channel whose id contains the given text. For example, "SMS_NOTIFICATION"
     * matches "SMS_NOTIFICATION12" and also "OFFLINE_SMS_NOTIFICATION34". Stored ids stay in
     * preferences, so the next *GetAndCreate call finds no channel and makes a new one.
     */
    fun checkAllChannelsToDelete(containsKey: String) {
        if (sNotifManager == null) {
            sNotifManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }
        var channels = sNotifManager?.getNotificationChannels()

        if(channels != null) {
            if (channels.size > 0) {
                for (index in channels.indices) {
                    var id = channels.get(index).id
                    if (id.contains(containsKey)) {
                        // Each delete has its own try, so one failure is logged and the remaining
                        // channels are still checked.
                        try {
                            sNotifManager?.deleteNotificationChannel(channels.get(index).id)
                        } catch (e: Exception) {
                            Log.e(TAG, "error -> " + e.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * isInteractive is true while the device is ready to interact with the user, usually with the
     * screen on. A missing power manager counts as off.
     */
    val isDeviceScreenOn: Boolean
        get() {
            val powerManager = powerManager
            return powerManager?.isInteractive ?: false
        }

    /**
     * Uses the older active-network info. It returns false when there is no connectivity manager
     * or no active network.
     */
    private fun getOldConnectionCheck(): Boolean {
        val connectivityManager = getConnectivityManager()
        val networkInfo = connectivityManager?.getActiveNetworkInfo()
        if (networkInfo != null) {
            return networkInfo.isConnected()
        }

        return false
    }

    /**
     * Counts the app as in the background when there is no activity manager, the screen is off or
     * the process list is unavailable. Otherwise it is foreground only if this package appears in
     * a process of IMPORTANCE_FOREGROUND. Example: with the app on top but the screen off, this
     * returns true.
     */
    val isAppInBackground: Boolean
        get() {
            val am = activityManager
            if (am == null) {
                Log.e(TAG, "Activity manager is NULL")
                return true
            }
            if (!isDeviceScreenOn) {
                return true
            }
            val packages = HashSet<String>()
            val processInfos = am.runningAppProcesses
            if (processInfos == null) {
                return true
            }
            for (processInfo in processInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    packages.addAll(Arrays.asList(*processInfo.pkgList))
                }
            }
            return !packages.contains(MainApplication.mainContext.packageName)
        }

    /**
     * A non-null value means the callback is registered. isConnected is written from the
     * callback's thread and read by isNetworkConnected.
     */
    private var networkCallback: NetworkCallback? = null
    private var isConnected = false
    /**
     * One callback instance is reused across every register and unregister cycle. Only onAvailable
     * and onLost change isConnected; the other two only log.
     */
    private val defaultNetworkCallback: NetworkCallback = object : NetworkCallback() {
        override fun onAvailable(network: Network) {
            isConnected = true
            Log.i(TAG, "The default network is now: $network")
        }

        override fun onLost(network: Network) {
            isConnected = false
            Log.i(TAG, "The application no longer has a default network. The last default network was $network")
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            Log.i(TAG, "The default network changed capabilities: $networkCapabilities")
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            Log.i(TAG, "The default network changed link properties: $linkProperties")
        }
    }

    /**
     * Shares the monitor on this object with registerCallBacks. The field is cleared before
     * unregistering so a later register starts fresh. isConnected keeps its last value, and the
     * next isNetworkConnected read registers again.
     */
    fun unregister() {
        synchronized(this) {
            if (networkCallback != null) {
                val callback = networkCallback
                networkCallback = null
                getConnectivityManager()?.unregisterNetworkCallback(callback!!)
            }
        }
    }

    /**
     * registerDefaultNetworkCallback needs API 24, so older versions never register. Checking the
     * field under the lock makes repeated calls register only once.
     */
    fun registerCallBacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            synchronized(this) {
                if (networkCallback != null) {
                    return
                }
                networkCallback = defaultNetworkCallback
                getConnectivityManager()?.registerDefaultNetworkCallback(networkCallback!!)
            }
        }
    }


    /**
     * Registers the callback on first read. Callbacks arrive asynchronously and isConnected starts
     * false, so early reads fall through to getOldConnectionCheck. Because a false from the
     * callback also falls back, the result is true if either source reports a connection.
     */
    val isNetworkConnected: Boolean
        get() {
            registerCallBacks()
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isConnected) {
                    getOldConnectionCheck()
                } else {
                    isConnected
                }
            } else {
                getOldConnectionCheck()
            }
        }

    /**
     * The lang value picks the locale: "br" gives pt-BR, "pt" gives pt-PT, and anything else gives
     * a language-only locale. On API 25+ it returns a new context from createConfigurationContext.
     * Older versions update the context's resources in place and return the same context.
     */
    fun setLocale(context: Context?, defaultLang: String, locale: Locale? = null): Context? {
        // An explicit locale wins over defaultLang. Country BR maps to "br" whatever its language,
        // so pt_BR gives "br" and en_US gives "en". A null locale uses defaultLang.
        val lang = if(locale != null) if (locale.country.equals("BR", ignoreCase = true)) "br" else locale.language else defaultLang
        var locale: Locale? = null
        locale = when (lang) {
            "br" -> Locale("pt", "BR")
            "pt" -> Locale(lang, "PT")
            else -> {
                Locale(lang)
            }
        }
        // This changes the process-wide default locale, even when context is null and nothing else
        // is updated.
        Locale.setDefault(locale)
        var config: Configuration? = null
        config = context?.resources?.configuration
        if (context != null && config != null) {
            config.locale = locale
            config.setLayoutDirection(locale)
            // Font scale comes from FONT_SCALE_SIZE in a separate preferences file. A missing key
            // keeps the configuration's current scale.
            val preferences = context.getSharedPreferences("com.zalrebex.zangi.core.c.b", Context.MODE_PRIVATE)
            config.fontScale = preferences.getFloat("FONT_SCALE_SIZE", config.fontScale)
        }
        // On API 25+ a null config, which means a null context or resources, skips to the final
        // return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (config != null) {
                return context?.createConfigurationContext(config)
            }
        } else {
            if (context != null) {
                val resources = context.resources
                // Null display metrics leave the current metrics in place, so only the
                // configuration changes.
                resources?.updateConfiguration(config, null)
            }
        }
        return context
    }

}
