/*
 * Keeps an in-memory, ordered index of contacts as ContactWrapper rows for list screens, built
 * from the contacts that StorageService returns. Each contact gets its own row and shares one
 * section-letter row, which letterWrappers tracks; internal contacts also go into the internal,
 * conversation and last-seen sets, and each favorite gets an extra row that holds favoriteObj.
 * Methods that add, update, delete or change favorites edit the TreeSets, and ressetArrays must
 * then run to copy those sets into the public ArrayLists that callers read. Observers registered
 * on the main thread rebuild everything after an import finishes or after contacts load from
 * storage, and initializeContactList then posts CONTACTS_LOADED_FOR_UI.
 */
package com.zalrebex.project.core.utils.contactutils

import android.text.TextUtils
import com.zalrebex.project.core.managers.LoginManagerNative
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.mainThread
import java.util.Collections
import java.util.Locale
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicBoolean

object ContactList {
    /**
     * Contacts that currently have a favorite row; addFavorite adds to it, while deleteFavorite
     * and updateFavorities remove from it.
     */
    var favoriteContacts: HashSet<Contact> = HashSet()

    /**
     * Held around add, update and deleteContacts so that the row edits and favorite edits for one
     * contact happen together.
     */
    val contactListLock = Any()
    /**
     * Holds every row: contact rows, letter rows, favorite rows and the fixed rows that
     * ressetContactList inserts. No comparator is given, so ContactWrapper's own comparison sets
     * the order.
     */
    private var allContactWrappersSet: TreeSet<ContactWrapper> = TreeSet<ContactWrapper>()
    private var internalContactWrappersSet: TreeSet<ContactWrapper> = TreeSet<ContactWrapper>()

    private var internalContactWrappersForConversationSet: TreeSet<ContactWrapper> = TreeSet<ContactWrapper>()
    private var allContactWrappersSync = Any()
    /**
     * Holds only contact rows, letter rows and the all-contacts divider;
     * getSortedInternalContactWrappersByLastSeen appends it after the last-seen rows.
     */
    private var onlyContactWrappersSet = TreeSet<ContactWrapper>()

    private var internalContactWrappersSetByLastSeen: TreeSet<ContactWrapper> = TreeSet<ContactWrapper>()
    /**
     * These lists are snapshots that change only when ressetArrays runs, so readers see the state
     * as of the last reset.
     */
    var allContactWrappers: ArrayList<ContactWrapper> = ArrayList<ContactWrapper>()

    var internalContactWrappers: ArrayList<ContactWrapper> = ArrayList<ContactWrapper>()
    var internalContactWrappersForConversation: ArrayList<ContactWrapper> = ArrayList<ContactWrapper>()
    var internalContactWrappersByLastSeen: ArrayList<ContactWrapper> = ArrayList<ContactWrapper>()
    var contactWrappersForConversationWithButtons: ArrayList<ContactWrapper> = ArrayList<ContactWrapper>()

    /**
     * Set while initializeContactList runs, so that a second call made during that time returns at
     * once.
     */
    private var initializeInProcess: AtomicBoolean = AtomicBoolean(false)
    /**
     * Once this is true, _updateFavorite reloads the contact from storage by identifier instead of
     * using the object passed in.
     */
    var initializeFinish: Boolean = false

    val listLock = Any()
    /**
     * Maps a section row's name to that shared row, so each first letter gets a single header row.
     */
    private var letterWrappers = HashMap<String?, ContactWrapper>()

    init {
        mainThread {
            addObservers()
        }
    }

