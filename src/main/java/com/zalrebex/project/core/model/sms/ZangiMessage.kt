/*
 * Models one chat message: it is filled either from a database cursor row (the ZCursor
 * constructor) or from an incoming SignalingMessage (configure), and turned back into outgoing
 * payloads by toSignalingMap and jsonForHttp. Several properties are lazy. The msgInfo JSON is
 * parsed on first read into system, file or contact info, or into voice amplitudes, and related
 * rows are loaded by id from DAOs when their pending column value is not -1. File locations come
 * from msgId, chat, from, ext and extra through filePath, thumbPath and getFileRemotePathLikeIos,
 * so those fields must be set before the paths are first read. A message can also stand for a
 * group of combined messages, which then drive its reactions and file cleanup.
 */
package com.zalrebex.project.core.model.sms

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Signaling.SignalingMessage
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.dataBase.MessageReactionDao
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.LinkDao
import com.zalrebex.project.core.dataaccess.dao.LiveDurationDao
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.dataaccess.dao.MessageStatusDao
import com.zalrebex.project.core.dataaccess.dao.ZangiMessageInfoDao
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.managers.CalculationManager
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.sms.enums.SystemMsgInfoType
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.model.sms.info.SystemMessageInfo
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo
import com.zalrebex.project.core.model.sms.links.MessageLink
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.asyncThread
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ZPinnedMessageType
import com.zalrebex.project.screens.sms.search.enums.SearchSmsType
import com.zalrebex.project.screens.utils.ConversationBitmap
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

import org.json.JSONArray
import org.json.JSONObject

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable

class ZangiMessage : Serializable,Comparable<ZangiMessage>, ObjectType, BaseMessage
{
    // The getter turns a stored null into "", so readers never see null. Reactions, cache keys,
    // temp file names and remote paths are all keyed by this value.
    var msgId: String? = ""
        get() = field ?: ""
    // Database row id read from the "message_id" column. getAndSetReplyMessageFromDb compares the
    // reply id with it, so a row never loads itself as its own reply.
    var id: Long = 0
    var time: Long = 0
    var isOutgoingSMS: Boolean = false
    var from: String? = null
    var to: String? = null
    // Like msgId, a null assignment reads back as "". jsonForHttp swaps an empty value for a fixed
    // placeholder before sending.
    var msg: String? = ""
        get() = field ?: ""
    // JSON payload whose meaning depends on the type. The systemMessageInfo, zangiFileInfo,
    // contactMessageInfo and amplitudes getters parse it and cache the result, so it must be set
    // before any of them is first read.
    var msgInfo: String? = ""
        get() = field ?: ""
    // Also rewritten whenever msgType is assigned, because the msgType setter maps the string onto
    // this enum.
    var messageType: MessageType = MessageType.text
    // Only the exact value "gif" makes isGif true, and that changes how fileRemotePath, filePath
    // and thumbPath behave.
    var ext: String? = ""
        get() = field ?: ""
    var hidden: MessageHiddenType = MessageHiddenType.none
    var email: String? = null
    var uri: Uri? = null
    // Raw bytes read from "msg_byte_data" for image, video and voice rows. They are left out of
    // JSON serialization.
    @JsonIgnore
    var byteData: ByteArray? = null
    // Starts at -1 (not yet known). toSignalingMap and jsonForHttp set it to 1 when an encrypted
    // field is sent; toSignalingMap first resets it to 0.
    var isExistKey: Int = -1

    @JsonIgnore
    var aspectRatio: Int = -1
    var aspectRatioList: List<Int>? = null

    @JsonIgnore
    private var mSpannedHtml: Spanned? = null
    @JsonIgnore
    var cryptInfo: CryptType? = null
        get() {
            if (field == null) {
                field = CryptType.DO_NOT_ENCRYPT
            }
            return field
        }

    @JsonIgnore
    var img: ByteArray? = null
    @JsonIgnore
    var imageUrl: String? = null
    @JsonIgnore
    var isVideoUrl: Boolean = false
    @JsonIgnore
    var isYouTubeVideoUrl: Boolean = false

    @JsonIgnore
    var cannonicalUrl: String? = null
    @JsonIgnore
    var title: String? = ""
        get() = field ?: ""


    var callId: String? = null

    // Built once per instance around this message. getConferenceCallId, setConferenceCallId and
    // the conference checks further down all delegate to it.
    val conference = MessageConference(this)

    // When it equals msgId this message is the first of a sync (isFirstMessage). A different
    // non-empty value makes shouldWaitForFirstMessage true. ressetEncryption clears it.
    var firstSyncId: String? = null

    @JsonIgnore
    var extra: String = ""
    @JsonIgnore
    var description: String? = ""
        get() = field ?: ""
    // Conversation key. A "gid" substring marks group chats in getFileRemotePathLikeIos,
    // toSignalingMap and getSenderNumber.
    var chat: String? = ""
        get() = field ?: ""

    var zGroup: Group? = null

    @JsonIgnore
    var liveDuration: LiveDuration? = null
        get() {
            if (this.liveDurationColValue != -1L) {
                val liveDuration = LiveDurationDao().getById(this.liveDurationColValue)
                if (liveDuration != null) {
                    field = liveDuration
                }
                this.liveDurationColValue = -1L
            }
            return field
        }

    var voiceData: ByteArray? = null
    @JsonIgnore
    var didVoiceListen = false
    @JsonIgnore
    var isSilent = false

    @JsonIgnore
    private var isNewInGroupMessage = false
    var isDecrypted = false

    // Assigning this also recomputes messageType. configure sets it first so that the later type
    // checks see the right type.
    var msgType: String? = null
        set(value) {
            field = value
            messageType = MessageTypeHelper.messageTypeFromString(value)
        }

    var conversationType: MessageConversationType? = null

    var partCount: Int = 0

    @JsonIgnore
    var replyMessage: ZangiMessage? = null

    // The JVM getter is named isNeedToDownload for Java callers. Only sticker rows fill it, from
    // "need_to_download".
    @JsonIgnore
    @get:JvmName("isNeedToDownload")
    var needToDownload: Boolean = false

    @JsonIgnore
    private var mfileTransferId: Int = 0

    @JsonIgnore
    var cachedThumb: Bitmap? = null

    // Goes through this method rather than assigning the property directly, so each transfer state
    // change is logged with its status value and msgId.
    fun changeTransferStatus(tStatus: MessageTransferStatus) {
        Log.i("ZangiMessage", "transferStatus -> change message status to " + tStatus.value + " id = " + msgId)
        transferStatus = tStatus
    }

    @JsonIgnore
    override fun getType(): ObjTypesEnum = ObjTypesEnum.ZANGI_MESSAGE

    // Expected size in bytes. It is compared with MAX_FILE_SIZE_FOR_SENDING and with the on-disk
    // length in isValidFile, and sent as a string in both payload builders.
    var fileSize: Long = 0

    @JsonIgnore
    @get:JsonIgnore
    @set:JsonIgnore
    var fileDuration: Int = 0
    @JsonIgnore
    var pinnedTime: Long = 0

    @JsonIgnore
    @get:JsonIgnore
    @set:JsonIgnore
    var isFirstInGroup: Boolean = false
    @JsonIgnore
    @get:JsonIgnore
    @get:JvmName("isShowDate")
    @set:JsonIgnore
    var showDate: Boolean = false

    var isVerified: Boolean = false

    // Set by configure when the sender part of from equals the user's own number. It also makes
    // isIncoming false and keeps getAndSetExtraFromCursor from overwriting filePath.
    var isMyMessageFromOtherDevice: Boolean = false

    @JsonIgnore
    var isSeen: Boolean = false
    @JsonIgnore
    var isStartCreatingTopLayoutAnimation: Boolean = false
    @JsonIgnore
    var isSendMessageItemstatusUpdate: Boolean = false
    var isUnread: Boolean = false
    // For signaling messages this is always the inverse of isMyMessageFromOtherDevice. It decides
    // whether encrypted payloads are loaded from the cursor and which default setCryptInfo picks.
    @JsonIgnore
    var isIncoming: Boolean = false

    @JsonIgnore
    var isSharedMediaMessageTypeIsDate: Boolean = false
    @JsonIgnore
    var isGroup: Boolean = false
    var status: MessageStatus = MessageStatus.pending
    // Failure and in-progress groupings are defined by isMessageTransferStatusFaild and
    // isInSendingProcess. configure only adopts an event status whose value is greater than
    // transferCloud's.
    var transferStatus = MessageTransferStatus.transferNone
    @JsonIgnore
    var galleryVideoId = -1

