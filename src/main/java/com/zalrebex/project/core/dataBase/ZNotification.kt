/*
 * ZNotification holds the data shown for one notification: sender, conversation, type, times,
 * display name and body text. It can be built from a stored row through ZCursor, from a
 * ZangiMessage, from an AVSession call, or from a ZangiRecent missed-call record. The message
 * constructor resolves stealth state first, then the body via getNotificationBody, then the
 * conversation name and hidden flag. The call and recent constructors build their own body from
 * localized strings. contactNumber is looked up through ContactNumberDao on first read and kept in
 * a private field.
 */
package com.zalrebex.project.core.dataBase

import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.dataaccess.dao.ConversationVisibilityStatusDao
import com.zalrebex.project.core.dataaccess.dao.GroupDao
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.recent.ZangiRecent
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.MessageTypeHelper
import com.zalrebex.project.core.model.sms.StealthDao
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.EventUserHelper
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.StealthTimeEnum
import com.zalrebex.project.screens.settings.premium.ZGiftPremiumManager

/**
 * All fields are mutable and have defaults, so each constructor sets only some of them and the
 * rest keep their initial values, such as type text, empty strings and false flags.
 */
class ZNotification {
    /** msg id */
    var msgId: String = ""
    /** From user */
    var from: String = ""
    /** msg type */
    var type: MessageType = MessageType.text
    /** stealthTime */
    var stealthTime: Long = 0
    /** use time */
    var time: Long = 0
    /** rel */
    var rel: String? = null
    /** is group */
    var isGroup: Boolean = false
    /** msg */
    var msg: String? = null
    /** conversationId */
    var conversationId: String = ""
    /** name */
    var name: String = ""
    /** is conversationId stealth mode on */
    var isStealthModeOn: Boolean = false

    /**
     * Only the cursor constructor assigns id; instances built from a message, call or recent keep
     * -1.
     */
    var id: Int = -1

    /**
     * Only a non-null lookup result is kept, so a number with no contact queries ContactNumberDao
     * again on every read, and setting null through the setter makes the next read query again.
     */
    private var contactNumberField: ContactNumber? = null
    /** contact number, looked up lazily from [from] */
    var contactNumber: ContactNumber?
        get() {
            if (contactNumberField == null) contactNumberField = ContactNumberDao.getContactNumber(from)
            return contactNumberField
        }
        set(value) {
            contactNumberField = value
        }

    /**
     * Set only by the message constructor; any nonzero visibilityStatus counts as hidden.
     */
    var isHidden: Boolean = false

    /**
     * Set only by the call constructor.
     */
    var isInCall: Boolean = false

    var isEdited: Boolean = false

    /**
     * Columns are found by name. Null strings for msgId, from, conversationId and name become "",
     * while msg and rel stay nullable. isGroup and isStealthModeOn are true only when the stored
     * int is exactly 1, so a value of 2 reads as false. isHidden, isInCall and contactNumber are
     * not read from the row.
     */
    constructor(cursor: ZCursor) {
        id = cursor.getInt(cursor.getColumnIndex("tableZNotificationId"))
        msgId = cursor.getString(cursor.getColumnIndex("tableZNotificationMsgId")) ?: ""
        from = cursor.getString(cursor.getColumnIndex("tableZNotificationFrom")) ?: ""
        // The stored int is turned back into a MessageType through MessageTypeHelper.
        type = MessageTypeHelper.messageTypeFromInt(cursor.getInt(cursor.getColumnIndex("tableZNotificationType")))
        msg = cursor.getString(cursor.getColumnIndex("tableZNotificationMsg"))
        stealthTime = cursor.getLong(cursor.getColumnIndex("tableZNotificationStealthTime"))
        time = cursor.getLong(cursor.getColumnIndex("tableZNotificationTime"))
        rel = cursor.getString(cursor.getColumnIndex("tableZNotificationRel"))
        isGroup = cursor.getInt(cursor.getColumnIndex("tableZNotificationIsGroup")) == 1
        conversationId = cursor.getString(cursor.getColumnIndex("tableZNotificationConversationId")) ?: ""
        name = cursor.getString(cursor.getColumnIndex("tableZNotificationName")) ?: ""
        isStealthModeOn = cursor.getInt(cursor.getColumnIndex("tableZNotificationIsStealthModeOn")) == 1
    }

