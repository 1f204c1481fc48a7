/*
 * Models one row of a contact list: each setter records a view type in mType and builds a sort key
 * in name, and compareTo orders rows by that key alone. Setting a contact or favorite also fills
 * realName with the uppercased first letter of its compareName and copies its identifier. A
 * wrapper can also hold child wrappers, counted in total or by internal contacts. A later setter
 * overwrites the type and key left by an earlier one.
 */
package com.zalrebex.project.core.model.contact

import com.zalrebex.project.core.model.http.SearchWithNickNameRequestUserModel
import java.util.Locale

class ContactWrapper : Comparable<ContactWrapper> {

    /**
     * For compareName "anna" and identifire "42", realName becomes "A" and name ends in "ANNA42".
     * A null compareName puts the text "null" into the key. The !! throws when the contact or its
     * identifire is null, after field and mType are already set.
     */
    var contactObj: Contact? = null
        set(value) {
            field = value
            mType = CONTACT_TYPE

            val n = value?.compareName
            realName = if (n != null && n.isNotEmpty()) {
                n.substring(0, 1).uppercase(Locale.getDefault())
            } else {
                " "
            }
            name = "\ufffd\ufffd\ufffd\ufffd${value?.compareName?.uppercase(Locale.getDefault())}${value?.identifire}"
            identifier = value?.identifire!!
        }

    /**
     * Unlike contactObj, compareName is not uppercased here, so favorites order case-sensitively.
     * Their last-seen time is cached in lastActivityFavorite.
     */
    var favoriteObj: Contact? = null
        set(value) {
            field = value
            mType = FAVOR_TYPE
            val n = value?.compareName
            realName = if (n != null && n.isNotEmpty()) {
                n.substring(0, 1).uppercase(Locale.getDefault())
            } else {
                " "
            }

            lastActivityFavorite = value?.getLastSeenTimeStamp()

            name = "\ufffd\ufffd${value?.compareName}${value?.identifire}"
            identifier = value?.identifire!!
        }

    var regProfile: Profile? = null
        set(value) {
            field = value
            mType = PERSONAL_TYPE
            name = "\ufffdD"
        }

    /**
     * Stays 0, which is CONTACT_TYPE, until a setter runs.
     */
    internal var mType = 0
    var letterContactWrapper: ContactWrapper? = null
    /**
     * Removal uses equals, which ContactWrapper does not override, so only the same instance is
     * removed.
     */
    private var contactWrappers: ArrayList<ContactWrapper> = ArrayList()
    var realName = ""
    var identifier: String? = null
    var lastActivityFavorite: Long? = null

    var isInCall: Boolean = false
    var notFinded: String = ""
        set(value) {
            field = value
            mType = NO_FINDED_CONTACT
            name = "\ufffd"
        }
    var searchWithNickNameRequestUserModel: SearchWithNickNameRequestUserModel? = null
        set(value) {
            field = value
            mType = SUB_LIST_SEARCH_RESULT
            name = "\ufffd"
        }

    var name = ""

    override fun compareTo(other: ContactWrapper): Int {
        return name.compareTo(other.name)
    }

    fun getItemViewType(): Int {
        return mType
    }

    /**
     * The key uses the same prefix as contactObj, so section "A" sorts just before contacts whose
     * key continues with "A". A string that is a prefix of another compares lower.
     */
    fun setSectionType(letter: String) {
        mType = SECTION_TYPE
        name = "\ufffd\ufffd\ufffd\ufffd$letter"
        realName = letter
    }

    fun setSubListInvite() {
        mType = SUB_LIST_INVITE_TYPE
        name = "\ufffdC"
    }

    fun setSubListPersonal() {
        mType = PERSONAL_TYPE
        name = "\ufffdB"
    }

    fun setSubListCreateGroupType() {
        mType = SUB_LIST_CREATE_GROUP
        name = "\ufffdE"
    }

    fun setSubListCreateGroup() {
        mType = SUB_LIST_CREATE_GROUP_TYPE
        name = "\ufffdD"
    }

    fun setSubListFavorite() {
        mType = SUB_LIST_ADD_FAVORITE_TYPE
        name = "\ufffd\ufffd\ufffdA"
    }

    /**
     * regProfile, setSubListCreateGroup and this setter share one key. compareTo returns 0 among
     * them, so their relative order depends on the sort used.
     */
    fun setSubListCreateAddContactType() {
        mType = SUB_LIST_ADD_CONTACT_TYPE
        name = "\ufffdD"
    }

    fun setSubListCreateChannelType() {
        mType = SUB_LIST_CREATE_CHANNEL_TYPE
        name = "\ufffdB"
    }

    fun setSubListCreateDescriptionType() {
        mType = SUB_LIST_DESCRIPTION_TYPE
        name = "\ufffdC"
    }

    fun setSubListCreateConferenceType() {
        mType = SUB_LIST_CONFERENCE_TYPE
        name = "\ufffd\ufffd\ufffdA"
    }

    fun setAllContactsDivider() {
        mType = HEADER_ALL_CONTACTS
        name = "\ufffd\ufffd\ufffdB"
    }

    fun setSortByLastSeenDivider() {
        mType = HEADER_SORT_BY_LAST_SEEN_TYPE
        name = "\ufffd\ufffd\ufffdB"
    }

    fun setFavoriteDivider() {
        mType = HEADER_FAVORITE_TYPE
        name = "\ufffdE"
    }

    fun setRegProfileDivider() {
        mType = HEADER_PERSONAL_TYPE
        name = "\ufffdA"
    }

    fun addToContactWrappers(wrapper: ContactWrapper) {
        contactWrappers.add(wrapper)
    }

    fun removeFromContactWrappers(wrapper: ContactWrapper) {
        contactWrappers.remove(wrapper)
    }

    fun getContactWrapperSize(): Int {
        return contactWrappers.size
    }

    fun getInternalContactWrappersSize(): Int {
        // Children with no contact count as not internal.
        return contactWrappers.count { it.contactObj?.isInternal == true }
    }

    enum class TYPE {
        FAVORITENUMBER, ZANGICONTACT
    }

    /**
     * View type ids returned by getItemViewType. Every value is distinct, so each row kind maps
     * back to one type.
     */
    companion object {
        const val CONTACT_TYPE = 0
        const val FAVOR_TYPE = 1
        const val SECTION_TYPE = 2
        const val SUB_LIST_INVITE_TYPE = 7
        const val SUB_LIST_ADD_FAVORITE_TYPE = 8
        const val PERSONAL_TYPE = 10
        const val HEADER_PERSONAL_TYPE = 9
        const val SUB_LIST_CREATE_GROUP_TYPE = 11
        const val SUB_LIST_CREATE_GROUP = 14
        const val SUB_LIST_CREATE_CHANNEL_TYPE = 12
        const val SUB_LIST_ADD_CONTACT_TYPE = 16
        const val SUB_LIST_DESCRIPTION_TYPE = 15
        const val SUB_LIST_CONFERENCE_TYPE = 17
        const val HEADER_ALL_CONTACTS = 19
        const val HEADER_SORT_BY_LAST_SEEN_TYPE = 18
        const val HEADER_FAVORITE_TYPE = 6
        const val SUB_LIST_SEARCH_RESULT = 13

        const val NO_FINDED_CONTACT = 5
    }
}
