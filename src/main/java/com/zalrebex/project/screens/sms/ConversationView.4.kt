package com.zalrebex.project.screens.sms

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.adapter.FilterableContactsAdapter
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.contactutils.ContactList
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
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.zalrebex.project.screens.widget.ToolbarSearchView
import com.zalrebex.project.voice.delegates.VoiceManagerDelegate
import java.lang.ref.WeakReference
import java.util.Calendar

class ConversationView : BaseScreen(), ConversationTitleView.ConversationToolBarDelegate, IConversationView,
    ConversationScreen.ConversationScreenDelegate, ToolbarSearchView.ToolbarSearchViewDelegate,
    MessageClickHandler, VoiceRecordFragment.VoiceRecordListener, ChatStateListener, ExtendedBar.ExtendedBarDelegate,
    GifPreviewFragment.GifPreviewFragmentDelegate, ScreenTabContacts.ScreenTabContactsDelegate,
    FilterableContactsAdapter.FilterableContactsAdapterDelegate, BrowserCloseListener, BottomSheet.BottomSheetDelegate,
    LastActivityModel, ZKeyboardHeightObserver, VoiceManagerDelegate, StealthModeTopViewDelegate,
    ZReactionMenuAdapterDelegate, ZReactionSelectedMemberListDelegate, ZMessagePinDelegate,
    ZOnMapReadyCallback {

    private var toolBarRLayout: RelativeLayout? = null
    private var conversation: Conversation? = null
    private var contactIsExist = false
    private var conversationTitleView: ConversationTitleView? = null
    private var conversationScreen: ConversationScreen? = null

    internal var conversationAdapter: ConversationAdapter? = null

    private var toolbarSearchView: ToolbarSearchView? = null

    private var chatSearchHolder: IChatSearchHolder? = null

    private var selectedDateInMillis: Long? = null

    private var searchedContact: Pair<String?, String?>? = null
    private var searchBy: SearchBy? = null
    private var searchResultSpannable: Spannable? = null
    private var fromSpannable: Spannable? = null

    var bottomSheet: BottomSheet? = null
        private set

    private var appBarDivider: View? = null


    /**
     * Builds the toolbar, sets it as the activity's action bar, and inserts a divider that the
     * content layout is anchored below. It needs conversation, toolBarRLayout, conversationScreen
     * and its contentLayout to be set before the call, since they are dereferenced with !!.
     */
    private fun createConversationToolBar() {
        conversationTitleView = ConversationTitleView(requireContext()).apply {
            val toolbarHeight = getToolbarHeight(requireContext())
            appBarHeight = toolbarHeight
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight
            )
            popupTheme = StyleIds.AppTheme_PopupOverlay
            setSubtitleTextAppearance(this@ConversationView.context, StyleIds.ToolbarSubtitleAppearance)
            setTitleTextAppearance(this@ConversationView.context, StyleIds.ToolbarTitleAppearance)
            // The delegate is held weakly, so the title view does not keep this screen alive after
            // it is gone.
            delegate = WeakReference(this@ConversationView)
        }
        val activity = activity as AppCompatActivity?
        activity?.setSupportActionBar(conversationTitleView)
        activity?.supportActionBar?.r(true)
        activity?.supportActionBar?.q(true)
        setHasOptionsMenu(true)
        val toolBar = conversationTitleView
        // Group chats show a members summary as the subtitle. System-message and other chats pass
        // -1 in place of a members string.
        if (conversation?.isGroup == true) {
            toolBar?.setOnlineStatus(
                ConversationTitleView.OnlineStatusEnum.GROUP, conversation?.getConversationMembersString(
                    getString(StringResourceIds.members_lowercase_text),
                    getString(StringResourceIds.group_delete_title)
                ) ?: ""
            )
        } else if (conversation?.isSystemMessage == true) {
            toolBar?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.SYSTEM_MESSAGE, -1)
        } else {
            toolBar?.setOnlineStatus(ConversationTitleView.OnlineStatusEnum.TAB_FOR_INFO, -1)
        }

        appBarDivider = View(context).apply {
            id = ResourceIds.conversation_appbar_divider
        }
        val appBarParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDp(3))
        // Only one-to-one conversations are looked up in the contact list
        val cont = if (conversation?.group == null) ContactList.getContactByFullNumberOrEmail(
            conversation?.conversationJid,
            conversation?.displayEmail,
        ) else null
        // Personal conversations count as existing contacts even when the contact list has no
        // match. That keeps the add-contact strip's extra height out of the offset.
        contactIsExist = cont != null || conversation!!.isPersonal
        // The divider sits under the toolbar, plus the add-contact strip height when the contact
        // is unknown or a conference call is active. For example, with appBarHeight 56 and
        // addContactHeight 40, the margin is 56 for a known contact and 96 otherwise.
        appBarParams.topMargin = if (contactIsExist) {
            if (conversation?.hasConferenceCall() == true) appBarHeight + addContactHeight
            else appBarHeight
        } else {
            appBarHeight + addContactHeight
        }

        appBarDivider?.setBackgroundResource(DrawableIds.conversation_app_bar_shadow)
        appBarDivider?.layoutParams = appBarParams

        // The divider must be added to conversationScreen before the BELOW rule below is applied.
        // The rule refers to it by id, and relative layout resolves that id among siblings.
        toolBarRLayout!!.addView(conversationTitleView!!)
        conversationScreen?.addView(appBarDivider!!)

        (conversationScreen!!.contentLayout!!.layoutParams as RelativeLayout.LayoutParams)
            .addRule(RelativeLayout.BELOW, ResourceIds.conversation_appbar_divider)
    }

    /**
     * Creates the in-chat search. Every callback reads searchBy with !!, so it has to be set
     * before any result arrives.
     */
    private fun createSearchHolder() {
        val listener = object : ChatSearchListener {
            override fun goToMessage(messageId: Long, position: Int, size: Int) {
                // Positions are counted from the newest result, so the shown index runs in
                // reverse. For example, position 0 of 5 reads "5 of 5".
                val resultNumber = size - position
                setCurrentSearchedMessageId(messageId)
                setScrollMsgID(messageId)
                val bt = bottomSheet?.bottomSearchView
                // Only the boundary positions and their direct neighbours change the arrow state.
                // Moving from the first result to the second re-enables "down", and from the last
                // to the second-last re-enables "up". Any other step leaves the arrows as they
                // were.
                if (position == 0) {
                    bt?.disableSearchDownButton(searchBy!!)
                } else if (position == 1) {
                    bt?.enableSaerchDownButton(searchBy!!)
                }
                if (position == size - 1) {
                    bt?.disableSearchUpButton(searchBy!!)
                } else if (position == size - 2) {
                    bt?.enableSearchUpButton(searchBy!!)
                }
                bt?.showSearchResultInfoText("$resultNumber of $size")
                Log.info("CHAT_SEARCH ", "goToMessage", "$resultNumber of $size")
                // The search-by panel is closed and the list is refreshed before scrolling. The
                // target message is then highlighted when it becomes visible.
                closeSearchByLayout(true)
                conversationAdapter?.updateAllList()
                scrollByMsgId(messageId)
            }

            // When nothing matches, search falls back to MESSAGE mode with an empty key. This
            // clears highlighting and the current result, so no stale match stays marked.
            override fun notFounded() {
                Log.info("CHAT_SEARCH ", "notFounded")
                bottomSheet?.bottomSearchView?.disableSearchArrowButtons()
                searchBy = SearchBy.MESSAGE
                chatSearchHolder?.setCurrentSearchKey("", true, searchBy)
                setCurrentSearchedMessageId(-1L)
                conversationAdapter?.setSearchKey("", searchBy)
                bottomSheet?.bottomSearchView?.disableSearchArrowButtons()
                conversationAdapter?.updateAllList()
                // The fragment may be detached when this callback fires. The message is only shown
                // while a context is available.
                val context: Context? = context
                if (context != null) {
                    bottomSheet?.bottomSearchView?.showSearchResultInfoText(context.getString(StringResourceIds.no_results))
                }
            }

            override fun onFound(number: Int) {
                Log.info("CHAT_SEARCH ", "onFound", number.toString())
                val bt = bottomSheet?.bottomSearchView
                bt?.showSearchResultInfoText(number.toString())
                // With zero or one result there is nothing to step to, so the arrows stay
                // disabled.
                if (number <= 1) {
                    return
                }
                // Date results are entered from the oldest side, so only "down" is enabled.
                // Message and contact results start from the newest, so only "up" is enabled.
                when (searchBy!!) {

                    SearchBy.MESSAGE,
                    SearchBy.CONTACTS -> {
                        bt?.enableSearchArrowUpButton()
                    }

                    SearchBy.DATE -> {
                        bt?.enableSearchArrowDownButton()
                    }

                    else -> {}
                }
            }

            override fun setSearchKey(_searchKey: String) {
                bottomSheet?.bottomSearchView?.showSearchResultInfoText("")
                conversationAdapter?.setSearchKey(_searchKey, searchBy)
            }

            override fun setholderItems(items: List<ZangiMessage?>?) {
                setAdapterItems(items, true)
                var name: String? = null
                when (searchBy!!) {
                    SearchBy.DATE -> {
                        val calendar = Calendar.getInstance()
                        // With no selected date, today's date is shown. Calendar months are
                        // zero-based, hence the +1. For example, 5 March gives "2024.3.5".
                        calendar.timeInMillis = selectedDateInMillis ?: calendar.timeInMillis
                        val year = calendar[Calendar.YEAR]
                        val month = calendar[Calendar.MONTH] + 1
                        val day = calendar[Calendar.DAY_OF_MONTH]
                        name = "$year.$month.$day"
                        searchResultSpannable = SpannableString(name)
                    }

                    SearchBy.CONTACTS -> {
                        val firstName = searchedContact?.first
                        // The contact's first component is preferred. The second is the fallback,
                        // and if both are empty the previous searchResultSpannable is left
                        // unchanged.
                        if (!TextUtils.isEmpty(firstName)) {
                            name = firstName
                            searchResultSpannable = SpannableString(name)
                        } else {
                            name = searchedContact?.second
                            if (!TextUtils.isEmpty(name)) {
                                searchResultSpannable = SpannableString(name)
                            }
                        }
                    }

                    else -> {}
                }
                // For contact and date searches the field becomes a read-only label. It shows
                // fromSpannable in white followed by the chosen name or date, and typing is
                // disabled. fromSpannable must already be set in these modes, because it is
                // dereferenced with !!.
                if (searchBy == SearchBy.CONTACTS || searchBy == SearchBy.DATE) {
                    fromSpannable!!.setSpan(
                        ForegroundColorSpan(Color.WHITE),
                        0,
                        fromSpannable!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    toolbarSearchView?.searchEditText?.setText(fromSpannable)
                    searchResultSpannable?.setSpan(
                        ForegroundColorSpan(resources.getColor(ColorResources.search_view_text_color)),
                        0,
                        searchResultSpannable!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    if (searchResultSpannable != null) {
                        toolbarSearchView?.searchEditText?.append(searchResultSpannable)
                    }
                    toolbarSearchView?.searchEditText?.isCursorVisible = false
                    toolbarSearchView?.searchEditText?.enableInput(false)
                }
            }
        }
        // The holder is scoped to this conversation's jid. The search UI is opened only after the
        // holder exists, because its callbacks write into bottomSheet's search view.
        chatSearchHolder =
            ChatSearchHolder(context, conversation?.conversationJid, listener)
        openSearchByLayout()
        showSearchBottomView()
    }
}