    /**
     * Throws before any other field is set when msgId is null, so callers must catch it. Each call
     * performs several lookups: stealth, group or contact name, and conversation visibility.
     */
    @Throws(Exception::class)
    constructor(message: ZangiMessage) {
        Log.i("ZNotification", "start to create ZNotification ${message.msgId}")

        msgId = message.msgId ?: throw Exception("no msgId")
        from = message.from ?: ""
        type = message.messageType
        stealthTime = message.stealthTime
        time = message.time
        rel = message.rel
        isGroup = message.isGroup
        conversationId = message.chat ?: ""
        // A null chat is looked up as "". Stealth counts as on only when a record exists and its
        // duration is not OFF.
        val stealth = StealthDao.getStealth(message.chat ?: "")
        isStealthModeOn = stealth != null && stealth.stealthDuration != StealthTimeEnum.OFF
        Log.i("ZNotification", "get Stealth finish isStealthModeOn = $isStealthModeOn ${message.msgId}")
        // Runs after isStealthModeOn is set, because the body depends on it. name is only filled
        // in further down, so the body does not read it.
        msg = getNotificationBody(message, isStealthModeOn)
        // Groups take the name from GroupDao and fall back to the literal "Group" when the group
        // or its name is null. One-to-one chats resolve the name from the chat id, not from the
        // sender, and fall back to "".
        name = if (message.isGroup) GroupDao.getGroupByUId(message.chat ?: "")?.name ?: "Group" else ContactNumber.getNumberName(message.chat ?: "", null) ?: ""
        Log.i("ZNotification", "get conversation display name $name end ${message.msgId}")
        // This lookup passes message.chat without defaulting it to "". A missing record yields 0
        // and so counts as visible.
        isHidden = (ConversationVisibilityStatusDao.get(message.chat)?.visibilityStatus ?: 0) != 0
        Log.i("ZNotification", "finish to create ZNotification isHidden = $isHidden ${message.msgId}")
    }

    /**
     * msgId stays "" and isGroup stays false for call notifications.
     */
    constructor(call: AVSession) {

        // Only an incoming call that has not been accepted gives false. An accepted incoming call
        // gives true, and any outgoing call gives true even before it is answered.
        isInCall = call.isAccepted || !call.isIncoming

        // Every "+" in the number is removed, not only a leading one. The result also becomes
        // conversationId, and it is the name fallback when no contact is found.
        from = call.getContactNumber().replace("+", "")
        msg = getNotificationBody(call)
        time = call.startTime
        conversationId = from
        name = ContactNumberDao.getContactNumber(conversationId)?.displayName
            ?: from
    }

    /**
     * The body always comes from the missed-call strings, whatever the recent record holds.
     */
    constructor(recent: ZangiRecent) {
        isGroup = recent.isConferenceCall()
        // Only one leading "+" is stripped here, unlike the call constructor, which removes them
        // all. For example, "+123" becomes "123".
        from = if (recent.getDisplayNumber().startsWith("+")) recent.getDisplayNumber().substring(1, recent.getDisplayNumber().length) else recent.getDisplayNumber()

        // Conference calls take the group's name. Other calls take the contact display name, or
        // the bare number when no contact matches.
        name = if (isGroup) recent.getGroup().name else ContactNumberDao.getContactNumber(from)?.displayName
            ?: from
        // The count comes from BadgeManager for all missed calls, not from this recent record.
        val missedCallsCount = BadgeManager.getMissedCallsCount()
        // A count above 1 wins over the group check. With 3 missed calls the body is
        // missed_calls_title followed by " (3)". With 0 or 1, the conference or single missed-call
        // title is chosen by isGroup.
        msg = if (missedCallsCount > 1) MainApplication.mainContext.getString(StringResourceIds.missed_calls_title) + " (" + missedCallsCount + ")" else if (isGroup) MainApplication.mainContext.getString(StringResourceIds.missed_conference_calls_title) else MainApplication.mainContext.getString(StringResourceIds.missed_call_title)

        if (isGroup) {
            // Falls back to "" when the group has no conversation.
            conversationId = recent.getGroup().conversation?.conversationId ?: ""
        } else {
            conversationId = from
        }
    }

