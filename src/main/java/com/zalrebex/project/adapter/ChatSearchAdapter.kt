/*
 * Backs the chat search screen's RecyclerView with one mixed list holding conversations, contacts,
 * messages, section titles and a header view, each read through ObjectType. getItemViewType turns
 * each entry's type into a view type. For messages it uses getMsgTypeBySearch instead, and
 * onCreateViewHolder and onBindViewHolder build and fill the matching view for that value. update
 * replaces the whole list and sorts pinned conversations to the top, while addItemToListIfNeeded
 * inserts a single stored conversation and keeps that pinned block intact. Selection state lives
 * in the SelectedListListener, and taps go to BaseClickListeners. showDividers is written by
 * getItemViewType and read during binding, so a row's divider follows the last position whose type
 * was queried.
 */
package com.zalrebex.project.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.managers.RecordingManager
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.interfaces.SelectedListListener
import com.zalrebex.project.items.ConversationListItem
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.search.enums.SearchSmsType
import com.zalrebex.project.screens.sms.search.searchViewHolder.SearchViewHolder
import com.zalrebex.project.screens.sms.search.searchViewItems.SearchAudioItemView
import com.zalrebex.project.screens.sms.search.searchViewItems.SearchContactItemView
import com.zalrebex.project.screens.sms.search.searchViewItems.SearchDocumentsItem
import com.zalrebex.project.screens.sms.search.searchViewItems.SearchMediaItemView
import com.zalrebex.project.screens.sms.search.searchViewItems.SearchMessageItemView
import com.zalrebex.project.screens.viewholders.BaseChatHistoryViewHolder
import com.zalrebex.project.screens.viewholders.ChatHeaderView
import com.zalrebex.project.screens.viewholders.ChatHeaderViewHolder
import com.zalrebex.project.screens.viewholders.ChatHistoryViewHolder
import com.zalrebex.project.screens.viewholders.SectionViewHolder
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import java.util.Collections

/**
 * The fragment is used only to get a context when the adapter is built; the listeners are stored
 * through setBaseClickListeners.
 */
