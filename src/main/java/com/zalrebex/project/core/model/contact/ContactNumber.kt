/*
 * Represents one phone number or email entry linked to zero or more Contact objects, with flags
 * and status read from the database or a Parcel. The ZCursor constructor fills it from a row,
 * registers it in ContactNumbersCache and resolves linked contacts from a comma-separated
 * identifier string. writeToParcel and readFromParcel move fields in one shared order and reduce
 * contacts to that string. The locking accessors use the object's own monitor, and the contacts
 * getter hands out copies. Setting isZangi, isPremium or lastActivity makes each linked contact
 * whose matching field differs refetch its fields.
 */
package com.zalrebex.project.core.model.contact

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.dataaccess.ContactNumbersCache
import com.zalrebex.project.core.dataaccess.DBLoader
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.ContactDao
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ContactNumberUtils
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.fasterxml.jackson.annotation.JsonIgnore
import java.io.Serializable
import java.util.HashSet
import java.util.LinkedList
import java.util.Locale

/**
 * Identity is number/email based for equals and compareTo; hashing ignores the id to agree with them.
 */
open class ContactNumber : Parcelable, Serializable, Comparable<ContactNumber>, ObjectType {
    /**
     * Reading derives the value when the stored number is empty or null, or isZangi is 1, and
     * fullNumber is non-empty: the result then comes from
     * ContactsManager.getNumberWithPlusIfNeeded on fullNumber. Otherwise the stored value is
     * returned, with a lone "+" first reset to "". Because equals, compareTo and writeToParcel
     * read through this getter, they see the derived value.
     */
    var number: String? = ""
        get() {
            if ((field == "" || field == null || isZangi == 1) && fullNumber != "")
                if (fullNumber != null)
                    return ContactsManager.getNumberWithPlusIfNeeded(fullNumber!!, isZangi == 1)
            if (field == "+")
                field = ""
            return field
        }

    /**
     * Stores the number without "+": a value starting with "+" has every "+" removed, so "+123" is
     * kept as "123". Other values, including null, are stored as given.
     */
    var fullNumber: String? = ""
        set(fullNumber) {
            if (fullNumber != null && fullNumber.contains("gid")) Log.i("aaaa", "aaaaaaa")
            field = if (fullNumber != null && fullNumber.startsWith("+")) fullNumber.replace("+", "") else fullNumber
        }

    var email: String? = null
        set(email) {
            field = email?.lowercase(Locale.getDefault())
        }

    var label: String? = "mobile"
        set(contactEmail) {
            field = contactEmail
        }

    var engineVersion: String = ""

    var profile: Profile? = null

    @Transient
    @JsonIgnore
    var onlineStatus: String? = null

    @Transient
    @JsonIgnore
    var userLastActivity: LastActivity? = null

    var conversations = HashSet<Conversation>()

    // Backing list; the public contacts property hands out copies of it.
    private var contactList = LinkedList<Contact>()

    /**
     * The getter copies under the object's lock, so callers may iterate or change the result
     * without touching the stored list; the setter keeps the passed list itself.
     */
    var contacts: LinkedList<Contact>
        get() = synchronized(this) {
            LinkedList(contactList)
        }
        set(contacts) = synchronized(this) {
            this.contactList = contacts
        }

    /**
     * Only linked contacts whose isPremium() differs from the new value are asked to refetch; with
     * no linked contacts only the field changes.
     */
    var isPremium: Boolean = false
        set(isPremium) {
            field = isPremium
            if (!contactList.isEmpty()) {
                for (contact in contactList) {
                    if (contact.isPremium() != isPremium) {
                        contact.reFetchFields()
                    }
                }
            }
        }

    /**
     * A contact counts as in step when its isInternal equals (isZangi == 1); for example, setting
     * 1 refetches every linked contact whose isInternal is false.
     */
    var isZangi: Int = 0
        set(isZangi) {
            field = isZangi
            if (!contactList.isEmpty()) {
                for (contact in contactList) {
                    if (contact.isInternal != (isZangi == 1)) {
                        contact.reFetchFields()
                    }
                }
            }
        }

    /**
     * Unlike the isPremium and isZangi setters, this one walks the locked copy from contacts
     * rather than the backing list.
     */
    var lastActivity: Long = -1
        set(lastActivity) {
            field = lastActivity
            val contacts = contacts
            if (!contacts.isEmpty()) {
                for (contact in contacts) {
                    if (contact.lastActivity != lastActivity) {
                        contact.reFetchFields()
                    }
                }
            }
        }

    var id: Long? = null

    var isFavorite: Boolean = false

    var isSyncProfile: Boolean = false

    var isIdNumber: Boolean = false

    /**
     * Reads the backing list without the lock and gives its first contact, or null when the list
     * is empty.
     */
    val firstContact: Contact?
        @JsonIgnore
        get() {
            val iterator = contactList.iterator()
            return if (iterator.hasNext()) {
                iterator.next()
            } else null
        }

