/*
 * Holds the settings for one file transfer and derives them from a stored message, from an
 * incoming signaling part message, or for a contact avatar download. The two configure overloads
 * set the group flag, the encryption flag, the peer, the remote path and the part settings. Other
 * code then reads these fields and calls the two completion callbacks. Remote paths have the form
 * from/msgId, prefixed with the group or conversation id for groups. Call changeTransferStatus, or
 * set transferStatus directly, as the transfer moves on; isMessageTransferStatusFaild reads that
 * state.
 */
package com.zalrebex.project.core.fileWorker

import android.graphics.Bitmap

import com.zalrebex.project.core.Signaling.SignalingPartMessage
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.SendingFileSizeManager
import com.zalrebex.project.core.model.sms.MessageHiddenType
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Path.PathType


class FileTransferBean {

    var fileExtension: String? = null
    /**
     * A time-based default that both configure overloads overwrite with the message's id.
     */
    var msgId: String = "msgId" + System.currentTimeMillis()
    var lenght: Int = 0
    var fileUrl: String? = null
    var fileSize: String = ""
    var status: MessageStatus = MessageStatus.pending
    var to: String = ""
    var email: String? = null
    var isExistKey = false
    var uid: String = ""

    var msg: String? = null
    var msgInfo: String? = null
    var replyId: String? = null
    var forwardId: String? = null
    var image: Bitmap? = null
    var messageType: MessageType = MessageType.text

    var isIncoming: Boolean = false
    var isGroup: Boolean = false
    /**
     * The getter ignores the backing field, so assigning this has no effect; it is true only when
     * uid is non-empty and equals the current user's number.
     */
    var isPersonal:Boolean = false
    get() = uid != "" && uid ==  AppUserManager.userNumber

    var isSecurityOn:Boolean = false
    var onlySave: Boolean = false
    var isCompress: Boolean = false
    var isDisableAudio: Boolean = false
    private var _bucket: String = ""

    /**
     * A non-empty value set here wins; while it is empty the getter picks one of two fixed names
     * by isGroup, so setting "" restores the default.
     */
    var bucket:String
        get() {
            if (_bucket != "") return _bucket
            return if (isGroup) {
                "brilliantgroupfiletransfer"
            } else {
                "brilliantfiletransfer"
            }
        }
        set(value) {
            _bucket = value
        }
    var fileRemotePath: String = ""

    var startForeGroundService: Boolean = false

    var transferStatus: MessageTransferStatus = MessageTransferStatus.transferNone
    /**
     * True for any of three end states (failed, cancelled, or failed by low data usage);
     * transferNone and the other states give false.
     */
    val isMessageTransferStatusFaild: Boolean
        get() = (transferStatus == MessageTransferStatus.transferFailed || transferStatus == MessageTransferStatus.transferCancel
                || transferStatus == MessageTransferStatus.transferFaildByLowDataUsage)

    var imageResolution = CGSize()

    var partForDownload: Int = -1
    var maxSizeForTransfer: Long = -1L

    var completition: ((Any?, Any?) -> Unit)? = null
    var progressCompletition: ((Any?, Any?) -> Unit)? = null

    var isPrepare: Boolean = false
    var isConverstionTransfer: Boolean = true
    var isSendPartMessages: Boolean = true
    var isResendMessage: Boolean = false

    var isPartEnabled: Boolean = false

    var spoildPartNumber: Int = -1
    var partNumber: Int = -1
    var partCount: Int = -1

    /**
     * Treats the message as a group message when convId differs from the sender. For example,
     * convId "g1", from "u2" and msgId "m3" give "g1/u2/m3", while convId "u2" gives "u2/m3".
     */
    private fun getEventFileRemotePath(message: SignalingPartMessage): String {
        val isGroup = message.convId != message.from
        var fileRemotePath = message.from + "/" + message.msgId
        if (isGroup) {
            fileRemotePath = message.convId + "/" + fileRemotePath
        }
        return fileRemotePath
    }

    /**
     * An empty or null groupId leaves the plain "from/msgId" form, so one-to-one callers pass "".
     */
    private fun makeFileRemotePath(groupId: String?, from: String?, msgId: String?): String {
        var fileRemotePath = "$from/$msgId"
        if (groupId != null && groupId != "") {
            fileRemotePath = "$groupId/" + fileRemotePath
        }
        return fileRemotePath
    }

    fun changeTransferStatus(tStatus: MessageTransferStatus) {
        this.transferStatus = tStatus
    }

