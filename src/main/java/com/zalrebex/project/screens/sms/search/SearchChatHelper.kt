/*
 * Runs a chat search on a background coroutine and hands a mixed list of section markers,
 * conversations, contacts and messages to a delegate on the main thread. performFiltering cancels
 * any earlier search and calls filterChats. With no filter, filterChats gathers matching chats,
 * other contacts and messages into titled sections. UNREAD and media filters each give one titled
 * list. When conversation hiding is on, hidden chats are dropped from results, and typing the hide
 * code can reveal them or, without premium, switch hiding off.
 */
package com.zalrebex.project.screens.sms.search

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import app.resources2.StringResourceIds
import com.zalrebex.project.Engine
import com.zalrebex.project.adapter.ChatSearchAdapter
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.settings.premium.PremiumOverInfoPage
import com.zalrebex.project.screens.sms.search.enums.FilterType
import com.zalrebex.project.services.PassCodeController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchChatHelper {
    /**
     * Read once at construction. filterContacts uses it to turn contact numbers into E.164 form
     * without a plus, so they can be matched against chat numbers; a null value is replaced by an
     * empty string at the call site.
     */
    val mZipCode = ZangiEngineUtils.getZipCode()
    /**
     * Holds the newest search so that a new query or cancelJod can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * The SupervisorJob stops one failed search from cancelling the scope for later ones. The
     * Default dispatcher keeps storage queries off the main thread.
     */
    private val searchScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private var delegate: ChatSearchAdapter.ChatSearchAdapterDelegate? = null
    private var filterType = FilterType.NONE
    private var removeLeftGroups: Boolean = false
    private var isEmpty = false

    fun setDelegate(delegate: ChatSearchAdapter.ChatSearchAdapterDelegate?) {
        this.delegate = delegate
    }

    fun getFilterType(): FilterType {
        return filterType
    }

    fun setFilterType(filterType: FilterType) {
        this.filterType = filterType
    }

    fun getRemoveLeftGroups(): Boolean {
        return removeLeftGroups
    }

    fun setRemoveLeftGroups(removeLeftGroups: Boolean) {
        this.removeLeftGroups = removeLeftGroups
    }

    /**
     * Cancelling first means only the newest constraint delivers results. A cancelled job drops
     * its result when it reaches withContext(Main) in buildFilterResults.
     */
    fun performFiltering(constraint: CharSequence) {
        searchJob?.cancel()

        searchJob = searchScope.launch {
            val results = filterChats(constraint)
            buildFilterResults(results, constraint.toString())
        }
    }

    /**
     * Switches to the main thread before calling the delegate; with no delegate set, the results
     * are dropped.
     */
    private suspend fun buildFilterResults(results: List<Any>, constraint: String) = withContext(Dispatchers.Main) {
        delegate?.onSearchFinished(results, constraint)
    }

    private suspend fun filterChats(constraint: CharSequence?): List<Any> {
        val charString = constraint.toString()
        val chatMembers = hashMapOf<String, Any>()
        val filteredList = arrayListOf<Any>()

        isEmpty = false

        // An empty query with no filter returns the stored conversations as they are, with no
        // section titles. TextUtils.isEmpty already covers the empty-string check.
        if ((TextUtils.isEmpty(charString) || charString == "") && filterType == FilterType.NONE) {
            filteredList.addAll(getInitialConversations())
            isEmpty = true
            return filteredList
        }

        // The hide-code case delivers early but does not return. The search goes on, and the final
        // delivery holds the hidden chats followed by the normal matches. In the non-premium case,
        // the delegate first gets an empty list.
        if (handleHideFuture(charString, filteredList)) {
            buildFilterResults(filteredList, charString)
        }

        when (filterType) {
            FilterType.NONE -> {
                // Without a filter, this builds three sources. It takes conversations with left
                // groups optionally removed, full-text message matches with hidden-chat messages
                // removed, and contacts. chatMembers collects individual chats that did not match,
                // keyed by number, so that filterContacts can link contacts to them.
                val conversations = loadConversations()
                filterConversations(conversations, removeLeftGroups)

                var messages = loadMessages(charString, filterType)
                if (messages.isNotEmpty()) {
                    messages = filterMessagesByHiddenConversation(messages)
                }

                val chatContacts = filterChatContacts(charString, conversations, chatMembers)
                val contacts = filterContacts(charString, mZipCode ?: "", chatContacts, chatMembers)
                buildFilteredList(filteredList, chatContacts.values.toList(), contacts, messages)
            }
            FilterType.UNREAD -> {
                // A title marker is added only when there are results, so no unread matches gives
                // an empty list.
                val list = StorageService.getAllUnReadConversations(charString)
                if (list.isNotEmpty()) {
                    setTitle(filterType, filteredList)
                    filteredList.addAll(list)
                }
            }
            else -> {
                // Media filters drop messages from hidden chats before the title is added, so a
                // list emptied by that check gets no title.
                var list = loadFiles(filterType, charString)
                if (list.isNotEmpty()) {
                    list = filterMessagesByHiddenConversation(list)
                }
                if (list.isNotEmpty()) {
                    setTitle(filterType, filteredList)
                    filteredList.addAll(list)
                }
            }
        }

        return filteredList
    }

    /**
     * Groups match when the name contains the key (case-sensitive) or starts with it ignoring
     * case. For example, the group "Team" with key "te" fails contains but passes startsWith.
     * Results are keyed by conversationJid, so each chat appears once.
     */
    fun filterChatContacts(
        charString: String,
        conversations: List<Conversation>,
        chatMembers: MutableMap<String, Any>
    ): MutableMap<String, Conversation> {
        val chatContacts = hashMapOf<String, Conversation>()
        val putKeys = mutableListOf<String>()
        // The key with a leading space is passed on to the name matchers as a second prefix to
        // try.
        val spaceSearchKey = " " + charString

        conversations.forEach { conversation ->
            if (conversation.isGroup) {
                val groupName = conversation.name
                if (groupName.contains(charString) || groupName.startsWith(charString, true)) {
                    chatContacts[conversation.conversationJid] = conversation
                }
            } else {
                filterIndividualChat(charString, spaceSearchKey, chatContacts, chatMembers, putKeys, conversation)
            }
        }

        // Both branches do the same copy. Each key must map in chatMembers to a Conversation, or
        // the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            putKeys.forEach { key -> chatContacts[key] = chatMembers[key] as Conversation }
        } else {
            for (key in putKeys) {
                chatContacts[key] = chatMembers[key] as Conversation
            }
        }
        chatContacts.values.toList()
        return chatContacts
    }

    /**
     * With hiding off, all messages are kept. Otherwise only messages whose conversation has
     * visibilityStatus 0 stay, and a message with a null conversation is dropped.
     */
    private fun filterMessagesByHiddenConversation(messages: List<ZangiMessage>): List<ZangiMessage> {
        if (!PassCodeController.conversationHideFutureIsEnable()) return messages
        return messages.filter {
            it?.conversation?.visibilityStatus == 0
        }
    }


    /**
     * Wraps the storage result in a new ArrayList.
     */
    fun getInitialConversations(): List<Any> {
        return if (PassCodeController.conversationHideFutureIsEnable()) {
            ArrayList(StorageService.getVisibilityConversations())
        } else {
            ArrayList(StorageService.getConversations())
        }
    }

    /**
     * Returns a mutable copy so that filterConversations can remove items in place.
     */
    fun loadConversations(): MutableList<Conversation> {
        return if (PassCodeController.conversationHideFutureIsEnable()) {
            ArrayList(StorageService.getVisibilityConversations())
        } else {
            ArrayList(StorageService.getConversations())
        }
    }

    // Searching for the hide code shows hidden chats; without premium the premium page opens and hiding is turned off.
    suspend fun handleHideFuture(charString: String, filteredList: MutableList<Any>): Boolean {
        // This applies only when hiding is on and the query equals the stored code exactly. If
        // premium and hidden chats exist, it adds them without nulls and returns true. If premium
        // and there are none, it returns false, so the query is searched normally.
        if (!PassCodeController.conversationHideFutureIsEnable() ||
            charString != PassCodeController.getConversationConfRepository().code) {
            return false
        }
        if (PremiumManager.isPremium()) {
            val conversations = StorageService.getOnlyHidedConversations()
            if (conversations.isNotEmpty()) {
                filteredList.addAll(conversations.filterNotNull())
                return true
            }
            return false
        }
        openPremiumInfoPage()
        // After the premium page is shown, hiding is turned off and visibility statuses are
        // cleared. The rest of this same search reads the hiding flag again.
        PassCodeController.getConversationConfRepository().setEnable(false)
        PassCodeController.getConversationConfRepository().clearVisibilityStatus()
        return true
    }

    /**
     * Passes the string resource id under "description_text" so the premium page can show the text
     * for the hiding case.
     */
    private suspend fun openPremiumInfoPage() {
        withContext(Dispatchers.Main) {
            val bundle = Bundle()
            bundle.putInt(
                "description_text",
                StringResourceIds.premium_over_description_in_hide_conversation_case
            )
            Engine.getInstance().getScreenService()
                .showFragment(PremiumOverInfoPage::class.java, bundle)
        }
    }

    /**
     * Removes conversations where isKicked() is true, in place, only when asked. The iterator
     * branch does the same thing on platforms older than N, where removeIf is not available.
     */
    fun filterConversations(conversations: MutableList<Conversation>, removeLeftGroups: Boolean) {
        if (removeLeftGroups) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                conversations.removeIf { it.isKicked() }
            } else {
                val iterator = conversations.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().isKicked()) iterator.remove()
                }
            }
        }
    }

    /**
     * Message text search runs only for FilterType.NONE; any other filter gets an empty list.
     */
    fun loadMessages(charString: String, filterType: FilterType): List<ZangiMessage> {
        return if (FilterType.NONE == filterType) {
            StorageService.getSearchMessages(charString)
        } else {
            ArrayList()
        }
    }

    /**
     * Each number of a contact rewrites toAdd, so the last number decides. For example, with key
     * "an", number A named "Anna" keeps toAdd true. Then number B named "Bob" with number "555"
     * sets it false, so the contact is left out.
     */
    fun filterContacts(
        searchKey: String,
        mZipCode: String,
        chatContacts: MutableMap<String, Conversation>,
        chatMembers: MutableMap<String, Any>
    ): List<Contact> {
        val contacts = mutableListOf<Contact>()
        for (contact in StorageService.getContactsList()) {
            var toAdd = true
            for (num in contact.getContactNumbers()) {
                val nb = ZangiEngineUtils.getE164WithoutPlus(num.number, mZipCode, false)
                if (num.displayName?.startsWith(searchKey, true) != true) {
                    toAdd = false
                }

                val number = num.number
                if (number != null && number.startsWith(searchKey, true)) {
                    toAdd = true
                }

                // If the number belongs to an unmatched individual chat, that chat is added when
                // the contact matched. The contact itself is then excluded, since its chat stands
                // for it.
                if (chatMembers.containsKey(nb)) {
                    val conv = chatMembers[nb] as Conversation
                    chatMembers[nb!!] = conv
                    if (toAdd) {
                        chatContacts[conv.conversationJid] = conv
                    }
                    toAdd = false
                }
                if (chatContacts.containsKey(nb)) {
                    toAdd = false
                }
                // A number with conversations that all have visibilityStatus 1 excludes the
                // contact. This check runs whether or not hiding is enabled.
                if (!num.conversations.isEmpty() && zangiNumberAreAllConversationsVisible(num.conversations)) {
                    toAdd = false
                }
            }
            if (toAdd) {
                contacts.add(contact)
            }
        }
        try {
            // Reverses the order in which storage returned the contacts.
            contacts.reverse()
        } catch (e: Exception) {
            Log.i("filterContacts", e.message)
        }
        return contacts
    }

    /**
     * AUDIO and GIF ignore the search key and return every such file. Any filter not listed here
     * gives an empty list.
     */
    fun loadFiles(filterType: FilterType, searchKey: String): List<ZangiMessage> {
        return when (filterType) {
            FilterType.PHOTOS -> StorageService.getAllImageFile(searchKey)
            FilterType.VIDEOS -> StorageService.getAllVideoFile(searchKey)
            FilterType.AUDIO -> StorageService.getAllAudioFile()
            FilterType.LINKS -> StorageService.getAllMessagesWithLinks(searchKey)
            FilterType.DOCUMENT -> StorageService.getAllMessageFile(searchKey)
            FilterType.GIF -> StorageService.getAllGifFile()
            else -> ArrayList()
        }
    }

    /**
     * Adds the section marker before the items; any other type falls back to DOCUMENT_TITLE.
     */
    private fun setTitle(pageType: FilterType, filteredList: MutableList<Any>) {
        when (pageType) {
            FilterType.DOCUMENT -> filteredList.add(ObjTypesEnum.DOCUMENT_TITLE)
            FilterType.PHOTOS -> filteredList.add(ObjTypesEnum.PHOTOS_TITLE)
            FilterType.VIDEOS -> filteredList.add(ObjTypesEnum.VIDEOS_TITLE)
            FilterType.AUDIO -> filteredList.add(ObjTypesEnum.AUDIO_TITLE)
            FilterType.LINKS -> filteredList.add(ObjTypesEnum.LINK_TITLE)
            FilterType.GIF -> filteredList.add(ObjTypesEnum.GIF_TITLE)
            FilterType.UNREAD -> filteredList.add(ObjTypesEnum.UNREAD_TITLE)
            else -> filteredList.add(ObjTypesEnum.DOCUMENT_TITLE)
        }
    }


    fun getDelegate(): ChatSearchAdapter.ChatSearchAdapterDelegate? {
        return delegate
    }

    /**
     * An empty set counts as true, and a null status counts as not 1.
     */
    private fun zangiNumberAreAllConversationsVisible(zc: HashSet<Conversation>): Boolean {
        return zc.isEmpty() || zc.all { it.visibilityStatus?.equals(1) == true }
    }

    /**
     * Also cancels the scope itself, so this helper cannot run any more searches afterwards.
     */
    fun cancelJod() {
        searchJob?.cancel()
        searchScope.cancel()
    }

    /**
     * Chats with a user profile go to profile matching. Chats without one are stored in
     * chatMembers unmatched, whatever their name, so they appear only when a contact links to
     * them. The number!! throws if the jid yields no number.
     */
    fun filterIndividualChat(
        searchKey: String,
        spaceSearchKey: String,
        chatContacts: MutableMap<String, Conversation>,
        chatMembers: MutableMap<String, Any>,
        putKeys: MutableList<String>,
        zangiChat: Conversation
    ) {
        val number = ZangiEngineUtils.getNumberFromJid(zangiChat.conversationJid)
        val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number)
        profile?.let {
            filterProfileChat(searchKey, spaceSearchKey, chatContacts, chatMembers, putKeys, zangiChat, number!!, profile)
        } ?: run {
            chatMembers[number!!] = zangiChat
        }
    }

    /**
     * Matches the profile display name (contains, case-sensitive, or starts with the spaced key
     * ignoring case). If that fails, it tries the chat name and number. Chats still unmatched are
     * stored in chatMembers under their number.
     */
    fun filterProfileChat(
        searchKey: String,
        spaceSearchKey: String,
        chatContacts: MutableMap<String, Conversation>,
        chatMembers: MutableMap<String, Any>,
        putKeys: MutableList<String>,
        zangiChat: Conversation,
        number: String,
        profile: Profile
    ) {
        if (!TextUtils.isEmpty(profile.displayName)) {
            val zangiName = profile.displayName!!
            if (zangiName.contains(searchKey) || zangiName.startsWith(spaceSearchKey, true)) {
                chatContacts[zangiChat.conversationJid] = zangiChat
            } else {
                if (!matchesChatName(searchKey, spaceSearchKey, chatContacts, zangiChat)) {
                    chatMembers[number] = zangiChat
                }
            }
        } else {
            if (!matchesChatName(searchKey, spaceSearchKey, chatContacts, zangiChat)) {
                chatMembers[number] = zangiChat
            }
        }
    }


    /**
     * Sections come in a fixed order, each with its title only if it is non-empty. For example, 2
     * chats, no contacts and 3 messages give [TITLE_CHAT_CONTACTS, c1, c2, TITLE_MESSAGES, m1, m2,
     * m3].
     */
    private fun buildFilteredList(filteredList: MutableList<Any>, chatContacts: List<Conversation>, contacts: List<Contact>, messages: List<ZangiMessage>) {
        if (!chatContacts.isEmpty()) {
            filteredList.add(ObjTypesEnum.TITLE_CHAT_CONTACTS)
            filteredList.addAll(chatContacts)
        }
        if (!contacts.isEmpty()) {
            filteredList.add(ObjTypesEnum.TITLE_OTHER_CONTACTS)
            filteredList.addAll(contacts)
        }
        if (!messages.isEmpty()) {
            filteredList.add(ObjTypesEnum.TITLE_MESSAGES)
            filteredList.addAll(messages)
        }
    }


    /**
     * Uses case-insensitive prefixes on the chat name (plain or spaced key) or on the display
     * number. A null display number is treated as empty, and a match is written into chatContacts.
     */
    fun matchesChatName(
        searchKey: String,
        spaceSearchKey: String,
        chatContacts: MutableMap<String, Conversation>,
        zangiChat: Conversation
    ): Boolean {
        val zangiName = zangiChat.name
        val zangiNumber = zangiChat.displayNumber ?: ""

        if (zangiName.startsWith(searchKey, true) ||
            zangiName.startsWith(spaceSearchKey, true) ||
            zangiNumber.startsWith(searchKey, true)) {
            chatContacts[zangiChat.conversationJid] = zangiChat
            return true
        }
        return false
    }

}
