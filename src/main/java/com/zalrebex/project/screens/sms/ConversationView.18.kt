package com.zalrebex.project.screens.sms

import android.os.SystemClock
import android.text.Html
import android.view.MenuItem
import android.view.View
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.UI.Custom.ConversationCellProgressManager
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListManager
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.map.ZMarkerOptions
import com.zalrebex.project.map.ZOnMapLoadedCallback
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
import com.zalrebex.project.screens.settings.premium.ZGiftPremiumManager
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ConversationAvatar
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.zalrebex.project.voice.managers.VoiceManager
import java.util.ArrayList
import app.resources2.StringResourceIds

class ConversationView :
    BaseScreen(), ConversationTitleView.ConversationToolBarDelegate,
    IConversationView, ConversationScreen.ConversationScreenDelegate,
    ToolbarSearchView.ToolbarSearchViewDelegate, MessageClickHandler, VoiceRecordFragment.VoiceRecordListener,
    ChatStateListener, ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener,
    BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate,
    ZOnMapReadyCallback {

    private val TAG = ConversationView::class.java.simpleName

    var conversation: Conversation? = null

    private var mLastClickTime: Long = 0
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null

    var mapObjects: ArrayList<ZangiMessage> = ArrayList()
    private var mapLoaded = false

    var conversationAdapter: ConversationAdapter? = null

    private var bottomSheet: BottomSheet? = null

    private var chatSearchHolder: IChatSearchHolder? = null

    private var isOutgoinSMS = false

    private var conversationScreen: ConversationScreen? = null

    final override fun onDestroy() {
        super.onDestroy()

        keyboardHeightProvider?.close()
        invalidateDidApearTimer()
        deInitBroadcastReceiveres()
        // These are shared static states; clearing them keeps the next conversation from
        // inheriting this one's reply, room or voice draft.
        ConversationManager.mReplyMessage = null
        RoomManager.conversation = null
        ConversationManager.hasVoiceDraft = false
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        ConversationManager.turnONScreenRecord(activity)
        // Voice playback keeps running while hosted by the calling activity and is stopped
        // everywhere else.
        if (activity !is CallingFragmentActivity) {
            VoiceManager.stopManager()
        }
        // These caches are tied to this view's layout and context and are dropped with the view.
        ConversationAvatar.avatarDrawableMap.clear()
        deInitBroadcastReceiveres()
        MessageCalculation.removeAll()
        ConversationCellProgressManager.cleareAll()
        MainApplication.setConversationViewContext(null)
        ZReactionMenuManager.reset()
        ZReactionSelectedMemberListManager.reset()
        ZConversationOptionsMenuManager.reset()
        ZMessagePinManager.reset()
        ConversationManager.deInitConversationDrawablesItemsHelper()
    }

    override fun onGifLongPress(result: GiphyResult?) {
        result?.let { openGifPreview(it) }
    }

    override fun onGifLongPressFromGifLinearLayout(giphyResult: GiphyResult) {
        openGifPreview(giphyResult)
    }

    override fun onHideJoinViewIfNeeded() {
        // Only the conversation that owns the active conference may hide the join view; other
        // conversations leave it alone.
        if (ConferenceManager.activeGroupId != conversation?.conversationId) return
        hideOrShowJoinView(View.GONE, false)
    }

    override fun onJoinViewClick() {
        // Taps within 1000 ms of the previous accepted tap are ignored, so a double tap cannot
        // start two joins.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        MediaAutoPlayNextManager.cancelVoice()
        if (conversation?.callId != null && conversation!!.hasConferenceCall()) {
            // A non-empty activeGroupId means a conference is already running. Its own
            // conversation reopens the call screen, any other gets a toast, and neither path joins
            // a second call.
            if ("" != ConferenceManager.activeGroupId) {
                if (conversation?.conversationId == ConferenceManager.activeGroupId) {
                    screenService.showCallScreen()
                } else {
                    showCustomToast(context, StringResourceIds.in_another_cll)
                }
                return
            }
            // If permission is already held, the join happens now. Otherwise the callback reruns
            // this method once the user grants it, repeating every check above.
            if (ZangiPermissionUtils.hasPermission(context, 1001, true) { _, isGranted ->
                    if (isGranted) onJoinViewClick()
                }) {
                ConferenceManager
                    .joinCall(conversation!!.conversationId, conversation?.callId)
            }
        }
    }

    override fun onKeyboardHeightChanged(i: Int, orientation: Int) {
        // The reaction and options menus are positioned for the old layout, so they are hidden
        // whenever the keyboard height changes.
        ZReactionMenuManager.hide()
        ZConversationOptionsMenuManager.hide()
        changeFloatingActionButtonPosition(i)
        ZReactionSelectedMemberListManager.setKeypadHeight(i)
        // A height above zero is treated as an open keyboard.
        this.bottomSheet?.setKeyboardIsOpen(i > 0)
    }

    fun onManuReplyButtonClick(isReply: Boolean, zangiMessage: ZangiMessage?) {
        zangiMessage?.let { message ->
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) return
            if (ConversationManager.voiceRecordingEnabled) {
                hideOpened(false)
                // Any existing reply view is removed first, so at most one reply preview is shown
                // at a time.
                bottomSheet?.deleteReplyView()
                if (isReply) {
                    // hasSmile == 0 means plain text, used as is. Messages with smileys reuse the
                    // cached spanned text from mSmileysMap when present; otherwise the emoji
                    // markup is parsed here.
                    if (message.zangiMessageInfo?.hasSmile == 0) {
                        this.bottomSheet?.initReplyView(context, message, message.msg!!)
                    } else if (ConversationAdapterHelper.mSmileysMap != null &&
                        !ConversationAdapterHelper.mSmileysMap!!.containsKey(message.msgId)
                    ) {
                        val emojiStringBuilder = StringBuilder()
                        if (SmileGetterItem.parseEmojisResult(
                                message.msg,
                                emojiStringBuilder
                            )
                        ) {
                            val spanned = Html.fromHtml(
                                emojiStringBuilder.toString(),
                                SmileGetterItem(
                                    context?.resources,
                                    false
                                ), null
                            )
                            setCentredSpan(emojiStringBuilder.length, spanned)
                            this.bottomSheet?.initReplyView(context, message, spanned)
                        } else {
                            this.bottomSheet?.initReplyView(context, message, message.msg!!)
                        }
                    } else {
                        this.bottomSheet?.initReplyView(
                            context,
                            message,
                            ConversationAdapterHelper.mSmileysMap!![message.msgId]!!
                        )
                    }
                }
                // This runs even when isReply is false, after the old reply view has been deleted.
                this.bottomSheet?.setReplyViewShow(true)
                this.bottomSheet?.messageInput?.requestFocus()
            }
        }
    }

    override fun onMapReady() {
        mapLoaded = true

        // With nothing queued, the map view is removed and mapLoaded is reset, so the next request
        // starts with a fresh map.
        if (mapObjects.size == 0) {
            conversationScreen?.mapView?.let { it.removeFromSuperview() }
            conversationScreen?.mapView = null
            mapLoaded = false
            return
        }

        // Only the first queued message is drawn here.
        val zangiMessage = mapObjects[0]

        // msgInfo holds "latitude*longitude"
        val stringValues = zangiMessage.msgInfo?.split("*")

        var latitude = 0.0

        var longitude = 0.0

        // A missing part or a non-numeric value falls back to 0.0 for both coordinates, so the
        // marker still gets drawn instead of the callback failing.
        try {
            latitude = stringValues?.getOrNull(0)?.toDouble() ?: 0.0

            longitude = stringValues?.getOrNull(1)?.toDouble() ?: 0.0
        } catch (e: Exception) {
            Log.i(TAG, e.message)
            latitude = 0.0
            longitude = 0.0
        }

        conversationScreen?.mapView?.removeAllMarkers()
        // Zoom 14 is fixed for every location snapshot.
        conversationScreen?.mapView?.moveCamera(latitude, longitude, 14.0F)
        conversationScreen?.mapView?.addMarker(ZMarkerOptions(latitude, longitude, -1, false))

        // The snapshot waits for onMapLoaded, so it is taken after the camera move and the marker
        // are rendered.
        conversationScreen?.mapView?.setOnMapLoadedCallback(object : ZOnMapLoadedCallback {
            override fun onMapLoaded() {
                getConversationScreen()?.mapView?.let {
                    it.snapshot(MapSnapshotCallback(zangiMessage, this@ConversationView))
                }
            }
        })
    }

    override fun onMessageClick(
        actionMenuList: List<ZConversationOptionsMenuModel>,
        tag: Any?,
        screenLocation: IntArray,
        contact: Contact?,
        number: ContactNumber?
    ) {
        // No action menu is offered for outgoing SMS conversations.
        if (!isOutgoinSMS) initActionMenuFragment(actionMenuList, tag, screenLocation, contact, number)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> ConversationManager.navigate(context) { ConversationManager.navigateToAppsScreen(context) }

            MenuIds.CALL_MENU_ID.value -> callMenuClick(false)

            MenuIds.VIDEO_CALL_MENU_ID.value -> videoCallMenuClick()

            MenuIds.SHARED_MEDIA_MENU_ID.value -> ConversationManager.navigate(context) { ConversationManager.navigateToSharedMediaActivity(context) }

            MenuIds.ADD_CONTACT_MENU_ID.value -> ConversationManager.navigate(context) { ConversationManager.navigateToAddContactFragment1(context) }

            MenuIds.ARROW_UP_MENU_ID.value -> chatSearchHolder?.goToPrev()

            MenuIds.ARROW_DOWN_MENU_ID.value -> chatSearchHolder?.goToNext()

            MenuIds.SEARCH_MENU_ID.value -> openSearch()

            MenuIds.STEALTH_MODE_ID.value -> {
                if (PremiumManager.isPremium) {
                    // Premium users get the dialog. Turning stealth off first asks for permission,
                    // passing the current prevent-capture state so it is kept.
                    ConversationManager.showStealthModeCurrentDialog(conversation, onTurnOn = ::addStealthMode) {
                        val isOn = conversation?.isPreventCaptureModeOn ?: false
                        PremiumController.requestStealthMode(StringResourceIds.off, isOn) { isGranted ->
                            if (isGranted) {
                                ConversationManager.changeStealthMedeState(conversation, !conversation!!.isStealthModeOn, isOn)
                            }
                        }
                    }
                } else if (conversation != null && conversation!!.isStealthModeOn && conversation!!.isMeInitiatorStealthMode) {
                    ConversationManager.stealthModeExpiredGoToPremiumScreen()
                } else {
                    ConversationManager.showStealthModeOpenPremiumActivityDialog()
                }
            }

            MenuIds.GIFT_PREMIUM_ID.value -> {
                // A contact is looked up only for one-to-one chats; groups pass null.
                var contact: Contact? = null
                if (conversation?.group == null) contact = ContactList.getContactByFullNumberOrEmail(conversation?.conversationJid, conversation?.displayEmail)
                ZGiftPremiumManager.open(conversationScreen, contact)
            }


            MenuIds.SET_CHAT_BACKGROUND_ID.value -> {
                conversation?.conversationJid?.let { jid ->
                    if (ZangiPermissionUtils.hasPermission(activity, 1007, true) { _, isGranted ->
                            if (isGranted) chatBackground(jid)
                        }) {
                        chatBackground(jid)
                    }
                } ?: return false
            }

            MenuIds.CLEAR_HISTORY_ID.value -> conversationAdapter?.showClearChatDialog()

            MenuIds.SCREEN_SHOTE_MENU_ID.value -> {
                // While stealth mode is on, the screenshot item does nothing and is reported as
                // unhandled.
                if (conversation?.isStealthModeOn == true) return false
                if (PremiumManager.isPremium){
                    ConversationManager.showPreventCaptureModeCurrentDialog(this.conversation)
                }else if (conversation?.isPreventCaptureModeOn == true){
                    ConversationManager.preventCaptureModeOff(this.conversation)
                }else{
                    ConversationManager.showPreventCaptureOpenPremiumActivityDialog()
                }
            }
        }
        return true
    }

}