    /**
     * After initialization this works on the stored copy of the contact and returns with nothing
     * changed if storage has no contact with that identifier. It drops the contact's old favorite
     * row from the all, internal and last-seen sets, then adds a new favorite row only when
     * favorite is true. The storage flag is written as 1 or 0. It does not call ressetArrays, so
     * the public lists stay stale until a caller does.
     */
    private fun _updateFavorite(
        contact: Contact,
        favorite: Boolean,
        postNotification: Boolean = true,
        updateStorage: Boolean = true
    ) {
        var currentContact = contact
        if (initializeFinish) {
            currentContact = StorageService.getContactByIdentifire(contact.identifire) ?: return
        }
        currentContact.isFavorite = favorite

        synchronized(allContactWrappersSync) {
            // The break comes right after the removal, so iteration never continues over the set
            // that was just changed.
            for (wrapper in allContactWrappersSet) {
                val favoriteContact = wrapper.favoriteObj
                if (favoriteContact?.identifire == currentContact.identifire) {
                    allContactWrappersSet.remove(wrapper)
                    internalContactWrappersSet.remove(wrapper)
                    internalContactWrappersSetByLastSeen.remove(wrapper)
                    break
                }
            }
        }

        // Also removes the contact from favoriteContacts. This search runs over the
        // allContactWrappers snapshot and matches favoriteObj by equality, not by identifier.
        deleteFavorite(currentContact)

        if (favorite) {
            addFavorite(currentContact)
        }

        if (updateStorage) StorageService.updateFavorit(currentContact, if (favorite) 1 else 0)

        if (postNotification) {
            val list = ArrayList<String>()
            list.add(currentContact.identifire)
            NotificationCenter.postNotificationName(NotificationType.ADD_FAVORITE, list)
        }
    }

    /**
     * An internal contact gets entries in the internal, conversation and last-seen sets. A contact
     * whose favorite flag is already set also gets a separate favorite row.
     */
    private fun add(contact: Contact) {
        synchronized(contactListLock) {
            val contactWrapper = addContactWrapper(contact)
            if (contact.isInternal) {
                addInternalContactWrapper(contactWrapper)
                addInternalContactWrapperByLastSeen(contactWrapper)
            }
            if (contact.isFavorite) {
                addFavorite(contact)
            }
        }
    }

    /**
     * The section key is the first character of realName, lowercased and then uppercased with the
     * default locale. An empty or null realName gives the key "". For example, "anna" creates an
     * "A" row, and a later "Alex" finds that row through letterWrappers and reuses it.
     */
    private fun addContactWrapper(contact: Contact): ContactWrapper {
        val wrapper: ContactWrapper = ContactWrapper()
        wrapper.contactObj = contact
        synchronized(allContactWrappersSync) {
            allContactWrappersSet.add(wrapper)
            onlyContactWrappersSet.add(wrapper)
        }
        var firstChar = ""
        if (!TextUtils.isEmpty(wrapper.realName)) {
            firstChar = wrapper.realName!![0].toString().lowercase(Locale.getDefault())
        }
        var letterContactWrapper: ContactWrapper = ContactWrapper()
        letterContactWrapper.setSectionType(firstChar.uppercase(Locale.getDefault()))
        // The lookup uses the name that setSectionType gave the new row. The new row is discarded
        // if an existing row already has that name.
        val existingLetterWrapper = letterWrappers[letterContactWrapper.name]
        if (existingLetterWrapper == null) {
            letterWrappers[letterContactWrapper.name] = letterContactWrapper
            synchronized(allContactWrappersSync) {
                allContactWrappersSet.add(letterContactWrapper)
                onlyContactWrappersSet.add(letterContactWrapper)
            }
        } else {
            letterContactWrapper = existingLetterWrapper
        }
        wrapper.letterContactWrapper = letterContactWrapper
        // The letter row keeps its own list of contact rows, which deleteContactWrapper counts to
        // decide when to drop the header.
        letterContactWrapper.addToContactWrappers(wrapper)
        return wrapper
    }

    /**
     * The contact row must already have its letter row, which addContactWrapper sets; otherwise
     * the !! throws. The conversation set gets the contact row but not the letter row.
     */
    private fun addInternalContactWrapper(contactWrapper: ContactWrapper) {
        val letterContactWrapper = contactWrapper.letterContactWrapper
        internalContactWrappersSet.add(letterContactWrapper!!)
        internalContactWrappersSet.add(contactWrapper)
        internalContactWrappersForConversationSet.add(contactWrapper)
    }

