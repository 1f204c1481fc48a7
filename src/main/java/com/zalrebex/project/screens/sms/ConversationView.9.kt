package com.zalrebex.project.screens.sms

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import android.view.MenuItem
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources2.StringIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.ui.ZSimpleCallBack
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {
    private var appBar: AppBarLayout? = null
    private var bottomSheet: BottomSheet? = null
    private var conversation: Conversation? = null
    var conversationAdapter: ConversationAdapter? = null
    private var conversationScreen: ConversationScreen? = null
    private var filterableContactsAdapter: FilterableContactsAdapter? = null
    private var mIsLoading = false
    private var presenter: IConversationPresenter? = null
    private var searchItem: MenuItem? = null
    private var didAppearTimer: Timer? = null
    private val TAG: String = ""
    private var loadMessagesCount: Int = 0

    private fun initFilterableListView() {
        val contactsPairList = ArrayList<Pair<String, String>>()
        val members = conversation?.group?.actualMembers
        // The member names are built on a background executor, and the adapter is created back on
        // the main handler. members!! throws on that executor thread when the conversation is not
        // a group.
        MainApplication.mainExecutor2.execute {
            members!!.forEach { member ->
                var name = ""
                // A member whose JID contains the current username is shown with the "me" label.
                // If the fragment is detached, resources cannot be read and the name stays empty.
                if (member.memberJid.contains(this@ConversationView.username)) {
                    if (isAdded) {
                        name = resources.getString(StringResourceIds.me_text)
                    }
                } else {
                    val contact = ContactList.getContactByFullNumberOrEmail(member.memberJid, member.memberEmail)
                    // Name order is the contact name, then the profile's first and last name, then
                    // the member email, then an empty string. A profile with an empty first name
                    // falls back to the email.
                    name = contact?.name ?: (ZangiProfileServiceImpl.getInstance().getUserProfile(ProjectUtils.getPlusNumberFromJid(member.memberJid))?.let { profile ->
                        if (!TextUtils.isEmpty(profile.firstName)) {
                            profile.firstName + " " + profile.lastName
                        } else {
                            member.memberEmail?.takeIf { it.isNotEmpty() } ?: ""
                        }
                    } ?: (member.memberEmail?.takeIf { it.isNotEmpty() } ?: ""))
                }
                val phoneNumber = ProjectUtils.getPlusNumberFromJid(member.getMemberJid())
                contactsPairList.add(Pair(name, phoneNumber))
            }

            MainApplication.mainHandler.post {
                // By the time the posted block runs, the fragment may have lost its context. In
                // that case no adapter is attached.
                if (this@ConversationView.context != null) {
                    filterableContactsAdapter = FilterableContactsAdapter(context, contactsPairList, conversationScreen?.contactFilterListView).apply {
                        setDelegate(WeakReference(this@ConversationView))
                    }
                    conversationScreen?.contactFilterListView?.let {
                        it.adapter = filterableContactsAdapter
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        bottomSheet?.let {
            // Returns the view's own touch handling, or true if there is no view. The touch is
            // then marked as consumed.
            it.getMessageInput()?.setOnTouchListener { v, event ->
                bottomSheet?.getChatSmilesView()?.visibility
                v?.onTouchEvent(event) ?: true
            }
        }
    }

    private fun initZSimpleCallBack() {
        var callBack: ZSimpleCallBack? = null
        // The swipe-to-left helper is attached only while the activity is alive and the fragment
        // is added. Otherwise no ItemTouchHelper is created.
        if (activity != null && !(activity?.isFinishing)!! && isAdded) {
            callBack = ZSimpleCallBack(activity, conversationAdapter, this, 0, ItemTouchHelper.LEFT)
        }
        callBack?.let {
            val touchHelper = ItemTouchHelper(it)
            touchHelper.attachToRecyclerView(conversationScreen?.recyclerView)

        }
    }

    private fun initializeAnimSounds() {
        if (getIsTurnChatSounds()) {
            val soundService = SoundService
            soundService.initCancelVoiceMessageSound(StringIds.cancel_voice_message)
            soundService.startCancelVoiceMessageSound()
        }
    }

    private fun inputFocusLost(numberText: String?, userEmail: String?) {
        // A null or empty number leaves the conversation unchanged and hides no list.
        if (numberText == null || numberText.isEmpty()) {
            return
        }

        Log.i(TAG, "!!!!!Input focus lost" + numberText)
        if (numberText.isEmpty()) {
            return
        }

        // Hiding the contact list is posted, so it runs after this method has returned. The
        // conversation update and the status request run first.
        MainApplication.mainHandler.post { hideContactList() }

        updateConversationWithNumber(numberText, userEmail, null)

        requestOnlineStatus()
    }

    private fun invalidateDidApearTimer() {
        // Cancelling stops scheduled tasks, and purge drops them from the queue. The field is then
        // cleared so a new Timer can be made.
        didAppearTimer?.let {
            it.cancel()
            it.purge()
            didAppearTimer = null
        }
    }

    private fun isDataFooterOnDateBubble(): Boolean {
        val recyclerView = conversationScreen?.getRecyclerView()
        // Returns false when the screen, the RecyclerView or a LinearLayoutManager is missing.
        // findFirstVisibleItemPosition returns -1 when no item is laid out.
        val layoutManager = (if (conversationScreen != null && recyclerView != null) recyclerView!!.getLayoutManager() else null) as LinearLayoutManager?
        if (layoutManager == null) return false

        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstItemPosition == -1) {
            return false
        }

        // The check is true if the first visible item is at the top of the list, or if it or the
        // next item shows a date header.
        val conditions = BooleanArray(3)

        conditions[0] = firstItemPosition == 0

        val nextPosition = firstItemPosition + 1
        // items!! throws if the adapter or its list is null, even though the next check allows for
        // a null list.
        if (nextPosition < conversationAdapter?.items!!.size) {
            val nextItem = conversationAdapter?.items!!.get(nextPosition)
            conditions[1] = nextItem?.isShowDate ?: false
        }

        val currentItemSize = conversationAdapter?.items?.size ?: 0
        if (firstItemPosition < currentItemSize) {
            val currentItem = conversationAdapter?.items?.get(firstItemPosition)
            conditions[2] = currentItem?.isShowDate ?: false
        }

        return conditions.any { it }
    }

    private fun isScreenAwake(): Boolean {
        return SystemServiceManager.isDeviceScreenOn()
    }

    private fun isSearchViewExpanded(): Boolean {
        return if (searchItem != null) {
            searchItem?.isActionViewExpanded ?: false
        } else false
    }

    private fun isShowPinUnPinButton(isShow: Boolean) {
        // The extended bar is reached through the app bar. Without the app bar, the button
        // visibility is left unchanged.
        if (appBar == null) return
        getExtandedBar().isShowInfoOrCopyOrReplyButton(isShow, ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value)
    }

    private fun isShowReplyButton(isShow: Boolean) {
        if (appBar == null) return
        getExtandedBar().isShowInfoOrCopyOrReplyButton(isShow, ConversationViewExtendBarTags.REPLY_BUTTON.value)
    }

    private fun keepAudioMessageDraftOrBackToFirstState() {
        // When a voice draft is kept, the send button stays visible and the flag is reset. The
        // draft is therefore kept only once.
        if (!ConversationManager.keepVoiceDraft) {
            bottomSheet?.hideVoicePlayView()
            bottomSheet?.changeSendButtonVisability(false)
            changesendImageVoiceItemBAckgroundAndImage(true, false)
            bottomSheet?.backToFirstState()
        } else {
            bottomSheet?.changeSendButtonVisability(true)
            changesendImageVoiceItemBAckgroundAndImage(true, false)
            ConversationManager.keepVoiceDraft = false
        }
    }

    private fun kickBottomOnClick(view: ConversationView) {
        // Listeners are told about the deletion before the presenter deletes the conversation. The
        // screen then closes.
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_DELETED, view.conversation?.conversationJid)
        view.isDeleteContact("Converstionview")
        view.presenter?.deleteConversation(view.conversation)
        view.onBack()
    }

    private fun loadMessages() {
        if (!mIsLoading) {
            Log.i(TAG, "loadMessages")
            mIsLoading = true
            Thread {

                // Offset counts messages already shown, with combined messages counted one by one
                var offset = 0

                conversationAdapter?.items?.let {
                    // Reads the adapter list on a background thread while the main thread can
                    // change it. combinedMessages!! throws if a message is flagged combined but
                    // has no list.
                    for (message in conversationAdapter!!.items) {
                        if (message.isCombinedMessage) {
                            offset += message.combinedMessages!!.size
                        } else {
                            ++offset
                        }
                    }
                }

                val lastMessageList = conversationAdapter?.items

                // Loads up to loadMessagesCount messages that come before the first offset
                // messages. If the offset counted a combined message as one item, the page would
                // overlap messages already on screen and show them twice.
                val updatedArr: List<ZangiMessage>? = conversation?.let { MessageDao.getMessagesForView(it.conversationJid, loadMessagesCount, offset) }

                // mIsLoading is cleared only after a non-empty page has been posted to the main
                // thread. An empty or null result leaves it true, so later calls to loadMessages
                // do nothing.
                updatedArr?.let { list ->
                    if (list.isNotEmpty()) {
                        Handler(Looper.getMainLooper()).post {
                            onRefreshComplete(list)
                            mIsLoading = false
                        }
                    }
                }
            }.apply { priority = Thread.MAX_PRIORITY }.start()
        }
    }



    private fun makeCall(isVideoCall: Boolean) {
        MediaAutoPlayNextManager.cancelVoice()
        // Any active AV session blocks a new call, and so does being offline. Both cases show a
        // message instead.
        if (AVSession.size > 0) {
            showInfoMessage(StringResourceIds.is_on_anoter_call)
            return
        }
        if (!SignalingService.isOnline) {
            showInfoMessage(StringResourceIds.not_connected_system_error)
            return
        }
        // An open calling screen is finished before the new call starts.
        CallingFragmentActivity.getInstance()?.finish()
        CallHelper.callVideo(isVideoCall)
        // The number is normalised to one leading "+", so for example "+15551234" and "15551234"
        // both become "+15551234". It is empty when there is no e164 number.
        val number = if (!TextUtils.isEmpty(conversation?.e164number)) "+" + conversation?.e164number?.replace("+", "") else ""
        CallHelper._makeCall(getActivity(), number, conversation?.displayEmail)

        // An email conversation stores an empty identity number. Otherwise it stores the dialled
        // number.
        if (!TextUtils.isEmpty(conversation?.displayEmail))
            ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", "")
        else ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", number)
    }

    private fun showMemoryIsFullAlert(view: ConversationView) {
        // Opens the system internal storage settings screen.
        val listener = DialogInterface.OnClickListener { _, _ -> view.startActivityForResult(Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), 0) }
        AlertDialogUtils.showAlertWithMessage(view.context, StringResourceIds.titel_zangi, StringResourceIds.full_memory_text, StringResourceIds.close, StringResourceIds.storage_settings_text, null, listener, true)
    }

    /**
     * The tag values do not follow the order of the entries. The extended bar finds each button by
     * its value, so a value must not be reused.
     */
    enum class ConversationViewExtendBarTags(val value: Int) {
        COPY_BUTTON(1),
        FORWARD_BUTTON(3),
        INFO_BUTTON(2),
        DELETE_BUTTON(4),
        REPLY_BUTTON(5),
        PIN_UNPIN_BUTTON(6)
    }

    companion object
}
