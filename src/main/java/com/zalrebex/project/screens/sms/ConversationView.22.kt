package com.zalrebex.project.screens.sms

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.fileWorker.VoiceTransferModel
import com.zalrebex.project.core.fileWorker.VoiceTransferModelParametrs
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Calendar

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate,
    ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler,
    VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate,
    LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate , ZMessagePinDelegate, ZOnMapReadyCallback {

    companion object

    private val TAG = ""

    var conversation: Conversation? = null
    var conversationTitleView: ConversationTitleView? = null
    var conversationAdapter: ConversationAdapter? = null
        private set

    internal var mScrollMsgID: Long = 0
    private var presenter: IConversationPresenter? = null
    var conversationScreen: ConversationScreen? = null
    var chatSensor: ChatSensor? = null
    private var isViewAppeard: Boolean = false
    var isBlocked: Boolean = false
    var isConversationDeleteReceived: Boolean = false

    private var searchBy: SearchBy? = null

    override fun replaceMessage(jid: String?, msgId1: String, msgId2: String) {
        // Replacements for other conversations are ignored, as is a null jid or a screen with no
        // conversation.
        if (jid == null || conversation?.conversationJid == null || conversation?.conversationJid != jid) return
        presenter?.getMessageById(msgId2)?.let { message ->
            MainApplication.mainHandler.post {
                replaceMessageOnMain(this, msgId1, message)
            }
        }
    }

    var bottomSheet: BottomSheet? = null

    private val MSG_ID = ""

    private val onDateSetListener: DatePickerDialog.OnDateSetListener? = null

    private val datePickerDialogShowListener: DialogInterface.OnShowListener? = null

    private val datePickerDialogCancelListener: DialogInterface.OnCancelListener? = null

    private var mSearchedMsgId: Long? = null

    fun requestOnlineStatus() {
        // Online status is only requested for one-to-one chats; a group or an unknown group flag
        // sends nothing.
        if (conversation?.isGroup != null && !conversation?.isGroup!! && conversation?.conversationJid != null) {
            val users: ArrayList<String> = ArrayList()
            users.add(conversation?.conversationJid!!)
            MessagingService.requestUsersOnlineStatuses(users)
        }
    }

    override fun saveIncompleteAndDraftText() {
        // No draft is kept for the conversation with this fixed number
        if (isViewAppeard && conversation?.conversationJid != "15555550100" &&
            conversation?.conversationJid != "+15555550100"
        ) {
            DraftTextManager.saveIncompleteAndDraftText(bottomSheet?.messageInput?.text, conversation, presenter)
            // Passing null refreshes the conversation entry so the saved draft shows in the list.
            updateConversationWithMessage(null, conversation?.conversationJid)
        }
    }

    override fun scrollButtonClick() {
        scrollDown()
    }

    fun scrollByMsgId(msgId: Long) {
        // A negative mScrollMsgID means a scroll was already consumed; it is set to -1 after
        // posting, so a second call does nothing until setScrollMsgID stores a new value.
        if (mScrollMsgID >= 0) {
            conversationScreen?.apply {
                // Posting to the RecyclerView runs the scroll after the pending layout pass, so
                // the target view exists when scrollToMessageView looks for it.
                recyclerView.post {
                    scrollToMessageView(this@ConversationView, msgId, this)
                }
            }
            mScrollMsgID = -1
        }
    }

    fun scrollToMsgId() {
        // The searched id and the shared ConversationManager search state are cleared after one
        // use, so the jump happens once per search.
        if (mSearchedMsgId != null) {
            conversationAdapter?.setSearchKey(ConversationManager.searchText)
            scrollToSearchMessageById(mSearchedMsgId!!)
            mSearchedMsgId = null
            ConversationManager.searchMsgId = null
            ConversationManager.searchText = null
        }
    }

    fun scrollToSearchMessageById(msgId: Long) {
        val items: List<ZangiMessage>? = conversationAdapter?.items
        items?.let {
            if (items.isNotEmpty()) {
                for (item in items) {
                    if (item.id == msgId) {
                        setScrollMsgID(msgId)
                        scrollByMsgId(msgId)
                        conversationAdapter?.updateAllList()
                        return
                    }
                }
            }
        }

        // The progress layout is shown only when the message is absent from the adapter; the early
        // return skips it when the message is already loaded.
        conversationScreen?.searchMsgProgressLayout?.visibility = View.VISIBLE

        // The message is not loaded yet: load messages around it, then scroll on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            // Loads up to 300 messages around msgId with offset 0 on the IO dispatcher, keeping
            // the database read off the main thread.
            val messageList: List<ZangiMessage>? = presenter?.getMessages(conversation?.conversationJid, 300, 0, msgId)

            // Adapter and views may only be touched on the main thread, so the result is handed
            // back there.
            withContext(Dispatchers.Main) {
                scrollToSearchMessageInList(messageList, this@ConversationView,msgId)
            }
        }
    }

    fun scrollToVoiceItem(msgId: Long?) {
        if (msgId == null) return
        if (conversationScreen?.recyclerView?.layoutManager != null) {
            setScrollMsgID(msgId)
            scrollByMsgId(msgId)
        }
    }

    override fun searchByContactClick() {
        conversationScreen?.destroyOldContactFilterListView()
        closeSearchByLayout(false)
        searchBy = SearchBy.CONTACTS
        conversationScreen?.contactFilterListView?.visibility = View.VISIBLE
        // The member filter row is shown only for group chats; for one-to-one chats it is hidden.
        val isVisible = conversation != null && conversation?.isGroup == true
        if (isVisible) conversationScreen?.searchByContactLayout?.visibility = View.VISIBLE else conversationScreen?.searchByContactLayout?.visibility = View.GONE
    }

    override fun searchByDateClick() {
        searchBy = SearchBy.DATE
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            requireContext(), StyleIds.DatePickerDialogStyle, onDateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // The dialog itself is the positive button's click listener, which makes it apply the
        // picked date when pressed.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(StringResourceIds.jump_to_date), datePickerDialog)
        datePickerDialog.setOnShowListener(datePickerDialogShowListener)
        datePickerDialog.setOnCancelListener(datePickerDialogCancelListener)
        // getButton returns the buttons only after show(), so the colors are set afterwards.
        datePickerDialog.show()

        val color = ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_black_universal)
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
    }

    override fun seekTo(audioWaveView: AudioWaveView) {
        getRecordService().seekToPos(getRecordService().getOutPutFileName(), MSG_ID, audioWaveView, audioWaveView.getProgress().toInt())
    }

    override fun sendButtonClick(selectedItems: MutableList<ImageVideoTransferModel>) {
        Log.i(TAG, "confe -> sendButtonClick")
        // Returns only when both the conversation is null and nothing is selected; either one
        // alone still reaches sendSingleMessage.
        if (conversation == null && selectedItems.size == 0) {
            Log.i(TAG, "confe -> conversation == null && selectedItems.size == 0")
            return
        }
        sendSingleMessage(selectedItems)
    }

    override fun sendEditedMessage() {
        // Throws if the bottom sheet has no edited message; callers must be in edit mode.
        sendEditedMessage(bottomSheet?.editedMessage!!,bottomSheet?.messageInput?.text.toString())
    }

    fun sendLocation(longitude: Double, latitude: Double, canBeCountDown: Float = 0.0F) {
        // Coordinates are sent as one string, the first value, then '*', then the second, for
        // example "44.5*40.1". The pending reply is attached and then cleared so it is not reused.
        // A null conversation throws here.
        val message = presenter?.sendLocation("$longitude*$latitude", conversation!!.isGroup, "", ConversationManager.mReplyMessage)
        ConversationManager.mReplyMessage = null
        conversationAdapter?.addItem(message)
    }

    /**
     * stype selects the send path: 0 text (or edit when the bottom sheet is in edit mode), 1 file,
     * 2 audio, 3 sticker, 4 location, -1 SMS to GSM; any other value does nothing. Only the
     * parameters used by the chosen branch matter.
     */
    fun sendMessageFromChatScreen(stype: Int, message: ZangiMessage?, filePath: String, millisecond: Int, msgId: String, key: String, x: Double, y: Double) {
        when (stype) {
            0 -> {
                val charCount = bottomSheet?.messageInput?.length() ?: 0
                // Text longer than 15000 characters is not sent; a toast is shown instead. A
                // missing input counts as 0 characters, so it passes the check.
                if (charCount <= 15000) {
                    if (bottomSheet != null && bottomSheet!!.isEditMode && bottomSheet?.editedMessage != null) {
                        sendEditedMessage(bottomSheet?.editedMessage!!,bottomSheet?.messageInput?.text.toString())
                    } else {
                        sendMessage1()
                    }
                } else Toast.makeText(context, resources.getString(StringResourceIds.character_limit), Toast.LENGTH_SHORT).show()
            }
            1 -> sendFile(message)
            2 -> sendAudioMessage(filePath, millisecond, msgId)
            3 -> sendSticker(key)
            // x is passed as longitude and y as latitude.
            4 -> sendLocation(x, y)
            -1 -> {
                // Only for -1 the message must be non-null with non-null msg and msgId, otherwise
                // this throws.
                sendSMStoGSM(ZangiEngineUtils.getNumberFromJid(message!!.to), message.msg!!, message.msgId!!)
            }
        }
    }

    override fun sendMessageSeen() {
        if (conversation?.conversationJid != null) presenter?.sendMessagesSeen(conversation?.conversationJid!!)
    }

    override fun sendStickerMessage(name: String) {
        sendMessageFromChatScreen(3, null, "", 0, "", name, 0.0, 0.0)
    }

    override fun sendTextMessage() {
        sendMessage1()
    }

    override fun sendVoice(voiceParamtrs: VoiceTransferModelParametrs) {
        val t = VoiceTransferModel()
        t.setVoiceParametrs(voiceParamtrs)
        // Throws when no conversation is set.
        t.setConversationId(conversation!!.getConversationId())
        // The reply id is read from whatever screen ConversationManager currently references,
        // which may be null, giving no reply.
        val chatConversationScreen = (ConversationManager.conversationScreenRef?.get() as ConversationView?)
        t.setReplyId(chatConversationScreen?.bottomSheet?.mReplyMessage?.msgId)
        t.createMessageToDBAndSendFile()
    }

    fun setAppBarHeight(appBarHeight: Int) {
        conversationScreen?.setAppBarHeight(appBarHeight)
    }

}