    private fun addInternalContactWrapperByLastSeen(contactWrapper: ContactWrapper) {
        internalContactWrappersSetByLastSeen.add(contactWrapper)
    }

    /**
     * The count comes from storage, not from the in-memory sets.
     */
    val size: Int
        get() = StorageService.getContactsCount()

    /**
     * The import handler locks on this object, the same monitor that initializeContactList uses,
     * so the two rebuild paths do not run ressetContactList at the same time.
     */
    internal fun addObservers() {
        val notificationCenter = NotificationCenter
        notificationCenter.addObserver(this, NotificationType.CONTACT_FINISH_IMPORT) {
            synchronized(this@ContactList) {
                ressetContactList()
            }
        }

        notificationCenter.addObserver(this, NotificationType.CONTACTS_LOADED_FROM_DB) {
            initializeContactList()
        }
    }

    /**
     * Removes the contact's favorite rows without writing to storage or posting a notification.
     * The _updateFavorite call also matches by identifier, which catches rows whose favoriteObj is
     * a different object.
     */
    private fun deleteContact(contact: Contact) {
        deleteFavorite(contact)
        _updateFavorite(
            contact,
            false,
            postNotification = false,
            updateStorage = false
        )
    }

    /**
     * Removes the first row whose contact has a matching identifier from every set. It then checks
     * that row's header: if the letter row reports no internal rows left, the header leaves
     * letterWrappers and the internal sets. If the letter row reports no rows at all, it also
     * leaves the all and only sets.
     */
    private fun deleteContactWrapper(contact: Contact) {
        synchronized(allContactWrappersSync) {
            for (wrapper in allContactWrappersSet) {
                val wrapperContact = wrapper.contactObj
                if (wrapperContact?.identifire != contact.identifire) {
                    continue
                }
                allContactWrappersSet.remove(wrapper)
                onlyContactWrappersSet.remove(wrapper)
                internalContactWrappersSet.remove(wrapper)
                internalContactWrappersForConversationSet.remove(wrapper)
                internalContactWrappersSetByLastSeen.remove(wrapper)
                if (wrapper.letterContactWrapper != null) {
                    wrapper.letterContactWrapper!!.removeFromContactWrappers(wrapper)
                }
                if (wrapper.letterContactWrapper != null && wrapper.letterContactWrapper!!.getInternalContactWrappersSize() == 0) {
                    letterWrappers.remove(wrapper.letterContactWrapper?.name ?: "")
                    internalContactWrappersSet.remove(wrapper.letterContactWrapper!!)
                    internalContactWrappersForConversationSet.remove(wrapper.letterContactWrapper!!)
                }
                if (wrapper.letterContactWrapper != null && wrapper.letterContactWrapper!!.getContactWrapperSize() == 0) {
                    allContactWrappersSet.remove(wrapper.letterContactWrapper!!)
                    onlyContactWrappersSet.remove(wrapper.letterContactWrapper!!)
                }
                break
            }
        }
    }

    private fun deleteFavorite(contact: Contact) {
        for (wrapper in allContactWrappers) {
            if (wrapper.favoriteObj != contact) {
                continue
            }
            synchronized(allContactWrappersSync) {
                allContactWrappersSet.remove(wrapper)
                internalContactWrappersSet.remove(wrapper)
                internalContactWrappersSetByLastSeen.remove(wrapper)
                favoriteContacts.remove(contact)
            }
            break
        }
    }

