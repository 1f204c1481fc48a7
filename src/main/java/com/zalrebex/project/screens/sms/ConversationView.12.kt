package com.zalrebex.project.screens.sms

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.fileWorker.TransferModelMessageHelper
import com.zalrebex.project.core.fileWorker.VoiceTransferModel
import com.zalrebex.project.core.fileWorker.VoiceTransferModelParametrs
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import java.io.File
import java.util.Arrays

class ConversationView : BaseScreen(),
    ConversationTitleView.ConversationToolBarDelegate,
    IConversationView,
    ConversationScreen.ConversationScreenDelegate,
    ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler,
    VoiceRecordFragment.VoiceRecordListener,
    ChatStateListener,
    ExtendedBar.ExtendedBarDelegate,
    GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate,
    FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel,
    ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate,
    ZOnMapReadyCallback {
    private val TAG: String = ConversationView::class.java.canonicalName

    private var bottomSheet: BottomSheet? = null

    private var conversation: Conversation? = null

    private var conversationScreen: ConversationScreen? = null

    var conversationAdapter: ConversationAdapter? = null

    private var isOutgoinSMS: Boolean = false

    private var presenter: IConversationPresenter? = null






    internal fun saveFileToGallery(message: ZangiMessage) {
        // Falls back to the application context when the fragment is detached; the !! throws if
        // both are null.
        val mContext = (context ?: MainApplication.mainContext)!!

        // When the save would fill storage, the user is offered the internal storage settings
        // instead, and nothing is saved.
        if (ZangiFileUtils.memoryFullBySaveFile(message)) {
            val positiveListener = DialogInterface.OnClickListener { _, _ ->
                val intent = Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
                startActivityForResult(intent, 0)
            }

            AlertDialogUtils.showAlertWithMessage(
                mContext, StringResourceIds.titel_zangi,
                StringResourceIds.full_memory_text,
                StringResourceIds.close,
                StringResourceIds.storage_settings_text,
                null, positiveListener,
                true)
        } else {
            ZangiFileUtils.saveFileInToGallery(mContext, message)
            BaseScreen.showCustomToast(mContext,
                    mContext.resources.getString(StringResourceIds.saved))
        }
    }

    private fun scrollDown() {
        val mLayoutManager =
            conversationScreen?.recyclerView?.layoutManager as? LinearLayoutManager
        val itemsSize = conversationAdapter?.items?.size ?: 0
        // Jumps straight to the last adapter item, or to 0 when the list is empty, so -1 is never
        // passed; the smooth scroll below then settles at the bottom.
        mLayoutManager?.scrollToPosition(if (itemsSize != 0) itemsSize - 1 else 0)
        conversationScreen?.recyclerView?.smoothScrollToPosition(
                conversationAdapter?.itemCount ?: 0)
    }

    private fun sendAudioMessage(file: String, duration: Int, mSecondTimeId: String?) {
        // A recording with zero or negative duration is dropped without sending.
        if (duration <= 0)
            return
        if (conversation == null) return
        // Asks the record service for AUDIO_WAVE_LENGTH (50) wave samples and stores them as their
        // Arrays.toString text, for example "[3, 7, 12]".
        val amplitude =
            Arrays.toString(BaseScreen.recordService.getWaveList(AUDIO_WAVE_LENGTH)).toString()

        val audioParametrs = VoiceTransferModelParametrs()
        audioParametrs.path = file
        audioParametrs.duration = duration.toString()
        // With no second-time id the id is "msgId" plus the current time in milliseconds, for
        // example "msgId1700000000000"; otherwise the given id gets the same prefix.
        val msgId = if (mSecondTimeId == null) "msgId" + System.currentTimeMillis() else
            "msgId" + mSecondTimeId
        audioParametrs.msgId = msgId
        audioParametrs.amplitudes = amplitude
        val voiceTransferModel = VoiceTransferModel()
        voiceTransferModel.voiceParametrs = audioParametrs
        voiceTransferModel.conversationId = conversation!!.conversationId

        val mWeakReference = ConversationManager.conversationScreenRef
        var `object` = mWeakReference?.get()
        // The reply target comes from the screen held by ConversationManager's weak reference; if
        // that screen is gone, replyId stays null and the voice message is sent as a plain
        // message.
        val replyId = `object`?.bottomSheet?.mReplyMessage?.msgId
        voiceTransferModel.replyId = replyId
        voiceTransferModel.createMessageToDBAndSendFile()
    }

    private fun sendFile(message: ZangiMessage?) {
        // Nothing is sent unless the conversation, the message and the presenter are all present.
        if (conversation == null || message == null || presenter == null) {
            return
        }
        presenter?.sendFile(message, null, requireContext(), bottomSheet?.mReplyMessage)
    }


    internal fun sendInviteBySMS(number: String) {
        InviteController.showInviteShareMessage(number, null, false, this, null)
    }

    private fun sendMessage1() {
        // Input text is trimmed and becomes an empty string when there is no bottom sheet or
        // input, so sendMessage always receives a non-null message.
        val message: String =
            bottomSheet?.messageInput?.text?.toString()?.trim() ?: ""
        val tagRanges: String? =
            GroupMemberTagChooseViewController.map[conversation]?.getTagRanges()

        presenter
            ?.sendMessage(conversation!!.conversationJid, message,
                conversation!!.displayEmail, conversation!!.isGroup, getMessageInfo(message),
                bottomSheet?.mReplyMessage, tagRanges, isOutgoinSMS)

        // The input text and its tag are cleared only after the presenter call, so the values read
        // above are the ones that get sent.
        bottomSheet?.text = ""
        bottomSheet?.messageInput?.tag = ""
    }

    private fun sendMessageGSM(to: String, message: String, msgId: String) {
        SendMessageGsmTask(to, message, this).executeOnExecutor(
            (MainApplication.mainExecutor2), *arrayOf<String>())
    }

    private fun sendSMStoGSM(to: String, message: String, msgId: String) {
        val cancelListener = DialogInterface.OnClickListener { _, _ -> }

        val okListener1 = DialogInterface.OnClickListener { _, _ ->
            sendMessageGSM(to, message, msgId)
        }

        val okListener2 = DialogInterface.OnClickListener { _, _ ->
            InviteController.showInviteShareMessage(to, null, true, this, null)
        }

        // Three choices are offered: send as a GSM message, share an invite to the number, or
        // cancel, which does nothing.
        AlertDialogUtils.showAlertWithMessage(activity,
            StringResourceIds.titel_not_zangi_number, StringResourceIds.send_GSM_message,
            StringResourceIds.send, StringResourceIds.invite_btn, StringResourceIds.cancel,
            okListener1, okListener2, cancelListener, true)
    }

    private fun sendSeveralMessages(objectTypeList: List<ObjectType>) {
        var index = 0
        val multiplGroupMessages = arrayListOf<ZangiMessage?>()
        for (og in objectTypeList) {
            when (og.type) {
                ObjTypesEnum.image -> {
                    // the first item is generated on its own, the others as group messages
                    if (index == 0)
                        ZangiMessagingService.generateImageMessage(
                            conversation!!.conversationJid, AppUserManager.userEmail,
                            (og as PhotoEntry).path, "", conversation!!.isGroup)
                    else {
                        val message = ZangiMessagingService.generateGroupMessage(
                            conversation!!.isGroup, MessageType.image.value,
                            (og as PhotoEntry).path, conversation!!.conversationJid, index)

                        presenter
                            ?.configureFile(message, (og as PhotoEntry).path, requireContext())
                        multiplGroupMessages.add(message)
                    }
                }
                ObjTypesEnum.video -> {
                    val fileSizr = File((og as VideoEntry).path)
                    // Videos at or above Constants.MAX_FILE_SIZE_FOR_SENDING are skipped for
                    // non-premium users; the loop still advances index, so the next item is not
                    // treated as the first one.
                    if (fileSizr.length() >= Constants.MAX_FILE_SIZE_FOR_SENDING
                        && !PremiumManager.isPremium) {
                        // The premium dialog is posted to the main looper so it is shown on the UI
                        // thread whatever thread runs this loop.
                        Handler(Looper.getMainLooper()).post({
                            PremiumManager.showDialogForPremium(
                                ConversationManager.activity?.get(),
                                    StringResourceIds.file_size_should_not_exceed_400mb_text)
                        })
                    } else {
                        // the first item is generated on its own, the others as group messages
                        if (index == 0) {
                            ZangiMessagingService.generateVideoMessage(
                                conversation!!.conversationJid, AppUserManager.userEmail,
                                (og as VideoEntry).path, "",
                                conversation!!.isGroup)
                        } else {
                            val message = ZangiMessagingService.generateGroupMessage(
                                conversation!!.isGroup, MessageType.video.value,
                                (og as VideoEntry).path, conversation!!.conversationJid, index)

                            message.galleryVideoId = (og as VideoEntry).videoId
                            presenter
                                ?.configureFile(message, (og as VideoEntry).path, requireContext())
                            multiplGroupMessages.add(message)
                        }
                    }
                }
                else -> {
                }
            }
            // index counts every entry, including skipped videos and types other than image or
            // video, so group indices follow list positions rather than the number of messages
            // built.
            index++
        }
    }

    private fun sendSingleMessage(messages: List<ImageVideoTransferModel>) {
        Log.i(TAG, "confe -> sendSingleMessage")

        val replyId = bottomSheet?.mReplyMessage?.msgId

        // The group count is set from the full list size before any model is queued, so it is in
        // place before the transfer executor starts on the first model.
        TransferModelMessageHelper.setGroupMessagesCount(messages.size)
        for (model in messages) {
            // Every model gets the same reply id, read once before the loop; the reply view is
            // cleared right after queueing, without waiting for the transfers.
            model.replyId = replyId
            // Each model's database write and upload runs on the transfer executor, so this method
            // returns before any message is stored or sent.
            MainApplication.getTransferExecutor().execute {
                model.createMessageToDBAndSendFile()
            }
        }
        bottomSheet?.deleteReplyView()
    }

    private fun sendSticker(packetId: String) {
        // Returns early without a conversation; the shared reply message is passed along and then
        // cleared so the next message is not sent as a reply.
        val conversation = this.conversation ?: return
        presenter
            ?.sendSticker(
                packetId, conversation.isGroup,
                ConversationManager.mReplyMessage
            )
        ConversationManager.mReplyMessage = null
        bottomSheet?.deleteReplyView()

    }


    companion object {
        private val AUDIO_WAVE_LENGTH = 50
    }
}
