/*
 * Builds, posts and cancels the app's system notifications for calls, missed calls and chat
 * messages, all from one singleton that uses the application context. Call notifications are only
 * built and returned, and the hide methods cancel them by fixed ids. Chat messages go through
 * showMessageNotification. It stores each incoming message in ZNotificationDao, reloads the stored
 * list for the conversation and posts one notification per conversation under
 * conversationId.hashCode(). removeNotifications cancels that same id and deletes the stored rows.
 * Mute, stealth, preview and passcode checks decide whether a message is shown at all and whether
 * its text appears.
 */
package com.zalrebex.project.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat

import com.zalrebex.project.CallActionReceiver
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ReplyMessageBroadcastReceiver
import com.zalrebex.project.core.roundBitmap
import com.zalrebex.project.core.dataBase.ZNotification
import com.zalrebex.project.core.dataBase.ZNotificationDao
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.services.impl.ZangiMuteService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.enums.ActivityAction
import com.zalrebex.project.managers.ConversationNotificationManager
import com.zalrebex.project.screens.CallActivity
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.settings.passCode.UnLockAppView
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.ProjectUtils

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

/**
 * Singleton whose own state is only constants. Building either call content intent also writes
 * CallingFragmentActivity.callActivityIntent, so whichever call notification was built last
 * decides that static value.
 */
object NotificationController {
    private const val TAG = "NotificationController"
    /**
     * Used both as a notification id and as the PendingIntent request code, which keeps the
     * answer/decline intent separate from the in-call one.
     */
    private const val ANSWER_DECLINE_NOTIFICATION_ID = 19833893
    private const val CALL_NOTIFICATION_ID = 19833892
    /**
     * Public so other code can post under it. hideAnswerDeclineNotification cancels this id
     * together with the answer/decline id.
     */
    const val FOREGROUND_SERVICE_ID = 101
    const val answerDeclineForegroundSeviceType = 1
    const val fileTransferForegroundSeviceType = 0
    const val incallForegroundSeviceType = 2
    /**
     * Serves as the notification id for every missed call, so a newer missed call replaces the
     * older one instead of stacking. It is also the request code for two different activity
     * PendingIntents.
     */
    const val MISSED_CALL_ID = 19833899

    /**
     * Every builder, PendingIntent and string lookup below goes through this application context,
     * so nothing here depends on a live activity.
     */
    private fun getContext(): Context {
        return MainApplication.getMainContext()
    }