    /**
     * Puts o1 last whenever o1 is blocked, even if both are blocked, and returns 1 if either
     * argument is null. Equal timestamps fall back to comparing names. Otherwise, a zero t1 or a
     * negative t2 puts o1 first, and newer comes before older. For example, t1=0 and t2=500 gives
     * -1; t1=500 and t2=0 gives 1; t1=900 and t2=500 gives -1.
     */
    private fun getComparatorIndex(o1: Contact?, o2: Contact?): Int {
        if (o1 != null && o2 != null) {
            if (o1.isBlocked) {
                return 1
            }
            if (o2.isBlocked) {
                return -1
            }
            val t1 = o1.lastSeenTimeStamp
            val t2 = o2.lastSeenTimeStamp
            if (t2 == t1) {
                return o1.name!!.compareTo(o2.name!!)
            }
            if (t1 == 0L || t2 < 0) return -1
            if (t2 == 0L || t1 < 0) return 1
            return if (t1 >= t2) -1 else 1
        }
        return 1
    }

    private fun getContactByIdentifire(identifier: String): Contact? {
        synchronized(allContactWrappersSync) {
            for (wrapper in allContactWrappersSet) {
                val wrapperIdentifire: String? = wrapper.contactObj?.identifire
                if (wrapperIdentifire == identifier) {
                    return wrapper.contactObj
                }
            }
        }
        return null
    }

    /**
     * Sorts the list in place with ContactWrapper's compareTo and then refines it with
     * sortWithOutComparator. It returns the same object cast to ArrayList, so passing any other
     * MutableList type throws ClassCastException.
     */
    fun getSortedContactsForLastSeenOrderingByType(
        fetchedContacts: MutableList<ContactWrapper>,
        isFavorite: Boolean = false
    ): ArrayList<ContactWrapper> {
        synchronized(listLock) {
            Collections.sort(
                fetchedContacts
            ) { o1: ContactWrapper, o2: ContactWrapper -> o1.compareTo(o2) }
            sortWithOutComparator(fetchedContacts)
            return fetchedContacts as ArrayList<ContactWrapper>
        }
    }

    private fun initContactWrappersForConversationWithButtons() {
        // Builds a fresh copy of the conversation set rather than sharing it.
        contactWrappersForConversationWithButtons =  ArrayList(internalContactWrappersForConversationSet)
    }

    /**
     * Swaps the items at index-1 and index; index must be at least 1.
     */
    private fun revertItemsPosition(list: MutableList<ContactWrapper>, index: Int) {
        val tmp = list[index - 1]
        list[index - 1] = list[index]
        list[index] = tmp
    }

    /**
     * Walks from index toward the front of the list. When a swap moves the current row one place
     * forward, the decrement keeps following that row, so it keeps rising like one step of an
     * insertion sort. The walk stops at a row whose mType is 6 in the favorite pass, or 18 in the
     * contact pass.
     */
    private fun sortLogic(list: MutableList<ContactWrapper>, index: Int, isFavorite: Boolean) {
        var _index = index
        while (_index > 0) {
            if (isFavorite && list[_index - 1].mType == 6) {
                break
            }
            if (!isFavorite && list[_index - 1].mType == 18) {
                break
            }
            val contact1 = if (isFavorite) list[_index].favoriteObj else list[_index].contactObj
            val contact2 =
                if (isFavorite) list[_index - 1].favoriteObj else list[_index - 1].contactObj
            // A blocked row is never moved forward; the walk just steps past it.
            if (contact1 != null && contact1.isBlocked) {
                _index--
                continue
            }
            if (contact2 != null && contact2.isBlocked && contact1 != null) {
                revertItemsPosition(list, _index)
            } else if (isFavorite && contact2 == null && contact1 != null) {
                revertItemsPosition(list, _index)
            } else if (contact2 != null && contact1 != null) {
                // The row moves forward when the timestamps are equal, when its own timestamp is
                // 0, or when it is newer than a previous row whose timestamp is not 0. For
                // example, previous 100 and current 300 swap, but previous 0 and current 300 do
                // not.
                val t1: Long = contact1.lastSeenTimeStamp
                val t2: Long = contact2.lastSeenTimeStamp
                if (t1 == t2) {
                    revertItemsPosition(list, _index)
                } else if (t1 == 0L) {
                    revertItemsPosition(list, _index)
                } else if (t1 > t2 && t2 != 0L) {
                    revertItemsPosition(list, _index)
                }
            }
            _index--
        }
    }