    // For a GIF the path is kept in extra as well. With extra "abc" and an empty field, the getter
    // returns "abc". The setter checks isGif when called, so ext must already be set, as configure
    // does by assigning ext first.
    var fileRemotePath: String = ""
        get() {
            if (isGif() && field == "") {
                return extra
            }
            return field
        }
        set(value) {
            if (isGif()) {
                extra = value
            }
            field = value
        }

    @JsonIgnore
    var messageLinks = ArrayList<MessageLink>()
    @JsonIgnore
    var conversation: Conversation? = null
        get() {
            if(field == null) {
                field = StorageService.getConversationItemByChat(chat)
            }
            return field
        }
        set(conversation) {
            val currentConversation = conversation
            convId = currentConversation?.conversationFildId ?: -1L
            field = conversation
        }

    @JsonIgnore
    var pinnedType: ZPinnedMessageType = ZPinnedMessageType.UNPIN

    var avatarHash: String? = null
        set(value) {
            field = value
        }
    @JsonIgnore
    var zangiMessageInfo: ZangiMessageInfo? = null
        get() {
            if (zangiMessageInfoColValue != -1L) {
                val infoDb = ZangiMessageInfoDao().getById(zangiMessageInfoColValue)
                val info: ZangiMessageInfo = if (infoDb == null) {
                      ZangiMessageInfo().apply {
                          reset(this@ZangiMessage.msgId)
                      }
                } else {
                    if (infoDb.msgId == null) {
                        ZangiMessageInfo().apply {
                            reset(this@ZangiMessage.msgId)
                        }
                    } else infoDb
                }
                field = info
                zangiMessageInfoColValue = -1L
            }
            return field
        }

    @JsonIgnore
    private var timeString: String? = null
    @JsonIgnore
    @Volatile
    private var contactMessageInfos: List<ContactMessageInfo>? = null
    var rel: String? = null
    var alias: String? = null
    var blocked = false
    var isReset = false
    var resendCount = 0
    var isE2ESupport = 0

    var encryptMessage: String? = null
    var encryptThumbnailData: ByteArray? = null
    var encryptMessageInfo: String? = null
    var encryptFileRemotePath: String? = null

    var repId: String? = null
    var firstName: String? = null
    var lastName: String? = null

    @JsonIgnore
    var isEdited = false
    // Row id of a LiveDuration waiting to be loaded by the liveDuration getter. -1 means nothing
    // is pending.
    var liveDurationColValue: Long = -1

    // Row id of a ZangiMessageInfo waiting to be loaded by the zangiMessageInfo getter. -1 means
    // nothing is pending or the value was already set from the cursor.
    private var zangiMessageInfoColValue: Long = -1

    var encryptionSessionExpire: Boolean = false

    var isGeneratedFromPush = false
    var isMediaSeen = false

    var stealthTime: Long = 0

    @JsonIgnore
    var convId: Long = 0
    @JsonIgnore
    var fileDescription: String? = null

    @JsonIgnore
    var systemMessageInfo: SystemMessageInfo? = null
        get() {
            if (field == null && msgInfo != "") {
                synchronized(ZangiMessage::class.java) {
                    try {
                        val mapper = ObjectMapper()
                        field = mapper.readValue(msgInfo, object : TypeReference<SystemMessageInfo>() {})
                    } catch (e: IOException) {
                        Log.d("ZangiMessage", "getSystemMessageInfo e = $e")
                    }
                }
            }
            return field
        }

    @JsonIgnore
    @Volatile
    var zangiFileInfo: ZangiFileInfo? = null
        get() {
            if (field == null) {
                synchronized(ZangiMessage::class.java) {
                    if (field == null) {
                        val mapper = ObjectMapper()
                        try {
                            if (msgInfo != "") {
                                field = mapper.readValue(msgInfo, object : TypeReference<ZangiFileInfo>() {})
                            }
                        } catch (e: IOException) {
                            field = ZangiFileInfo()
                            Log.e("ZangiMessageFile", e.toString())
                        }
                    }
                }
            }
            return field
        }

    // Because the msgId getter never returns null, a null firstSyncId makes this false.
    val isFirstMessage: Boolean
        get() = firstSyncId == msgId

    // With firstSyncId "a" and msgId "b" this is true. It is false when firstSyncId is null, empty
    // or equal to msgId.
    fun shouldWaitForFirstMessage(): Boolean {
        return firstSyncId != null && firstSyncId != "" && firstSyncId != msgId
    }

    // A no-argument constructor is needed for reflective creation, such as Jackson's default
    // deserialization, which builds the object and then sets properties.
    constructor() {
        //      dont delete
    }

    // Order matters. configureMessage reads the type that picks the branch, and also isIncoming,
    // which getAndSetExtraFromCursor and configureEncryptionFromCursor test. Every column read is
    // skipped when getColumnIndex returns -1, so a narrower query leaves those fields at their
    // defaults.
    constructor(cursor: ZCursor) {
        configureMessage(cursor)
        if (messageType != MessageType.image && messageType != MessageType.video && messageType != MessageType.file
            && messageType != MessageType.voice) {
            if (messageType == MessageType.text) {
                configureUrlMessage(cursor)
            } else if (messageType == MessageType.sticker) {
                configureStickerMessage(cursor)
            } else if (messageType == MessageType.contact) {
                configureContactMessage()
            }
        } else {
            configureMedia(cursor)
        }
        getAndSetExtraFromCursor(cursor)
        configureEncryptionFromCursor(cursor)
    }

    // Reads the property only for its side effect: it parses msgInfo now and caches the contact
    // list for later reads.
    private fun configureContactMessage() {
        contactMessageInfo
    }

