package com.zalrebex.project

import android.app.Activity
import android.app.Notification
import androidx.core.app.NotificationCompat
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.interfaces.IAvatarImageView
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.utils.BackgroundManager
import com.zalrebex.project.push.NotificationController
import java.lang.ref.WeakReference

/**
 * Base of [Engine]: the activities the app is showing, the call notifications and the helpers
 * that screens reach through the engine.
 */
open class ZangiEngine {

    /** Recent emoji are kept by the emoji store; clearing goes through it. */
    class JniController {
        fun clearEmojiRecentArray() {
            Emoji.clearRecentEmoji()
        }
    }

    val jniController = JniController()

    open fun stop(): Boolean = true

    fun isBackGroundMode(): Boolean = BackgroundManager.get(MainApplication.mainContext).isBackground

    fun getAVCallNotification(icon: Int, text: String?): Notification = callNotification(icon, text)

    fun getInCallCallNotification(icon: Int, text: String?): Notification = callNotification(icon, text)

    private fun callNotification(icon: Int, text: String?): Notification {
        val context = MainApplication.mainContext
        return NotificationCompat.Builder(context, SystemServiceManager.inCallAppChanelIdForGroundGetAndCreate())
            .setSmallIcon(icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setOngoing(true)
            .build()
    }

    fun cancelAVCallNotif() {
        NotificationController.hideCallNotification()
    }

    /** The missed-call notification that the recents tab answers. */
    fun hideRecentNotif() {
        NotificationController.removeMissedNotifications()
    }

    /** The call notifications, when the user opens the screen they lead to. */
    fun hideJoinNotification() {
        NotificationController.hideAnswerDeclineNotification()
    }

    /** Message notifications, when the home page is opened from one of them. */
    fun removeMsgnotificationMapFromSDK_M() {
        NotificationController.removeAllNotifications()
    }

    companion object {
        private var currentActivity: WeakReference<Activity>? = null
        private var emojiBackPressed = false
        private var avatarImageView: IAvatarImageView? = null

        fun getInstance(): ZangiEngine = Engine.getInstance()

        @JvmStatic
        fun getCurrentActivity(): Activity? = currentActivity?.get()

        @JvmStatic
        fun setCurrentActivity(activity: Activity?) {
            currentActivity = if (activity == null) null else WeakReference(activity)
        }

        @JvmStatic
        fun getMainActivity(): Activity? = MainActivity.getInstance()?.get()

        @JvmStatic
        fun isEmojiBackPressed(): Boolean = emojiBackPressed

        @JvmStatic
        fun setEmojiBackPressed(pressed: Boolean) {
            emojiBackPressed = pressed
        }

        @JvmStatic
        fun getAvatarImageView(): IAvatarImageView? = avatarImageView

        @JvmStatic
        fun setAvatarImageView(view: IAvatarImageView?) {
            avatarImageView = view
        }
    }
}