    /**
     * Rows that have favoriteObj get the favorite pass and rows that have contactObj get the
     * contact pass. Header rows that have neither are never moved from their own index.
     */
    private fun sortWithOutComparator(list: MutableList<ContactWrapper>) {
        for (i in list.indices) {
            if (list[i].favoriteObj != null) {
                sortLogic(list, i, true)
            } else if (list[i].contactObj != null) {
                sortLogic(list, i, false)
            }
        }
    }

    fun searchContactsWithNumbers(query: String?, limit: Int, isFavorite: Boolean): List<Contact> {
        return ArrayList()
    }

    /**
     * Deleting and then re-adding means a renamed contact lands under its new letter, and an empty
     * old header is removed.
     */
    private fun updateContactWrapper(contact: Contact) {
        deleteContactWrapper(contact)
        val wrapper = addContactWrapper(contact)

        if (contact.isInternal) {
            addInternalContactWrapper(wrapper)

            addInternalContactWrapperByLastSeen(wrapper)
        }
    }

    /**
     * Creates a new row on each call. Favorite rows go into the all and last-seen sets, and into
     * the internal set only for internal contacts. They never enter the only set.
     */
    fun addFavorite(contact: Contact) {
        val favWrap = ContactWrapper()
        favWrap.favoriteObj = contact
        synchronized(allContactWrappersSync) {
            allContactWrappersSet.add(favWrap)
            favoriteContacts.add(contact)
            this.internalContactWrappersSetByLastSeen.add(favWrap)
            if (contact.isInternal) {
                internalContactWrappersSet.add(favWrap)
            }
        }
    }

    fun addOrUpdateContact(contact: Contact) {
        // Existence is checked by identifier against the contact rows, under
        // allContactWrappersSync.
        if (getContactByIdentifire(contact.identifire) == null) {
            add(contact)
        } else {
            update(contact)
        }
        ressetArrays()
    }

    /**
     * Unlike ressetContactList, this does not reload from storage or add the fixed rows, and it
     * also empties the public snapshot lists.
     */
    fun clearAll() {
        synchronized(allContactWrappersSync) {
            allContactWrappersSet.clear()
            onlyContactWrappersSet.clear()
        }
        internalContactWrappersSet.clear()
        internalContactWrappersSetByLastSeen.clear()
        favoriteContacts.clear()
        letterWrappers.clear()
        internalContactWrappersForConversationSet.clear()

        allContactWrappers.clear()
        internalContactWrappers.clear()
        internalContactWrappersByLastSeen.clear()
        internalContactWrappersForConversation.clear()
        contactWrappersForConversationWithButtons.clear()
    }

    fun deleteContacts(contacts: List<Contact>) {
        // An empty list returns before locking and leaves the arrays untouched.
        if (contacts.isEmpty()) return
        synchronized(contactListLock) {
            for (contact in contacts) {
                deleteContact(contact)
                deleteContactWrapper(contact)
            }
        }
        ressetArrays()
    }

    fun getContactByFullNumberOrEmail(fullNumber: String?, email: String?): Contact? {
        val contactNumber = StorageService.getContactNumber(fullNumber, email)
        // Returns the first contact on the matching number record, or null when storage has no
        // record.
        return contactNumber?.firstContact
    }