    /**
     * A null fullNumber is passed as an empty string, and the name is looked up again by
     * getNumberName on every read.
     */
    val displayName: String?
        get() = getNumberName(fullNumber ?: "", email)

    @get:JsonIgnore
    val e164Number: String?
        get() = fullNumber

    /**
     * True only when email is neither null nor empty.
     */
    val isHaveEmail: Boolean
        @JsonIgnore
        get() {
            return !TextUtils.isEmpty(email)
        }

    constructor()

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. fullNumber must be restored
     * before the identifier string is resolved, since convertExtIdsStringToContactArray keeps only
     * contacts holding this fullNumber. isZangi is set before contacts, so its setter finds no
     * contacts to refetch, while lastActivity is set after them.
     */
    private fun readFromParcel(`in`: Parcel) {
        this.id = `in`.readValue(ContactNumber::class.java.classLoader) as Long?
        this.number = `in`.readString() ?: ""
        this.fullNumber = `in`.readString() ?: ""
        this.email = `in`.readString()
        this.label = `in`.readString() ?: "mobile"
        this.isFavorite = `in`.readBoolean()
        this.isZangi = `in`.readInt()
        this.isSyncProfile = `in`.readBoolean()
        val extIds = `in`.readString()
        this.contacts = convertExtIdsStringToContactArray(extIds, this)
        this.engineVersion = `in`.readString() ?: ""
        this.lastActivity = `in`.readLong()
    }

    /**
     * Ignores null and any contact whose identifier is already in the list, so each identifier
     * appears at most once; the check and the add run under one lock.
     */
    fun addContactObject(contact: Contact?) {
        if (contact == null) return
        synchronized(this) {
            val iterator = this.contactList.iterator()

            while (iterator.hasNext()) {
                val con = iterator.next()
                if (con != null && con.getIdentifire() == contact.getIdentifire()) {
                    return
                }
            }

            this.contactList.add(contact)
        }
    }

    @JsonIgnore
    fun addConversation(conversation: Conversation) {
        this.conversations.add(conversation)
    }

