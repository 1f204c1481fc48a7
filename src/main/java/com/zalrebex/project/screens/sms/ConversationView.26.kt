package com.zalrebex.project.screens.sms

import android.annotation.SuppressLint
import android.os.AsyncTask
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.map.ZOnMapReadyCallback
import com.zalrebex.project.mediabrowser.BrowserCloseListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.IConversationView
import com.zalrebex.project.screens.StealthModeTopViewDelegate
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.gifs.GifPreviewFragment
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import java.lang.ref.WeakReference
import app.resources2.ResourceIds

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView,
    ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener,
    ExtendedBar.ExtendedBarDelegate, GifPreviewFragment.GifPreviewFragmentDelegate,
    ScreenTabContacts.ScreenTabContactsDelegate, FilterableContactsAdapter.FilterableContactsAdapterDelegate,
    BrowserCloseListener, BottomSheet.BottomSheetDelegate, LastActivityModel, ZKeyboardHeightObserver,
    VoiceManagerDelegate, StealthModeTopViewDelegate, ZReactionMenuAdapterDelegate,
    ZReactionSelectedMemberListDelegate, ZMessagePinDelegate, ZOnMapReadyCallback {

    companion object

    var conversation: Conversation? = null

    private var conversationAdapter: ConversationAdapter? = null

    /**
     * Values are not in declaration order: INFO_BUTTON is 2 and FORWARD_BUTTON is 3, so match on
     * value rather than ordinal.
     */
    enum class ConversationViewExtendBarTags(val value: Int) {
        COPY_BUTTON(1),
        FORWARD_BUTTON(3),
        INFO_BUTTON(2),
        DELETE_BUTTON(4),
        REPLY_BUTTON(5),
        PIN_UNPIN_BUTTON(6)
    }

    interface blockNumberCallback {
        fun callback(isBlock: Boolean)
    }

    override fun onToolBarLayoutLongClick() {
        // Both callbacks are bound to this screen as references; neither is invoked here.
        val onStealthModePositive = this::onStealthModePositiveCallback
        val onStealthModeNegative = this::onStealthModeNegativeCallback
    }

    override fun setSwipingEnabled(enabled: Boolean) {

    }

    override fun stopButtonClick() {

    }

    // Drops the cached width of a message in the background and refreshes its item afterwards.
    private class RecalculateMessageWidthTask(ref: ConversationView) : AsyncTask<ZangiMessage, Void, ZangiMessage>() {
        /**
         * Held weakly so a task still running after the screen is gone does not keep the screen in
         * memory; every use must tolerate get() returning null.
         */
        private val conversationViewReference: WeakReference<ConversationView> = WeakReference(ref)

        override fun doInBackground(vararg messages: ZangiMessage): ZangiMessage? {
            val message = messages[0]
            val ref = conversationViewReference?.get()
            // Skips the work when the screen has been collected or is no longer added, so a
            // detached fragment's adapter is never touched; null is then passed on to
            // onPostExecute.
            if (ref != null && ref.isAdded && message != null) {
                // Removing the cached width forces the adapter to measure this message again
                // instead of reusing the stale value.
                ref.conversationAdapter?.dynamicWidthMap?.remove(message.msgId)
                ref.updateOrAddMessageInfo(message)
                return message
            }
            return null
        }

        @SuppressLint("NewApi")
        override fun onPostExecute(result: ZangiMessage?) {
            // Stops playback only when the refreshed message is the one currently playing; a null
            // result compares against the current voice id as null.
            if (getRecordService().currentVoiceId == result?.msgId && getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY) {
                getRecordService().stopMedia()
            }
            val converationId = result?.chat
            // Updates the item only if the message belongs to the conversation still on screen,
            // since the screen may have switched chats while the task ran.
            if (converationId == conversationViewReference?.get()?.conversation?.conversationId) {
                conversationViewReference?.get()?.conversationAdapter?.updateItem(result)
            }
        }
    }

    /**
     * Each entry wraps a resource id, so menu items are matched by comparing these values with the
     * ids of clicked items.
     */
    enum class MenuIds private constructor(val value: Int) {
        CALL_MENU_ID(ResourceIds.call_menu_id),
        ADD_CONTACT_MENU_ID(ResourceIds.add_contact_menu_id),
        SEARCH_MENU_ID(ResourceIds.search_menu_id),
        SHARED_MEDIA_MENU_ID(ResourceIds.shared_media_menu_id),
        ARROW_UP_MENU_ID(ResourceIds.arrow_up_menu_id),
        ARROW_DOWN_MENU_ID(ResourceIds.arrow_down_menu_id),
        VIDEO_CALL_MENU_ID(ResourceIds.video_call_menu_id),
        STEALTH_MODE_ID(ResourceIds.stealth_mode_id),
        GIFT_PREMIUM_ID(ResourceIds.gift_premium_id),
        SET_CHAT_BACKGROUND_ID(ResourceIds.set_chat_background_id),
        CLEAR_HISTORY_ID(ResourceIds.clear_history_id),
        SCREEN_SHOTE_MENU_ID(ResourceIds.screen_shote_menu_id)
    }

    enum class Action {
        OPEN_KEYBOARD, OPEN_EMOTIONS, CLOSE
    }
}