    /**
     * Sorts the internalContactWrappersByLastSeen snapshot in place and copies it; when that list
     * has exactly 6 rows, the copy drops its last row. The only set is appended when it has more
     * than one row, so a set holding just the all-contacts divider adds nothing.
     */
    fun getSortedInternalContactWrappersByLastSeen(): ArrayList<ContactWrapper?> {
        getSortedContactsForLastSeenOrderingByType(internalContactWrappersByLastSeen, false)
        val listObjects = ArrayList<ContactWrapper?>()
        listObjects.addAll(internalContactWrappersByLastSeen)
        if (internalContactWrappersByLastSeen.size == 6) {
            listObjects.removeAt(listObjects.size-1)
        }
        if (onlyContactWrappersSet.size > 1) {
            synchronized(allContactWrappersSync) {
                listObjects.addAll(onlyContactWrappersSet)
            }
        }
        return listObjects
    }

    /**
     * The rebuild runs only when autoLogin is set, but the method marks initialization finished
     * and posts CONTACTS_LOADED_FOR_UI on the main thread either way.
     */
    fun initializeContactList() {
        if (initializeInProcess.get()) return
        initializeInProcess.set(true)
        if (LoginManagerNative.autoLogin) {
            synchronized(this) {
                ressetContactList()
            }
        }
        initializeInProcess.set(false)
        initializeFinish = true
        mainThread {
            NotificationCenter.postNotificationName(
                NotificationType.CONTACTS_LOADED_FOR_UI,
                null
            )
        }
    }

    /**
     * Each list is replaced with a fresh copy rather than cleared and refilled, so a list a caller
     * already holds keeps its old contents. If a copy throws, the method calls itself again.
     */
    fun ressetArrays() {
        try {
            allContactWrappers = ArrayList(allContactWrappersSet)
            internalContactWrappers = ArrayList(internalContactWrappersSet)
            internalContactWrappersByLastSeen = ArrayList(internalContactWrappersSetByLastSeen)
            internalContactWrappersForConversation = ArrayList(
                internalContactWrappersForConversationSet
            )
            initContactWrappersForConversationWithButtons()
        } catch (e: Exception) {
            // Copying failed; try again
            ressetArrays()
        }
    }

    /**
     * Clears all sets, adds every stored contact, then inserts the fixed rows; their positions
     * come from ContactWrapper ordering, not insertion order. The profile divider and personal row
     * are added only when both Constants flags are false, and the invite row only when
     * HAS_INVITE_FRIENDS is set. The last-seen divider goes only into the last-seen set, and the
     * all-contacts divider only into the only set.
     */
    fun ressetContactList() {
        synchronized(allContactWrappersSync) {
            allContactWrappersSet.clear()
            onlyContactWrappersSet.clear()
        }
        internalContactWrappersSet.clear()
        internalContactWrappersSetByLastSeen.clear()
        internalContactWrappersForConversationSet.clear()
        favoriteContacts.clear()
        letterWrappers.clear()
        for (contact in StorageService.getContactsList()) {
            // The !! throws if storage returns a null entry.
            add(contact!!)
        }
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER && !Constants.IS_DISPLAY_EMAIL_TURN_ON) {
            val regProfileDivider = ContactWrapper()
            regProfileDivider.setRegProfileDivider()
            synchronized(allContactWrappersSync) {
                allContactWrappersSet.add(regProfileDivider)
            }
            internalContactWrappersSet.add(regProfileDivider)
            internalContactWrappersSetByLastSeen.add(regProfileDivider)
            val contactWrapper = ContactWrapper()
            contactWrapper.regProfile = ZangiProfileServiceImpl.getInstance().myProfile
            contactWrapper.setSubListPersonal()
            synchronized(allContactWrappersSync) {
                allContactWrappersSet.add(contactWrapper)
            }
            internalContactWrappersSet.add(contactWrapper)
            internalContactWrappersSetByLastSeen.add(contactWrapper)
        }
        val favorites = ContactWrapper()
        favorites.setSubListFavorite()
        synchronized(allContactWrappersSync) {
            allContactWrappersSet.add(favorites)
        }