    @JsonIgnore
    fun clearContacts() {
        contactList.clear()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(o: Any?): Boolean {
        // Equal when fullNumber, number or email match exactly.
        if (o is ContactNumber) {
            // Each field is compared only when non-empty on both sides, so two objects with empty
            // emails never match through email; number is read through its getter, so a derived
            // number can match.
            if (!TextUtils.isEmpty(o.fullNumber) && !TextUtils.isEmpty(this.fullNumber)) {
                if (o.fullNumber == this.fullNumber) return true
            }
            if (!TextUtils.isEmpty(o.number) && !TextUtils.isEmpty(this.number)) {
                if (o.number == this.number) return true
            }
            if (!TextUtils.isEmpty(o.email) && !TextUtils.isEmpty(this.email)) {
                if (o.email == this.email) return true
            }

        }
        return false
    }

    /**
     * Email takes priority when non-empty; otherwise fullNumber is used, which may itself be null
     * or empty.
     */
    val key: String?
        @JsonIgnore
        get() = if (email == null || email == "") {
            fullNumber
        } else {
            email
        }

    @JsonIgnore
    override fun getType(): ObjTypesEnum? {
        return ObjTypesEnum.ZANGI_NUMBER
    }

    override fun hashCode(): Int {
        // Equal objects may match on any one of fullNumber, number or email, so no field can key
        // the hash; every object hashes to 199.
        return 199
    }

    /**
     * Returns 0 on the same three matches as equals, checked in the same order, and 1 for every
     * other pair.
     */
    override fun compareTo(other: ContactNumber): Int {
        if (!TextUtils.isEmpty(other.fullNumber) && !TextUtils.isEmpty(this.fullNumber)) {
            if (other.fullNumber == this.fullNumber) return 0
        }
        if (!TextUtils.isEmpty(other.number) && !TextUtils.isEmpty(this.number)) {
            if (other.number == this.number) return 0
        }
        if (!TextUtils.isEmpty(other.email) && !TextUtils.isEmpty(this.email)) {
            if (other.email == this.email) return 0
        }
        return 1
    }

    @JsonIgnore
    fun removeContact(contact: Contact) {
        val iterator = contactList.iterator()

        while (iterator.hasNext()) {
            val con = iterator.next() as Contact
            if (con.getIdentifire() == contact.getIdentifire()) {
                contactList.remove(con)
                break
            }
        }
    }

    /**
     * Same removal as removeContact, but null is ignored and the search runs under the object's
     * lock.
     */
    fun removeContactObject(contact: Contact?) {
        if (contact == null) return
        synchronized(this) {
            val iterator = contactList.iterator()

            while (iterator.hasNext()) {
                val con = iterator.next()
                if (con.getIdentifire() == contact.getIdentifire()) {
                    contactList.remove(con)
                    break
                }
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The id is written as a nullable value so readFromParcel can restore a null id.
        out.writeValue(this.id)
        // number goes through its getter, so a derived value is written; isPremium, isIdNumber,
        // profile and conversations are not written at all.
        out.writeString(this.number)
        out.writeString(this.fullNumber)
        out.writeString(this.email)
        out.writeString(this.label)
        out.writeBoolean(this.isFavorite)
        out.writeInt(this.isZangi)
        out.writeBoolean(this.isSyncProfile)
        // Linked contacts travel as their identifiers joined by commas, and readFromParcel turns
        // them back into Contact objects.
        val extIds = convertContactsToExtIdsString(this.contactList)
        out.writeString(extIds)
        out.writeString(this.engineVersion)
        out.writeLong(this.lastActivity)
    }

    @SuppressLint("Range")
    constructor(cursor: ZCursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("number_field_id"))
        this.number = cursor.getString(cursor.getColumnIndex("display_number"))
        this.email = cursor.getString(cursor.getColumnIndex("display_email"))
        // A null e164number column becomes "", which makes the number getter return the stored
        // display_number instead of deriving one.
        this.fullNumber = cursor.getString(cursor.getColumnIndex("e164number")) ?: ""
        this.label = cursor.getString(cursor.getColumnIndex("label"))
        ContactNumbersCache.addContactNumber(this, false)
        val extIds = cursor.getString(cursor.getColumnIndex("contact_ids"))
        this.contacts = convertExtIdsStringToContactArray(extIds, this)
        this.isZangi = cursor.getInt(cursor.getColumnIndex("is_zangi"))
        this.isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1
        this.isPremium = cursor.getInt(cursor.getColumnIndex("is_premium")) == 1
        this.isSyncProfile = cursor.getInt(cursor.getColumnIndex("is_syncProfile")) == 1
        this.engineVersion = cursor.getString(cursor.getColumnIndex("table_number_engine_version")) ?: ""
        this.isIdNumber = cursor.getInt(cursor.getColumnIndex("table_number_id_number")) == 1
        this.lastActivity = cursor.getLong(cursor.getColumnIndex("table_number_last_activity"))
    }

    companion object {

        /**
         * A listener for Parcelables to create examples.
         * Used as part of the Parcelable contract.
         */
        object CREATOR : Parcelable.Creator<ContactNumber> {
            override fun createFromParcel(parcel: Parcel): ContactNumber {
                return ContactNumber(parcel)
            }

            override fun newArray(size: Int): Array<ContactNumber?> {
                return arrayOfNulls(size)
            }
        }

        @JsonIgnore
        fun getNumberName(number: String, email: String?): String? {
            var name: String? = null
            val contact = ContactList.getContactByFullNumberOrEmail(number, email)
            if (contact != null) {
                val fName = contact.getFirstName()

                if (fName != null && fName != "") {
                    name = contact.getFirstName() + " " + contact.getLastName()
                } else {
                    name = contact.getLastName()
                }
            }
            if (name == null || name == "") {
                val userProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(number)
                if (userProfile != null) {
                    name = userProfile.getDisplayName()
                }
            }

            if (name == null || name == "") {
                name = number
                if (email != null && email != "" && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                    name = email
                } else if (!ContactNumberUtils.isDummyNumber(number)) {
                    name = "+$number"
                }
            }
            return name
        }

        /**
         * Joins identifiers with commas in list order: identifiers "a" and "b" give "a,b", and an
         * empty list gives "".
         */
        fun convertContactsToExtIdsString(contacts: List<Contact>): String? {
            var retRes = ""
            for (contact in contacts) {
                if (retRes == "") {
                    retRes += contact.getIdentifire()
                } else {
                    retRes += "," + contact.getIdentifire()
                }
            }
            return retRes
        }

        /**
         * A null string gives an empty list. Each identifier is looked up in DBLoader first, then
         * loaded with ContactDao and handed to DBLoader. A contact is kept only if one of its
         * numbers has the same fullNumber as contactNumber, so contactNumber.fullNumber must
         * already be set.
         */
        fun convertExtIdsStringToContactArray(ids: String?, contactNumber: ContactNumber): LinkedList<Contact> {
            val retList = LinkedList<Contact>()
            if (ids == null) {
                return retList
            }
            val extIds = ids.split(",").toTypedArray()
            for (id in extIds) {
                var contact = DBLoader.getContactByIdentifier(id)
                if (contact == null) {
                    contact = ContactDao.getContactFromDb(id)
                    DBLoader.addContact(contact)
                }
                if (contact != null) {
                    var isOk = false
                    for (item in contact.getContactNumbers()) {
                        if (contactNumber.fullNumber == item.fullNumber) {
                            isOk = true
                        }
                    }
                    if (isOk) {
                        retList.add(contact)
                    }
                }
            }
            return retList
        }
    }

}
