package com.zalrebex.project.screens.sms

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.UserLastActivity.LastActivityState
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.RecordingObject
import com.zalrebex.project.core.model.sms.SendingObject
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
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
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.ChatUtils
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate,
    ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler,
    VoiceRecordFragment.VoiceRecordListener, ChatStateListener,
    ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel,
    ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    internal var conversationAdapter: ConversationAdapter? = null
    private var conversationScreen: ConversationScreen? = null
    private var bottomSheet: BottomSheet? = null
    private var conversationTitleView: ConversationTitleView? = null
    private var conversation: Conversation? = null
    private var isInSearchMode = false
    private var recordState: ChatSensor.RECORD_STATE? = null
    private var callItem: MenuItem? = null
    private var contactIsExist: Boolean = false
    private var isUserOnline: Boolean = false
    private var msgList: List<ZangiMessage>? = null
    private var inVisibleMenuFromImageBrowser: Boolean = false
    private var _currentSearchedMessageId: Long = 0

    /**
     * A null list is ignored, but a non-empty one hides the not-stored info even when the fragment
     * is detached; the adapter is updated only while isAdded.
     */
    internal fun setAdapterItems(list: List<ZangiMessage>?, isAddItemsToStart: Boolean) {
        if (list == null) return
        if (list.isNotEmpty()) {
            hideNotStoredInfo()
        }
        if (!isAdded) return
        conversationAdapter?.setItems(list, isAddItemsToStart)
    }

    private fun sendUriAsDocument(uri: Uri) {
        try {
            val cR: ContentResolver = requireContext().contentResolver
            val mimeType: String = cR.getType(uri).orEmpty()
            val fileExtension: String = if (mimeType.isEmpty()) {
                ""
            } else {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType).orEmpty()
            }
            var fileName = ""
            var fileSize: Long = 0

            // The query can return null (for example for a plain file URI); the run branch then
            // reads the name and size straight from uri.path on disk.
            val cursor = context?.contentResolver?.query(uri, null, null, null, null)
            cursor?.let {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // When the cursor has no rows, fileName stays empty and fileSize stays 0, so the
                // size limit never triggers and the extension is not stripped.
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(nameIndex)
                    fileSize = cursor.getLong(sizeIndex)
                }
                cursor.close()
            } ?: run {
                val file = File(uri.path)
                fileName = file.name
                fileSize = file.length()
            }
            // Sending a file at or above MAX_FILE_SIZE_FOR_SENDING is blocked only for non-premium
            // users, who get the premium dialog and nothing is sent; premium users fall through to
            // the normal send path.
            if (fileSize >= Constants.MAX_FILE_SIZE_FOR_SENDING) {
                if (!PremiumManager.isPremium()) {
                    val activity = ConversationManager.activity?.get() as FragmentActivity?
                    PremiumManager.showDialogForPremium(
                        activity,
                        StringResourceIds.file_size_should_not_exceed_400mb_text
                    )
                    return
                }
            }
            val isGoogleDriveFile = uri.toString().startsWith("content://com.google.android.apps.docs.storage/")
            // The extension is passed separately, so it is removed from the file name
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileExtension) && fileName.endsWith(fileExtension)) {
                // Every ".ext" occurrence is removed, not just the trailing one, so "a.pdf.pdf"
                // with extension "pdf" becomes "a".
                fileName = fileName.replace(".$fileExtension", "")
            }
            // Drive content is handed off before the local copy below, so it never goes through
            // copyFileInAppStorageIfNeededAndReturnPath.
            if (isGoogleDriveFile) {
                ChatUtils.sendFileFromGoogleDrive(context, conversation, uri, fileName, fileExtension, bottomSheet?.getMReplyMessage())
                // The reply view is cleared after each send path so the quoted message is attached
                // to this send only.
                bottomSheet?.deleteReplyView()
                return
            }

            val path = ZangiFileUtils.copyFileInAppStorageIfNeededAndReturnPath(uri)
            // The send routine is chosen by the MIME type prefix; an empty or unknown type is sent
            // as a document.
            if (mimeType.startsWith("image")) {
                ChatUtils.sendImage(conversation, path)
            } else if (mimeType.startsWith("video")) {
                ChatUtils.sendVideo(conversation, path)
            } else if (mimeType.startsWith("audio")) {
                ChatUtils.sendAudio(conversation, path, fileName, fileExtension)
            } else {
                ChatUtils.sendDocument(conversation, path, fileName, fileExtension)
            }
            bottomSheet?.deleteReplyView()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w("file SHARE", "Can not share the file")
        }
    }

    private fun setCurrentSearchedMessageId(messageId: Long) {
        _currentSearchedMessageId = messageId
        conversationAdapter?.setCurrentSearchedMessageId(messageId)
    }

    /**
     * New or absent conversations are never loaded. A preloaded msgList is used once and then
     * cleared, so the next call loads messages through getMessages().
     */
    private fun setMessagesToAdapter() {
        if (conversation == null || conversation?.isNew == true) return
        var msg: List<ZangiMessage>? = null
        if (msgList != null) {
            msg = msgList
            conversationAdapter?.setUnreadMessagesCount(if (conversation != null) conversation!!.unreadMsgCount else 0)
        } else {
            msg = getMessages()
        }
        msgList = null
        setAdapterItems(msg, true)
    }

    private fun setOnlineState(lastActivityModel: LastActivity) {
        // Online is reset first so every early return leaves isUserOnline false.
        isUserOnline = false
        if (conversation?.isSystemMessage == true) return
        if (lastActivityModel.status == LastActivityState.unavalabile) {
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TAB_FOR_INFO, -1)
            return
        }
        if (lastActivityModel.lastActivity == 0L) {
            isUserOnline = true
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.ONLINE, -1)
        } else {
            val g: Calendar = GregorianCalendar()
            // lastActivity is in seconds and multiplied to milliseconds; for example 120 means two
            // minutes before now. A value of 0 means online.
            val d: Date = Date(System.currentTimeMillis() - lastActivityModel.lastActivity * 1000)
            g.time = d
            val textOnlineStatus: String = DateTimeUtils.getConversationTitleFriendlyOnlineDateString(MainApplication.getMainContext(), g)
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.LAST_VISIT, textOnlineStatus)
        }
    }

    /**
     * RECORD_STATE.NONE also unlocks screen orientation and re-enables the message input; other
     * states only forward the state to the bottom sheet.
     */
    private fun setRecordState(state: ChatSensor.RECORD_STATE) = when (state) {
        ChatSensor.RECORD_STATE.NONE -> {
            recordState = ChatSensor.RECORD_STATE.NONE
            bottomSheet?.setRecordState(recordState)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            bottomSheet?.messageInput?.isEnabled = true
        }
        ChatSensor.RECORD_STATE.LOCK -> {
            recordState = ChatSensor.RECORD_STATE.LOCK
            bottomSheet?.setRecordState(recordState)
        }
        ChatSensor.RECORD_STATE.PROCESS -> {
            recordState = ChatSensor.RECORD_STATE.PROCESS
            bottomSheet?.setRecordState(recordState)
        }
        else -> {
        }
    }

    /**
     * 1 shows recording; 0 and any other value restore the previous status.
     */
    private fun setRecordingState(currentState: Int, sendingObject: RecordingObject? = null) {
        when (currentState) {
            0 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, sendingObject)
            }
            1 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.RECORDING, -1, null, sendingObject)
            }
            else -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, sendingObject)
            }
        }
    }

    private fun setSearchTheme() {
        activity?.setTheme(StyleIds.SearchChatTheme)
    }

    /**
     * Same mapping as recording: 1 shows sending, everything else restores the previous status.
     */
    private fun setSendingState(currentState: Int, sendingObject: SendingObject? = null) {
        when (currentState) {
            0 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, null, sendingObject)
            }
            1 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.SENDING, -1, null, null, sendingObject)
            }
            else -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, null, null, sendingObject)
            }
        }
    }

    private fun setStatusBarColor(@ColorRes color: Int) {
        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        context?.let {
            // The requested color applies only when inVisibleMenuFromImageBrowser is set;
            // otherwise the status bar is forced to universal black.
            if (inVisibleMenuFromImageBrowser) {
                window?.statusBarColor = ContextCompat.getColor(requireContext(), color)
            } else {
                window?.statusBarColor = ContextCompat.getColor(requireContext(), ColorResources.color_black_universal)
            }
        }
    }

    private fun setStealthTopViewMargin() {
        getStealthModeTopView()?.layoutParams is RelativeLayout.LayoutParams
        // The number or email top line is hidden only when stealth mode is on and its top view is
        // visible.
        if (conversation?.isStealthModeOn() == true) {
            if (getStealthModeTopView()?.visibility == View.VISIBLE) {
                hideTvNumberOrEmailTopLine(View.GONE, false)
            }
        }
    }

    /**
     * 1 shows typing; -1, 0 and any other value restore the previous status.
     */
    private fun setTypingState(state: Int, typingObject: TypingObject? = null) {
        when (state) {
            -1, 0 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, typingObject)
            }
            1 -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TYPING, -1, typingObject)
            }
            else -> {
                conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.PREV, -1, typingObject)
            }
        }
    }

    /**
     * The send button is shown only while the input holds text; the isVoiceButton argument does
     * not affect the result.
     */
    private fun setVoiceButtonTransparentInActiveSesion(isVoiceButton: Boolean) {
        val textPart = bottomSheet?.messageInput?.text
        if (TextUtils.isEmpty(textPart)) {
            bottomSheet?.changeSendButtonVisability(false)
        } else {
            bottomSheet?.changeSendButtonVisability(true)
        }
    }

    internal fun sharedMediaMenuClick() {
        val arr = arrayOfNulls<String>(1)
        // The JID is wrapped in a one-element array for the extra; a null conversation throws
        // here.
        arr[0] = conversation!!.conversationJid
        val intent = Intent(activity, SharedMediaActivity::class.java)
        intent.putExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA, arr)
        startActivity(intent)
    }

     companion object {

        /**
         * Kept in the companion so the dialog callbacks hold no implicit reference to the view;
         * the confirm path takes the owner explicitly.
         */
        private fun onUnpinDialogCancel(alert: AlertDialog) {
            alert.dismiss()
        }

        private fun onUnpinDialogConfirm(
            alert: AlertDialog,
            owner: ConversationView
        ) {
            alert.dismiss()
            owner.unpinAllPinnedMessages(true)
        }

    }

    private fun showCallIcon(isVisible: Boolean) {
        if (callItem != null) {
            // Search mode, group and personal conversations always hide the call item, whatever
            // isVisible says; nothing happens before the menu item exists.
            if (isInSearchMode || conversation?.isGroup == true || conversation?.isPersonal == true) {
                callItem?.setVisible(false)
                return
            }
            callItem?.setVisible(isVisible)
        }
    }

    private fun showNotStoredInfo(isContactExist: Boolean) {
        var elementToHide: View? = null
        // An existing contact shows the personal empty-info container; otherwise the generic empty
        // info is hidden.
        if (isContactExist) {
            elementToHide = conversationScreen?.emptyPersonalConvInfoContainer
            elementToHide?.visibility = View.VISIBLE
        } else {
            elementToHide = conversationScreen?.emptyConvInfo
            elementToHide?.visibility = View.GONE
        }
    }

    private fun showSearchBottomView() {
        // With a known contact the top view is hidden only during a conference call; without one
        // it is always hidden.
        if (contactIsExist) {
            if (conversation?.hasConferenceCall() == true) {
                hideOrShowTopView(View.GONE)
            }
        } else {
            hideOrShowTopView(View.GONE)
        }
        // The bottom sheet is made visible only when isFromServer is false; server conversations
        // keep their current visibility.
        if (conversation?.isFromServer == false) {
            bottomSheet?.visibility = View.VISIBLE
        }
        conversationScreen?.isVisibleKickBottomLayout(false)
        bottomSheet?.showBottomSearchView()
        // Brought to front so the search bar draws above the other bottom sheet views.
        bottomSheet?.getBottomSearchView()?.bringToFront()
    }

    private fun showSoftKeyboard(view: View?) {
        val imm: InputMethodManager? = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Focus is requested before showSoftInput because the input method shows only for a
        // focused view.
        view?.requestFocus()
        imm?.showSoftInput(view, 0)
        bottomSheet?.setKeyboardIsOpen(true)
    }
}