        val favoriteDevider = ContactWrapper()
        favoriteDevider.setFavoriteDivider()
        synchronized(allContactWrappersSync) {
            allContactWrappersSet.add(favoriteDevider)
        }
        internalContactWrappersSet.add(favorites)
        internalContactWrappersSet.add(favoriteDevider)
        internalContactWrappersSetByLastSeen.add(favorites)
        internalContactWrappersSetByLastSeen.add(favoriteDevider)
        val divederWrapper = ContactWrapper()
        divederWrapper.setSortByLastSeenDivider()
        val allContactsContactWrapper = ContactWrapper()
        allContactsContactWrapper.setAllContactsDivider()
        onlyContactWrappersSet.add(allContactsContactWrapper)
        internalContactWrappersSetByLastSeen.add(divederWrapper)

        val createGroup = ContactWrapper()
        createGroup.setSubListCreateGroup()
        synchronized(allContactWrappersSync) {
            allContactWrappersSet.add(createGroup)
        }
        internalContactWrappersSet.add(createGroup)
        internalContactWrappersSetByLastSeen.add(createGroup)
        if (Constants.HAS_INVITE_FRIENDS) {
            val inviteFriends = ContactWrapper()
            inviteFriends.setSubListInvite()
            synchronized(allContactWrappersSync) {
                allContactWrappersSet.add(inviteFriends)
            }
            internalContactWrappersSet.add(inviteFriends)
            internalContactWrappersSetByLastSeen.add(inviteFriends)
        }

        ressetArrays()
    }

    /**
     * Rebuilds the contact's rows and reapplies its current favorite flag without a storage write
     * or notification. It does not reset the arrays; addOrUpdateContact does that afterwards.
     */
    fun update(contact: Contact) {
        synchronized(contactListLock) {
            updateContactWrapper(contact)
            _updateFavorite(
                contact,
                contact.isFavorite,
                postNotification = false,
                updateStorage = false
            )
        }
    }

    /**
     * _updateFavorite already posts ADD_FAVORITE before the arrays are refreshed; this post comes
     * after ressetArrays.
     */
    fun updateFavorite(contact: Contact, favorite: Boolean) {
        val list = ArrayList<String>()
        _updateFavorite(contact, favorite)
        list.add(contact.identifire)
        ressetArrays()
        NotificationCenter.postNotificationName(NotificationType.ADD_FAVORITE, list)
    }

    /**
     * Makes the favorites exactly the given list: current favorites not in it are unfavorited,
     * then each given contact is favorited. removeAll depends on Contact equality. Each
     * _updateFavorite call writes to storage and posts its own notification, and the final post
     * carries every given identifier.
     */
    fun updateFavorities(favorites: List<Contact>) {
        favoriteContacts.removeAll(favorites)
        val fcontacts = ArrayList(favoriteContacts)
        for (fcontact in fcontacts) {
            _updateFavorite(fcontact, false)
        }
        favoriteContacts.clear()
        val list = ArrayList<String>()
        for (contact in favorites) {
            _updateFavorite(contact, true)
            list.add(contact.identifire)
        }
        ressetArrays()
        NotificationCenter.postNotificationName(NotificationType.ADD_FAVORITE, list)
    }

    /**
     * Removes the first row equal to the given one from the last-seen set and then adds the given
     * row. There is no ressetArrays here, so internalContactWrappersByLastSeen does not change
     * until the next reset.
     */
    fun updateFavorite(contactWrapper: ContactWrapper) {

        for (wrapper in this.internalContactWrappersSetByLastSeen) {
            if (wrapper != contactWrapper) {
                continue
            }
            synchronized(allContactWrappersSync) {
                this.internalContactWrappersSetByLastSeen.remove(wrapper)
            }
            break
        }
        synchronized(allContactWrappersSync) {
            this.internalContactWrappersSetByLastSeen.add(contactWrapper)
        }
        NotificationCenter.postNotificationName(NotificationType.ADD_FAVORITE, null)
    }
}