    /**
     * Clears the answer/decline and foreground ids first, then the ongoing call id. Failures are
     * only logged, so callers can invoke this even when nothing is showing.
     */
    fun hideCallNotification() {
        hideAnswerDeclineNotification()
        try {
            val manager = SystemServiceManager.getNotificationManager()
            manager?.cancel(CALL_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            e.localizedMessage?.let { Log.e(TAG, it) }
        }
    }

    /**
     * A null manager turns both cancels into no-ops through the safe calls. Any exception is
     * logged and swallowed.
     */
    fun hideAnswerDeclineNotification() {
        try {
            SystemServiceManager.getNotificationManager()?.cancel(ANSWER_DECLINE_NOTIFICATION_ID)
            SystemServiceManager.getNotificationManager()?.cancel(FOREGROUND_SERVICE_ID)
        } catch (e: java.lang.Exception) {
            e.localizedMessage?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Builds an ongoing, non-auto-cancelling call notification and returns it without posting it.
     * Posting it, for example as a foreground notification, is left to the caller.
     */
    fun makeInCallNotification(message: ZNotification): Notification {
        Log.i(TAG, "create makeInCallNotification")
        val channelId = SystemServiceManager.inCallAppChanelIdForGroundGetAndCreate()
        // Called before the builder exists because it has the side effect of storing the intent in
        // CallingFragmentActivity.callActivityIntent.
        val pIntent = getInCallContentIntent()
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(getContext(), channelId)
        builder.setSmallIcon(DrawableIds.message_icon_notifi)
            .setAutoCancel(false)
            .setColor(ContextCompat.getColor(getContext(), ColorResources.app_main_color))
            .setContentIntent(pIntent)
            .setContentTitle("Sample Chat")
            .setTicker(message.msg)
            .setContentText(message.msg)
            .setOngoing(true)
            .setCategory("service")
            .setPriority(NotificationCompat.PRIORITY_MAX)

        return builder.build()
    }

    /**
     * Builds the incoming-call notification around a custom layout with answer and decline
     * buttons. It passes the call-screen intent as a high-priority full-screen intent, so the
     * system may launch the call screen directly instead of only showing a heads-up. Like the
     * in-call builder, it only returns the notification.
     */
    fun makeAnswerDeclineNotification(message: ZNotification): Notification {
        Log.i(TAG, "create makeAnswerDeclineNotification")
        val channelId: String = SystemServiceManager.inCallAppChanelIdBackgroundGetAndCreate()
        val pIntent = getAnswerDeclineContentIntent()
        // Builds the RemoteViews, which decodes the caller's avatar from disk on the calling
        // thread through getBitmap.
        val notificationLayout = createAndGetRemoteViews(message)
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(getContext(), channelId)
        builder.setSmallIcon(DrawableIds.message_icon_notifi)
            .setAutoCancel(false)
            .setSound(Uri.parse(""))
            .setColor(ContextCompat.getColor(getContext(), ColorResources.app_main_color))
            .setCustomContentView(notificationLayout)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setFullScreenIntent(pIntent, true)
            .setCategory("call")
            .setPriority(NotificationCompat.PRIORITY_MAX)

        return builder.build()
    }

    /**
     * From Android 12 every PendingIntent must declare mutability. FLAG_MUTABLE lets the system
     * fill in RemoteInput results for the reply action. FLAG_UPDATE_CURRENT makes a later request
     * with the same request code and matching intent replace the extras of the existing
     * PendingIntent instead of creating a second one.
     */
    private val flags: Int
        private get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * Produces the same intent as getInCallContentIntent but with a different request code, so the
     * two notifications hold separate PendingIntents.
     */
    private fun getAnswerDeclineContentIntent(): PendingIntent {
        val intent = Intent(getContext(), CallingFragmentActivity::class.java)
        intent.putExtra("action", ActivityAction.ACTION_SHOW_AVSCREEN.ordinal)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        CallingFragmentActivity.callActivityIntent = intent
        return PendingIntent.getActivity(
            getContext(),
            ANSWER_DECLINE_NOTIFICATION_ID,
            intent,
            flags
        )
    }

    private fun getInCallContentIntent(): PendingIntent {
        val intent = Intent(getContext(), CallingFragmentActivity::class.java)
        intent.putExtra("action", ActivityAction.ACTION_SHOW_AVSCREEN.ordinal)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        CallingFragmentActivity.callActivityIntent = intent
        return PendingIntent.getActivity(
            getContext(),
            CALL_NOTIFICATION_ID,
            intent,
            flags
        )
    }

    /**
     * Fills the in_call layout: message text into the incoming-call label, the caller name, and a
     * rounded avatar that falls back to a letter bitmap built from the name.
     */
    private fun createAndGetRemoteViews(notification: ZNotification): RemoteViews {
        val notificationLayout =
            RemoteViews(getContext().packageName, LayoutIds.in_call)
        notificationLayout.setTextViewText(ResourceIds.app_incoming_call, notification.msg)
        notificationLayout.setTextViewText(ResourceIds.tv_name, notification.name)
        notificationLayout.setImageViewBitmap(
            ResourceIds.photo,
            getBitmap(
                notification,
                notification.name
            )
        )
        notificationLayout.setOnClickPendingIntent(ResourceIds.answer_btn, answerPending())
        notificationLayout.setOnClickPendingIntent(ResourceIds.decline_btn, declinePending())
        return notificationLayout
    }

    /**
     * The fixed request code 0 means every answer button shares one PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes it each time a new incoming call is built.
     */
    private fun answerPending(): PendingIntent {
        val intentAnswer = Intent(getContext(), CallingFragmentActivity::class.java)
        intentAnswer.putExtra("action_answer", true)
        return PendingIntent.getActivity(
            getContext(),
            0,
            intentAnswer,
            flags
        )
    }

    /**
     * Decline goes to a broadcast receiver rather than an activity, so pressing it does not bring
     * any screen forward. It uses the fixed request code 1.
     */
    private fun declinePending(): PendingIntent {
        val intentDecline = Intent(getContext(), CallActionReceiver::class.java)
        intentDecline.putExtra("action_decline", true)
        return PendingIntent.getBroadcast(
            getContext(),
            1,
            intentDecline,
            flags
        )
    }

    /**
     * Posts the missed-call notification immediately, with sound, vibration and lights defaults.
     * The title is the message text and the body is the caller name. It then takes a short partial
     * wake lock and recomputes the badge from the built notification.
     */
    fun showMissedCallNotification(message: ZNotification) {
        Log.i(TAG, "showMissedCallNotification")
        val manager = SystemServiceManager
        val chanelId = manager.missedCallChanelIdGetAndCreate()
        // message.from becomes the display-number extra that MainActivity receives when the
        // notification is tapped.
        val contentIntent = getMissedCallContentIntent(message.from)
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(
            getContext(),
            chanelId
        )
        builder
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
            .setTicker(message.msg)
            .setSmallIcon(DrawableIds.message_icon_notifi)
            .setAutoCancel(true)
            .setColor(
                ContextCompat.getColor(
                    getContext(),
                    ColorResources.app_main_color
                )
            )
            .setContentTitle(message.msg).setContentText(message.name)
            .setLights(Color.BLUE, 100, 3000)
        setContentIntent(builder, contentIntent)
        // Only one-to-one calls get the call-back and inline-reply actions. Group missed calls
        // show just the content intent.
        if (!message.isGroup) {
            // Shares the MISSED_CALL_ID request code with the content intent but targets
            // CallActivity instead of MainActivity. Intent matching compares the component, so the
            // two stay distinct PendingIntents.
            val openCallIntent = getOpenCallContentIntent(message.name, message.conversationId)
            builder.addAction(DrawableIds.notifications_call_button, getContext().getString(StringResourceIds.titel_call), openCallIntent)
            builder.addAction(getReplyAction(message.conversationId))
        }

        val info = builder.build()
        val notificationManager = manager.getNotificationManager()
        notificationManager?.notify(MISSED_CALL_ID, info)
        manager.acquirePartialWakeLock(100)
        BadgeManager.calculateMessageBadges(info)
    }

    /**
     * Cancels only the missed-call notification. Stored message rows in ZNotificationDao are left
     * untouched.
     */
    fun removeMissedNotifications() {
        try {
            val manager = SystemServiceManager.getNotificationManager()
            manager?.cancel(MISSED_CALL_ID)
        } catch (e: Exception) {
            e.localizedMessage?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Cancels every notification this app posted, including call notifications. It then clears all
     * stored message rows, even if the manager was null or cancelAll threw.
     */
    fun removeAllNotifications() {
        val manager = SystemServiceManager.getNotificationManager()
        if (manager != null) {
            try {
                manager.cancelAll()
            } catch (e: Exception) {
                e.localizedMessage?.let { Log.e(TAG, it) }
            }
        }
        ZNotificationDao.deleteAll()
    }

    /**
     * A null id returns before anything is cancelled or deleted. Otherwise the conversation's
     * notification id is cancelled and its stored rows are deleted on every path.
     */
    fun removeNotifications(conversationId: String?) {
        conversationId ?: return
        Log.i(TAG, "hideMSGNotification -> start $conversationId")
        val manager = SystemServiceManager.getNotificationManager()

        // activeNotifications needs API 23. Older versions only cancel the conversation id,
        // without the group bookkeeping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (manager?.activeNotifications != null) {
                try {
                    manager.cancel(conversationId.hashCode())
                    Log.i(TAG, "hideMSGNotification -> manager.cancel $conversationId")
                    // Counts the other notifications still listed in SMS_NOTIFICATION_GROUP_KEY.
                    // The just-cancelled id is excluded in case it is still in the list. Example:
                    // if exactly one other entry remains, count is 1 and the branch below runs.
                    // With two or more remaining, nothing else is cancelled.
                    var count = 0
                    for (notification in manager.activeNotifications) {
                        if (notification.notification.group != null && notification.notification.group == "SMS_NOTIFICATION_GROUP_KEY" && notification.id != conversationId.hashCode()) {
                            count++
                        }
                    }
                    Log.i(TAG, "hideMSGNotification -> count == $count")
                    // When exactly one grouped entry is left, cancels ids 111111 and 1 and then
                    // everything else the app has posted.
                    if (count == 1) {
                        Log.i(TAG, "hideMSGNotification -> cancel")
                        manager.cancel(111111)
                        manager.cancel(1)
                        manager.cancelAll()
                    }
                } catch (e: java.lang.Exception) {
                    Log.e(
                        TAG,
                        "hideMSGNotification -> Exception e = " + e.message.toString() + " " + conversationId
                    )
                }
            } else {
                Log.e(
                    TAG,
                    "hideMSGNotification -> getNotificationManager() == null $conversationId"
                )
            }
        } else if (manager != null) {
            try {
                manager.cancel(conversationId.hashCode())
            } catch (e: java.lang.Exception) {
                e.localizedMessage?.let { Log.e(TAG, it) }
            }
        }
        // Runs whether or not cancelling succeeded, so stored rows never outlive a removal
        // request.
        ZNotificationDao.delete(conversationId)
    }

    /**
     * Only the first message decides the checks, title, avatar, channel and notification id. The
     * whole list is inserted into ZNotificationDao. The stored rows for the conversation are then
     * read back, so the notification shows the full history, not just this batch.
     */
    fun showMessageNotification(messages: List<ZNotification>) {
        Log.i(TAG, "showMessageNotification")
        if (messages.isEmpty()) return
        val notification = messages[0]
        if (!canShowNotification(notification)) return
        // An edited message is shown only while the row for its msgId is still stored. If that
        // notification was already cleared, the method returns before inserting anything.
        if (notification.isEdited && ZNotificationDao.getWithMsgId(notification.msgId) == null) return
        for (currentMessage in messages) {
            Log.i(TAG, "NT -> start ${currentMessage.msgId}")
            ZNotificationDao.insert(currentMessage)
        }
        // Hidden chats show only the first message, even though the whole batch was stored.
        val notificationsList = if (notification.isHidden) arrayListOf(notification) else ZNotificationDao.get(notification.conversationId)
        // Sorts oldest first, which is the order the style adds lines and messages.
        notificationsList.sortBy { item -> item.time }
        val title = getDisplayName(notification)
        val bitmap = getBitmap(notification, title)
        val body = getNotificationBody(notification)
        val contentIntent: PendingIntent = getContentIntent(notification.conversationId)
        Log.i(TAG, "NT -> start display $body msgId = ${notification.msgId}")
        try {
            val channelId = getChannelId(notification.isGroup, notification.isHidden, notification.isEdited)
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(getContext(), channelId)
            builder
                .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS).setTicker("$title: $body")
                .setSmallIcon(DrawableIds.message_icon_notifi)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getContext(), ColorResources.app_main_color))
                .setContentTitle(title)
                .setLights(Color.BLUE, 100, 3000)
                .setNumber(notificationsList.size)
                .setPriority(getPriority(notification.isHidden))
                .setLargeIcon(bitmap)
                .setStyle(getStyle(title, bitmap, notificationsList))
            setContentIntent(builder, contentIntent)
            // Hidden chats get no inline reply, so no text can be read or sent from the shade.
            if (!notification.isHidden) builder.addAction(getReplyAction(notification.conversationId))
            Log.i(TAG, "show notification msgId = ${notification.msgId}")
            val info: Notification = builder.build()
            val manager = SystemServiceManager
            val notificationManager = manager.getNotificationManager()
            // Using conversationId.hashCode() as the id means each new message replaces that
            // conversation's notification. Two ids with equal hash codes would share one slot.
            notificationManager?.notify(
                notification.conversationId.hashCode(),
                info
            )
            manager.acquirePartialWakeLock(100)
            Log.i(TAG, "calculateMessageBadges msgId = ${notification.msgId}")
            BadgeManager.calculateMessageBadges(info)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.localizedMessage)
        }
        Log.i(TAG, "show notification end")
    }

    /**
     * Hidden chats show the app name instead of the sender, and getBitmap uses that same string
     * for the letter avatar.
     */
    private fun getDisplayName(notification: ZNotification): String = if (notification.isHidden) getContext().getString(StringResourceIds.app_name) else notification.name

    /**
     * Checks run in a fixed order: edited, then hidden, then group, then ordinary chat. For
     * example, an edited group message lands on the offline SMS channel, not the group channel.
     */
    private fun getChannelId(group: Boolean, hidden: Boolean, edited: Boolean): String {
        return if (edited) {
            SystemServiceManager.offLineSmsChanelIdGetAndCreate()
        } else if (hidden) {
            SystemServiceManager.hiddenChatChannelIdGetAndCreate()
        } else if (group) SystemServiceManager.groupChanelIdGetAndCreate() else SystemServiceManager.smsChanelIdGetAndCreate()
    }

    /**
     * Every message body passes through getNotificationBody, so hidden and preview rules apply
     * line by line. From Android 9 on, all messages are attributed to one Person built from the
     * title and avatar. Earlier versions get an InboxStyle with one line per message. Both
     * branches return a non-null style.
     */
    private fun getStyle(title: String, bitmap: Bitmap, notifications: List<ZNotification>): NotificationCompat.Style? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val personBuilder: Person.Builder = Person.Builder().setName(title)
            val iconCompat = IconCompat.createWithBitmap(bitmap)
            personBuilder.setIcon(iconCompat)

            val person = personBuilder.build()
            val style = NotificationCompat.MessagingStyle(person)
            for (msgNotification in notifications) {
                style.addMessage(
                    NotificationCompat.MessagingStyle.Message(
                        getNotificationBody(msgNotification),
                        msgNotification.time,
                        person
                    )
                )
            }
            style.setConversationTitle(title)
            style
        } else {
            val style = NotificationCompat.InboxStyle()
            for (msgNotification in notifications) {
                style.addLine(getNotificationBody(msgNotification))
            }
            style
        }
    }

    // On N and newer the importance values are passed as the priority
    private fun getPriority(hidden: Boolean): Int {
        // Hidden chats get the high value and ordinary chats the low one. On Android 8 and newer
        // the channel importance decides how the notification is shown.
        return if (hidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager.IMPORTANCE_HIGH
            } else NotificationCompat.PRIORITY_HIGH
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager.IMPORTANCE_LOW
            } else NotificationCompat.PRIORITY_LOW
        }
    }

    /**
     * A null builder is silently ignored.
     */
    private fun setContentIntent(builder: NotificationCompat.Builder?, notification: PendingIntent) {
        builder?.setContentIntent(notification)
    }

    /**
     * The request code equals the conversation's notification id. Each conversation therefore
     * keeps its own tap PendingIntent, and FLAG_UPDATE_CURRENT refreshes its conversation extra.
     */
    private fun getContentIntent(conversationId: String): PendingIntent {
        val intent = Intent(getContext(), MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("action", ActivityAction.ACTION_SHOW_SMS.ordinal)
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversationId)
        return PendingIntent.getActivity(
            getContext(),
            conversationId.hashCode(),
            intent,
            flags
        )
    }

    /**
     * Tapping opens MainActivity with the missed-call action and the caller's display value as an
     * extra.
     */
    private fun getMissedCallContentIntent(userName: String): PendingIntent {
        val intent = Intent(getContext(), MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Constants.MISSED_CALL_DISPLAY_NUMBER, userName)
        intent.putExtra("action", ActivityAction.ACTION_SHOW_MISSED_CALL.ordinal)
        return PendingIntent.getActivity(
            getContext(),
            MISSED_CALL_ID,
            intent,
            flags
        )
    }

    /**
     * Opens the call screen for the conversation and sets HIDE_MSG_NOTIFICATION_FROM_MISSED, which
     * is passed along for the receiving screen to read.
     */
    private fun getOpenCallContentIntent(
        userName: String,
        conversationId: String?
    ): PendingIntent {
        val intent = Intent(getContext(), CallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Constants.CALLING_ACTION, conversationId)
        intent.putExtra(Constants.CALLING_ACTION_DISPLAY_NAME, userName)
        intent.putExtra(Constants.HIDE_MSG_NOTIFICATION_FROM_MISSED, true)
        return PendingIntent.getActivity(
            getContext(),
            MISSED_CALL_ID,
            intent,
            flags
        )
    }

    /**
     * Builds an inline reply whose typed text arrives under the RemoteInput key in a broadcast to
     * ReplyMessageBroadcastReceiver. Its request code matches the content intent, but a broadcast
     * and an activity PendingIntent never collide. Semantic action 1 is SEMANTIC_ACTION_REPLY, and
     * setShowsUserInterface(false) marks that no activity opens.
     */
    private fun getReplyAction(conversationId: String): NotificationCompat.Action {
        val replyLabel = getContext().getString(StringResourceIds.reply)
        val remoteInput = RemoteInput.Builder("com.brilliant.connect.com.bd.REPLY_MESSAGE_TEXT").setLabel(replyLabel).build()
        val intent = Intent(getContext(), ReplyMessageBroadcastReceiver::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("action", ActivityAction.ACTION_SHOW_SMS.ordinal)
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversationId)
        val replyIntent =
            PendingIntent.getBroadcast(
                getContext(),
                conversationId.hashCode(),
                intent,
                flags
            )
        return NotificationCompat.Action.Builder(
            android.R.drawable.ic_menu_send,
            replyLabel,
            replyIntent
        ).addRemoteInput(remoteInput).setSemanticAction(1).setShowsUserInterface(false).setAllowGeneratedReplies(true).build()
    }

    /**
     * Tries avatar sources in order: the conversation's profile avatar file, then the first
     * contact's avatar file or its own avatar, then a letter bitmap from defaultAvatar, then the
     * default contact vector. The first non-null result is rounded to a 40dp square.
     */
    private fun getBitmap(notification: ZNotification, defaultAvatar: String?): Bitmap {
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        val avatarDir =
            ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(notification.conversationId)
        // decodeFile returns null for a missing or unreadable file, which moves the chain to the
        // contact fallbacks.
        bitmap = BitmapFactory.decodeFile(avatarDir, options)
        if (bitmap == null) {
            notification.contactNumber?.firstContact?.let { contact ->
                bitmap = if (contact.ppUriSuffix != null) {
                    BitmapFactory.decodeFile(
                        ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(
                            contact.ppUriSuffix
                        ), BitmapFactory.Options()
                    )
                } else {
                    // A contact with an empty identifier gets no avatar here and falls through to
                    // the letter bitmap.
                    if (contact.identifire != "") {
                        contact.getAvatar(0)
                    } else {
                        null
                    }
                }
            }
        }
        if (bitmap == null) {
            bitmap = AvatarImageView.getLetterBitmap(getContext(), defaultAvatar)
        }
        if (bitmap == null) {
            bitmap = DrawableManager.getBitmapFromVectorDrawable(getContext(), DrawableIds.ic_default_contact_avatar)
        }

        // Width and height are both converted from 40dp, so every notification avatar has the same
        // size whatever its source.
        return bitmap!!.roundBitmap(ProjectUtils.dpToPx(40), ProjectUtils.dpToPx(40))
    }

    /**
     * A hidden chat always gets the generic new-message string. Blocked content gets the generic
     * sent-a-message string. Otherwise the raw text is returned, with a null message shown as an
     * empty body.
     */
    private fun getNotificationBody(notification: ZNotification): String {
        if (notification.isHidden) return getContext().getString(StringResourceIds.new_message)
        if (!canShowNotificationContent(notification)) return getContext().getString(StringResourceIds.send_you_message_text)
        return notification.msg ?: ""
    }

    /**
     * Only an explicit isMuted == true suppresses the notification. A missing mute record or a
     * null flag counts as not muted.
     */
    private fun canShowNotification(notification: ZNotification): Boolean {
        val mute = ZangiMuteService.getInstance().getMute(notification.conversationId)
        return if (mute != null && mute.isMuted == true) {
            false
        } else true
    }

    /**
     * Any one of these conditions hides the text: a stealth timer or stealth mode, mute, the
     * conversation's notification setting being explicitly false, the global preview setting being
     * explicitly false, the unlock screen existing, or an enabled passcode that disallows
     * notifications. Null settings pass.
     */
    private fun canShowNotificationContent(notification: ZNotification): Boolean {
        if (notification.stealthTime > 0) return false
        if (notification.isStealthModeOn) return false
        val mute = ZangiMuteService.getInstance().getMute(notification.conversationId)
        if (mute != null && mute.isMuted == true) {
            return false
        }
        if (ConversationNotificationManager.getNotificationStatus("NOTIFICATION" + notification.conversationId) == false)
            return false
        if (ConversationNotificationManager.getDefaultNotificationStatus("com.brilliant.connect.com.bd.SHOW_PREVIEW") == false) return false
        if (UnLockAppView.instance != null) return false
        return if (PassCodeController.passCodeIsEnable() && !PassCodeController.showNotification()) {
            false
        } else true
    }

    /**
     * Reports true while the phone is ringing or off-hook. On Android 12 and newer, reading the
     * state needs READ_PHONE_STATE, so a missing permission, a null service or any exception is
     * treated as idle.
     */
    private fun isUserOnCall(): Boolean {
        val telephony = MainApplication.getMainContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val callState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                if (ContextCompat.checkSelfPermission(MainApplication.getMainContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && telephony != null) {
                    telephony.callStateForSubscription
                } else TelephonyManager.CALL_STATE_IDLE
            } catch (e: Exception) {
                TelephonyManager.CALL_STATE_IDLE
            }
        } else {
            telephony?.callState ?: TelephonyManager.CALL_STATE_IDLE
        }
        return if (callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING) {
            true
        } else false
    }
}
