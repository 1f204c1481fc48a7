package com.zalrebex.project.core.services.impl

import android.text.TextUtils

import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.utils.Log

private const val TAG = "ConversationsCache"

/**
 * In-memory index of conversations by jid, by field id and by display email, plus a list kept
 * sorted newest first. Every map and the list share the same instances, so a merge through one is
 * seen through all.
 */
object ConversationsCache {

    private val conversationsMapWithJid = HashMap<String, Conversation>()
    private val conversationMapWithEmail = HashMap<String, Conversation>()
    private val conversationsMapWithFieldId = HashMap<Long, Conversation>()
    private var conversations = ArrayList<Conversation>()
    private val syncObj = Object()

    /**
     * Only conversations with a jid and a non-negative field id are cached. If the jid is already
     * present, nothing is added or replaced, but the list is still re-sorted.
     */
    fun addConversation(conversation: Conversation) {
        if (!isNormalConversation(conversation)) {
            Log.e(TAG, "can't add conversation to cache, conversationId is null")
            return
        }
        synchronized(syncObj) {
            if (conversationsMapWithJid[conversation.conversationJid!!] == null) {
                conversationsMapWithFieldId.put(conversation.conversationFildId, conversation)
                conversationsMapWithJid.put(conversation.conversationJid!!, conversation)
                // Conversations with a null or empty display email are not indexed by email, so
                // getConversationByEmail cannot find them.
                if (!TextUtils.isEmpty(conversation.displayEmail)) {
                    conversationMapWithEmail.put(conversation.displayEmail!!, conversation)
                }
                conversations.add(conversation)
            }
            sortConversations()
        }
    }

    /**
     * Sorts by last update date descending, so the most recent conversation comes first.
     */
    private fun sortConversations() {
        conversations.sortWith(Comparator<Conversation> { o1, o2 -> o2.lastUpdateDate.compareTo(o1.lastUpdateDate) })
    }

    fun addConversations(conversations: List<Conversation>) {
        for (conv in conversations) {
            addConversation(conv)
        }
    }

    /**
     * Looks up by jid first. The field id is only used when the jid is null and the id is
     * non-negative.
     */
    private fun getTwinConversation(conversation: Conversation): Conversation? {
        if (conversation.conversationJid != null) {
            return conversationsMapWithJid[conversation.conversationJid!!]
        } else if (conversation.conversationFildId >= 0L) {
            return conversationsMapWithFieldId[conversation.conversationFildId]
        }
        return null
    }

    /**
     * Copies the new values into the cached instance in place, so references already handed out
     * see the update. The jid and field id are not copied. The email map is not re-keyed when
     * displayEmail changes.
     */
    private fun mergeConversations(conversationSrc: Conversation, conversationNew: Conversation) {
        conversationSrc.incompleteText = conversationNew.incompleteText
        conversationSrc.backgroundPath = conversationNew.backgroundPath
        conversationSrc.lastMessageId = conversationNew.lastMessageId
        conversationSrc.lastUpdateDate = conversationNew.lastUpdateDate
        conversationSrc.groupId = conversationNew.groupId
        conversationSrc.group = conversationNew.group
        conversationSrc.zangiMessages = conversationNew.zangiMessages
        conversationSrc.isSystemMessage = conversationNew.isSystemMessage
        conversationSrc.displayEmail = conversationNew.displayEmail
        conversationSrc.isComplete = conversationNew.isComplete
        conversationSrc.isPinned = conversationNew.isPinned
        conversationSrc.pinnedDate = conversationNew.pinnedDate
        conversationSrc.isFromServer = conversationNew.isFromServer
        conversationSrc.isNew = conversationNew.isNew
        conversationSrc.isGroupCall = conversationNew.isGroupCall
        conversationSrc.unreadMsgCount = conversationNew.unreadMsgCount
        conversationSrc.displayDate = conversationNew.displayDate
        conversationSrc.currentMute = conversationNew.currentMute
        conversationSrc.isOutgoingSMS = conversationNew.isOutgoingSMS
        conversationSrc.lastMessage = conversationNew.lastMessage
        conversationSrc.lastMessageSpanable = conversationNew.lastMessageSpanable
        conversationSrc.lastReactionId = conversationNew.lastReactionId
    }

    fun addOrUpdateConversation(conversation: Conversation) {
        if (!isNormalConversation(conversation)) {
            Log.e(TAG, "can't addOrUpdateConversation conversation to cache, conversationId is null")
            return
        }
        // Existence is checked by jid only, outside the lock, before add or merge takes it.
        if (!isConversationExist(conversation.conversationJid!!)) {
            addConversation(conversation)
        } else {
            updateConversation(conversation)
        }
    }

    fun deleteAllConversations() {
        synchronized(syncObj) {
            conversationsMapWithFieldId.clear()
            conversationsMapWithJid.clear()
            conversationMapWithEmail.clear()
            conversations.clear()
        }
    }

    fun deleteConversation(jid: String) {
        synchronized(syncObj) {
            val conversation = conversationsMapWithJid[jid]
            if (conversation != null) {
                conversations.remove(conversation)
                if (conversation.displayEmail != null) {
                    conversationMapWithEmail.remove(conversation.displayEmail!!)
                }
            }
            conversationsMapWithJid.remove(jid)
        }
    }

