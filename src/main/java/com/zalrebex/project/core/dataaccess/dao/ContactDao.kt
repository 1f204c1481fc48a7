/*
 * Stores contacts in the contacts2 table and keeps DBLoader's in-memory contact list (and
 * ContactList) in step with it. Most reads come from that in-memory list. Direct SQL reads cover
 * three cases: a single identifier lookup, a row-count check, and a full table load when the list
 * is empty and the permission check passes. Writes go to the database first and then to the
 * in-memory list; addOrUpdate uses the cached copy to choose between update and insert. Database
 * errors are logged and swallowed, so callers get empty results, null or no effect instead of an
 * exception, except in updateFavorite and updatePremium.
 */
package com.zalrebex.project.core.dataaccess.dao

import com.zalrebex.project.core.dataaccess.dao.ContactDaoKt.TAG
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.DBLoader
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.contactutils.ContactList

import java.util.TreeSet

@Suppress("UNCHECKED_CAST")
object ContactDao: BaseDao<Contact>() {
    /**
     * Clears only the in-memory stores; the contacts2 rows stay.
     */
    fun clearContactsCache() {
        DBLoader.deleteAll()
        ContactList.clearAll()
    }

    /**
     * Removes every contacts2 row. The in-memory stores are cleared afterwards even if the delete
     * threw or there was no writable database.
     */
    fun deleteAll() {
        try {
            var db: ZSQLiteDatabase? = DatabaseHelper.writableDb
            db?.delete("contacts2", null, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
        clearContactsCache()
    }

    /**
     * Builds a Contact from the cursor's current row, so callers can write ContactDao[cursor];
     * both SQL readers below use it for each row.
     */
    @SuppressLint("Range")
    operator fun get(cursor: ZCursor): Contact {
        return Contact(cursor)
    }

    /**
     * Returns the cached list. Only when it is empty and the permission check passes does it read
     * contacts2 directly, and that result is not put back into the cache.
     */
    val allContactsList: List<Contact>
        get() {
            val allContacts = DBLoader.getAllContacts()
            if (allContacts.isEmpty()&&ZangiPermissionUtils.hasPermission(1006, false, null)){
                return getContactsFromDB()
            }
            return allContacts
        }

    /**
     * A null or empty identifier returns null without a query. If several rows share the
     * identifier, the loop keeps the last one read; no match or an error also gives null.
     */
    fun getContactFromDb(identifier: String?): Contact? {
        if (identifier.isNullOrEmpty()) return null
        var curs: ZCursor? = null
        var focusableContact: Contact? = null
        try {
            var db = DatabaseHelper.readableDb
            var sql = "SELECT * FROM contacts2 WHERE contact_identifier = ?"
            curs = db?.rawQuery(sql, arrayOf(identifier))
            if (curs != null && curs.moveToFirst()) {
                do {
                    focusableContact = get(curs)
                } while (curs.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close()
            }
        }
        return focusableContact
    }

    /**
     * Counts the cached list, not the table, so it can be 0 while rows exist; hasContacts counts
     * the table instead.
     */
    val contactsCount: Int
        get() {
            return DBLoader.getAllContacts().size
        }

    /**
     * Reads every contacts2 row in cursor order. With no database it returns an empty list; an
     * error part-way returns the rows read so far.
     */
    fun getContactsFromDB(): MutableList<Contact> {
        Log.i("loadContacts", "getContactsFromDB")
        var list: MutableList<Contact> = ArrayList()

        var curs: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db == null) return list
            var sql = "SELECT * FROM contacts2"
            curs = db.rawQuery(sql, null)

            if (curs != null && curs.moveToFirst()) {
                do {
                    list.add(get(curs))
                } while (curs.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close()
            }
        }
        return list
    }

    fun getContext(): Context {
        return MainApplication.mainContext
    }

    public override fun insert(obj: Contact?) {

    }

    /**
     * Keeps only favorites; with the ZANGI filter a favorite must also be internal. A TreeSet
     * orders by Contact's natural ordering and keeps one of any contacts that compare equal.
     */
    fun getFavoriteContacts(filterType: SearchFilterType): TreeSet<Contact> {
        val list = DBLoader.getAllContacts()
        val set: TreeSet<Contact> = TreeSet<Contact>()
        for (contact in list) {
            if (!contact.isFavorite) {
                continue
            }
            if (filterType === SearchFilterType.ZANGI) {
                if (contact.isInternal) {
                    set.add(contact)
                }
            } else {
                set.add(contact)
            }
        }
        return set
    }

    fun getNonZangiContacts(): MutableList<Contact> {
        return DBLoader.getZangiContacts().toMutableList()
    }

    /**
     * Collects the cached contacts whose isSynced flag is false, in cache order.
     */
    fun getSyncContacts(): MutableList<Contact?> {
        val contacts= DBLoader.getAllContacts()
        val syncContacts= mutableListOf<Contact?>()
        for (contact in contacts) {
            if (!contact.isSynced){
                syncContacts.add(contact)
            }
        }
        return syncContacts
    }

    fun getZangiContacts(): MutableList<Contact> {
        return DBLoader.getZangiContacts().toMutableList()
    }

    /**
     * Counts rows in contacts2 itself; returns false with no database, no result row, or on error.
     */
    fun hasContacts(): Boolean {
        var count = 0
        var curs: ZCursor? = null
        var result = false
        try {
            var db = DatabaseHelper.readableDb
            if (db == null) return result
            var sql = "SELECT count(*) from contacts2"
            curs = db.rawQuery(sql, null)
            if (curs != null && curs.moveToFirst()) {
                count = curs.getInt(0)
                result = count > 0
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            if (curs != null && !curs.isClosed()) {
                curs.close()
            }
        }
        return result
    }

    /**
     * Any non-null, non-empty needle returns the whole cached list as is. With a null or empty
     * needle, networkType 1 gives getZangiContacts and any other value gives all contacts.
     */
    fun searchContactsWithNumbers(needle: String?, networkType: Int): List<Contact> {
        if (needle != null && needle != "") {
            return DBLoader.getAllContacts()
        }
        return if (networkType == 1) DBLoader.getZangiContacts() else DBLoader.getAllContacts()
    }

    /**
     * Does nothing for a null number, a number with no contacts, or a number whose full number
     * matches the user's number or whose email matches the user's email. Otherwise each linked
     * contact is marked not synced and saved through StorageService.
     */
    fun setNotSyncedContacsOfContactNumber(contactNumber: ContactNumber?) {
        val contacts = contactNumber?.contacts
        val size= contacts?.size ?: 0
        if (size == 0) return
        if (contactNumber?.fullNumber != AppUserManager.userNumber && contactNumber?.email != AppUserManager.userEmail) {
            for (contact in contactNumber!!.contacts) {
                contact.isSynced = false
                StorageService.addOrUpdateContact(contact)
            }
        }
    }

    /**
     * Writes only contact_favorite, storing the given int, for rows with this identifier; the
     * cached Contact is not changed. With no try block, a database exception reaches the caller.
     */
    fun updateFavorite(contact: Contact?, favorite: Int) {
        if (contact == null) return
        val db = DatabaseHelper.writableDb ?: return
        val cv = ContentValues()
        cv.put("contact_favorite", favorite)
        db.update(
            "contacts2",
            cv,
            "(contact_identifier = ?)",
            arrayOf("" + contact.identifire)
        )
        cv.clear()
    }

    /**
     * Sets is_premium in the numbers table for the row whose number_field_id equals the number's
     * id; database exceptions reach the caller.
     */
    fun updatePremium(contactNumber: ContactNumber?, premium: Int) {
        if (contactNumber == null) return
        val db = DatabaseHelper.writableDb ?: return
        val cv = ContentValues()
        cv.put("is_premium", premium)
        db.update(
            "numbers",
            cv,
            "(number_field_id = ?)",
            arrayOf("" + contactNumber.id)
        )
        cv.clear()
    }

    /**
     * Maps a Contact to all contacts2 columns for addOrUpdate. The id column is skipped for a null
     * or 0 id, so an insert lets the database assign one. Booleans become 1 or 0, and the
     * contact's numbers are stored as an id string.
     */
    private fun getContentValues(obj: Contact): ContentValues {
        var cv = ContentValues()
        if (obj.id != null && !(obj.id == 0L)) {
            cv.put("contact_field_auto_increment_id", obj.id)
        }
        cv.put("contact_first_name", obj.firstName)
        cv.put("contact_last_name", obj.lastName)
        cv.put("contact_modify_date", obj.modificationDate)
        cv.put("contact_version", obj.version)
        cv.put("contact_field_status", obj.status)
        cv.put("contact_favorite", if (obj.isFavorite) 1 else 0)
        cv.put("contact_isDeletedObject", if (obj.isDeletedObject) 1 else 0)
        cv.put("contact_synced", if (obj.isSynced) 1 else 0)
        cv.put("contact_identifier", obj.identifire)
        cv.put("contact_id", obj.contactId)
        cv.put("contact_internal", if (obj.isInternal) 1 else 0)
        cv.put("contact_blocked", if (obj.isBlocked) 1 else 0)
        cv.put("contact_last_Activity", obj.lastActivity)
        cv.put("contact_premium", if (obj.isPremium) 1 else 0)
        cv.put(
            "contact_downloaded_Avatar_From_Server",
            if (obj.isDownloadedAvatarFromServer) 1 else 0
        )
        val numbers = Contact.convertContactNumbersToIdsString(obj.getContactNumbers())
        cv.put("contact_number_ids", numbers)
        return cv
    }

    /**
     * Chooses between update and insert from the cached contact with the same identifier, not from
     * the table. If that contact has a non-zero id, its id is copied onto this contact and that
     * row is updated; otherwise a row is inserted and the returned row id is stored. The values
     * are built before the id is copied.
     */
    override fun addOrUpdate(contact: Contact?) {
        if (contact == null) return
        val db = DatabaseHelper.writableDb ?: return
        val cv = getContentValues(contact)
        val existContact = DBLoader.getContactByIdentifier(contact.identifire)
        try {
            if (existContact?.id != null && !(existContact.id == 0L)) {
                contact.id = existContact.id
                db.update(
                    "contacts2",
                    cv,
                    "(contact_field_auto_increment_id = ?)",
                    arrayOf<String>("" + contact.id)
                )
            } else {
                contact.id = db.insert("contacts2", null, cv)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
        }
        // The cache step runs even if the database write threw. A deleted contact is either kept
        // in the cache and passed to ContactList.deleteContacts, or removed from the cache,
        // depending on IS_CONTACTS_SEND_TO_SERVER; any other contact is added to the cache.
        if (contact.isDeletedObject) {
            if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                DBLoader.addContact(contact)
                val delList = ArrayList<Contact>()
                delList.add(contact)
                ContactList.deleteContacts(delList)
            } else DBLoader.removeContact(contact)
        } else DBLoader.addContact(contact)
        cv.clear()
    }

    /**
     * Looks the id up in the cache only; the !! throws NullPointerException when no cached contact
     * has that id.
     */
    override fun getById(id: Long): Contact {
        return DBLoader.getContactById(id)!!
    }

    /**
     * Deletes the rows by identifier, then drops the contact from the cache. A null contact passes
     * a null identifier, so no query runs.
     */
    override fun delete(obj: Contact?) {
        delete(obj?.identifire)
        DBLoader.removeContact(obj)
    }

    /**
     * Rewrites the contact's row without touching the cache; errors are logged with their stack
     * trace.
     */
    override fun update(obj: Contact?, updateZoneInfo: Boolean) {
        if (obj == null) return
        try {
            var str = ""
            var args: Array<String>
            // Matches by auto-increment id only when the id is positive; an id below 1, or a null
            // id, matches by identifier instead.
            if (obj.id != null && obj.id!! > 0) {
                str =
                    "(contact_field_auto_increment_id = ?)"
                args = arrayOf("" + obj.id)
            } else {
                str = "(contact_identifier = ?)"
                args = arrayOf("" + obj.identifire)
            }
            var db: ZSQLiteDatabase? = DatabaseHelper.writableDb
            if (db == null) return
            val cv = ContentValues()
            // The id column is written only for a positive id, so a row matched by identifier
            // keeps its own id; contact_number_ids is left unchanged.
            if (obj.id != null && obj.id!! > 0) cv.put("contact_field_auto_increment_id", obj.id)
            cv.put("contact_first_name", obj.firstName)
            cv.put("contact_last_name", obj.lastName)
            cv.put("contact_modify_date", obj.modificationDate)
            cv.put("contact_version", obj.version)
            cv.put("contact_field_status", obj.status)
            cv.put("contact_favorite", if (obj.isFavorite) 1 else 0)
            cv.put("contact_isDeletedObject", if (obj.isDeletedObject) 1 else 0)
            cv.put("contact_synced", if (obj.isSynced) 1 else 0)
            cv.put("contact_identifier", obj.identifire)
            cv.put("contact_id", obj.contactId)
            cv.put("contact_internal", if (obj.isInternal) 1 else 0)
            cv.put("contact_blocked", if (obj.isBlocked) 1 else 0)
            cv.put("contact_last_Activity", obj.lastActivity)
            cv.put("contact_premium", if (obj.isPremium) 1 else 0)
            cv.put(
                "contact_downloaded_Avatar_From_Server",
                if (obj.isDownloadedAvatarFromServer) 1 else 0
            )
            db.update("contacts2", cv, str, args)
            cv.clear()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    /**
     * Removes every row with this identifier but leaves the in-memory stores as they are.
     */
    fun delete(obj: String?) {
        if (obj == null) return
        try {
            var db: ZSQLiteDatabase? = DatabaseHelper.writableDb
            if (db == null) return
            val whereClause = "contact_identifier = ?"
            db.delete("contacts2", whereClause, arrayOf(obj))
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }
}