    /**
     * A null message leaves every field unchanged, and a null msgId throws through the non-null
     * assertion.
     */
    fun configure(message: ZangiMessage?) {
        if (message == null) return
        this.msgId = message.msgId!!
        this.messageType = message.messageType

        this.isGroup = message.conversation?.isGroup == true

        // When the message's isExistKey is -1, only the global encryption flag decides; otherwise
        // the key flag must also be 1. Group transfers are never marked secure.
        isSecurityOn = if (message.isExistKey == -1) {
            !isGroup && Constants.IS_ENCRYPTION
        } else {
            !isGroup && (Constants.IS_ENCRYPTION && message.isExistKey == 1)
        }

        this.uid = message.conversation?.conversationId ?: ""
        this.isExistKey = isSecurityOn
        this.isIncoming = message.isIncoming


        // The peer is the sender when one is set. Otherwise it is the conversation id of a
        // non-group conversation, then the contact's full number; if none of these exists, to
        // keeps its previous value.
        message.from?.let {
            this.to = it
        } ?: run {
            if ((message.conversation != null && ((message.conversation == null || message.conversation?.isGroup != true) && message.conversation?.conversationId != null))) {
                this.to = message.conversation!!.conversationId
            } else {
                if (message.conversation?.contactNumber?.fullNumber != null) {
                    this.to = message.conversation!!.contactNumber!!.fullNumber!!
                }
            }
        }

        // Incoming messages, messages with no stored path and own messages sent from another
        // device get a path rebuilt from chat, sender and id. Other messages reuse the stored
        // path.
        fileRemotePath = if (message.isIncoming || message.fileRemotePath == "" || message.isMyMessageFromOtherDevice) {
            getFileRemotePath(message)
        } else {
            message.fileRemotePath
        }

        this.startForeGroundService = this.messageType == MessageType.video

        this.email = message.email
        this.status = message.status

        this.changeTransferStatus(message.transferStatus)
        this.lenght = message.fileSize.toInt()
        this.fileSize = message.fileSize.toString()

        this.fileUrl = message.filePath

        // For own outgoing messages, parts are used only when the feature flag is on and the chat
        // is not a group; the part counters stay as they were.
        if (!message.isIncoming && !message.isMyMessageFromOtherDevice) {
            isPartEnabled = if (Constants.IS_PARTS_ENABLED) {
                !isGroup
            } else {
                false
            }
        } else {
            this.partCount = message.partCount

            // Received messages use parts whenever the feature flag is on, groups included.
            isPartEnabled = if (Constants.IS_PARTS_ENABLED) {
                true
            } else {
                false
            }

            // Starts from the last part index, so a partCount of 5 gives partNumber 4; hidden
            // messages keep the previous value.
            if (message.hidden !== MessageHiddenType.yes) {
                this.partNumber = message.partCount - 1
            }

            // A partCount of 0 switches to a single-part transfer of part 0 with parts disabled.
            if (isOldTransfer(message.partCount)) {
                this.partCount = 1
                this.partNumber = 0
                this.isPartEnabled = false
            }
        }

        // Without parts, an outgoing file's path is rebuilt with the current user as sender and
        // the conversation id as group prefix, replacing the path set above; this needs a non-null
        // user number.
        if (!isPartEnabled && !message.isIncoming) {
          val id = if (isGroup) this.uid else ""
          fileRemotePath = makeFileRemotePath(id, AppUserManager.userNumber!!, msgId)
        }
        // Compression stays on unless the user is premium and has chosen to send files at original
        // size.
        isCompress = !PremiumManager.isPremium() || !SendingFileSizeManager.getSendFileByOriginalSize()
    }

    private fun isOldTransfer(partCount: Int): Boolean {
        return partCount == 0
    }

    /**
     * A null path leaves the bean untouched. Otherwise it sets up a single-part incoming image at
     * "urlPath/image.png" in its own bucket, flagged as not a conversation transfer.
     */
    fun configureForInternalContactAvatar(urlPath: String?) {
        if (urlPath == null) return
        messageType = MessageType.image
        uid = "123456789"
        isIncoming = true
        to = "123456789"
        this.fileRemotePath = "$urlPath/image.png"
        this.fileUrl = PathManager.getMessagePath(this.fileRemotePath, PathType.contactAvatar)
        this.partCount = 1
        this.partNumber = 0
        bucket = "brilliantcontactavatar"
        this.isConverstionTransfer = false
    }

    /**
     * Group messages get "chat/from/msgId", others "from/msgId"; a null message gives "".
     */
    fun getFileRemotePath(message: ZangiMessage?): String {
        if (message != null) {
            if (message.isGroup) {
                return message.chat + "/" + message.from + "/" + message.msgId
            }
            return message.from + "/" + message.msgId
        }
        return ""
    }

    fun isImageOrVideoMessage() : Boolean {
        return when (messageType) {
            MessageType.image,
            MessageType.video,
            MessageType.thumb_image,
            MessageType.thumb_video -> {
                true
            }
            else -> false
        }
    }

    /**
     * Covers the same four types as isImageOrVideoMessage plus voice and file.
     */
    fun isMedia() : Boolean {
        return when (messageType) {
            MessageType.image,
            MessageType.video,
            MessageType.thumb_image,
            MessageType.thumb_video,
            MessageType.voice,
            MessageType.file -> true
            else -> false
        }
    }

    /**
     * Every signaling part is treated as incoming. Unlike the stored-message overload, partNumber
     * is copied as sent and parts follow only the feature flag, with no old-transfer check.
     */
    fun configure(message: SignalingPartMessage?) {
        if (message == null) return

        this.msgId = message.msgId
        // Throws if the numeric type maps to no MessageType.
        this.messageType = MessageType.valueOf(message.type.toInt())!!

        this.isGroup = !(message.convId == message.from)

        // Any non-zero key flag counts here, including -1, whereas the stored-message overload
        // requires exactly 1.
        this.isSecurityOn = !isGroup && (Constants.IS_ENCRYPTION && message.isExistKey != 0)
        this.isExistKey = !isGroup && (Constants.IS_ENCRYPTION && message.isExistKey != 0)

        this.uid = message.convId
        this.to = message.from
        this.fileRemotePath = getEventFileRemotePath(message)

        this.partCount = message.partCount
        this.lenght = message.fileSize.toInt()

        this.partNumber = message.partNumber

        isPartEnabled = if (Constants.IS_PARTS_ENABLED) {
            true
        } else {
            false
        }

        this.isIncoming = true
        this.startForeGroundService = (messageType == MessageType.video)
    }
}