    /**
     * isAccepted is checked first, so an accepted call shows the in-call text whether it was
     * incoming or outgoing. An unaccepted incoming call picks the video or voice string from
     * isCallStartFromVideo, and everything else shows the outgoing string.
     */
    private fun getNotificationBody(session: AVSession): String {
        return if (session.isAccepted) {
            MainApplication.mainContext.getString(StringResourceIds.string_incall)
        } else if (session.isIncoming) {
            if (session.isCallStartFromVideo) MainApplication.mainContext.getString(StringResourceIds.string_video_call_incoming)
            else MainApplication.mainContext.getString(StringResourceIds.string_call_incoming)
        } else {
            MainApplication.mainContext.getString(StringResourceIds.string_call_outgoing)
        }
    }

    /**
     * Works in two passes. The first, for group messages only, turns event types into localized
     * sentences or prefixes the sender's name. The second, for every message, replaces the text by
     * media or special type and so overwrites the first pass. For example, a group image first
     * becomes "Name: …" and then image_message. isStealth takes effect only when no type-specific
     * branch matched.
     */
    private fun getNotificationBody(message: ZangiMessage, isStealth: Boolean): String {
        Log.i("ZNotification", "notification body start ${message.msgId}")
        // A null msg becomes "", so the prefix and the substring checks below never see null.
        var notification = message.msg ?: ""
        if (message.isGroup) {
            Log.i("ZNotification", "notification 1")
            // Matches either by type or by the English phrase in the body, so a plain text message
            // containing that phrase also takes this branch.
            if (message.messageType == MessageType.leave || notification.contains("has left the group")) {
                val helper = EventUserHelper(message)
                notification = if (helper.isActionUserMe()) {
                    MainApplication.mainContext.getString(StringResourceIds.member_you_left)
                } else {
                    // The leaving member is the action user of the event.
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_left), helper.getActionDisplayName())
                }
            } else if (message.messageType == MessageType.join || notification.contains("has joined the group")) {
                val helper = EventUserHelper(message)
                // isUserMe is tested before isActionUserMe. In the third case, member_added
                // receives the user name first and the action name second.
                notification = if (helper.isUserMe()) {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_you_added), helper.getActionDisplayName())
                } else if (helper.isActionUserMe()) {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_added_you), helper.getUserDisplayName())
                } else {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_added), helper.getUserDisplayName(), helper.getActionDisplayName())
                }
            } else if (message.messageType == MessageType.group_create) {
                val helper = EventUserHelper(message)
                // Both templates are formatted with the user display name; only the template
                // choice depends on isUserMe.
                notification = String.format(
                    if (helper.isUserMe()) MainApplication.mainContext.getString(StringResourceIds.you_create_group) else MainApplication.mainContext.getString(StringResourceIds.user_create_group),
                    helper.getUserDisplayName())
            } else if (message.messageType == MessageType.group_delete) {
                val helper = EventUserHelper(message)
                notification = String.format(
                    if (helper.isUserMe()) MainApplication.mainContext.getString(StringResourceIds.you_delete_group) else MainApplication.mainContext.getString(
                        StringResourceIds.user_delete_group),
                    helper.getUserDisplayName())
            } else if (message.messageType == MessageType.changename) {
                val helper = EventUserHelper(message)
                notification = if (helper.isUserMe()) {
                    MainApplication.mainContext.getString(StringResourceIds.you_changed_name)
                } else {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_changed_name), helper.getUserDisplayName())
                }
            } else if (message.messageType == MessageType.change_avatar) {
                val helper = EventUserHelper(message)
                notification = if (helper.isUserMe()) {
                    MainApplication.mainContext.getString(StringResourceIds.you_changed_avatar)
                } else {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_changed_avatar), helper.getUserDisplayName())
                }
            } else if (message.messageType == MessageType.kick) {
                val helper = EventUserHelper(message)
                notification = if (helper.isUserMe()) {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_you_kicked), helper.getActionDisplayName())
                } else if (helper.isActionUserMe()) {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_kicked_you), helper.getUserDisplayName())
                } else {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_kicked), helper.getUserDisplayName(), helper.getActionDisplayName())
                }
            } else if (message.messageType == MessageType.start_group_call) {
                val helper = EventUserHelper(message)
                notification = if (helper.isUserMe()) {
                    MainApplication.mainContext.getString(StringResourceIds.you_started_group_call)
                } else {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_started_group_call), helper.getUserDisplayName())
                }
            } else if (message.messageType == MessageType.join_group_call) {
                val helper = EventUserHelper(message)
                notification = if (helper.isUserMe()) {
                    MainApplication.mainContext.getString(StringResourceIds.you_joined_group_call)
                } else {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_joined_group_call), helper.getUserDisplayName())
                }
            } else if (message.messageType == MessageType.leave_group_call) {
                val helper = EventUserHelper(message)
                notification = if (helper.isUserMe()) {
                    MainApplication.mainContext.getString(StringResourceIds.you_leave_group_call)
                } else {
                    String.format(MainApplication.mainContext.getString(StringResourceIds.member_leave_group_call), helper.getUserDisplayName())
                }
            } else if (message.messageType == MessageType.end_group_call) {
                // Uses a fixed string with no EventUserHelper lookup.
                notification = MainApplication.mainContext.getString(StringResourceIds.end_group_call)
            } else {
                // Any other group type gets the sender's display name as a prefix. When the sender
                // has no contact record, the body is left unprefixed.
                val contact = ContactNumberDao.getContactNumber(message.from)
                if (contact != null) notification = contact.displayName + ": " + notification
            }
        }
        Log.i("ZNotification", "notification 14")
        // This chain applies to group and one-to-one messages alike, and a matching branch
        // replaces whatever the group pass produced.
        if (message.messageType == MessageType.reaction) {
            Log.i("ZNotification", "notification 2")
            // Reaction text is built from the message body and rel, and a null result becomes "".
            notification = MessageReaction.getReactionDisplayText(message.msg ?: "", message.rel ?: "") ?: ""
        } else if (message.messageType == MessageType.location) {
            Log.i("ZNotification", "notification 3")
            notification = MainApplication.mainContext.getString(StringResourceIds.location_message)
        } else if (message.messageType == MessageType.image) {
            Log.i("ZNotification", "notification 3")
            // Images split into GIF and still-image labels through message.isGif().
            notification = if (message.isGif()) {
                MainApplication.mainContext.getString(StringResourceIds.gif_message)
            } else {
                MainApplication.mainContext.getString(StringResourceIds.image_message)
            }
        } else if (message.messageType == MessageType.video) {
            Log.i("ZNotification", "notification 5")
            notification = MainApplication.mainContext.getString(StringResourceIds.video_message)
        } else if (message.messageType == MessageType.voice) {
            Log.i("ZNotification", "notification 6")
            notification = MainApplication.mainContext.getString(StringResourceIds.voice_message)
        } else if (message.messageType == MessageType.sticker) {
            Log.i("ZNotification", "notification 7")
            notification = MainApplication.mainContext.getString(StringResourceIds.sticker_message)
        } else if (message.messageType == MessageType.contact) {
            Log.i("ZNotification", "notification 8")
            notification = MainApplication.mainContext.getString(StringResourceIds.contact_message)
        } else if (message.messageType == MessageType.file) {
            Log.i("ZNotification", "notification 9")
            notification = MainApplication.mainContext.getString(StringResourceIds.file_message)
        } else if (message.messageType == MessageType.stealth_message) {
            Log.i("ZNotification", "notification 10")
            notification = MainApplication.mainContext.getString(StringResourceIds.send_you_message_text)
        } else if (message.messageType == MessageType.delete) {
            Log.i("ZNotification", "notification 11")
            // Applies the same user check as the group events, but for one-to-one messages too.
            val helper = EventUserHelper(message)
            notification = if (helper.isUserMe()) {
                MainApplication.mainContext.getString(StringResourceIds.you_deleted_message)
            } else {
                String.format(MainApplication.mainContext.getString(StringResourceIds.deleted_message), helper.getUserDisplayName())
            }
        } else if (message.messageType == MessageType.premium_gift) {
            Log.i("ZNotification", "notification 12")
            // A null display message from ZGiftPremiumManager becomes "".
            notification = ZGiftPremiumManager.getGiftPremiumDisplayMessage(message) ?: ""
        } else if (!message.isDecrypted && !message.isGroup && message.isExistKey == 1) {
            Log.i("ZNotification", "notification 13")
            notification = MainApplication.mainContext.getString(StringResourceIds.send_you_message_text)
        } else if (isStealth) {
            Log.i("ZNotification", "notification 14")
            notification = MainApplication.mainContext.getString(StringResourceIds.send_you_message_text)
        }

        Log.i("ZNotification", "notification body end ${message.msgId}")
        return notification
    }
}
