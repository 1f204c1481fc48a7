/*
 * Handles a tap on a conversation options menu item. It chooses an action from model.type and
 * hands the work to the conversation view, its adapter, the call helper, the messaging service or
 * the pin manager. The constructor fixes the context of the tapped item: dataObject holds either a
 * message or a GIF result, the two flags say which one it is, contact and zn supply call targets,
 * and a separate message is used for pinning. Most branches check a flag before casting
 * dataObject. REPLY, MSG_ID, PIN_MESSAGE and UNPIN_MESSAGE do not check a flag, and types with no
 * branch fall through to an empty else.
 */
package com.zalrebex.project.screens.sms

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import app.resources2.StringResourceIds

import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.ShareManger
import com.zalrebex.project.voice.managers.VoiceManager

/**
 * The flags must match the real type of dataObject, because the branches cast without checking the
 * type. A message flag set on a GiphyResult throws ClassCastException.
 */
class ConversationOptionsMenuHandler(
    private val isZangiMessage: Boolean,
    private val conversationView: ConversationView,
    private val dataObject: Any?,
    private val isGiphyResult: Boolean,
    private val contact: Contact?,
    private val zn: ContactNumber?,
    private val message: ZangiMessage,
    private val pinForEverywhereIsEnabled: Boolean
) : ZConversationOptionsMenuDelegate {

    override fun onItemClick(model: ZConversationOptionsMenuModel) {
        when (model.type) {
            ZOptionsMenuModelType.REACTIONS -> {
                if (isZangiMessage) {
                    // The nullable cast passes a null dataObject on to the adapter instead of
                    // throwing.
                    conversationView.conversationAdapter?.showReactionsMessageInfo(dataObject as ZangiMessage?)
                }
            }
            ZOptionsMenuModelType.COPY -> {
                if (isZangiMessage) {
                    // This is a non-null cast, so a null dataObject throws here even when the
                    // message flag is set.
                    conversationView.conversationAdapter?.copyToClipboard((dataObject as ZangiMessage).msg)
                }
            }
            ZOptionsMenuModelType.SAVE_TO_GALLERY -> {
                if (isZangiMessage) {
                    conversationView.saveFileToGallery(dataObject as ZangiMessage)
                }
            }
            ZOptionsMenuModelType.DELETE -> {
                if (isZangiMessage) {
                    // The search view and bottom sheet are reset before the message is deleted.
                    conversationView.closeSerchViewAndBottomSheetBackToFirstState()
                    conversationView.conversationAdapter?.deleteSelectedMessage(dataObject as ZangiMessage?, false)
                }
            }
            ZOptionsMenuModelType.DELETE_GIF -> {
                if (isGiphyResult) {
                    Log.i("====p", "delete_gif")
                }
            }
            ZOptionsMenuModelType.SAVE_GIF -> {
                if (isGiphyResult) {
                    // The GIF is saved through the messaging service singleton. A null dataObject
                    // makes the non-null cast throw.
                    ZangiMessagingService.getInstance().saveGif(dataObject as GiphyResult)
                }
            }
            ZOptionsMenuModelType.SEND_GIF -> {
                if (isGiphyResult) {
                    Log.i("====p", "send_gif")
                }
            }
            ZOptionsMenuModelType.EDIT -> {
                if (isZangiMessage) {
                    // Steps run in this order: reset the search and bottom sheet, open the keypad
                    // on the message input, then put the message into edit mode.
                    conversationView.closeSerchViewAndBottomSheetBackToFirstState()
                    conversationView.showKeyPad(this.conversationView.bottomSheet?.messageInput)
                    conversationView.conversationAdapter?.editSelectedMessage(dataObject as ZangiMessage?)
                }
            }
            ZOptionsMenuModelType.SEND_EMAIL -> {
                if (isZangiMessage) {
                    conversationView.sendEmail((dataObject as ZangiMessage).msg)
                }
            }
            ZOptionsMenuModelType.FORWARD -> {
                if (isZangiMessage) {
                    // When this check returns true, the handler returns before any edit state is
                    // changed or anything is forwarded.
                    val isExpired = ConversationManager.stealthModeExpiredGoToPremiumScreen()
                    if (isExpired) {
                        return
                    }
                    // Any edit in progress is cleared on both the bottom sheet and the adapter
                    // before forwarding starts.
                    conversationView.bottomSheet?.editedMessage = null
                    conversationView.conversationAdapter?.finishEdit()
                    conversationView.conversationAdapter?.forwardSelectedMessage(dataObject as ZangiMessage?)
                }
            }
            ZOptionsMenuModelType.INFO -> {
                if (isZangiMessage) {
                    conversationView.conversationAdapter?.showGroupMessageInfo(dataObject as ZangiMessage?)
                }
            }
            ZOptionsMenuModelType.REPLY -> {
                // This branch does not check the message flag: any non-null dataObject is cast,
                // and a GiphyResult would throw. The flag itself is passed on to the reply
                // handler.
                val msg = dataObject as ZangiMessage?
                if (msg != null) {
                    conversationView.closeSerchViewAndBottomSheetBackToFirstState()
                    conversationView.onManuReplyButtonClick(isZangiMessage, msg)
                }
            }
            ZOptionsMenuModelType.CALL_OUT -> {
                if (isZangiMessage) {
                    // The message text and the message email are passed as the call-out target.
                    CallHelper.CallOut(
                        conversationView.activity,
                        (dataObject as ZangiMessage).msg,
                        (dataObject as ZangiMessage).email
                    )
                }
            }
            ZOptionsMenuModelType.CALLBACK -> {
                if (isZangiMessage) {
                    // The !! throws if the message text is null.
                    conversationView.callBack((dataObject as ZangiMessage).msg!!)
                }
            }
            ZOptionsMenuModelType.CALL_FROM_MESSAGE -> {
                if (isZangiMessage) {
                    // The call target is chosen in this order: the contact's ppUriSuffix, then
                    // zn's fullNumber with zn's email, then the message text. The email comes from
                    // the message whenever the target is not taken from zn. The last argument is
                    // false here and true in VIDEO_CALL, and the other arguments match.
                    if (contact != null) {
                        CallHelper.call(
                            conversationView.activity,
                            contact.ppUriSuffix,
                            (dataObject as ZangiMessage).email,
                            "com.brilliant.connect.com.bd.MAKE_CALL_RECIVER",
                            "com.brilliant.connect.com.bd.VIDEO_CALL",
                            false
                        )
                    } else if (zn != null) {
                        CallHelper.call(
                            conversationView.activity,
                            zn.fullNumber,
                            zn.email,
                            "com.brilliant.connect.com.bd.MAKE_CALL_RECIVER",
                            "com.brilliant.connect.com.bd.VIDEO_CALL",
                            false
                        )
                    } else {
                        CallHelper.call(
                            conversationView.activity,
                            (dataObject as ZangiMessage).msg,
                            (dataObject as ZangiMessage).email,
                            "com.brilliant.connect.com.bd.MAKE_CALL_RECIVER",
                            "com.brilliant.connect.com.bd.VIDEO_CALL",
                            false
                        )
                    }
                }
            }
            ZOptionsMenuModelType.VIDEO_CALL -> {
                if (isZangiMessage) {
                    if (contact != null) {
                        // Uses the same order of targets as CALL_FROM_MESSAGE, with the last
                        // argument set to true.
                        CallHelper.call(
                            this.conversationView.activity,
                            contact.ppUriSuffix,
                            (dataObject as ZangiMessage).email,
                            "com.brilliant.connect.com.bd.MAKE_CALL_RECIVER",
                            "com.brilliant.connect.com.bd.VIDEO_CALL",
                            true
                        )
                    } else if (zn != null) {
                        CallHelper.call(
                            this.conversationView.activity,
                            zn.fullNumber,
                            zn.email,
                            "com.brilliant.connect.com.bd.MAKE_CALL_RECIVER",
                            "com.brilliant.connect.com.bd.VIDEO_CALL",
                            true
                        )
                    } else {
                        CallHelper.call(
                            this.conversationView.activity,
                            (dataObject as ZangiMessage).msg,
                            (dataObject as ZangiMessage).email,
                            "com.brilliant.connect.com.bd.MAKE_CALL_RECIVER",
                            "com.brilliant.connect.com.bd.VIDEO_CALL",
                            true
                        )
                    }
                }
            }
            ZOptionsMenuModelType.MESSAGE_FROM_MESSAGE -> {
                if (isZangiMessage) {
                    if (contact != null) {
                        // Uses the same order of targets to start a chat. The email is null unless
                        // the target comes from zn.
                        CallHelper.StartChat(this.conversationView.activity, contact.ppUriSuffix, null)
                    } else if (zn != null) {
                        CallHelper.StartChat(this.conversationView.activity, zn.fullNumber, zn.email)
                    } else {
                        CallHelper.StartChat(
                            this.conversationView.activity,
                            (dataObject as ZangiMessage).msg,
                            null
                        )
                    }
                }
            }
            ZOptionsMenuModelType.ADD_CONTACT -> {
                if (isZangiMessage) {
                    val message: ZangiMessage = dataObject as ZangiMessage
                    // An empty or null msgInfo becomes an empty string caption. For example, a
                    // null msgInfo gives "", while "Work" stays "Work".
                    var caption = if (TextUtils.isEmpty(message.msgInfo)) "" else message.msgInfo
                    // Any voice recording in progress is stopped before the add-contact flow
                    // opens.
                    if (VoiceManager.isRecording()) {
                        VoiceManager.stopRecordAndPreparePlayer()
                    }
                    conversationView.addContact(message.msg, message.email, caption)
                }
            }
            ZOptionsMenuModelType.INVITE -> {
                if (isZangiMessage) {
                    // The !! throws if the message text is null.
                    conversationView.sendInviteBySMS((dataObject as ZangiMessage).msg!!)
                }
            }
            ZOptionsMenuModelType.SHARE_MEDIA -> {
                if (isZangiMessage) {
                    // Sharing is dropped if the activity is null, finishing or destroyed.
                    val activity = conversationView.activity ?: return
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    val message = dataObject as ZangiMessage
                    // Only users without premium are checked for file size. An oversized file
                    // shows the premium dialog instead of sharing, using the activity held by
                    // ConversationManager, which may be null.
                    if (!PremiumManager.isPremium && message.isFileSizeLargeThanMaxSize()) {
                        val context = ConversationManager.activity?.get() as FragmentActivity?
                        PremiumManager.showDialogForPremium(
                            context,
                            StringResourceIds.file_size_should_not_exceed_400mb_text)
                        return
                    }
                    ShareManger.share(message, activity)
                }
            }
            ZOptionsMenuModelType.MSG_ID -> {
                // Copies the message id rather than its text. This branch checks no flag, so a
                // GiphyResult or a null dataObject makes the cast throw.
                conversationView.conversationAdapter?.copyToClipboard((dataObject as ZangiMessage).msgId)
            }
            ZOptionsMenuModelType.PIN_MESSAGE -> {
                // Pinning and unpinning use the message constructor parameter, not dataObject.
                // Both pass pinForEverywhereIsEnabled on.
                ZMessagePinManager.openMessagePinDialog(conversationView.activity, conversationView.conversation, message, pinForEverywhereIsEnabled)
            }
            ZOptionsMenuModelType.UNPIN_MESSAGE -> {
                ZMessagePinManager.unpinMessage(message, pinForEverywhereIsEnabled)
            }
            else -> {
            }
        }
    }
}