    /**
     * Returns a copy taken under the lock, so callers may iterate or change it without affecting
     * the cache.
     */
    val allConversations: List<Conversation>
        get() {
            val conversations = java.util.ArrayList<Conversation>()
            synchronized(syncObj) {
                conversations.addAll(this.conversations)

            }
            return conversations
        }

    /**
     * Keeps visible (status 0) conversations with unread messages. A non-empty key also requires a
     * case-insensitive name match, and null names never match.
     */
    fun getAllUnReadConversations(searchKey: String): MutableList<Conversation> {
        val conversations = java.util.ArrayList<Conversation>()
        synchronized(syncObj) {
            if (searchKey.isNotEmpty()) {
                for (conversation in ConversationsCache.conversations) {
                    if (conversation.visibilityStatus == 0) {
                        if (conversation.unreadMsgCount > 0) {
                            conversation.name?.let {
                                if (it.contains(searchKey, true)) {
                                    conversations.add(conversation)
                                }
                            }
                        }
                    }
                }

            } else {
                for (conversation in ConversationsCache.conversations) {
                    if (conversation.visibilityStatus == 0) {
                        if (conversation.unreadMsgCount > 0) {
                            conversations.add(conversation)
                        }
                    }
                }
            }

        }
        return conversations
    }

    /**
     * Counts unread messages in every conversation except hidden ones (status 1), so statuses
     * other than 0 and 1 are counted too.
     */
    fun getAllUnreadMessagesCount(): Int {
        synchronized(syncObj) {
            var unreadMessagesCount = 0
            for (conv in conversations) {
                if (conv.visibilityStatus == 1) {
                    continue
                }
                unreadMessagesCount += conv.unreadMsgCount
            }
            return unreadMessagesCount
        }
    }

    fun getConversation(jid: String): Conversation? {
        synchronized(syncObj) {
            return conversationsMapWithJid[jid]
        }
    }

    fun getConversationByEmail(email: String): Conversation? {
        synchronized(syncObj) {
            return conversationMapWithEmail[email]
        }
    }

    fun getGroupConversations(): MutableList<Conversation> {
        val conversations = ArrayList<Conversation>()
        synchronized(syncObj) {
            for (conv in ConversationsCache.conversations) {
                if (conv.group != null) {
                    conversations.add(conv)
                }
            }
        }
        return conversations
    }

    /**
     * Status 1 marks hidden conversations; status 0 marks visible ones in the lists below.
     */
    fun getOnlyHidedConversations(): MutableList<Conversation> {
        val conversations = ArrayList<Conversation>()
        synchronized(syncObj) {
            for (conv in ConversationsCache.conversations) {
                if (conv.visibilityStatus == 1) {
                    conversations.add(conv)
                }
            }
        }
        return conversations
    }

    val onlyVisibilityConversations: MutableList<Conversation>
        get() {
            val conversations = ArrayList<Conversation>()
            synchronized(syncObj) {
                for (conv in this@ConversationsCache.conversations) {
                    if (conv.visibilityStatus == 0) {
                        conversations.add(conv)
                    }
                }
            }
            return conversations
        }

    val onlyVisibilityGroupConversation: MutableList<Conversation>
        get() {
            val conversations = ArrayList<Conversation>()
            synchronized(syncObj) {
                for (conv in ConversationsCache.conversations) {
                    if (conv.visibilityStatus == 0) {
                        if (conv.group != null) {
                            conversations.add(conv)
                        }
                    }
                }
            }
            return conversations
        }

    /**
     * Returns 0 when the jid is not cached.
     */
    fun getUnreadMessagesCount(jid: String): Int {
        synchronized(syncObj) {
            val conversation = conversationsMapWithJid[jid]
            return if (conversation != null) {
                conversation.unreadMsgCount
            } else {
                0
            }
        }
    }

    fun isConversationExist(jid: String): Boolean {
        return conversationsMapWithJid[jid] != null
    }

    fun isNormalConversation(conversation: Conversation): Boolean {
        if ((conversation.conversationJid != null) && (conversation.conversationFildId >= 0L)) {
            return true
        } else {
            return false
        }
    }

    /**
     * Changes every cached conversation in place without re-sorting or taking the lock.
     */
    fun updateAllConversationStatus(status: Int) {
        for (conv in conversationsMapWithJid.values) {
            conv.setVisibilityStatus(status)
        }
    }

    /**
     * Has no effect if no cached conversation matches. A match is merged and the list is
     * re-sorted, since the last update date may have changed.
     */
    fun updateConversation(conversation: Conversation) {
        synchronized(syncObj) {
            val conversationSrc = getTwinConversation(conversation)
            if (conversationSrc != null) {
                mergeConversations(conversationSrc, conversation)
            } else {
                Log.e(TAG, "can't update conversation to cache, conversation in map is null")
                return
            }
            sortConversations()
        }
    }

    fun getConversation(conversationFildId: Long): Conversation? {
        synchronized(syncObj) {
            return conversationsMapWithFieldId[conversationFildId]
        }
    }

    /**
     * Removes the entry from the list and the field-id map only.
     */
    fun deleteConversation(conversationId: Long) {
        synchronized(syncObj) {
            val conversation = conversationsMapWithFieldId[conversationId]
            if (conversation != null) {
                conversations.remove(conversation)
            }
            conversationsMapWithFieldId.remove(conversationId)
        }
    }

    fun isConversationExist(conversationFieldId: Long): Boolean {
        return conversationsMapWithFieldId[conversationFieldId] != null
    }

}
