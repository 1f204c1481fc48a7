package com.zalrebex.project.screens.sms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zalrebex.project.Engine
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.IConversationPresenter
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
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
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import app.resources2.StringResourceIds
import java.util.ArrayList
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener,
    ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate,
    ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    private var presenter: IConversationPresenter? = null
    internal var conversationAdapter: ConversationAdapter? = null
    private var _extandedBar: ExtendedBar? = null
    private var bottomSheet: BottomSheet? = null
    private var conversationTitleView: ConversationTitleView? = null
    private var isViewAppeard: Boolean = false
    private var contactIsExist: Boolean = false
    private var conversation: Conversation? = null
    private var conversationScreen: ConversationScreen? = null

    private var mLastClickTime: Long = 0
    private var didAppearTimer: Timer? = null
    private var isInSearchMode: Boolean = false
    private var isForceDeleteReplyView: Boolean = false

    private fun showVoicePanelIfNeeded() {

        // The adapter lookup runs on the IO dispatcher, and only the view update switches back to
        // Main. A missing layout manager skips the whole step.
        lifecycleScope.launch(Dispatchers.IO) {
            getConversationScreen()?.getRecyclerView()?.layoutManager?.let { layoutManager ->

                try {
                    val lastMessageId = MediaAutoPlayNextManager.lastMessageId
                    // An unknown message id, or a missing adapter, falls back to position 0.
                    // findViewByPosition returns null when that row is off screen, and
                    // updateVoicePanelItem receives the null as is.
                    val lastVisitedPosition = conversationAdapter?.getPositionById(lastMessageId) ?: 0

                    val view = layoutManager.findViewByPosition(lastVisitedPosition)
                    withContext(Dispatchers.Main) {
                        updateVoicePanelItem(view, this@ConversationView)
                    }
                } catch (e: Exception) {
                    Log.e(getTAG(), "showVoicePanelIfNeeded", e)
                }
            }
        }
    }

    private fun onSingleStickerDownloaded(message: ZangiMessage) {
        updateItem(message)
    }

    private fun onConferenceCallStarted(group: Group, list: ArrayList<*>, isPermMicOk: Boolean) {
        // The call starts only when mic permission was granted. The list argument is not used
        // here.
        if (isPermMicOk) {
            ConferenceManager.startCall(group.filedUid)
            Engine.getInstance().screenService.getArguments().putInt(Constants.CALL_SCREEN_STATE, 4)
        }
    }

    private fun startZangiImageEditActivity() {
        val bundle = Bundle()

        // When the image editor started this screen for a result, the editor is answered with an
        // empty extras bundle and nothing new is opened. This keeps a second editor from stacking
        // on top.
        if (getActivity()?.callingActivity != null
                && getActivity()?.callingActivity?.className.equals(
                        ZangiImageEditActivity::class.java.name)) {
             getActivity()?.setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
             return
        }

        // Without a conversation id, no destination key is put in the bundle.
        conversation?.conversationId?.let {
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, it)
        }

        bundle.putBoolean(ZangiFileGalleryActivity.IS_FROM_TAKE_PHOTO_AND_VIDEO_PAGE, true)
        bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, conversation?.isGroup ?: false)

        BaseScreen.getScreenService().openZangiImageEditActivity(getActivity(), bundle, true)
    }

    internal fun toolBarClick() {
        // Conversations flagged as coming from the server skip the toolbar action entirely, before
        // the click timestamp is touched.
        if (conversation?.isFromServer == true) return

        // Clicks less than 1000 ms after the last accepted click are dropped. The timestamp is
        // only stored once the title checks below pass, so a click on a placeholder title does not
        // restart the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }

        // A "new chat" or "new call" title has no conversation to open. The !! throws if
        // conversationTitleView or its title is null, so this path assumes the title view exists.
        if (conversationTitleView?.conversationTitle?.equals(getString(StringResourceIds.new_chat))!! || conversationTitleView?.conversationTitle?.equals(getString(StringResourceIds.new_call))!!) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        // System-message conversations have nothing to open. Groups take priority over personal,
        // and any other conversation opens contact info.
        if (conversation == null || conversation!!.isSystemMessage) {
            return
        }
        if (conversation!!.isGroup) {
            openGroupInfo()
        } else if (conversation!!.isPersonal) {
            openPersonalSharedMedia()
        } else {
            openContactInfo()
        }
    }

    private fun updateConferenceJoinView(members: List<GroupMember>?) {
        // A null member list counts as 0 members.
        updateConferenceMembersCount(members?.size ?: 0)
        configureConferenceCallInitiatorAvatar(members)
    }
    private fun updateConferenceMembersCount(statusText: Int) {
        val string: String? = when {
            // The text is built only while the fragment is attached and its activity is not
            // finishing, because resources cannot be read after detach. Counts above 1 use the
            // plural label. For example, 3 gives "3 " plus the plural string, while 1 or 0 gives
            // the singular one.
            getActivity() != null && !getActivity()!!.isFinishing && isAdded() -> if (statusText > 1) statusText.toString() + " " + resources.getString(StringResourceIds.members_lowercase_text) else statusText.toString() + " " + resources.getString(StringResourceIds.single_member_lowercase_text)
            else -> null
        }

        if (string != null) {
            conversationScreen?.joinView?.setMembersCountText(string)
        }
    }

    private fun updateItemFromMessage(message: ZangiMessage?) {
        updateItem(StorageService.getMessageById(message?.msgId))
    }

    private fun updateConversationWithNumber(displayName: String?, displayEmail: String?, firstContact: Contact?): Boolean {
        // A null name or a number that checkNumber rejects returns false, and the UI is left
        // unchanged.
        displayName?: return false
        val normalizedNumber = checkNumber(displayName) ?: return false
        // The raw text is looked up first and the normalized number second, so an existing
        // conversation stored under either form is reused.
        var conversation = presenter?.getConversationByNumber(displayName)
        if (conversation == null) {
            conversation = presenter?.getConversationByNumber(normalizedNumber)
        }
        if (conversation != null) {
            if (!TextUtils.isEmpty(displayEmail)) {
                conversation.setDisplayEmail(displayEmail)
            }
        }
        // When no conversation exists, an empty one is created and persisted so that draft text
        // has somewhere to attach. It is keyed by the normalized number and bound to the contact
        // when one is known.
        if (conversation == null) {
            conversation = Conversation()
            if (!TextUtils.isEmpty(displayEmail)) {
                conversation.setDisplayEmail(displayEmail)
            }
            if (firstContact != null) {
                conversation.createSingleChatWithContact(firstContact, normalizedNumber)
            } else {
                conversation.createSingleChat(normalizedNumber)
            }
            conversation.lastUpdateDate = System.currentTimeMillis()
            StorageService.createEmptyConversationForDraftText(conversation)
        }
        updateUIWithConversation(conversation, false)
        return true
    }

    private fun updateGroupChatUi(entity: Conversation) {
        if (!isAdded) return

        // The UI work is posted to the main looper, and isAdded is checked again inside because
        // the fragment may detach before the post runs.
        Handler(Looper.getMainLooper()).post {
            if (!isAdded) return@post

            val group = entity.getGroup()

            conversation?.group = group
            conversationTitleView?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.GROUP, entity.getConversationMembersString(getString(StringResourceIds.members_lowercase_text), getString(StringResourceIds.group_delete_title)))
            conversationScreen?.isVisibleKickBottomLayout(entity.isKicked())

            // The keypad is hidden only when the bottom sheet reports its keyboard as closed.
            if (bottomSheet != null && !bottomSheet!!.getKeyboardIsOpen()) {
                hideKeyPad(bottomSheet?.getMessageInput())
            }
        }
    }

   private fun updateMessageItemLater(message: ZangiMessage) {
        updateItem(message)
    }

    private fun updateStealthMode() {
        // Stealth mode turns screen recording off. Leaving stealth mode turns it back on only if
        // visibilityStatus is not 1 and prevent-capture is explicitly false. A null conversation
        // therefore never re-enables recording.
        if (conversation?.isStealthModeOn == true) {
            conversationScreen?.showStealthModeBgIcon(true)

            ConversationManager.turnOffScreenRecord()
            onStealthModePositiveCallback()

            // The badge animation runs only when its visibility has to change, so a repeated call
            // does not replay it.
            if (conversationTitleView?.isStealthModeBadgeVisible() == false) {
                conversationTitleView?.showStealthModeBadgeWidthAnimation(true)
            }

        } else {
            conversationScreen?.showStealthModeBgIcon(false)

            if (conversation?.visibilityStatus != 1 && conversation?.isPreventCaptureModeOn == false) {
                ConversationManager.turnONScreenRecord()
            }
            onStealthModeNegativeCallback()

            if (conversationTitleView?.isStealthModeBadgeVisible() == true) {
                conversationTitleView?.showStealthModeBadgeWidthAnimation(false)
            }
        }
    }

    private fun updateTitleContactNameAndAvatar() {
        // A null or empty jid means the conversation is not yet bound to anyone, so only the "new
        // chat" title is shown.
        if (conversation?.conversationJid == null || conversation!!.conversationJid!!.isEmpty()) {
            conversationTitleView?.setConversationTitle(context?.resources?.getString(StringResourceIds.new_chat))
            return
        }

        conversationTitleView?.configureAvatar(conversation)

        if (conversation?.isPersonal == true) {
            conversationTitleView?.setConversationTitle(context?.getString(StringResourceIds.personal_messages))
        } else {
            conversationTitleView?.setConversationTitle(conversation?.name)
        }

        // Groups stop here. The contact lookup and the add-contact bar below apply only to single
        // chats.
        if (conversation?.isGroup == true && conversation != null) {
            return
        }

        val firstContact = conversation?.contactNumber?.getFirstContact()
        if (firstContact != null) {
            contactIsExist = true
            hideOrShowTopView(View.GONE)
            addContactItem(false)
        } else {
            // The top bar is shown for unknown contacts, except in personal chats or while
            // searching. It keeps the extended bar's current visibility.
            if (conversation != null && !conversation!!.isPersonal && !isInSearchMode) {
                contactIsExist = false
                hideOrShowTopView(View.VISIBLE, _extandedBar != null && getExtandedBar().getVisibility() == View.VISIBLE)
            }
            addContactItem(true)
        }
    }

   private fun addContactItemIfDidAppear() {
        // The item is added only while the did-appear timer exists, which means after the view
        // started appearing.
        didAppearTimer?.let {
            addContactItem(true)
        }
    }

    private fun resumeAsyncLater() {
        onResumeAsync()
    }

    private fun videoCallMenuClick() {
        // When permission is already held, the call starts right away. Otherwise the callback
        // places the call once every requested permission is granted.
        if (ZangiPermissionUtils.hasPermission(activity, 1009, true) { permissions, allOk -> if (allOk) makeCall(true) }) {
            makeCall(true)
        }
    }
    private fun addContactItemIfTimerActive() {
        didAppearTimer?.let { addContactItem(true) }
    }

    private fun finishViewDidAppear() {
        if (bottomSheet != null) {
            bottomSheet!!.configureFantasticGroup()
        }
        checkHasEditOrNo(conversation)
        getIncompleteTextIfInNotGifState(conversation)
        // A pending forced reply removal cancels the reply view once and clears the flag.
        // Otherwise the stored reply state is restored.
        if (isForceDeleteReplyView) {
            if (bottomSheet != null) {
                bottomSheet!!.replyCancelButtonClick()
            }
            isForceDeleteReplyView = false
        } else {
            checkHasReplyOrNo(conversation)
        }

        initAdapterScrollListener()
        // This is set last, so isViewAppeard is true only after the bars, drafts and scroll
        // listener are configured.
        isViewAppeard = true

    }
}
