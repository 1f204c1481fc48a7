package com.zalrebex.project.screens.sms

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.interfaces.ChatStateListener
import com.zalrebex.project.interfaces.MessageClickHandler
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuAdapterDelegate
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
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
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import kotlin.math.abs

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
    BrowserCloseListener,
    BottomSheet.BottomSheetDelegate,
    LastActivityModel,
    ZKeyboardHeightObserver,
    VoiceManagerDelegate,
    StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate,
    ZReactionSelectedMemberListDelegate,
    ZMessagePinDelegate,
    ZOnMapReadyCallback {

    // Toggles the scroll button, keeps the date footer in sync with the first visible message
    // and refreshes the voice panel while the list scrolls.
    private fun initAdapterScrollListener() {
        conversationScreen?.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only vertical movement beyond 2 dp closes the reaction menu, so tiny jitter
                // during a tap does not dismiss it.
                if (abs(dy) > 2.dp) {
                    ZReactionMenuManager.hide()
                }

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: -1
                // This is the span between last and first visible positions, one less than the
                // number of visible rows, so lastVisiblePosition equals the last visible index.
                val visibleItemCount = layoutManager?.findLastVisibleItemPosition()
                    ?.minus(firstVisibleItem)
                        ?: 0
                val lastVisiblePosition = firstVisibleItem + visibleItemCount

                val itemCounts = layoutManager?.itemCount ?: 0
                // The button hides once the last visible index is within
                // POSITION_HIDE_SHOW_SCROLL_BUTTON of the end; with 50 items and a threshold of 3,
                // index 48 hides it and index 47 shows it.
                if (lastVisiblePosition > itemCounts - POSITION_HIDE_SHOW_SCROLL_BUTTON) {
                    getConversationScreen()?.mScrollButton?.visibility = View.GONE
                    getConversationScreen()?.mInfoNewMessage?.visibility = View.GONE
                    showScrollButton = false
                } else if (lastVisiblePosition <= itemCounts - POSITION_HIDE_SHOW_SCROLL_BUTTON) {
                    showScrollButton = true
                    val state = BaseScreen.getRecordServiceState()
                    // While a voice recording is in progress the scroll button stays hidden even
                    // when the list is scrolled away from the end.
                    if (state != MediaRecordAndPlay.MediaState.RECORDING) {
                        getConversationScreen()?.scrollButton?.visibility = View.VISIBLE
                    }
                }
                // The three guards keep the adapter lookup in range: a position of 0 or -1 is
                // excluded, the list must overflow the screen, and the adapter must hold the
                // index.
                if (firstVisibleItem > 0 && itemCounts > visibleItemCount && conversationAdapter?.itemCount ?: 0 > firstVisibleItem) {
                    val time = conversationAdapter?.getItem(firstVisibleItem)?.time!!
                    val dateForRecentHistory = DateTimeUtils.getDateForRecentHistory(context, time)

                    // The footer text is rewritten only when the day label changes, not on every
                    // scroll frame.
                    if (date != dateForRecentHistory) {
                        if (getConversationScreen()?.dateFooterView != null) {
                            getConversationScreen()?.dateFooterView?.text = dateForRecentHistory
                            date = dateForRecentHistory!!
                        }
                    }

                } else if (firstVisibleItem == 0) {
                    if (getConversationScreen()?.dateFooterView != null) {
                        getConversationScreen()?.dateFooterView!!.visibility = View.INVISIBLE
                        getConversationScreen()?.dateFooterView!!.text = ""
                        date = ""
                    }
                }

                // A footer overlapping an in-list date bubble is hidden so the same date is not
                // shown twice.
                if (isDataFooterOnDateBubble()) {
                    changeDateFooterVisibility(false)
                }

                // The voice panel is refreshed only while auto-play is playing or paused.
                if (MediaAutoPlayNextManager.isPlaying || MediaAutoPlayNextManager.isPause) {
                    showVoicePanelIfNeeded()
                }

            }
        })

    }

    private var showScrollButton: Boolean = false
    private val POSITION_HIDE_SHOW_SCROLL_BUTTON: Int
    private var date: String? = ""
    private var conversationScreen: ConversationScreen? = null
    internal var conversationAdapter: ConversationAdapter? = null
}