class ChatSearchAdapter(
    _fragment: Fragment,
    listeners: BaseClickListeners?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG: String = ChatSearchAdapter::class.java.canonicalName
    /**
     * Set by update and handed to item views for highlighting; while it is non-empty,
     * getItemViewType also recomputes dividers. Contact and document rows dereference it as
     * non-null when bound.
     */
    var searchKey: String? = null

    /**
     * Every element must implement ObjectType, because getItemViewType casts each one. The
     * synchronized wrapper locks single calls only, so getItemPosition(displayNumber) takes the
     * list's lock for its whole scan.
     */
    private val mItems: MutableList<Any> = Collections.synchronizedList(mutableListOf())
    /**
     * Falls back to the application context when the fragment is not attached yet.
     */
    private var mContext: Context? = _fragment.context ?: MainApplication.getMainContext()
    private var mZipCode: String? = null

    // Pre-created items reused by onCreateViewHolder once the view has appeared
    private val performanceItems: ArrayList<ConversationListItem> = ArrayList<ConversationListItem>()
    /**
     * Told about long clicks and about update, and passed to message and media rows.
     */
    var delegate: ChatSearchAdapterDelegate? = null
    /**
     * Until viewDidAppear sets this, onCreateViewHolder builds every conversation row fresh and
     * leaves the pre-created ones alone.
     */
    private var isViewDidAppear = false
    /**
     * Written by getItemViewType for the row being typed and read when a conversation row is
     * bound.
     */
    private var showDividers = true

    private var mBaseClickListeners: BaseClickListeners? = null
    private var mSelectedListListener: SelectedListListener? = null

    /**
     * The two pre-built rows serve the first two conversation holders created after viewDidAppear;
     * later holders are built on demand.
     */
    init {
        setBaseClickListeners(listeners)
        mZipCode = ZangiEngineUtils.getZipCode()
        performanceItems.add(ConversationListItem(mContext))
        performanceItems.add(ConversationListItem(mContext))
    }

    fun setBaseClickListeners(mBaseClickListeners: BaseClickListeners?) {
        this.mBaseClickListeners = mBaseClickListeners
    }

    /**
     * A null argument is ignored, so once a listener is set it can be replaced but never cleared.
     */
    fun setSelectedListListener(mSelectedListListener: SelectedListListener?) {
        if (mSelectedListListener != null) {
            this.mSelectedListListener = mSelectedListListener
        }
    }

    /**
     * Pinned conversations are expected at the head of mItems; d counts them, and a leading section
     * title row, so a new unpinned item lands right after the last pinned one. For example, with
     * items [P1, P2, A, B] and a new C, d ends at 2 and C is inserted at index 2. A jid already
     * present is only refreshed, or moved when isMoved is set.
     */
    private fun addItemToList(
        newItem: Conversation,
        isMoved: Boolean,
    ) {
        var d = 0
        var position = -1
        if (mItems.size != 0) {
            for (o in mItems) {
                // position is incremented before any use, so inside the body it is the zero-based
                // index of o.
                position++
                val item = o as? Conversation
                if (item == null) {
                    // A section title row (its kind standing for itself) at the head of the list,
                    // such as a filter's title, keeps new items below it.
                    if (d == position && o is ObjTypesEnum) {
                        d++
                    }
                    continue
                }
                if (item.conversationJid == newItem.conversationJid) {
                    if (isMoved) {
                        // The list is changed inside the for-each loop, and the break right after
                        // keeps the iterator from advancing, which would throw
                        // ConcurrentModificationException. The stored instance item is re-added,
                        // not newItem.
                        mItems.removeAt(position)
                        // A pinned conversation goes back to its own index. An unpinned one goes
                        // to d, the top of the unpinned block: in [P1, A, B, C] moving C gives d
                        // 1, so the list becomes [P1, C, A, B] with a move from 3 to 1.
                        d = if (newItem.isPinned) position else d
                        mItems.add(d, item)
                        notifyItemMoved(position, d)
                    } else {
                        // Without isMoved only a change notification is sent, and the list keeps
                        // the object it already holds.
                        d = position
                    }
                    notifyItemChanged(d)
                    break
                } else if (item.isPinned) {
                    d++
                } else {
                    // An unpinned non-matching row triggers insertion only when it is the last
                    // element, so every row is checked for the same jid first.
                    if (mItems.size - 1 == position) {
                        mItems.add(d, newItem)
                        notifyItemInserted(d)
                        notifyItemChanged(d)
                        break
                    }
                }
            }
            // Reached when every item before the end was pinned, so d already equals the size and
            // the item is appended. A list that ends with a title or message row, as a filter's
            // list of files does, gets no conversation.
            if (d > mItems.size - 1) {
                mItems.add(d, newItem)
                notifyItemInserted(d)
                notifyItemChanged(d)
            }
        } else {
            // An empty list takes the conversation at index 0 whether or not it is pinned.
            mItems.add(0, newItem)
            notifyItemInserted(0)
            notifyItemChanged(0)
        }
    }

    /**
     * Looks the conversation up in StorageService by jid and passes it to addItemToList unless a
     * filter below rejects it. A null jid or a missing stored conversation adds nothing.
     */
    fun addItemToListIfNeeded(
        conversationJid: String?,
        isMoved: Boolean,
    ) {
        if (conversationJid == null) {
            return
        }

        val conversation = StorageService.getConversationItemByChat(conversationJid)
        if (conversation == null) {
            return
        }

        // While the conversation hide feature is enabled, a conversation whose visibilityStatus is
        // 1 is never added.
        if (PassCodeController.conversationHideFutureIsEnable() && conversation.visibilityStatus == 1) {
            return
        }
        // Skips a conversation with no message list, an empty or null last-message text and no
        // reaction.
        if (conversation.zangiMessages == null && (conversation.lastMessage == null || conversation.lastMessage == "") && conversation.lastReactionId == null) {
            return
        }
        if (isNotShowEmptyConversation(conversation)) {
            return
        }
        addItemToList(conversation, isMoved)
    }

    /**
     * Toggles the jid in the selection listener; the result is used as the row's selected state,
     * and it is false when no listener is set.
     */
    fun addOrRemove(conversationJid: String): Boolean = mSelectedListListener?.addOrRemove(conversationJid) ?: false

    /**
     * Requires a selection listener. After clearing, every row is rebound so that the selected
     * marks disappear.
     */
    fun clearSelectedItems() {
        mSelectedListListener!!.selectedItems.clear()
        updateContactNames()
    }

    fun deleteAllItems() {
        mItems.clear()
        notifyDataSetChanged()
    }

    /**
     * position counts every row, titles included, so it equals the adapter position passed to
     * notifyItemRemoved. Only the first conversation with the jid is removed, and iterator.remove
     * makes the removal legal during the loop.
     */
    fun deleteSingleItem(conversationJid: String?) {
        var position = 0
        val itr = mItems.iterator()
        while (itr.hasNext()) {
            val item = itr.next()
            if (item is Conversation) {
                if (item.conversationJid == conversationJid) {
                    itr.remove()
                    notifyItemRemoved(position)
                    break
                }
            }
            position++
        }
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    fun getItem(position: Int): Any? {
        if (position >= getCount()) return null
        return mItems[position]
    }

    override fun getItemCount(): Int = mItems.size

    /**
     * True only for a one-to-one conversation with no message list, empty incompleteText and no
     * reaction. Group conversations are never treated as empty here.
     */
    fun isNotShowEmptyConversation(conversation: Conversation): Boolean =
        conversation.zangiMessages == null && TextUtils.isEmpty(conversation.incompleteText) &&
            !conversation.isGroup &&
            conversation.lastReactionId == null

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Ignores a bind for a position past the end of the list, which can happen while the list
        // is being replaced.
        if (mItems != null && position > mItems.size - 1) return

        val item = mItems[holder.adapterPosition]
        val viewType = holder.itemViewType

        // In selection mode a tap toggles conversation rows and does nothing on other rows.
        // Otherwise it stops voice playback and forwards the tap. For conversation rows the
        // position is looked up again from the conversation object, so a tap reports the current
        // index even if the list changed after binding.
        holder.itemView.setOnClickListener { v ->
            if (mSelectedListListener != null && mSelectedListListener!!.isAnySelectedItems) {
                if (viewType == ObjTypesEnum.CHAT_CONTACTS.getOrdinal()) {
                    val listItem1 = v as ConversationListItem
                    val conversation = listItem1.conversation
                    listItem1.itemSelected = addOrRemove(conversation!!.conversationJid)
                }
            } else {
                MediaAutoPlayNextManager.cancelVoice()

                if (v is ConversationListItem) {
                    val conversation = v.conversation
                    mBaseClickListeners!!.OnClickListener(v, getItemPosition(conversation!!))
                } else {
                    mBaseClickListeners!!.OnClickListener(v, position)
                }
            }
        }

        if (viewType == ObjTypesEnum.TITLE_CHAT_CONTACTS.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.chat_contacts)
        } else if (viewType == ObjTypesEnum.CHAT_CONTACTS.getOrdinal()) {
            val conversation = item as Conversation
            val historyListItem = holder.itemView as ConversationListItem
            historyListItem.searchKey = searchKey
            // Requires a selection listener; the row shows as selected when its jid is in the
            // listener.
            historyListItem.itemSelected = mSelectedListListener!!.contains(conversation.conversationJid)
            // Typing and recording state are copied only when the row is bound, so changes show
            // after the next rebind.
            historyListItem.mTypingObjectInfo = TypingManager.typingObject
            historyListItem.mRecordingObjectInfo = RecordingManager.INSTANCE.recordingObject
            historyListItem.configureItem(conversation)
            // Reads the value left by the most recent getItemViewType call.
            if (showDividers) {
                historyListItem.dividerView.visibility = View.VISIBLE
            } else {
                historyListItem.dividerView.visibility = View.GONE
            }

            historyListItem.delegate =
                object : ConversationListItem.ConversationListItemDelegate {
                    // A long press toggles the selection, and the adapter delegate hears of it
                    // only when the row has become selected, not when it was deselected.
                    override fun onLongClick(convItem: ConversationListItem?) {
                        val conversationListItem = convItem ?: return
                        val conversation = conversationListItem.conversation
                        val jid: String = conversation!!.conversationJid
                        added = addOrRemove(jid)
                        conversationListItem.itemSelected = added
                        if (delegate != null && added) {
                            delegate!!.onItemLongClicked(conversationListItem)
                        }
                    }

                    // On touch down, a conversation whose background path is non-empty and not the
                    // default starts loading that background, ahead of the click that follows.
                    override fun onTouch(v: View?, event: MotionEvent?, convItem: ConversationListItem?) {
                        val conversationListItem = convItem ?: return
                        if (event == null) return
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            if (conversationListItem.conversation!!.backgroundPath != null && conversationListItem.conversation!!.backgroundPath!!.length > 0) {
                                val backgroundPath = conversationListItem.conversation!!.backgroundPath
                                if (backgroundPath != ConversationManager.getDefaultBackgroundPath()) {
                                    ConversationManager.loadChatBackground(conversationListItem.conversation!!, null)
                                }
                            }
                        }
                    }
                }
        } else if (viewType == ObjTypesEnum.TITLE_OTHER_CONTACTS.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.other_contacts)
        } else if (viewType == ObjTypesEnum.ZANGI_CONTACT.getOrdinal()) {
            val contact = item as Contact
            val searchContact = holder.itemView as SearchContactItemView
            searchContact.fillContactView(contact, searchKey!!)
        } else if (viewType == ObjTypesEnum.TITLE_MESSAGES.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.messages)
        } else if (viewType == ObjTypesEnum.DOCUMENT_TITLE.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.file_message)
        } else if (viewType == ObjTypesEnum.AUDIO_TITLE.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.audio_message)
        } else if (viewType == ObjTypesEnum.UNREAD_TITLE.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.unread)
        } else if (viewType == ObjTypesEnum.PHOTOS_TITLE.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.image_message)
        } else if (viewType == ObjTypesEnum.VIDEOS_TITLE.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.video_message)
        } else if (viewType == ObjTypesEnum.GIF_TITLE.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.gif_message)
        } else if (viewType == ObjTypesEnum.LINK_TITLE.getOrdinal()) {
            val sectionViewHolder = holder as SectionViewHolder
            val sectionName = sectionViewHolder.sectionName
            sectionName.text = mContext!!.getString(StringResourceIds.shared_media_tab_links)
        } else if (viewType == ObjTypesEnum.ZANGI_MESSAGE.getOrdinal()) {
            val message = item as ZangiMessage
            val searchMessage = holder.itemView as SearchMessageItemView
            searchMessage.fillMessages(position, message, searchKey, delegate)
        } else if (viewType == SearchSmsType.DOCUMENT_TYPE.getValue()) {
            val message = item as ZangiMessage
            val documentsItem = holder.itemView as SearchDocumentsItem
            documentsItem.configureItem(message, searchKey!!)
        } else if (viewType == SearchSmsType.MEDIA_ITEM.getValue()) {
            val message = item as ZangiMessage
            val mediaItemView = holder.itemView as SearchMediaItemView
            mediaItemView.configure(message, searchKey, position, delegate)
        } else if (viewType == SearchSmsType.AUDIO_TYPE.getValue()) {
            val audioItemView = holder.itemView as SearchAudioItemView
            val message = item as ZangiMessage
            audioItemView.configureItem(message)
        } else if (viewType == ObjTypesEnum.LIST_HEADER.getOrdinal()) {
            val view = item as ChatHeaderView
            val allChatsListener = view.getAllChatsListener()
            val groupChatsListener = view.getGroupChatsListener()
            val sectionViewHolder = holder as ChatHeaderViewHolder
            sectionViewHolder.getAllChats().setOnClickListener(
                object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View) {
                        setSectionTextColor(sectionViewHolder, true)
                        allChatsListener.onClick(v)
                    }
                },
            )
            sectionViewHolder.getGroupChats().setOnClickListener(
                object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View) {
                        setSectionTextColor(sectionViewHolder, false)
                        groupChatsListener.onClick(v)
                    }
                },
            )
        }
    }

    /**
     * Holds the result of the last long-press toggle made by any conversation row.
     */
    var added = false

    /**
     * Section titles, conversation rows and the header assign holder, while search result views
     * return at once. A view type not listed here leaves holder null, so the final !! throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null

        when (viewType) {
            ObjTypesEnum.TITLE_CHAT_CONTACTS.getOrdinal() -> {
                val sectionView = LayoutInflater.from(parent.context).inflate(LayoutIds.section_list_tiem, parent, false)
                holder = SectionViewHolder(sectionView)
            }

            ObjTypesEnum.CHAT_CONTACTS.getOrdinal() -> {
                var listItem: ConversationListItem? = null
                // Takes a pre-created row only after viewDidAppear and while one remains; each one
                // is removed as it is handed out, so it is used once.
                if (performanceItems.size > 0 && isViewDidAppear) {
                    listItem = performanceItems.removeAt(0)
                } else {
                    listItem = ConversationListItem(mContext)
                }
                holder = ChatHistoryViewHolder(listItem!!)
            }

            ObjTypesEnum.TITLE_OTHER_CONTACTS.getOrdinal(), ObjTypesEnum.LINK_TITLE.getOrdinal(), ObjTypesEnum.DOCUMENT_TITLE.getOrdinal(),
            ObjTypesEnum.PHOTOS_TITLE.getOrdinal(), ObjTypesEnum.VIDEOS_TITLE.getOrdinal(), ObjTypesEnum.GIF_TITLE.getOrdinal(), ObjTypesEnum.AUDIO_TITLE.getOrdinal(),
            ObjTypesEnum.UNREAD_TITLE.getOrdinal(), ObjTypesEnum.TITLE_MESSAGES.getOrdinal(),
            -> {
                val v = LayoutInflater.from(mContext).inflate(LayoutIds.section_list_tiem, parent, false)
                holder = SectionViewHolder(v)
            }

            ObjTypesEnum.ZANGI_CONTACT.getOrdinal() -> {
                val searchItemContactView = SearchContactItemView(mContext)
                return SearchViewHolder(searchItemContactView)
            }

            ObjTypesEnum.ZANGI_MESSAGE.getOrdinal() -> {
                val messageItem = SearchMessageItemView(mContext)
                return SearchViewHolder(messageItem)
            }

            SearchSmsType.DOCUMENT_TYPE.getValue() -> {
                val documentsItem = SearchDocumentsItem(mContext)
                return SearchViewHolder(documentsItem)
            }

            SearchSmsType.MEDIA_ITEM.getValue() -> {
                val searchItemView = SearchMediaItemView(mContext)
                return SearchViewHolder(searchItemView)
            }

            SearchSmsType.AUDIO_TYPE.getValue() -> {
                val messageItem = SearchAudioItemView(mContext!!)
                return SearchViewHolder(messageItem)
            }

            ObjTypesEnum.LIST_HEADER.getOrdinal() -> {
                val v = LayoutInflater.from(mContext).inflate(LayoutIds.chat_tab_list_header, parent, false)
                holder = ChatHeaderViewHolder(v)
            }
        }
        return holder!!
    }

    /**
     * The chosen button gets white text on the enabled background, and the other gets gray text on
     * the disabled background.
     */
    fun setSectionTextColor(
        holder: ChatHeaderViewHolder,
        isAllChats: Boolean,
    ) {
        if (isAllChats) {
            holder.getAllChats().setTextColor(mContext!!.getResources().getColor(ColorResources.color_white))
            holder.getGroupChats().setTextColor(mContext!!.getResources().getColor(ColorResources.app_gray_2))
            holder.getGroupChats().setBackgroundResource(DrawableIds.rounded_corners_disabled)
            holder.getAllChats().setBackgroundResource(DrawableIds.rounded_corners_enabled)
        } else {
            holder.getAllChats().setTextColor(mContext!!.getResources().getColor(ColorResources.app_gray_2))
            holder.getGroupChats().setTextColor(mContext!!.getResources().getColor(ColorResources.color_white))
            holder.getGroupChats().setBackgroundResource(DrawableIds.rounded_corners_enabled)
            holder.getAllChats().setBackgroundResource(DrawableIds.rounded_corners_disabled)
        }
    }

    /**
     * Pinned conversations come before unpinned ones. Pinned ones are ordered by pinnedDate,
     * newest first, then by lastUpdateDate; unpinned ones are ordered by lastUpdateDate, newest
     * first. For example, pinned A (pinnedDate 5), pinned B (9), unpinned C (lastUpdateDate 100)
     * and unpinned D (200) sort to [B, A, D, C]. Any pair that includes a non-conversation
     * compares as 0.
     */
    fun sortList() {
        mItems.sortWith { lhs, rhs ->
            if (lhs is Conversation &&
                rhs is Conversation
            ) {
                if (lhs.isPinned && rhs.isPinned) {
                    if (lhs.pinnedDate > rhs.pinnedDate) {
                        -1
                    } else if (lhs.pinnedDate < rhs.pinnedDate) {
                        1
                    } else {
                        if (lhs.lastUpdateDate > rhs.lastUpdateDate) {
                            -1
                        } else if (lhs.lastUpdateDate < rhs.lastUpdateDate) {
                            1
                        } else {
                            0
                        }
                    }
                } else {
                    if (!lhs.isPinned && !rhs.isPinned) {
                        if (lhs.lastUpdateDate > rhs.lastUpdateDate) {
                            -1
                        } else if (lhs.lastUpdateDate < rhs.lastUpdateDate) {
                            1
                        } else {
                            0
                        }
                    } else {
                        if (lhs.isPinned && !rhs.isPinned) {
                            -1
                        } else if (!lhs.isPinned && rhs.isPinned) {
                            1
                        } else {
                            0
                        }
                    }
                }
            } else {
                0
            }
        }
    }

    /**
     * items must be non-null, because the list is filled through items!!. The old contents are
     * dropped, the new key is stored, the delegate hides its private-number UI, and the list is
     * sorted before a full refresh.
     */
    fun update(
        items: List<Any>?,
        searchKey: String?,
    ) {
        mItems.clear()
        mItems.addAll(items!!)
        this.searchKey = searchKey
        if (delegate != null) {
            delegate!!.hideShoePrivateNumberUi()
        }
        sortList()
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row, which also clears selection marks and refreshes names.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateContactNames() {
        notifyDataSetChanged()
    }

    /**
     * Writes the name only if the holder is still laid out at pos, so a holder recycled for
     * another row is left alone. The contact's name takes priority over the profile. Highlighting
     * uses the adapter's searchKey rather than the parameter, and any exception is logged and
     * swallowed.
     */
    fun updateItem(
        pos: Int,
        contact: Contact?,
        profile: Profile?,
        holder: BaseChatHistoryViewHolder,
        searchKey: String?,
    ) {
        try {
            if (holder.layoutPosition == pos) {
                var name: String? = ""
                if (contact != null) {
                    name = contact.name
                } else {
                    name = ZangiProfileServiceImpl.setNameByProfile(profile, searchKey)
                }
                ProjectUtils.highlightText(holder.conversation_history_item_name, name, this.searchKey, TextView.BufferType.SPANNABLE)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    fun getCount(): Int = mItems.size

    /**
     * Returns the adapter's own list, so changes made through it bypass the notify calls.
     */
    fun getItems(): List<Any> = mItems

    /**
     * Tries equality first and then matches conversations by jid; in that second pass item must be
     * a Conversation. When nothing matches, the result is 0, not -1.
     */
    fun getItemPosition(item: Any): Int {
        var position = mItems.indexOf(item)
        if (position < 0) {
            position = 0
            for (i in 0..<mItems.size) {
                if (mItems[i] is Conversation) {
                    if ((mItems[i] as Conversation).conversationJid == (item as Conversation).conversationJid) {
                        return i
                    }
                }
            }
        }

        return position
    }

    /**
     * Normalizes each conversation's displayNumber to E.164 without the plus sign, using the
     * current zip code, and compares it to displayNumber. The caller must therefore pass the same
     * form. All matching positions are returned.
     */
    fun getItemPosition(displayNumber: String): MutableList<Int> {
        val positions = mutableListOf<Int>()
        synchronized(mItems) {
            val size = mItems.size
            for (position in 0..<size) {
                val item = mItems[position]
                if (item is Conversation) {
                    val dn = ZangiEngineUtils.getE164WithoutPlus(item.displayNumber, ZangiEngineUtils.getZipCode(), true)
                    if (!TextUtils.isEmpty(dn) && dn == displayNumber) {
                        positions.add(position)
                    }
                }
            }
            return positions
        }
    }

    /**
     * While searchKey is non-empty, the last row gets no divider and any other row gets one only
     * when the next row has the same type, so the row just above a section title has none. With an
     * empty key, showDividers keeps its last value.
     */
    override fun getItemViewType(position: Int): Int {
        val item = mItems[position] as ObjectType
        var viewType = item.type.getOrdinal()

        if (!TextUtils.isEmpty(searchKey)) {
            if (position == mItems.size - 1 || mItems.size == 0) {
                showDividers = false
            } else if (position < mItems.size - 1) {
                val item1 = mItems[position + 1] as ObjectType
                showDividers = item.type.getOrdinal() == item1.type.getOrdinal()
            } else {
                showDividers = true
            }
        }

        // Message rows are split by their search type, which onCreateViewHolder and
        // onBindViewHolder match against SearchSmsType values.
        if (viewType == ObjTypesEnum.ZANGI_MESSAGE.getOrdinal()) {
            val message = item as ZangiMessage
            viewType = message.getMsgTypeBySearch()
        }
        return viewType
    }

    /**
     * Lets onCreateViewHolder start using the pre-created conversation rows.
     */
    fun viewDidAppear() {
        isViewDidAppear = true
    }

    /**
     * Callbacks to the hosting screen; this adapter calls onItemLongClicked and
     * hideShoePrivateNumberUi and passes the delegate to message and media rows.
     */
    interface ChatSearchAdapterDelegate {
        fun onSearchFinished(
            items: List<Any>?,
            searchKey: String?,
        )

        fun onItemLongClicked(item: ConversationListItem?)

        fun selectAll(items: List<Conversation>?)

        fun hideShoePrivateNumberUi()

        fun dontCloseSearchView(`val`: Boolean)
    }
}
