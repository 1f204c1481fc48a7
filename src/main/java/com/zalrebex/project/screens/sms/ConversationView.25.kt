package com.zalrebex.project.screens.sms

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import resources.RawResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.AledtDialogAdapter
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomBar
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.interfaces.ChatSensorPresenterListener
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    val TAG: String = this::class.java.simpleName
    private var conversation: Conversation? = null
    var conversationScreen: ConversationScreen? = null
        private set
    private var bottomSheet: BottomSheet? = null
    private var isViewAppeard = false
    private var presenter: IConversationPresenter? = null
    private var chatSensorListener: ChatSensorPresenterListener? = null
    private var didAppearTimer: Timer? = null
    private var chatSensor: ChatSensor? = null
    internal var conversationAdapter: ConversationAdapter? = null
    private var isOptimizedConversation = false
    fun updateVoiceItemIfNeeded(msgId: Long, isTimeChanged: Boolean, isOnPlay: Boolean) {
        // Positions are looked up off the main thread, but the views are updated back on Main. A
        // missing id falls back to position 0, so an unknown message can hit the first row's view.
        GlobalScope.launch(Dispatchers.IO) {
            val recyclerView = conversationScreen?.recyclerView
            val manager = recyclerView?.layoutManager ?: return@launch
            try {
                val position = conversationAdapter?.getPositionById(msgId) ?: 0
                val itemView = manager.findViewByPosition(position)
                // The neighbouring item comes from MediaAutoPlayNextManager.getPreviousItem, so
                // playback state can be refreshed on both rows.
                val previousPosition = conversationAdapter?.getPositionById(MediaAutoPlayNextManager.getPreviousItem(msgId)) ?: 0
                val nextItemView = manager.findViewByPosition(previousPosition)
                withContext(Dispatchers.Main) { updateVoiceItemView(itemView, isOnPlay, this@ConversationView, position, isTimeChanged, nextItemView, previousPosition) }
            } catch (ex: Exception) {
                Log.i(TAG, "crash onupdate voice item " + ex.message)
            }
        }
    }

    fun viewDidAppear() {
        // For one-to-one chats with no resolved contact, the contact picker is closed once the
        // appear timer has been set.
        if (conversation?.isGroup != true && conversation?.isPersonal != true) {
            if (didAppearTimer != null && conversation?.contactNumber?.firstContact == null) {
                Handler(Looper.getMainLooper()).post {
                    hideContactList()
                }

            }
        }

        // The sensor is created once, for existing conversations only. During an active call it is
        // created only if that call did not start as video.
        if (chatSensor == null) {
            if (AVSession.getActiveSession() != null) {
                if (conversation != null && !conversation!!.isNew && AVSession.getActiveSession()?.isCallStartFromVideo() == false) {
                    createSensor()
                }
            } else {
                if (conversation != null && !conversation!!.isNew) {
                    createSensor()
                }

            }
        }
        // Raise-to-ear sensors start only when no listener is attached yet, which avoids
        // registering twice on repeated appearances. Both sides are held weakly so the sensor does
        // not keep this screen alive.
        if (chatSensor?.presenterListener == null && chatSensorListener != null) {
            try {
                chatSensorListener?.let { chatSensor?.startRaiseToEarSensors(WeakReference(it), WeakReference(this)) }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }
        }
        SoundService.initOpenPanelSound(RawResourceIds.open_panel)
        SoundService.initChatButtonsSound(RawResourceIds.chat_buttons)
        SoundService.initClosePanelSound(RawResourceIds.close_panel)
        Handler(Looper.getMainLooper()).post {
            conversationScreen?.setPadding()
        }

        // Optimized and personal conversations skip fetching the peer profile from the server.
        if (!isOptimizedConversation && conversation?.isPersonal != true) {
            ZangiProfileServiceImpl.GetUserProfileFromServerAsync(conversation?.e164number, ViewDidAppearCallback()).executeOnExecutor(MainApplication.requestServiceExecutor)
        }

        if (conversation?.isKicked != true) {
            // Group info is refreshed only for groups the user is still in and that already have a
            // message.
            if (conversation?.lastMessage != null && conversation?.isGroup == true) {
                ZangiMessagingService.getInstance().updateGroupInfo(conversation?.conversationJid)
            }
        }
        if (Constants.IS_STICKER_MARKET_ENABLED) {
            ZangiStickerServiceImpl.getInstance().loadFeaturedStickers()
        }
    }

    private fun sendEditedMessage(editedMessage: ZangiMessage, s: String?) {
        // The trimmed result is discarded, so s keeps any surrounding whitespace and is compared
        // and sent untrimmed.
        s?.trim { it <= ' ' }
        bottomSheet?.setText("")
        bottomSheet?.changeSendButtonVisability(false)
        bottomSheet?.setEditedMessage(null)
        // An unchanged text ends the edit without touching storage or sending anything; the input
        // bar has already been cleared above.
        if (s == editedMessage.msg) {
            conversationAdapter?.finishEdit()
            return
        }
        editedMessage.msg = s ?: ""
        editedMessage.isEdited = true
        val info = editedMessage.zangiMessageInfo
        // Width fields are set to -1 and hasSmile to -1 so the cached layout and smiley detection
        // are worked out again for the new text.
        info?.width = -1f
        info?.setlWidth(-1f)
        info?.hasSmile = -1
        info?.hasLink = 0
        StorageService.updateMessageInfo(info)
        editedMessage.imageUrl = null
        // Link preview data from the old text is cleared here and in storage, so no stale preview
        // stays attached to the edited message.
        editedMessage.extra = ""
        editedMessage.title = ""
        editedMessage.description = ""
        editedMessage.cannonicalUrl = null
        ConversationAdapterHelper.mSmileysMap?.remove(editedMessage.msgId)
        StorageService.deleteMessageLink(editedMessage.msgId)
        conversationAdapter?.updateItem(editedMessage)
        StorageService.updateMessage(editedMessage)
        // The edit travels as a separate message of type edit whose rel holds the edited message's
        // id; the receiver applies it to that message.
        val message = ZangiMessage()
        message.to = conversation!!.conversationJid
        message.chat = conversation!!.conversationJid
        message.from = getUsername()
        message.isIncoming = false
        message.isGroup = conversation!!.isGroup
        message.msg = s ?: ""
        message.messageType = MessageType.edit
        message.msgInfo = ""
        message.rel = editedMessage.msgId
        // The id is built from the current time in milliseconds, so two edits within the same
        // millisecond would get the same id.
        message.msgId = "msgId" + System.currentTimeMillis()
        // It reuses the original message time rather than the edit time, keeping the edit tied to
        // the original's place in the conversation.
        message.time = editedMessage.time
        message.convId = editedMessage.convId
        message.imageUrl = null
        ZMessagePinManager.updateEditedMessageIfNeeded(message)
        recalculateWidthMessage(editedMessage)
        ZangiMessagingService.getInstance().storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT)
        // Personal conversations store the edit locally only; no packet goes out.
        if (!message.isPersonal) {
            ZangiMessagingService.getInstance().sendMessagePacket(message)
        }

        conversationAdapter?.finishEdit()

        // The conversation's last message and listeners are refreshed only when the edited message
        // is the newest one, since only then does the conversation summary show its text.
        val lastMessage = StorageService.getLastMessage(conversation!!.conversationJid)
        if (lastMessage?.id == editedMessage.id) {
            StorageService.setConversationLastMessage(conversation, editedMessage, null)
            updateConversationWithMessage(editedMessage, editedMessage.chat)
            val cIntent = Intent()
            cIntent.putExtra("com.brilliant.connect.com.bd.c_jid", conversation!!.conversationJid)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, cIntent)
        }
    }

    /**
     * A known contact offers all of its non-empty numbers. An unknown number is used as it stands.
     * With exactly one number the conversation switches at once; with several, the user picks one
     * from a dialog.
     */
    private fun contactItemClickFunctional(number: String?, userName: String?) {
        val contact = ContactsManager.getContactByNumber(number)
        val contactNumbers = ArrayList<String?>()
        if (contact != null) {
            for (contactNumber in contact.contactNumbers) {
                if (!contactNumber.number.isNullOrEmpty()) {
                    contactNumbers.add(contactNumber.number!!)
                }
            }
        } else {
            contactNumbers.add(number)
        }
        if (contactNumbers.isEmpty()) {
            return
        }
        if (contactNumbers.size == 1) {
            if (updateConversationWithNumber(contactNumbers[0], userName, contact)) {
                hideContactList()
            } else {
                showCustomToast(activity, StringResourceIds.invalid_number)
            }
        } else {
            // New conversations list all numbers; existing ones list only ZANGI_CONTACTS numbers.
            // The dialog's order must still match contactNumbers, because the chosen index reads
            // from that list.
            val alertAdapter = AledtDialogAdapter(activity, contact, if (conversation?.isNew == true) AledtDialogAdapter.LOAD_TYPE.ALL else AledtDialogAdapter.LOAD_TYPE.ZANGI_CONTACTS)
            val builder = AlertDialogUtils.getAlertDialog(activity)
            builder.setTitle(StringResourceIds.choose_number)
            builder.setAdapter(alertAdapter) { dialog: DialogInterface?, which: Int ->
                updateConversationWithNumber(contactNumbers[which], userName, contact)
            }
            val alertDialog = builder.create()
            alertDialog.setCanceledOnTouchOutside(true)
            alertDialog.show()
            alertDialog.window!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
            alertDialog.setOnDismissListener { dialog: DialogInterface? ->
            }
            AlertDialogUtils.setCurrentDialog(alertDialog)
        }
    }

    override fun notZangiUser(outgoingMesssage: ZangiMessage?) {}

    override fun onReceiveContactsOnlineStatuses(activities: kotlin.collections.ArrayList<LastActivity?>) {}
    private fun hideKeyBoardInConversationViewClick() {}

    private fun saveIncompleteAndDraftText(conversation: Conversation?, newText: CharSequence?, invoiseHide: Boolean) {
        // No draft is kept for this fixed number
        if (isViewAppeard && conversation?.conversationJid != "15555550100" && conversation?.conversationJid != "+15555550100") {
            // While the GIF bar is open, the draft is not saved unless the call comes from hiding
            // the input.
            if (!(bottomSheet?.chatSmilesView?.bottomBar?.bottomBarState === BottomBar.BottomBarState.GIF && !invoiseHide)) {
                // The reply and edit targets are stored on the conversation before saving, so the
                // draft restores them with the text.
                this.conversation?.replyMessageId = bottomSheet?.mReplyMessage?.id
                this.conversation?.editMessageId = bottomSheet?.editedMessage?.id
                DraftTextManager.saveIncompleteAndDraftText(newText, conversation, presenter)
            }
        }
    }

    fun changesendImageVoiceItemBAckgroundAndImage(mute: Boolean, isPlaying: Boolean) {}
    private fun startConferenceCall(group: Group?) {}

    companion object {

        private val sendSMStoGSMListener = { dialog: DialogInterface, which: Int -> }

        private val kickBottomonClickListener = { dialog: DialogInterface, which: Int -> }
    }
}
