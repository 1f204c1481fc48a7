package com.zalrebex.project.screens.sms

import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZMapOptions
import com.zalrebex.project.map.ZMapView
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate,
    ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler,
    VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate,
    GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate,
    FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener,
    BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate,
    ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    var bottomSheet: BottomSheet? = null
    private var chatSearchHolder: IChatSearchHolder? = null
    var chatSensor: ChatSensor? = null
    var conversation: Conversation? = null
    var conversationAdapter: ConversationAdapter? = null
    private var conversationScreen: ConversationScreen? = null
    private var isInSearchMode = false
    private var mapLoaded = false
    private var menu: Menu? = null
    private var groupCallMembersCount = 0
    private var searchBy: SearchBy? = null
    var mapObjects: ArrayList<ZangiMessage> = ArrayList()

    fun changeVoicePanelPlayPauseMode(isPlaying: Int) {
        getVoiceItemTopPanel()?.changePlayButton(isPlaying)
    }

    fun addContactItem(isHide: Boolean) {
        val currentContext = (context ?: MainApplication.getMainContext())!!
        val addItem = menu?.findItem(MenuIds.ADD_CONTACT_MENU_ID.value)
        conversation?.let {
            // Server, personal, system and new conversations never change the add-contact item,
            // whatever isHide says.
            if (it.isFromServer()) return
            if (it.isPersonal()) return
            if (it.isSystemMessage()) return
            if (it.isNew()) return
        }

        // Despite its name, isHide true makes the item visible and enabled.
        if (isHide) {
            addItem?.isVisible = true
            addItem?.isEnabled = true
        } else {
            addItem?.isVisible = false
            addItem?.isEnabled = false
        }
    }

    fun addItem(msg: ZangiMessage) {
        conversationAdapter?.addItem(msg)
    }

    fun changeJoinView() {
        if (conversation?.isGroup() == true) {
            mainThread {
                // The conversation is reloaded from storage on the main thread so the conference
                // state read below is current; it may become null if storage has no entry.
                conversation = StorageService?.getConversationItemByChat(conversation?.conversationId)
                if (conversation?.hasConferenceCall() == true && SignalingService.isOnline()) {
                    var callMembersCount = conversation?.getGroup()?.getConferenceMembers()?.size ?: 0;
                    // The join view is rebuilt only when the number of conference members changes,
                    // but the top view is shown on every call.
                    if (groupCallMembersCount != callMembersCount) {
                        groupCallMembersCount = callMembersCount
                        updateConferenceJoinView(conversation?.getGroup()?.getConferenceMembers())
                    }
                    hideOrShowTopView(View.VISIBLE)
                } else {
                    hideOrShowTopView(View.GONE)
                }
            }
        }
    }

    override fun closeImageBrowser() {
        // Leaving the image browser inside a call lets the call screen adjust its video for the
        // page change.
        if (activity is CallingFragmentActivity) {
            CallingFragmentActivity.getInstance()?.enableDisableVideoWhenUserNavigateOtherPage(0)
        }
        clearBadges()
    }

    override fun arrowUpClick() {
        Log.info("CHAT_SEARCH ", "arrowUpClick ");
        // Date search walks results in the opposite direction, so the up and down arrows swap next
        // and previous.
        if (searchBy == SearchBy.DATE) {
            chatSearchHolder?.goToNext()
        } else {
            chatSearchHolder?.goToPrev()
        }
    }

    override fun arrowDownClick() {
        Log.info("CHAT_SEARCH ", "arrowDownClick ");
        if (searchBy == SearchBy.DATE) {
            chatSearchHolder?.goToPrev()
        } else {
            chatSearchHolder?.goToNext()
        }
    }

    override fun buttonsClick(value: Int) {
        // A tag of 0 means the bar's close button, which matches none of the
        // ConversationViewExtendBarTags values.
        if (value == 0) {
            closeExtendedBarClick()
        } else if (value == ConversationViewExtendBarTags.COPY_BUTTON.value) {
            conversationAdapter?.onMenuCopyButtonClick()
        } else if (value == ConversationViewExtendBarTags.INFO_BUTTON.value) {
            conversationAdapter?.onMenuInfoButtonClick()
        } else if (value == ConversationViewExtendBarTags.REPLY_BUTTON.value) {
            // Reply and delete first leave search mode so the bottom sheet returns to its normal
            // state before acting.
            if (isInSearchMode) {
                closeSerchViewAndBottomSheetBackToFirstState()
            }
            conversationAdapter?.onMenuReplyButtonClick()
        } else if (value == ConversationViewExtendBarTags.PIN_UNPIN_BUTTON.value) {
            val message = conversationAdapter?.getFirstSelectedMessage()
            // Three unpin states count as "unpinned". Any other pinned type, including null when
            // nothing is selected, takes this branch, but the let below still does nothing without
            // a selected message.
            if (message?.getPinnedType() != ZPinnedMessageType.UNPIN && message?.getPinnedType() != ZPinnedMessageType.UNPIN_SENT && message?.getPinnedType() != ZPinnedMessageType.UNPIN_RECEIVED) {
                val firstMessage = conversationAdapter?.getFirstSelectedMessage()
                firstMessage?.let {
                    // Edit rights: in a one-to-one chat only when it is not personal; in a group
                    // only for the owner or an admin. With no conversation loaded the answer is
                    // false.
                    val canEdit = conversation?.let { conv ->
                        if (!conv.isGroup()) {
                            !conv.isPersonal()
                        } else {
                            conv.myState == MemberRole.OWNER || conv.myState == MemberRole.ADMIN
                        }
                    } ?: false
                    // Selection is cleared before the pin manager is called, so the bar closes
                    // right away. The pin branch below clears only in the dialog callback, which
                    // keeps the selection while the dialog is open.
                    conversationAdapter?.clearAndRefreshAllSelectedItems()
                    ZMessagePinManager.unpinMessage(it, canEdit)
                }
            } else {
                message?.let {
                    val canEdit = conversation?.let { conv ->
                        if (!conv.isGroup()) {
                            !conv.isPersonal()
                        } else {
                            conv.myState == MemberRole.OWNER || conv.myState == MemberRole.ADMIN
                        }
                    } ?: false
                    ZMessagePinManager.openMessagePinDialog(activity, conversation, it, canEdit) {
                        conversationAdapter?.clearAndRefreshAllSelectedItems()
                    }
                }
            }
        } else if (value == ConversationViewExtendBarTags.FORWARD_BUTTON.value) {
            // A stealth-mode expiry check here may redirect to the premium screen and stops the
            // forward.
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) return
            ConversationManager.navigate(context) {
                conversationAdapter?.onMenuForwardButtonClick(null)
                bottomSheet?.setEditedMessage(null)
            }
        } else if (value == ConversationViewExtendBarTags.DELETE_BUTTON.value) {
            if (isInSearchMode) {
                closeSerchViewAndBottomSheetBackToFirstState()
            }
            conversationAdapter?.onMenuDeleteButtonClick()
        }
    }

    fun callBack(zangiNumber: String) {
        // A non-null block record means the number is blocked; the user is alerted instead of
        // calling.
        val zangiBlockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(zangiNumber)
        if (zangiBlockNumber == null) {
            showCallBackProgress(
                conversationScreen!!.callBackProgressLayout,
                conversationScreen,
                conversationScreen?.callBackProgressBar
            )
            // makeCallBack returning false means no call was started, so the progress just shown
            // must be taken down here.
            if (!makeCallBack(zangiNumber, conversationScreen!!.callBackProgressLayout, conversationScreen)) {
                hideCallBackProgress()
            }
        } else {
            CallHelper.blockedContactCallOrSendMessageAlert(activity, zangiNumber, null)
        }
    }

    override fun cancelRecording() {
        conversationAdapter?.updatePlayItems()
    }

    fun checkUserBackground() {
        conversationScreen?.checkUserBackground(conversation, true)
    }

    fun cleareFocuse() {
        bottomSheet?.messageInput?.clearFocus()
    }

    fun closeSerchViewAndBottomSheetBackToFirstState(): Boolean {
        GlobalScope.launch {
        }
        // Only when search mode was really exited is the voice draft handled and true returned;
        // otherwise the caller keeps its own back handling.
        if (backFromSearchMode()) {
            keepAudioMessageDraftOrBackToFirstState()
            ConversationManager?.setKeepVoiceDraft(false)
            return true
        }
        return false
    }

    override fun contactListViewCreated() {
        if (conversation?.isGroup() == true) {
            initFilterableListView()
        }
    }

    fun configureConferenceCallInitiatorAvatar(members: List<GroupMember>?) {
        conversationScreen?.joinView?.createAndLoadAvatar(members)
    }

    fun createMapView(message: ZangiMessage) {
        // Each message is recorded once; a repeated call for the same message returns here and
        // neither re-adds it nor re-triggers onMapReady.
        if (mapObjects.contains(message)) return
        mapObjects.add(message)
        // Only one map view is built and shared by all map messages; later calls reuse it.
        if (conversationScreen?.getMapView() == null) {
            val screenSize = ProjectUtils.getScreenWithAndHeigth()
            // Map width is 75% of the shorter screen side and height is 11/16 of it, in integer
            // math. Example: a 1080x1920 screen gives w = 810 and h = 810/16*11 = 50*11 = 550,
            // since dividing first drops the remainder.
            val w = Math.min(screenSize[0], screenSize[1]) * 75 / 100
            val h = w / 16 * 11

            val options = ZMapOptions()
                .zoomControlsEnabled(false)
                .compassEnabled(false)
            conversationScreen?.setMapView(ZMapView(requireContext(), options))
            val lp = FrameLayout.LayoutParams(w, h)
            conversationScreen?.getMapView()?.setPadding(getDp(2), getDp(2), getDp(2), getDp(2))
            conversationScreen?.getMapView()?.layoutParams = lp
            conversationScreen?.getMapView()?.onCreate(null)
            // Inserted at index 0 so the map sits beneath the other children of the screen.
            conversationScreen?.addView(conversationScreen?.getMapView(), 0)
            conversationScreen?.getMapView()?.getMapAsync(this)

        }
        // When the async map load has already finished, getMapAsync will not call back again, so
        // the new message is handled right away.
        if (mapLoaded) {
            onMapReady()
        }
    }

    fun getAppBarHeight(): Int {
        return conversationScreen?.getAppBarHeight() ?: 0
    }

    fun deleteMessage(msg: ZangiMessage) {
        conversationAdapter?.deleteMessage(msg)
    }

    override fun deleteSelectedMessage(item: ZangiMessage?, all: Boolean) {
        if (item == null) return
        // Passes -1 as the count when there is no message list.
        conversationAdapter?.deleteUnreadInfoMessageIfLastMessageIsDeleted(item.getId(), getMessages()?.size ?: -1)
        conversationAdapter?.deleteSelectedMessage(item, all)
    }

    /**
     * Numbering is not in declaration order; buttonsClick matches on value, and 0 is kept for the
     * close button.
     */
    enum class ConversationViewExtendBarTags(val value: Int) {
        COPY_BUTTON(1),
        FORWARD_BUTTON(3),
        INFO_BUTTON(2),
        DELETE_BUTTON(4),
        REPLY_BUTTON(5),
        PIN_UNPIN_BUTTON(6)
    }
}
