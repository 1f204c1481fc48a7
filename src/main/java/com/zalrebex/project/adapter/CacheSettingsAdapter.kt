/*
 * Lists per-conversation media cache sizes on a storage-settings screen and lets the user delete
 * chosen media types, for one conversation or for all of them. Position 0 holds a row with the
 * summed cache size, position 1 a "messages" label row, and each later position shows one
 * ConversationSize. Rows that are tapped open a media-type selection dialog. The chosen types are
 * deleted through StorageService on a background thread, then the size list is reloaded and
 * applied on the UI thread through the hosting activity. A CONVERSATION_CHANGED notification goes
 * out for every conversation touched.
 */
package com.zalrebex.project.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.settings.more.settings.DataStorageActivity
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.AlertObject
import java.util.ArrayList
import java.util.HashMap
import kotlin.concurrent.thread

/**
 * The conversation map supplied here is used to turn a size entry's jid into a conversation, and
 * it is also handed to every item holder. The activity is needed to get back to the UI thread
 * after deletion; when it is null, deletions still run but the list is not refreshed.
 */
class CacheSettingsAdapter(
    var _context: Context,
    var activity: Activity?,
    map: HashMap<String?, Conversation?>?,
    isRTL: Boolean?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = CacheSettingsAdapter::class.java.simpleName

    var context: Context? = null

    /**
     * View type codes returned by getItemViewType, which decides them from position alone: 0 is
     * the total row, 1 the label row, and everything from 2 on is a conversation row.
     */
    private val CACHE_FOOTER_VIEW = 1
    private val CACHE_SUB_VIEW = 2
    private val CACHE_ITEM = 3
    /**
     * Passed unchanged to each custom row view when it is created.
     */
    private var isRTL: Boolean? = null

    /**
     * sizes of all conversations
     */
    private var conversationSizeList: List<ConversationSize>? = null

    var avatarInitialLoader: ContactAvatarAndInitialLoder? = ContactAvatarAndInitialLoder(DrawableIds.chat_default_avatar)


    /**
     * conversations by jid
     */
    private var mConversationsMap: HashMap<String?, Conversation?>? = null


    /**
     * Lazily replaces a missing list with an empty one, so callers and getItemCount can index and
     * iterate it without null checks.
     */
    fun getConversationSizeList(): List<ConversationSize> {
        if (conversationSizeList == null)
            conversationSizeList = ArrayList<ConversationSize>()

        return conversationSizeList!!
    }

    /**
     * A null argument keeps the current list. The adapter redraws here only when the resulting
     * list is non-empty, so callers that may pass an empty list call notifyDataSetChanged
     * themselves.
     */
    fun setConversationSizeList(conversationSizeList: List<ConversationSize>?) {
        if (conversationSizeList != null)
            this.conversationSizeList = conversationSizeList
        if (this.conversationSizeList!!.size > 0) {
            notifyDataSetChanged()
        }
    }

    /**
     * Creates an empty map on first access, so a size entry whose jid has no conversation simply
     * looks up to null.
     */
    fun getMConversationsMap(): HashMap<String?, Conversation?> {
        if (mConversationsMap == null)
            mConversationsMap = HashMap()
        return mConversationsMap!!
    }

    /**
     * Ignores null, so the map already held is kept.
     */
    fun setMConversationsMap(mConversationsMap: HashMap<String?, Conversation?>?) {
        if (mConversationsMap != null)
            this.mConversationsMap = mConversationsMap
    }


    init {
        this.context = _context
        this.isRTL = isRTL
        setMConversationsMap(map)
    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return CACHE_FOOTER_VIEW
            1 -> return CACHE_SUB_VIEW
            else -> return CACHE_ITEM
        }
    }

    /**
     * Conversation rows plus the two fixed rows. With 3 size entries the count is 5.
     */
    override fun getItemCount(): Int {
        var size = 0
        if (getConversationSizeList() != null) {
            size = getConversationSizeList().size
        } else {
            size = getMConversationsMap().size
        }
        val headerAndFooterCount = 2
        return size + headerAndFooterCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        fillHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return getHolder(parent, viewType)
    }

    /**
     * Rows are offset by the two fixed rows: position 4 reads size entry 2. The click listener is
     * re-attached on each bind so it captures this row's current entry.
     */
    private fun fillCacheItem(holder: CacheViewHolder, position: Int) {
        val cacheINdex = position - 2
        val currentSize = getConversationSizeList()[cacheINdex]
        cacheItemOnClick(holder, currentSize)

        holder.bind(context!!, currentSize)
    }

    /**
     * Adds up getTotal over every entry and formats the sum with fileSizeToReadableStr. For
     * example, totals of 1000 and 2500 bytes become a single 3500-byte figure.
     */
    private fun fillFooterView(holder: FooterViewHolder) {


        var total = ""
        if (getConversationSizeList() != null) {
            var fullLenght: Long = 0
            for (cSize in getConversationSizeList()) {
                fullLenght += cSize.getTotal()
            }
            total = ZangiEngineUtils.fileSizeToReadableStr(fullLenght)
        }


        // Per-type totals are computed now, at bind time, so the dialog shows the figures from the
        // most recent bind.
        totalCacheItemOnClick(holder)

        holder.bind(total)

    }

    private fun fillSubView(holder: SubViewHolder) {

        holder.bind(context!!.resources.getString(StringResourceIds.indicator_messages))

    }

    /**
     * Dispatches on the holder's view type, which getHolder paired with a matching holder class.
     * The casts therefore depend on getItemViewType and getHolder using the same constants.
     */
    private fun fillHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        when (viewType) {
            CACHE_FOOTER_VIEW -> fillFooterView(holder as FooterViewHolder)
            CACHE_SUB_VIEW -> fillSubView(holder as SubViewHolder)
            else -> fillCacheItem(holder as CacheViewHolder, position)
        }
    }

    private fun getHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            CACHE_FOOTER_VIEW -> return getFooterViewHolder(parent)
            CACHE_SUB_VIEW -> return getSubViewHolder(parent)
            else -> return getCacheViewHolder(parent)
        }
    }


    /**
     * Every item holder gets a reference to the same conversation map, not a per-row subset.
     */
    private fun getCacheViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val cacheItemView = CacheItemView(context!!, this.isRTL)
        return CacheViewHolder(cacheItemView, getMConversationsMap())
    }

    private fun getFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val footerView = FooterView(context!!, this.isRTL)
        return FooterViewHolder(footerView)
    }

    private fun getSubViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val subView = SubView(context!!, this.isRTL)
        return SubViewHolder(subView)
    }

    /**
     * The conversation is looked up when the row is tapped, not at bind time. A size entry whose
     * jid is not in the map, or whose conversation has no conversationJid, ignores the tap.
     */
    private fun cacheItemOnClick(holder: CacheViewHolder?, size: ConversationSize) {
        holder!!.itemView.setOnClickListener(View.OnClickListener { v: View? ->
            var jid: Conversation? = null
            val conversationsMap = getMConversationsMap()
            if (conversationsMap != null)
                jid = conversationsMap[size.getJid()]

            if (jid != null) {

                val conversationJid = jid.conversationJid
                conversationJid?.let { showMediasDialog(size, it) }
            }
        })
    }

    /**
     * Builds one aggregate ConversationSize from the per-type sums of all listed entries. It is
     * used only to populate the dialog for the total row.
     */
    private fun totalCacheItemOnClick(holder: FooterViewHolder) {
        var imagesTotal: Long = 0
        var videosTotal: Long = 0
        var filesTotal: Long = 0
        var voiceTotal: Long = 0

        for (cSize in getConversationSizeList()) {
            imagesTotal += cSize.getImagesSize()
            videosTotal += cSize.getVideosSize()
            filesTotal += cSize.getFilesSize()
            voiceTotal += cSize.getVoiceSize()
        }

        val totalConversationSize = ConversationSize(imagesTotal, videosTotal, filesTotal, voiceTotal)

        holder.itemView.setOnClickListener { v: View? ->
            AlertDialogUtils.showDialogList(
                _context,
                totalConversationSize,
                AlertObject.FOR_WHICH_DIALOG_ENUM.CACHE_USAGE_MEDIA_TYPE,
                object : AlertObject.DialogListItemClickDelegate {
                    // Runs off the UI thread because it deletes messages from storage. It walks
                    // ConversationSize.getList() rather than the adapter's own list, so it covers
                    // every stored entry.
                    override fun choosedSelections(_strList: List<String>) {
                        thread {
                            for (cSize in ConversationSize.getList()) {

                                var jid: Conversation? = null
                                val conversationsMap = getMConversationsMap()
                                if (conversationsMap != null) {
                                    jid = conversationsMap[cSize.getJid()]
                                }

                                var conversationJid: String? = null
                                if (jid != null) {
                                    conversationJid = jid.conversationJid
                                }
                                // Entries with no matching conversation are skipped entirely:
                                // their sizes are neither zeroed nor persisted.
                                if (conversationJid == null) continue

                                // Selections are matched against the same localized strings the
                                // dialog uses. A selection that matches none of the four types
                                // changes nothing.
                                for (item in _strList) {

                                    if (item == _context.getString(StringResourceIds.photos)) {
                                        cSize.setImagesSize(0.toLong())
                                        // The jid is non-null here, since sizes without a
                                        // conversation in the map are skipped above.
                                        deleteByType(conversationJid!!, MessageType.image.value)

                                    } else if (item == _context.getString(StringResourceIds.videos)) {
                                        cSize.setVideosSize(0.toLong())
                                        deleteByType(conversationJid!!, MessageType.video.value)

                                    } else if (item == _context.getString(StringResourceIds.files)) {
                                        cSize.setFilesSize(0.toLong())
                                        deleteByType(conversationJid!!, MessageType.file.value)

                                    } else if (item == _context.getString(StringResourceIds.voice)) {
                                        cSize.setVoiceSize(0.toLong())
                                        deleteByType(conversationJid!!, MessageType.voice.value)

                                    }
                                }
                                // Persists the zeroed sizes before checking whether the
                                // conversation still has any message.
                                ConversationSize.updateConversationSize(cSize)
                                val lastCv = StorageService.getLastMessage(conversationJid)
                                // When deletion removed the last message, the conversation itself
                                // is removed from storage.
                                if (lastCv == null) {
                                    deleteConverstation(conversationJid!!)
                                }
                                // Tells other screens this conversation changed, whether or not it
                                // was deleted.
                                updateConversationItem(conversationJid!!)
                            }

                            // The refreshed list is read on the worker thread and then captured
                            // for the UI-thread block.
                            val csl = ConversationSize.getList()
                            if (activity != null) {
                                activity!!.runOnUiThread( java.lang.Runnable runnable@{
                                    setConversationSizeList(csl)
                                    // Needed even after setConversationSizeList, because that
                                    // method skips the redraw when the list is empty.
                                    notifyDataSetChanged()

                                    // Keeps the activity's own copy of the cache list in step with
                                    // the adapter.
                                    if (activity is DataStorageActivity) {
                                        (activity as DataStorageActivity?)!!.caches = getConversationSizeList()
                                    }
                                })
                            }

                        }
                    }

                    override fun dialogItemClick(_itemStr: String) {}
                })
        }
    }

    /**
     * Single-conversation version of the bulk flow. Each selected type has its size zeroed on the
     * passed entry and its messages deleted for this jid. The conversation is deleted if no last
     * message remains, the size is persisted, and then the change is broadcast.
     */
    private fun showMediasDialog(conversationSize: ConversationSize, conversationJid: String) {

        AlertDialogUtils.showDialogList(_context, conversationSize, AlertObject.FOR_WHICH_DIALOG_ENUM.CACHE_USAGE_MEDIA_TYPE, object : AlertObject.DialogListItemClickDelegate {
            override fun choosedSelections(_strList: List<String>) {
                thread {
                    for (item in _strList) {
                        if (item == _context.getString(StringResourceIds.photos)) {
                            conversationSize.setImagesSize(0.toLong())
                            deleteByType(conversationJid, MessageType.image.value)

                        } else if (item == _context.getString(StringResourceIds.videos)) {
                            conversationSize.setVideosSize(0.toLong())
                            deleteByType(conversationJid, MessageType.video.value)

                        } else if (item == _context.getString(StringResourceIds.files)) {
                            conversationSize.setFilesSize(0.toLong())
                            deleteByType(conversationJid, MessageType.file.value)

                        } else if (item == _context.getString(StringResourceIds.voice)) {
                            conversationSize.setVoiceSize(0.toLong())
                            deleteByType(conversationJid, MessageType.voice.value)

                        }
                    }
                    val lastCv = StorageService.getLastMessage(conversationJid)
                    if (lastCv == null) {
                        deleteConverstation(conversationJid)
                    }

                    ConversationSize.updateConversationSize(conversationSize)

                    updateConversationItem(conversationJid)


                    if (activity != null) {
                        // Reloads every stored size, not only this conversation's, and applies the
                        // result on the UI thread.
                        activity!!.runOnUiThread { setConversationSizeList(ConversationSize.getList())
                            notifyDataSetChanged()

                            if (activity is DataStorageActivity) {
                                (activity as DataStorageActivity?)!!.caches = getConversationSizeList()
                            }
                        }
                    }
                }
            }

            override fun dialogItemClick(_itemStr: String) {}
        })

    }

    /**
     * Looks up the ids of this chat's messages of the given type and deletes them one at a time.
     */
    internal fun deleteByType(jid: String?, type: Int) {
        // without a jid, messages of this type are deleted from all chats
        if (jid == null) {
            deleteByType(type)
        } else {
            val valueList = StorageService.getMsgIdListByType(jid, type)
            for (index in valueList) {
                StorageService.deleteMessage(index)
            }
        }
    }

    /**
     * Same deletion, but across every chat.
     */
    private fun deleteByType(type: Int) {
        val valueList = StorageService.getMsgIdListByType(type)
        for (index in valueList) {
            StorageService.deleteMessage(index)
        }
    }

    /**
     * Looks up the conversation item for the jid, then removes it through StorageService.
     */
    internal fun deleteConverstation(jid: String) {
        val conversation = StorageService.getConversationItemByChat(jid)
        StorageService.deleteConversation(conversation)
    }

    /**
     * Posts the jid in an Intent extra under a fixed key. Listeners for CONVERSATION_CHANGED must
     * read it with that same key.
     */
    internal fun updateConversationItem(jid: String) {
        val intent = Intent()
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", jid)
        NotificationCenter
            .postNotificationName(NotificationCenter.NotificationType.CONVERSATION_CHANGED, intent)
    }
}