    // Reads the crypt code, resend count and key flag for every row. The encrypted message,
    // thumbnail, info and remote path are loaded only for messages that are not incoming, because
    // only outgoing payloads resend them.
    private fun configureEncryptionFromCursor(cursor: ZCursor) {
        var columnIndex = cursor.getColumnIndex("e2e_encrypt_info")
        if (columnIndex > -1) {
            setCryptInfo(cursor.getInt(columnIndex))
        }
        columnIndex = cursor.getColumnIndex("table_message_resend_count")
        if (columnIndex > -1) {
            resendCount = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("table_message_exist_key")
        if (columnIndex > -1) {
            setIsExistKey(cursor.getInt(columnIndex))
        }
        if (!isIncoming) {
            columnIndex = cursor.getColumnIndex("table_message_encrypt_message")
            if (columnIndex > -1) {
                encryptMessage = cursor.getString(columnIndex)
            }
            columnIndex = cursor.getColumnIndex("table_message_encrypt_thumb")
            if (columnIndex > -1) {
                encryptThumbnailData = cursor.getBlob(columnIndex)
            }
            columnIndex = cursor.getColumnIndex("table_message_encrypt_info")
            if (columnIndex > -1) {
                encryptMessageInfo = cursor.getString(columnIndex)
            }
            columnIndex = cursor.getColumnIndex("table_message_remote_path")
            if (columnIndex > -1) {
                encryptFileRemotePath = cursor.getString(columnIndex)
            }
        }
    }

    // Reads the image-specific columns: link image path, raw bytes and aspect ratio.
    private fun configureImageMessage(cursor: ZCursor) {
        var columnIndex = cursor.getColumnIndex("table_message_image_url")
        if (columnIndex > -1) {
            imageUrl = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("msg_byte_data")
        if (columnIndex > -1) {
            byteData = cursor.getBlob(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("table_message_aspect_ratio")
        if (columnIndex > -1) {
            aspectRatio = cursor.getInt(columnIndex)
        }
    }

    // Reads the columns shared by image, video, file and voice rows, then hands off for the
    // type-specific ones. File rows get only the shared columns.
    private fun configureMedia(cursor: ZCursor) {
        var columnIndex = cursor.getColumnIndex("ext")
        if (columnIndex > -1) {
            ext = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_PART_COUNT")
        if (columnIndex > -1) {
            partCount = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_TRANSFER_STATUS")
        if (columnIndex > -1) {
            transferStatus = MessageTransferStatus.fromInt(cursor.getInt(columnIndex))
        }
        columnIndex = cursor.getColumnIndex("file_size")
        if (columnIndex > -1) {
            fileSize = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("msg_file_transfer_id")
        if (columnIndex > -1) {
            setFileTransferId(cursor.getInt(columnIndex))
        }
        if (messageType == MessageType.image) {
            configureImageMessage(cursor)
        } else if (messageType == MessageType.video) {
            configureVideoMessage(cursor)
        } else if (messageType == MessageType.voice) {
            configureVoiceMessage(cursor)
        }
    }

    // Reads the base columns. Integer flags become Booleans by comparing with 1, except outgoing
    // SMS, which accepts any value above 0.
    private fun configureMessage(cursor: ZCursor) {
        var columnIndex = cursor.getColumnIndex("type")
        if (columnIndex > -1) {
            messageType = MessageTypeHelper.messageTypeFromInt(cursor.getInt(columnIndex))
        }
        columnIndex = cursor.getColumnIndex("message_id")
        if (columnIndex > -1) {
            id = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("date")
        if (columnIndex > -1) {
            time = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("chatWith")
        if (columnIndex > -1) {
            chat = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("msgFrom")
        if (columnIndex > -1) {
            from = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("msgTo")
        if (columnIndex > -1) {
            to = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("message_msg")
        if (columnIndex > -1) {
            msg = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("msgId")
        if (columnIndex > -1) {
            msgId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("relID")
        if (columnIndex > -1) {
            rel = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("isUnread")
        if (columnIndex > -1) {
            isUnread = 1 == cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("status")
        if (columnIndex > -1) {
            status = MessageStatus.fromInt(cursor.getInt(columnIndex))
        }
        columnIndex = cursor.getColumnIndex("isIncoming")
        if (columnIndex > -1) {
            isIncoming = 1 == cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("isGroup")
        if (columnIndex > -1) {
            isGroup = 1 == cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("seen")
        if (columnIndex > -1) {
            isSeen = 1 == cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("info")
        if (columnIndex > -1) {
            msgInfo = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("conv_id")
        if (columnIndex > -1) {
            convId = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_FIELD_CALL_ID")
        if (columnIndex > -1) {
            callId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_IS_DECRYPTED")
        if (columnIndex > -1) {
            isDecrypted = cursor.getInt(columnIndex) == 1
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_IS_MEDIA_SEEN")
        if (columnIndex > -1) {
            isMediaSeen = cursor.getInt(columnIndex) == 1
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_IS_PINNED")
        if (columnIndex > -1) {
            pinnedType = ZPinnedMessageType.fromValue(cursor.getInt(columnIndex))
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_PINNED_TIME")
        if (columnIndex > -1) {
            pinnedTime = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_FIRST_SYNC_ID")
        if (columnIndex > -1) {
            firstSyncId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_FIELD_HIDDEN")
        if (columnIndex > -1) {
            hidden = MessageHiddenType.fromInt(cursor.getInt(columnIndex))
        }
        columnIndex = cursor.getColumnIndex("message_edit")
        if (columnIndex > -1) {
            isEdited = 1 == cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("table_message_is_outgoing_sms")
        if (columnIndex > -1) {
            isOutgoingSMS = cursor.getInt(columnIndex) > 0
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_VERIFIED")
        if (columnIndex > -1) {
            isVerified = cursor.getInt(columnIndex) == 1
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_MY_MESSAGE_FROM_OTHER_DEVICE")
        if (columnIndex > -1) {
            isMyMessageFromOtherDevice = cursor.getInt(columnIndex) == 1
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_STEALTH_TIME")
        if (columnIndex > -1) {
            stealthTime = cursor.getLong(columnIndex)
        }
        // These run last because info reset uses msgId and the reply check compares with id, both
        // read above.
        getAndSetMessageInfoFromCursor(cursor)
        getAndSetReplyMessageFromDb(cursor)
    }

    // Only stickers have a download-needed flag. 1 means true.
    private fun configureStickerMessage(cursor: ZCursor) {
        val columnIndex = cursor.getColumnIndex("need_to_download")
        if (columnIndex > -1) {
            needToDownload = 1 == cursor.getInt(columnIndex)
        }
    }

    // Text rows carry link preview data: description, title, canonical URL, preview image path and
    // video-link flags.
    private fun configureUrlMessage(cursor: ZCursor) {
        var columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_DESCRIPTION")
        if (columnIndex > -1) {
            description = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_TITLE")
        if (columnIndex > -1) {
            title = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_CANNONICAL_URL")
        if (columnIndex > -1) {
            cannonicalUrl = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("table_message_image_url")
        if (columnIndex > -1) {
            imageUrl = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_IS_VIDEO_URL")
        if (columnIndex > -1) {
            isVideoUrl = cursor.getInt(columnIndex) == 1
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL")
        if (columnIndex > -1) {
            isYouTubeVideoUrl = cursor.getInt(columnIndex) == 1
        }
    }

    // Video rows share the video-link flags with text previews and add duration, bytes and aspect
    // ratio.
    private fun configureVideoMessage(cursor: ZCursor) {
        var columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_IS_VIDEO_URL")
        if (columnIndex > -1) {
            isVideoUrl = 1 == cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL")
        if (columnIndex > -1) {
            isYouTubeVideoUrl = cursor.getInt(columnIndex) == 1
        }
        columnIndex = cursor.getColumnIndex("file_duration")
        if (columnIndex > -1) {
            fileDuration = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("msg_byte_data")
        if (columnIndex > -1) {
            byteData = cursor.getBlob(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("table_message_aspect_ratio")
        if (columnIndex > -1) {
            aspectRatio = cursor.getInt(columnIndex)
        }
    }

    // Voice rows add duration, raw bytes and whether the voice note was listened to.
    private fun configureVoiceMessage(cursor: ZCursor) {
        var columnIndex = cursor.getColumnIndex("file_duration")
        if (columnIndex > -1) {
            fileDuration = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("msg_byte_data")
        if (columnIndex > -1) {
            byteData = cursor.getBlob(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("TABLE_MESSAGE_FIELD_DID_LISTEN_VOICE")
        if (columnIndex > -1) {
            didVoiceListen = cursor.getInt(columnIndex) == 1
        }
    }

    // A null column value becomes "". For messages sent from this device, extra is also the local
    // file path.
    private fun getAndSetExtraFromCursor(cursor: ZCursor) {
        val columnIndex = cursor.getColumnIndex("extra")
        if (columnIndex > -1) {
            val string = cursor.getString(columnIndex)
            extra = string ?: ""
        }
        // The column check keeps filePath from being overwritten with "" when the query did not
        // select "extra".
        if (!isIncoming && !isMyMessageFromOtherDevice && columnIndex > -1) {
            filePath = extra
        }
    }

    // When both info columns are present, the info is built from the same joined row. Otherwise
    // the "msg_calulation_info" value is kept as the pending id that the zangiMessageInfo getter
    // loads later.
    private fun getAndSetMessageInfoFromCursor(cursor: ZCursor) {
        val infoIdIndex = cursor.getColumnIndex("messageInfo_id")
        val calculationInfoIndex = cursor.getColumnIndex("msg_calulation_info")
        if (calculationInfoIndex > -1 && infoIdIndex > -1) {
            // Cleared first so that the zangiMessageInfo getter does not replace the value
            // assigned just below.
            zangiMessageInfoColValue = -1L
            val info = ZangiMessageInfo(cursor)
            if (info.msgId == null) {
                info.reset(msgId)
            }
            zangiMessageInfo = info
        } else {
            zangiMessageInfoColValue = cursor.getLong(calculationInfoIndex)
        }
    }

    @JsonIgnore
    fun isFileSizeLargeThanMaxSize(): Boolean {
        return fileSize >= Constants.MAX_FILE_SIZE_FOR_SENDING
    }

    @get:JsonIgnore
    val thumbPath: String
        get() {
        if (isGif()) {
            return PathManager.TEMP_DIR + extra + ".jpg"
        }
        val remotePath = getFileRemotePathLikeIos()
        return PathManager.getMessagePath(remotePath, PathType.thumbnail)
    }

    @JsonIgnore
    fun isValidFile(): Boolean {
        val file = File(filePath ?: "")
        return file.exists() && file.length() >= fileSize
    }


    @JsonIgnore
    fun getFileTransferId(): Int {
        return mfileTransferId
    }

    @JsonIgnore
    fun setFileTransferId(fileTransferId: Int) {
        this.mfileTransferId = fileTransferId
    }

    /** A voice message someone recorded. */
    val isVoiceMessage: Boolean
        @JsonIgnore get() = messageType == MessageType.voice

    /** A group call event entry (started, ringing, joined, left, declined, ended). */
    val isCallLogMessage: Boolean
        @JsonIgnore get() = messageType == MessageType.start_group_call || messageType == MessageType.ringing_group_call ||
                messageType == MessageType.join_group_call || messageType == MessageType.leave_group_call ||
                messageType == MessageType.decline_group_call || messageType == MessageType.end_group_call

    /** A group call state entry (video, current members, mute, hold). */
    val isCallStatusMessage: Boolean
        @JsonIgnore get() = messageType == MessageType.group_call_video || messageType == MessageType.group_call_current_members ||
                messageType == MessageType.group_call_mute || messageType == MessageType.group_call_hold

    @JsonIgnore
    fun isVideoMessage(): Boolean {
        return messageType == MessageType.video || messageType == MessageType.thumb_video
    }

    @JsonIgnore
    fun isThumbnailMessage(): Boolean {
        return messageType == MessageType.thumb_image || messageType == MessageType.thumb_video
    }

    @JsonIgnore
    fun isImageMessage(): Boolean {
        return messageType == MessageType.image || messageType == MessageType.thumb_image
    }

    @JsonIgnore
    fun isInfoMessage(): Boolean {
        // info and event types, matched by their MessageType ordinal
        when (messageType.ordinal) {
            // Reordering or inserting MessageType constants shifts ordinals and changes which
            // types match here without any compile error.
            10, 12, 28, 31, 33, 35, 36, 37, 38, 40, 42, 43, 45, 47, 48, 49, 55 -> return true
            else -> return false
        }
    }

    @JsonIgnore
    fun isGif(): Boolean {
        return ext!!.isNotEmpty() && ext == "gif"
    }

    @JsonIgnore
    fun isValidGif(): Boolean {
        val isFailedMessage = isMessageTransferStatusFaild()
        if (isFailedMessage) {
            return false
        }
        return ext!!.isNotEmpty()
    }

    fun isMessageTransferStatusFaild(): Boolean {
        // Cancel and the low-data, encryption and premium failures count as failed alongside plain
        // failure. Pending, sending and completed states do not.
        return ((transferStatus == MessageTransferStatus.transferFailed)
                || (transferStatus == MessageTransferStatus.transferCancel)
                || (transferStatus == MessageTransferStatus.transferFaildByLowDataUsage)
                || (transferStatus == MessageTransferStatus.transferFaildByEncryption)
                || (transferStatus == MessageTransferStatus.transferFaildByPremium))
    }

    fun isInSendingProcess(): Boolean {
        // Downloading counts too, so this is true for transfers in either direction.
        return transferStatus == MessageTransferStatus.transferSending
                || transferStatus == MessageTransferStatus.transferDownloading
    }

    @JsonIgnore
    fun isZangi(): Boolean {
        return internal
    }

    var internal: Boolean = false

    // Returns the message to pending and unseen, and drops its encrypted payloads.
    fun ressetMessage() {
        status = MessageStatus.pending
        isSeen = false
        ressetEncryption()
    }

    // With these null, toSignalingMap and jsonForHttp fall back to the plain msg, msgInfo and
    // remote path until the encrypted values are set again.
    fun ressetEncryption() {
        encryptMessage = null
        encryptThumbnailData = null
        encryptMessageInfo = null
        encryptFileRemotePath = null

        firstSyncId = null
    }

    // Copies an incoming signaling event into this message. msgType comes first so that
    // messageType and isGif are right before ext and fileRemotePath are applied.
    fun configure(event: SignalingMessage) {
        msgType = event.msgType
        to = event.to
        from = event.from
        email = event.email
        alias = event.alias
        if (event.time != null && event.time != "") {
            // A non-numeric time string throws NumberFormatException out of configure, while a bad
            // fileSize below is caught and logged.
            time = event.time?.toLong() ?: 0
        }
        msg = event.msg?:""
        msgId = event.msgId?:""
        if (event.fileSize != null && event.fileSize != "") {
            try {
                fileSize = java.lang.Long.valueOf(event.fileSize!!)
            } catch (ex: Exception) {
                Log.e("ZangiMessage", ex.localizedMessage)
            }

        }
        msgInfo = event.msgInfo?:""
        ext = event.ext?:""
        fileRemotePath = event.fileRemotePath?:""
        repId = event.repId
        rel = event.rel
        conversationType = MessageConversationType.fromString(event.type?:"")
        partCount = event.partCount
        firstName = event.firstName
        lastName = event.lastName
        avatarHash = event.avatarHash
        isExistKey = event.isExistKey
        isReset = event.reset == 1

        stealthTime = event.stealthTime


        firstSyncId = event.fmsgId
        // Decides ownership from the sender part of from; isIncoming is always its inverse here.
        isMyMessageFromOtherDevice = isMessageFromMeFromMyOtherDevice(event.from)
        isIncoming = !isMyMessageFromOtherDevice
        isEdited = event.isEdit
        if (conversationType == MessageConversationType.GROUP_CHAT || conversationType == MessageConversationType.GROUP_CHAT_SYNC) {
            isGroup = true
        }
        // Only statuses with a value above transferCloud's are taken from the event; lower ones
        // leave the default.
        if (event.transferStatus > MessageTransferStatus.transferCloud.value) {
            transferStatus = MessageTransferStatus.fromInt(event.transferStatus)
        }
        // Sync variants first update the sender's profile from the event's names and avatar hash,
        // then fall back to the plain type. Group senders arrive as "sender/group": from "111/g1"
        // gives from "111", chat "g1" and isGroup true.
        when (conversationType) {
            MessageConversationType.SINGLE_CHAT_SYNC -> {
                ZangiProfileServiceImpl.getInstance().updateProfileFromSync(firstName, lastName, avatarHash, from)
                chat = if (from != null) from else ""
                conversationType = MessageConversationType.SINGLE_CHAT
            }
            MessageConversationType.GROUP_CHAT_SYNC -> {
                if (from != null) {
                    if (from!!.contains("/")) {
                        val f = from!!.split("/").toTypedArray()[0]
                        ZangiProfileServiceImpl.getInstance().updateProfileFromSync(firstName, lastName, avatarHash, f)
                        chat = from!!.split("/").toTypedArray()[1]
                        from = f
                        isGroup = true
                    }
                }
                conversationType = MessageConversationType.GROUP_CHAT
            }
            MessageConversationType.SINGLE_CHAT -> chat = if (from != null) from else ""
            // A group sender without "/" leaves chat and from unchanged.
            MessageConversationType.GROUP_CHAT -> if (from != null) {
                if (from!!.contains("/")) {
                    val f = from!!.split("/").toTypedArray()[0]
                    chat = from!!.split("/").toTypedArray()[1]
                    from = f
                    isGroup = true
                }
            }
            else -> return
        }

        callId = getConferenceCallId()
    }

    @JsonIgnore
    fun addLink(_messageLink: MessageLink) {
        messageLinks.add(_messageLink)
    }

    val isMedia: Boolean
        get() {
            when (messageType) {
                MessageType.image, MessageType.thumb_image, MessageType.video, MessageType.thumb_video, MessageType.voice -> return true
                else -> return false
            }
        }

    // For from "555/g1" only "555" is compared with the user's number. A from without "/" is
    // compared whole, and null is never from this user.
    private fun isMessageFromMeFromMyOtherDevice(from: String?): Boolean {
        if (from == null) {
            return false
        }
        if (from.contains("/")) {
            val differedData = from.split("/").toTypedArray()
            if (differedData.size > 0) {
                return differedData[0] == AppUserManager.userNumber
            }
        }
        return from == AppUserManager.userNumber
    }

    fun getConferenceCallId(): String? {
        return conference.callId
    }

    @get:JsonIgnore
    val contactMessageInfo: List<ContactMessageInfo>
        get() {
        if (this.contactMessageInfos == null) {
            synchronized(this) {
                if (this.contactMessageInfos == null) {
                    val mapper = ObjectMapper()
                    mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true)
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                    try {
                        if (msgInfo != "") {
                            val typeRef = object : TypeReference<List<ContactMessageInfo>>() {}
                            this.contactMessageInfos = mapper.readValue(msgInfo, typeRef)
                        }
                    } catch (e: Exception) {
                        try {
                            if (msgInfo != "") {
                                val data = Json.fromJson(msgInfo!!, MutableList::class.java)
                                this.contactMessageInfos = ContactMessageInfo.getContactInfosFromMaps(data as List<Map<String, Any?>>)
                            }
                        } catch (e: Exception) {
                            Log.e("ZangiMessage", e.localizedMessage)
                        }
                    }
                }
            }
        }
        if (this.contactMessageInfos == null) {
            this.contactMessageInfos = ArrayList()
        }
        return this.contactMessageInfos!!
    }

    // Orders by time, then by msgId as a string. At equal time, "msgId10" sorts before "msgId9"
    // because the comparison is lexicographic.
    override fun compareTo(other: ZangiMessage): Int {
        var compare = time.compareTo(other.time)
        if (compare == 0) {
            compare = msgId!!.compareTo(other.msgId!!)
        }
        return compare
    }

    val isPersonal: Boolean
        get() {
        return chat == AppUserManager.userNumber
    }

    @JsonIgnore
    fun getTmpFilePath(): String {
        if (isThumbnailMessage())
            return PathManager.TEMP_DIR + fileName
        else
            return PathManager.TEMP_DIR + fileName
    }


    @get:JsonIgnore
    val tmpCompressFilePath: String
        get() {
        return PathManager.TEMP_DIR + getTmpCompressFileName()
    }

    @JsonIgnore
    fun getTmpCompressFileName(): String {
        return "compress${msgId?.replace("msgId", "")?:""}${fileName}"
    }

    @JsonIgnore
    fun getGifThumb(): ByteArray {

        val f = File(PathManager.TEMP_DIR + extra + ".jpg")
        val size = f.length().toInt()
        val bytes = ByteArray(size)
        try {
            val buf = BufferedInputStream(FileInputStream(f))
            buf.read(bytes, 0, bytes.size)
            buf.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bytes
    }

    override fun toString(): String {
        return "\nZangiMessage object {" +
                "\n from    = " + from +
                "\n to      = " + to +
                "\n email   = " + email +
                "\n msg     = " + msg +
                "\n msgInfo = " + msgInfo +
                "\n type    = " + messageType +
                "\n chat    = " + chat +
                "\n filePath    = " + filePath +
                "\n outgoingSMS    = " + isOutgoingSMS +
                "\n }\n"
    }

    @get:JsonIgnore
    val fileName: String
        get() {
        if (filePath == "") {
            return ""
        }
        return filePath!!.substring(filePath!!.lastIndexOf("/") + 1)
    }

    fun setConferenceCallId(conferenceCallId: String?) {
        conference.callId = conferenceCallId
    }

    @JsonIgnore
    fun setmSpannedHtml(mSpannedHtml: Spanned?) {
        this.mSpannedHtml = mSpannedHtml
    }

    override fun isInternalMessage(): Boolean {
        // Every message except an outgoing SMS counts as internal.
        return isOutgoingSMS != true
    }

    // Strips "msgId" and keeps at most the last 13 characters as a number. "msgId9991700000000000"
    // gives 1700000000000. A non-numeric remainder throws NumberFormatException.
    fun sortedIndex(): Long {
        if (msgId != null) {
            val timeStamp = msgId!!.replace("msgId", "")
            if (timeStamp.length > 13) {
                return timeStamp.substring(timeStamp.length - 13).toLong()
            }
            return timeStamp.toLong()
        }
        return 0
    }

    @JsonIgnore
    fun setCryptInfo(i: Int) {
        if (i != -1) {
            cryptInfo = CryptType.values()[i]
            return
        }
        if (isIncoming) {
            cryptInfo = CryptType.DECRYPTED_OK
        } else {
            cryptInfo = CryptType.ENCRYPTED_OK
        }
    }


    fun isCombinedMessage(): Boolean {
        return (combinedMessages?.size ?: 0) > 0
    }

    @JsonIgnore
    var combinedMessages: ArrayList<ZangiMessage>? = null

    val combinedMessagesOrThisIfNull: List<ZangiMessage>
        get() {
        val result = ArrayList<ZangiMessage>()
        if (isCombinedMessage()) {
            combinedMessages!!.forEach {
                result.add(it)
            }
        } else {
            result.add(this)
        }
        return result
    }

    fun addToCombinedMessages(message: ZangiMessage) {
        // Skips elements already present according to their equals, so adding the same message
        // twice keeps one entry.
        if (combinedMessages?.contains(message) == true) {
            return
        }
        combinedMessages?.add(message)
    }

    fun addToCombinedMessages(messages: List<ZangiMessage>?) {
        if (messages == null) {
            return
        }

        messages.forEach {
            addToCombinedMessages(it)
        }
    }


    // Swaps in the member whose msgId matches, keeping its position. Nothing changes if none
    // matches. combinedMessages must not be null, or the assertion throws.
    fun updateCombinedMessage(message: ZangiMessage?) {
        if (message == null) {
            return
        }

        for ((index, combinedMessage) in combinedMessages!!.withIndex()) {
            if (message.msgId == combinedMessage.msgId) {
                combinedMessages!![index] = message
                break
            }
        }
    }

    fun canAddConferenceMessageToConversation() = conference.canAddToConversation()

    fun isGroupSignalingMessageInConference() = conference.isGroupSignalingMessageInConference()

    fun isConferenceMessage() = conference.isConferenceMessage()

    @JsonIgnore
    fun getMsgTypeBySearch(): Int {
        // The default is the ZANGI_MESSAGE ordinal. As in isInfoMessage, the cases are MessageType
        // ordinals, so reordering that enum changes the mapping.
        var type = ObjTypesEnum.ZANGI_MESSAGE.ordinal
        // matched by MessageType ordinal
        when (messageType.ordinal) {
            9 -> {
                type = SearchSmsType.DOCUMENT_TYPE.value
            }
            4 -> {
                type = SearchSmsType.AUDIO_TYPE.value
            }
            1, 2, 13, 14 -> {
                type = SearchSmsType.MEDIA_ITEM.value
            }
            else -> {

            }
        }
        return type
    }

    @JsonIgnore
    fun isFileMessage(): Boolean {
        return (MessageType.image == this.messageType) ||
                (MessageType.video == this.messageType) ||
                (MessageType.thumb_image == this.messageType) ||
                (MessageType.thumb_video == this.messageType) ||
                (MessageType.voice == this.messageType) ||
                (MessageType.file == this.messageType)
    }

    fun getSenderNumber(): String? {
        // Picks the user part of a "a/b" sender: "gid1/555" gives "555", "555/gid1" gives "555",
        // and a null from gives "".
        var from: String? = this.from ?: ""

        if (from != "") {
            val baseSplit = from!!.split("/")
            if (baseSplit.isNotEmpty()) {
                from = if (baseSplit.count() > 1) {
                    (if (baseSplit[0].contains("gid")) baseSplit[1] else baseSplit[0])
                } else {
                    baseSplit[0]
                }
            }
        }
        return from
    }

    fun isHorizontal(): Boolean {
        // An unknown ratio (-1) is treated as 0, which equals VERTICAL, so a missing aspect ratio
        // lays out as vertical.
        val aspectRatio = if (this.aspectRatio == -1) 0 else this.aspectRatio
        val isHorizontal =
            aspectRatio != VERTICAL &&
                    (aspectRatio == HORIZONTAL || aspectRatio == SQUARE)
        return isHorizontal
    }

    fun isImageOrVideoMessage(): Boolean {
        return messageType == MessageType.image || messageType == MessageType.video || messageType == MessageType.thumb_image || messageType == MessageType.thumb_video
    }

    val userReactionEmoji: String?
        get() {
        if (reactions.isEmpty()) {
            return  null;
        }
        var emoji: String? = null
        for (reaction in reactions) {
            if (reaction.userNumber == AppUserManager.userNumber) {
                emoji = reaction.emoji
                break
            }
        }
        return emoji
    }

    val reactions: List<MessageReaction>
        get() {
        val reactions = if (isCombinedMessage()) {
            val result: ArrayList<MessageReaction> = ArrayList()
            combinedMessages!!.forEach {
                MessageReactionDao.get(it.msgId).forEach { reaction ->
                    var shouldAdd = true
                    result.forEach out@{ exReaction ->
                        if (reaction.userNumber == exReaction.userNumber && reaction.emoji == exReaction.emoji) {
                            shouldAdd = false
                            // This only ends the current inner lambda call, like continue; the
                            // shouldAdd flag is what prevents the duplicate add.
                            return@out
                        }
                    }

                    if (shouldAdd) {
                        result.add(reaction)
                    }
                }
            }
            result
        } else {
            MessageReactionDao.get(msgId)
        }
        return reactions
    }

    fun getIsExistKey(): Int {
        return isExistKey
    }

    fun setIsExistKey(isExistKey: Int) {
        this.isExistKey = isExistKey
    }

    // Builds the HTTP JSON body. Plain values go in first and any non-empty encrypted message,
    // info or remote path then overwrites them and sets isExistKey to 1. The resolution is read
    // from the thumbnail's bounds without decoding pixels; a missing thumbnail yields "-1x-1".
    fun jsonForHttp(): String {
        var msg = msg
        val msgInfo = msgInfo
        val time = time
        val to = to
        val email = email
        val msgId = msgId
        val type = messageType
        val fileSize = fileSize
        val partCount = partCount

        val json: MutableMap<String, Any> = HashMap()
        if (msg == null || msg == "") {
            msg = "#E#F#M#"
        }
        json["msg"] = msg
        json["time"] = time.toString()
        json["to"] = to!!
        json["email"] = email ?: ""
        json["msgId"] = msgId!!
        json["msgType"] = MessageTypeHelper.stringFromMessageType(type)
        json["fileSize"] = fileSize.toString()
        json["partCount"] = partCount
        var msgInfoValue = ""
        if (encryptMessageInfo != null) {
            msgInfoValue = encryptMessageInfo!!
            json["msgInfo"] = msgInfoValue
            // Sets the property; the local isExistKey declared further down shadows it, so that
            // later local does not change the property.
            setIsExistKey(1)
        } else {
            json["msgInfo"] = msgInfo!!
        }

        if (isMedia || type == MessageType.file) {
            // Media and file messages send their remote path, or the derived chat/sender/msgId key
            // when none is stored. Every other type sends "".
            if (fileRemotePath != "") {
                json["fileRemotePath"] = fileRemotePath
            } else {
                json["fileRemotePath"] = getFileRemotePathLikeIos()
            }
        } else {
            json["fileRemotePath"] = ""
        }
        json["reset"] = if (isReset) 1 else 0
        json["stealthTime"] = stealthTime

        var isExistKey = 0
        if (encryptMessage != null && encryptMessage != "") {
            json["msg"] = encryptMessage as Any
            isExistKey = 1
        }
        if (encryptMessageInfo != null && encryptMessageInfo != "") {
            json["msgInfo"] = encryptMessageInfo as Any
            isExistKey = 1
        }
        if (encryptFileRemotePath != null && encryptFileRemotePath != "") {
            json["fileRemotePath"] = encryptFileRemotePath as Any
            isExistKey = 1
        }

        if (isImageOrVideoMessage()) {
            val option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(thumbPath, option)
            val imageDimensions = option.outWidth.toString() + "x" + option.outHeight
            json["resolution"] = imageDimensions
        }
        if (isExistKey == 1) {
            json["isExistKey"] = isExistKey
        } else {
            json["isExistKey"] = 0
        }
        json["type"] = if (isGroup) MessageConversationType.GROUP_CHAT.value else MessageConversationType.SINGLE_CHAT.value

        val jsonText = JSONObject(json)

        return jsonText.toString()
    }

    // Builds the signaling map. to falls back to chat; an empty result is reported through
    // ConversationManager but still sent, while null also throws at the assertion. This mutates
    // isExistKey: it is reset to 0 and set to 1 when any encrypted field replaces a plain one.
    override fun toSignalingMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val to = to ?: chat
        if (to == null || to == "") {
            val e = IllegalArgumentException("to is null number = " + AppUserManager.userNumber)
            ConversationManager.recordFirebaseException(e)
        }
        map["to"] = to!!
        map["email"] = email ?: ""
        isExistKey = 0
        try {
            map["time"] = time.toString()
        } catch (e: Exception) {
            Log.e("ZangiMessage", e.localizedMessage)
        }
        map["msgId"] = msgId!!
        map["msgType"] = MessageTypeHelper.stringFromMessageType(messageType)
        map["fileSize"] = fileSize.toString()
        map["stealthTime"] = stealthTime
        map["outgoingSMS"] = isOutgoingSMS.toString()
        map["ext"] = ext!!
        map["transferStatus"] = transferStatus.value
        if (encryptMessage != null) {
            map["msg"] = encryptMessage!!
            isExistKey = 1
        } else {
            map["msg"] = msg!!
        }
        if (encryptMessageInfo != null) {
            map["msgInfo"] = encryptMessageInfo!!
            isExistKey = 1
        } else {
            map["msgInfo"] = msgInfo!!
        }
        // Precedence: the encrypted path, then "" for non-file types, then the stored remote path,
        // then the derived key from getFileRemotePathLikeIos.
        if (encryptFileRemotePath != null) {
            map["fileRemotePath"] = encryptFileRemotePath!!
            isExistKey = 1
        } else if (!isMedia && messageType != MessageType.file) {
            map["fileRemotePath"] = ""
        } else if (fileRemotePath != "") {
            map["fileRemotePath"] = fileRemotePath
        } else {
            map["fileRemotePath"] = getFileRemotePathLikeIos()
        }
        if (isExistKey == 1) {
            map["isExistKey"] = isExistKey
        } else {
            map["isExistKey"] = 0
        }
        // Join events in a group carry the sender's role, ADMIN when the stored group's adminState
        // is ALL_ADMIN and MEMBER otherwise. This is omitted if the group is not stored.
        if (messageType == MessageType.join && (isGroup || chat?.contains("gid") == true)) {
            val groupConversation = StorageService.getConversationItemByChat(to)
            if (groupConversation != null) {
                if (groupConversation.adminState == AdminState.ALL_ADMIN) {
                    map["role"] = MemberRole.ADMIN.ordinal
                } else {
                    map["role"] = MemberRole.MEMBER.ordinal
                }
            }
        }
        var value: String?
        if (!isGroup && chat?.contains("gid") != true) {
            value = MessageConversationType.SINGLE_CHAT.value
            val contactNumber = conversation?.contactNumber
            if (contactNumber != null && !contactNumber.isSyncProfile) {
                // Normalizes the key: fullNumber if set, else the number with "+" removed, else
                // the number converted to E.164 without a plus using the current zip code.
                val fullNumber = if (contactNumber.fullNumber != "" && contactNumber.fullNumber!!.isNotEmpty()) {
                    contactNumber.fullNumber
                } else if (contactNumber.number != null && contactNumber.number!!.startsWith("+")) {
                    contactNumber.number!!.replace("+", "")
                } else {
                    ZangiEngineUtils.getE164WithoutPlus(contactNumber.number, ZangiEngineUtils.getZipCode(), false)
                }
                ZangiMessagingService.getInstance().syncProfileMaps!![fullNumber] = msgId
                val myProfile = ZangiProfileServiceImpl.getInstance().myProfile
                map["avatarHash"] = myProfile?.img ?: ""
                map["firstName"] = myProfile?.firstName ?: ""
                map["lastName"] = myProfile?.lastName ?: ""
                value = "$value|syncProfile"
            }
        } else {
            value = MessageConversationType.GROUP_CHAT.value
            val zGroup = zGroup
            if (zGroup != null && !zGroup.isSyncProfile) {
                ZangiMessagingService.getInstance().syncProfileMaps!![zGroup.filedUid] = msgId
                val myProfile = ZangiProfileServiceImpl.getInstance().myProfile
                map["avatarHash"] = myProfile?.img ?: ""
                map["firstName"] = myProfile?.firstName ?: ""
                map["lastName"] = myProfile?.lastName ?: ""
                value = "$value|syncProfile"
            }
        }
        if (isImageOrVideoMessage()) {
            val option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(thumbPath, option)
            map["resolution"] = option.outWidth.toString() + "x" + option.outHeight
        }
        map["partCount"] = partCount
        map["type"] = value!!
        if (rel != null) {
            map["rel"] = rel!!
        }
        val replyMessage = replyMessage
        if (replyMessage != null) {
            // The reply is referenced by its rel, which must be non-null for a message set as a
            // reply.
            map["repId"] = replyMessage.rel!!
        }
        map["reset"] = if (isReset) 1 else 0
        if (firstSyncId != null) {
            map["fmsgId"] = firstSyncId.toString()
        }
        return map
    }

    override fun getSignalingTo(): String {
        // Uses the same to-then-chat fallback as toSignalingMap, ending in "" instead of failing.
        return to ?: chat ?: ""
    }

    override fun getSignalingFrom(): String {
        return from ?: ""
    }

    override fun getSignalingMsgId(): String {
        return msgId ?: ""
    }

    override fun getSignalingExt(): String {
        return ext ?: ""
    }

    override fun getSignalingRel(): String? {
        return rel
    }

    override fun getSignalingTime(): Long {
        return time
    }

    override fun setSignalingTime(time: Long) {
        this.time = time
    }

    override fun getSignalingMessage(): String {
        return msg ?: ""
    }

    override fun getSignalingConversation(): Conversation? {
        return conversation
    }

    override fun getSignalingStatus(): MessageStatus {
        return status
    }

    override fun isIncomingSignalingMessage(): Boolean {
        return isIncoming
    }

    // Skips -1, 0 and the row's own id, so an unset reply or a self-reference never triggers a
    // second message load.
    private fun getAndSetReplyMessageFromDb(cursor: ZCursor) {
        val replyMessageId = cursor.getColumnIndex("reply_message_id")
        if (replyMessageId > -1) {
            val value = cursor.getLong(replyMessageId)
            if (value != -1L && value != 0L && value != id) {
                replyMessage = StorageService.getMessageByDbID(value)
            }
        }
    }

    val amplitudes: FloatArray?
        get() {
        if (_amplitudes == null) {
            if (msgInfo != "") {
                try {
                    val jsonArray = JSONArray(msgInfo)
                    _amplitudes = FloatArray(jsonArray.length())
                    for (i in 0 until jsonArray.length()) {
                        _amplitudes!![i] = jsonArray.getDouble(i).toFloat()
                    }
                } catch (ex: Exception) {
                    _amplitudes = FloatArray(0)
                    Log.e("ZangiMessage", ex.localizedMessage)
                }
            } else {
                _amplitudes = FloatArray(0)
            }
        }

        return _amplitudes
    }


    private var _amplitudes: FloatArray? = null

    fun isImage(): Boolean {
        return messageType == MessageType.image || messageType == MessageType.thumb_image
    }

    // Group messages use chat/sender/msgId and others use sender/msgId, with chat standing in for
    // a null sender outside groups. With chat "gid7", from "555" and msgId "m1" the key is
    // "gid7/555/m1".
    fun getFileRemotePathLikeIos(): String {
        var from: String? = from
        if (from == null && !isGroup && (chat == null || !chat!!.contains("gid"))) {
            from = chat
        }
        return ((if (isGroup||  (chat?.contains("gid") == true)) {
            chat + "/" + from
        } else {
            from
        }) + "/" + msgId)
    }

    fun groupId(): String {
        // Returns the chat only when isGroup is set. Chats that merely contain "gid" still give
        // "".
        return if (isGroup) chat?: "" else ""
    }

    private fun lastPathComponent(name: String?): String? {
        // Converts backslashes to slashes and keeps the final name, so "a\\b\\c.pdf" becomes
        // "c.pdf".
        return name?.let { File(it.replace('\\', '/')).name }
    }

    @JsonIgnore
    var filePath: String? = ""
        get() {
        if (isIncoming && messageType == MessageType.file) {
            return PathManager.getMessagePath(this)
        }
        var extension = ""
        if ((messageType == MessageType.video)) {
            extension = ".mp4"
        } else if (messageType == MessageType.image) {
            extension = if (isGif()) ".gif" else ".jpg"
        } else if (messageType == MessageType.voice) {
            extension = ".m4a"
        }
        if (field == "") {
            val zangiFileInfo = this.zangiFileInfo
            // A PDF is detected only for types without a fixed extension and a file type
            // containing "pdf". It is then named after msg, or the info's file name, and takes the
            // info's file type as its extension.
            val isPdf = TextUtils.isEmpty(extension) && zangiFileInfo != null && zangiFileInfo.getFileType() != null && zangiFileInfo.getFileType()!!.lowercase().contains("pdf")
            val filename = lastPathComponent(if (isPdf) {
                (if (!msg.isNullOrEmpty()) msg else zangiFileInfo!!.fileName)
            } else {
                msgId
            })
            val fileType = if (isPdf) lastPathComponent(zangiFileInfo!!.fileType) else null
            field = (if (isPdf) "${PathManager.INCOMING_DIR}${filename}.${fileType}" else "${PathManager.INCOMING_DIR}${filename}${extension}")
            if (!File(field).exists()) {
                val fh = (if (isPdf) "${PathManager.INCOMING_DIR_HIDDEN}${filename}.${fileType}" else "${PathManager.INCOMING_DIR_HIDDEN}${filename}${extension}")
                if (File(fh).exists()) {
                    field = fh
                }
            }
        }
        // For a GIF the gif path helper replaces the path on every read, keyed by extra. If both
        // extra and the remote path are empty, they are first reloaded from the stored copy, which
        // must exist or the assertion throws. A failing helper call leaves the earlier path.
        if (isGif()) {
            if ((extra == "" && fileRemotePath == "")) {
                val findedMessage = StorageService.getMessageById(msgId)!!
                extra = findedMessage.extra
                fileRemotePath = findedMessage.fileRemotePath
            }
            try {
                field = Giphy.gifPath(extra)
            } catch (e: Exception) {
            }
        }

        if (field == null) {
            field = ""
        }
        return field
        }

    @JsonIgnore
    fun getMsgStrictType(isExternal: Boolean): Int {
        val messageType = this.messageType
        when (messageType) {
            MessageType.system -> {
                val systemMessageInfo = this.systemMessageInfo
                if (systemMessageInfo == null || systemMessageInfo.getEnumType() == null) {
                    return -1
                }
                when (systemMessageInfo.getEnumType()) {
                    SystemMsgInfoType.INVITE -> return MESSAGE_TYPE_STRICT_SYSTEM_INVITE - (if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0)
                    SystemMsgInfoType.INVITE_RESPONSE -> return MESSAGE_TYPE_STRICT_EVENT - (if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0)
                    SystemMsgInfoType.COMPLIED -> return MESSAGE_TYPE_STRICT_SYSTEM_COMPLIED- (if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0)
                    else -> return -1
                }
            }
            MessageType.unread -> return MESSAGE_TYPE_UNREAD_INFO - if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0

            MessageType.thumb_image,
            MessageType.image,
            MessageType.thumb_video,
            MessageType.video,
            MessageType.file,
            MessageType.voice,
            MessageType.location,
            MessageType.contact,
            MessageType.sticker,
            MessageType.text,
            MessageType.premium_gift ->
                return MESSAGE_TYPE_STRICT_MESSAGE - if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0

            MessageType.leave,
            MessageType.join,
            MessageType.group_create,
            MessageType.kick,
            MessageType.group_delete,
            MessageType.changename,
            MessageType.change_avatar,
            MessageType.contact_join,
            MessageType.pin,
            MessageType.start_group_call,
            MessageType.join_group_call,
            MessageType.leave_group_call,
            MessageType.decline_group_call,
            MessageType.end_group_call,
            MessageType.premium_gift_event,
            MessageType.delete ->
                return MESSAGE_TYPE_STRICT_EVENT - if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0
            // Stealth and prevent-capture entries without rel count as events; with rel they count
            // as messages.
            MessageType.stealth_message, MessageType.prevent_capture -> if (TextUtils.isEmpty(rel)) {
                return MESSAGE_TYPE_STRICT_EVENT - if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0
            } else {
                return MESSAGE_TYPE_STRICT_MESSAGE - if (isExternal) MESSAGE_TYPE_STRICT_INCREMENT else 0
            }
            else -> return -1
        }
    }

    // Does nothing if a non-empty thumbnail exists or neither filePath nor extra points to an
    // existing file. Only images (scaled) and videos (a frame) produce a bitmap. A new thumbnail
    // stores its aspect ratio through MessageDao and evicts the cached entry so it is rebuilt.
    fun createThumbnails() {
        val path = thumbPath
        val file = File(path)
        if (file.exists() && file.length() > 0L) {
            return
        }
        var filePath = this.filePath ?: ""
        if (!File(filePath).exists()) {
            filePath = extra
            if (!File(filePath).exists()) {
                return
            }
        }
        var bitmap: Bitmap? = null
        if (messageType == MessageType.image) {
            bitmap = ZangiFileUtils.scaleImage(filePath, ZangiFileUtils.getThumbnailSize())
        } else if (messageType == MessageType.video) {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND)
        }
        if (bitmap != null) {
            ZangiFileUtils.writeBitmapToFile(path, bitmap)
            val ratio = ZangiFileUtils.getAspectRatioFromBitmap(bitmap)
            if (ratio != -1) {
                this.aspectRatio = ratio
                MessageDao.updateAspectRatio(this)
            }
            CacheManager.removeFromCache(msgId!!)
        }
    }

    fun copyFile(objectUri: Uri) {
        // Runs on a background thread, so filePath still has its old value right after this
        // returns.
        asyncThread {
            filePath = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(objectUri)
        }
    }

    // The thumbnail path comes from this message, but the ratio is written to the message
    // argument. The ratio is stored even when the thumbnail file already exists; only the write is
    // skipped.
    fun createThumbnailFromByteData(bytes: ByteArray?, message: ZangiMessage) {
        val thumbPath = this.thumbPath
        val thumbFile = File(thumbPath)
        if (bytes == null || bytes.isEmpty()) {
            return
        }
        try {
            val bmp = BitmapFactory.decodeStream(ByteArrayInputStream(bytes))
            val ratio = ZangiFileUtils.getAspectRatioFromBitmap(bmp)
            if (ratio != -1) {
                message.aspectRatio = ratio
            }
            StorageService.updateAspectRatio(message)
            if (thumbFile.exists() && thumbFile.length() > 0) {
                return
            }
            ZangiFileUtils.writeBitmapToFile(thumbPath, bmp)
        } catch (e: Exception) {
            Log.e("ZangiMessage", e.message)
        }
    }

    // Returns true when a thumbnail already exists or there is nothing to decode, and false only
    // when decoding or writing throws.
    fun createThumbnailFromBase64(bytes: String?, message: ZangiMessage): Boolean {
        val thumbPath = this.thumbPath
        val thumbFile = File(thumbPath)
        if (thumbFile.exists() && thumbFile.length() > 0) {
            return true
        }
        if (bytes == null || bytes.isEmpty()) {
            return true
        }
        try {
            val decoded = Base64.decode(bytes, Base64.DEFAULT)
            val bmp = BitmapFactory.decodeStream(ByteArrayInputStream(decoded))
            val ratio = ZangiFileUtils.getAspectRatioFromBitmap(bmp)
            if (ratio != -1) {
                message.aspectRatio = ratio
            }
            StorageService.updateAspectRatio(message)
            ZangiFileUtils.writeBitmapToFile(thumbPath, bmp)
            return true
        } catch (e: Exception) {
            Log.e("ZangiMessage", e.message)
            return false
        }
    }

    fun createLocationThumbnail(thumbnail: Bitmap?) {
        // Copies the bitmap into an immutable ARGB_8888 bitmap before writing. The cache eviction
        // and the conversation update notice are posted to the main thread.
        val bitmap = thumbnail?.copy(Bitmap.Config.ARGB_8888, false)
        if (bitmap != null) {
            ZangiFileUtils.writeBitmapToFile(thumbPath, bitmap)
            val ratio = ZangiFileUtils.getAspectRatioFromBitmap(bitmap)
            if (ratio != -1) {
                aspectRatio = ratio
                StorageService.updateAspectRatio(this)
            }
            mainThread {
                CacheManager.removeFromCache(msgId)
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_ITEM_NEED_UPDATE, this@ZangiMessage)
            }
        }
    }

    @get:JsonIgnore
    val thumbnail: Bitmap?
        get() {
        val bitmapFromMemCache = CacheManager.getBitmapFromMemCache("thumb_" + msgId!!)
        var bitmap = bitmapFromMemCache?.bitmap
        if (bitmap != null) {
            return bitmap
        }
        try {
            val thumbnail: File
            thumbnail = File(thumbPath)
            if (!thumbnail.exists()) {
                val file = File(filePath ?: "")
                if (!file.exists()) {
                    return null
                }

                if (messageType == MessageType.image) {
                    bitmap = ZangiFileUtils.scaleImageMinimum(filePath, ZangiFileUtils.getThumbnailSize())
                } else if (messageType == MessageType.video) {
                    val thumbVideo = ThumbnailUtils.createVideoThumbnail(filePath ?: "", MediaStore.Video.Thumbnails.MINI_KIND)
                    bitmap = ZangiFileUtils.getResizeVideoBitmap(thumbVideo, ZangiFileUtils.getThumbnailSize(), MainApplication.mainContext)
                }
                ZangiFileUtils.writeBitmapToFile(thumbPath, bitmap, false)
            } else {
                bitmap = BitmapFactory.decodeFile(thumbnail.path)
            }

            if (bitmap != null) {
                CacheManager.addBitmapToMemoryCache("thumb_" + msgId!!, ConversationBitmap(bitmap, CGSize(bitmap.width, bitmap.height)))
            }
        } catch (e: Exception) {
            Log.e("ZangiMessage", e.localizedMessage)
            return bitmap
        }

        return bitmap
    }

    @JsonIgnore
    fun getCalculationObject(): MessageCalculation {
        val calculation = MessageCalculation()
        getCalculationObject(calculation)
        return calculation
    }

    @JsonIgnore
    fun getCalculationObject(calculation: MessageCalculation?): MessageCalculation {
        CalculationManager.getCalculationObject(calculation!!, this)
        return calculation
    }

    // A combined message clears each member's files instead of its own, since the members own the
    // stored rows.
    fun clearFilesFromDirectory() {
        val combinedMessages = combinedMessages
        if (combinedMessages != null && combinedMessages.size > 0) {
            for (message in combinedMessages) {
                message._clearFilesFromDirectory()
            }
        } else {
            _clearFilesFromDirectory()
        }
    }

    // Deletes the link and status rows, the link image, temp and thumbnail files, and the cache
    // entry. Incoming messages also lose their voice and jpg files, and outgoing ones their
    // compress temp. The conversation size is then recalculated on the global thread, and GIFs are
    // removed from the gif store.
    private fun _clearFilesFromDirectory() {
        LinkDao.INSTANCE.deleteMessageLink(msgId)
        MessageStatusDao.deleteMessageStatusInfo(msgId)
        if (imageUrl != null && imageUrl != "") {
            val file = File(imageUrl)
            if (file.exists()) {
                file.delete()
            }
        }

        var file = File(PathManager.TEMP_DIR + msgId + fileName)
        if (file.exists()) {
            file.delete()
        }

        if (isIncoming) {
            file = File(PathManager.INCOMING_DIR + msgId + ".m4a")
            if (file.exists()) {
                file.delete()
            }
            file = File(PathManager.INCOMING_DIR + msgId + ".jpg")
            if (file.exists()) {
                file.delete()
            }
        } else {
            // Named from msgId without "msgId" plus ".temp", unlike getTmpCompressFileName, which
            // appends fileName.
            file = File(PathManager.TEMP_DIR + "compress" + (msgId?.replace("msgId", "")?:"") + ".temp")
            if (file.exists()) {
                file.delete()
            }
        }

        val thumbPath = this.thumbPath
        file = File(thumbPath)
        if (file.exists()) {
            file.delete()
        }
        CacheManager.removeFromCache(msgId)

        onGlobalThread {
            ConversationSize.recalculate(this@ZangiMessage, false)
        }

        if (isGif()) {
            StorageService.deleteGifById(fileRemotePath)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_BOTTOM_SHEET_GIF_STATE, "")
        }
    }

    // VERTICAL, HORIZONTAL and SQUARE are the aspectRatio codes compared by isHorizontal. The
    // strict codes are the bases returned by getMsgStrictType, each reduced by
    // MESSAGE_TYPE_STRICT_INCREMENT for external callers.
    companion object {
        val VERTICAL = 0
        val HORIZONTAL = 1
        val SQUARE = 2


        const val MESSAGE_TYPE_STRICT_MESSAGE = 100
        const val MESSAGE_TYPE_STRICT_EVENT = 122
        const val MESSAGE_TYPE_STRICT_SYSTEM_INVITE = 131
        const val MESSAGE_TYPE_STRICT_SYSTEM_COMPLIED = 133
        const val MESSAGE_TYPE_STRICT_INCREMENT = 100
        const val MESSAGE_TYPE_UNREAD_INFO = 126
    }

}
