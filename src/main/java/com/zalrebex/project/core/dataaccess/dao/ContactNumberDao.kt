/*
 * Stores contact number records in the SQLite "numbers" table and keeps ContactNumbersCache in
 * step with it. Lookups check the cache first, then run a one-row query keyed by email and/or
 * E.164 value, and cache whatever they find. Writes go through addOrUpdateContactNumber, which
 * finds an existing row to update by id or inserts a new one, then refreshes the cache and every
 * linked contact through ContactList. The cached lookups and most writes hold syncObj, while
 * createContactNumberIfNeeded holds the object's own monitor around its lookup-then-create
 * sequence. A row is deleted only once no contact and no conversation refers to the number.
 */
package com.zalrebex.project.core.dataaccess.dao

import com.zalrebex.project.core.dataaccess.dao.ContactNumberDaoKt.TAG
import android.annotation.SuppressLint
import android.content.ContentValues
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.getLocalizedDescription
import com.zalrebex.project.core.dataaccess.ContactNumbersCache
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.ContactNumberError
import com.zalrebex.project.core.utils.ContactNumberInternalStatus
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.contactutils.ContactList

object ContactNumberDao {

    private const val DISPLAY_NUMBER = "display_number"
    private const val DISPLAY_EMAIL = "display_email"
    private const val E164NUMBER = "e164number"
    private const val LABEL = "label"
    private const val CONTACT_IDS = "contact_ids"
    private const val IS_ZANGI = "is_zangi"
    private const val IS_FAVORITE = "is_favorite"
    private const val IS_SYNC_PROFILE = "is_syncProfile"
    private const val NUMBER_FIELD_ID = "number_field_id"
    private const val IS_PREMIUM = "is_premium"
    private const val ID_NUMBER = "table_number_id_number"
    private const val TABLE_NUMBER_ENGINE_VERSION = "table_number_engine_version"
    private const val TABLE_NUMBER_LAST_ACTIVITY = "table_number_last_activity"

    private const val NUMBER_TABLE = "numbers"

    /**
     * Projection used by every query here except updateAllNumbersSyncProfile, which asks for all
     * columns.
     */
    private val numberColumns: Array<String> = arrayOf(
        NUMBER_FIELD_ID,
        DISPLAY_NUMBER,
        DISPLAY_EMAIL,
        E164NUMBER,
        LABEL,
        IS_ZANGI,
        IS_FAVORITE,
        IS_PREMIUM,
        IS_SYNC_PROFILE,
        ID_NUMBER,
        TABLE_NUMBER_ENGINE_VERSION,
        CONTACT_IDS,
        TABLE_NUMBER_LAST_ACTIVITY
    )

    /**
     * Lock shared by the cache-backed lookups and the writes, so a lookup followed by an insert or
     * update runs as one step; JVM monitors are reentrant, so addOrUpdateContactNumber can call
     * getContactNumber while holding it.
     */
    private var syncObj = Any()

    /**
     * Builds a new non-favourite "mobile" entry, stores the number without a leading plus in
     * fullNumber and with one in number, and saves it before returning, so the returned object
     * already carries its row id. For example, "+37499" gives fullNumber "37499" and number
     * "+37499".
     */
    private fun createContactNumber(fullNumber: String?, email: String?, zangiType: ContactNumberInternalStatus): ContactNumber {
        val number = ContactNumber()
        var fullNumber = fullNumber
        fullNumber = removePlusFromFullNumberIfNeeded(fullNumber)
        number.fullNumber = fullNumber
        number.isZangi = zangiType.value
        number.isFavorite = false
        number.label = "mobile"
        number.number = "+${number.fullNumber}"
        number.email = email
        addOrUpdateContactNumber(number)
        return number
    }

    /**
     * The id is a Long, so it is written straight into the predicate; the query is capped at one
     * row, so the loop runs at most once and the result is that row or null. Errors are logged and
     * give null.
     */
    private fun getContactNumberByIdFromDB(id: Long): ContactNumber? {
        var cursor: ZCursor? = null
        var contactNumber: ContactNumber? = null
        val predicate = "($NUMBER_FIELD_ID = $id)"

        try {
            cursor = getContactNumberRequest(predicate, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    contactNumber = ContactNumber(cursor)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.getLocalizedDescription())
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return contactNumber
    }

    /**
     * The limit argument "1" means every caller gets at most one row back.
     */
    private fun getContactNumberRequest(predicate: String?, arguments: Array<String>?): ZCursor? {
        // sqlitedatabase.query(table_name, colums_array, where, whereArgs, groupBy, having, orderBy, limit)
        return DatabaseHelper.readableDb?.query(NUMBER_TABLE, numberColumns, predicate, arguments, null, null, null, "1")
    }

    /**
     * The id column is left out here; addOrUpdateContactNumber adds it only when updating an
     * existing row, so an insert gets its id from the database.
     */
    private fun getContentValues(number: ContactNumber): ContentValues {
        val cv = ContentValues()
        cv.put(DISPLAY_NUMBER, number.number)
        cv.put(DISPLAY_EMAIL, number.email)
        cv.put(E164NUMBER, number.e164Number)
        cv.put(LABEL, number.label)
        cv.put(CONTACT_IDS, ContactNumber.convertContactsToExtIdsString(number.contacts))
        cv.put(IS_ZANGI, number.isZangi)
        cv.put(IS_FAVORITE, number.isFavorite)
        cv.put(IS_PREMIUM, number.isPremium)
        cv.put(IS_SYNC_PROFILE, number.isSyncProfile)
        cv.put(ID_NUMBER, number.isIdNumber)
        cv.put(TABLE_NUMBER_ENGINE_VERSION, number.engineVersion)
        cv.put(TABLE_NUMBER_LAST_ACTIVITY, number.lastActivity)
        return cv
    }

    /**
     * Returns a pair of where-clause and bound arguments, packed as Array<Any> and unpacked by
     * getContactNumberFromDB. When both values are present they are ORed, so an email of "a@b" and
     * a number of "37499" give "(display_email = ? OR e164number = ?)" with ["a@b", "37499"]. When
     * both are null or empty, it throws instead of returning a clause that would match everything.
     */
    private fun getPredicateForGetContactNumber(displayingNumber: String?, email: String?): Array<Any> {
        var predicate = ""
        var args: Array<String> = arrayOf()
        if (email != null && email != "") {
            if (displayingNumber != null && displayingNumber != "") {
                predicate = "($DISPLAY_EMAIL = ? OR $E164NUMBER = ?)"
                args = arrayOf(email, displayingNumber)
            } else {
                predicate = "($DISPLAY_EMAIL = ?)"
                args = arrayOf(email)
            }
        } else if (displayingNumber != null && displayingNumber != "") {
            predicate = "($E164NUMBER = ?)"
            args = arrayOf(displayingNumber)
        } else {
            throw ContactNumberError.getInvalidEmailOrNumber()
        }

        return arrayOf(predicate, args)
    }

    private fun removePlusFromFullNumberIfNeeded(fullNumber: String?): String? {
        // Only strings that start with "+" are changed, and then every plus sign is removed; null
        // passes through unchanged.
        return if (fullNumber == null) fullNumber else if (fullNumber.startsWith("+")) fullNumber.replace("+", "") else fullNumber
    }

    fun addOrUpdateContactNumber(number: ContactNumber?) {
        if (number == null) return
        // Silently skips entries that carry no key, and numbers holding "gid", so neither kind
        // ever gets a row.
        if ((number.fullNumber == null || number.fullNumber == "") && (number.email == null || number.email == "")) {
            return
        }
        val fullNumber = number.fullNumber
        if (fullNumber != null && fullNumber.contains("gid")) return

        synchronized(syncObj) {
            val db = DatabaseHelper.writableDb ?: return
            val cv = getContentValues(number)
            // The existing entry is looked up through the cache and then the database, and its id
            // decides between update and insert.
            val contactNumber = getContactNumber(number.fullNumber, number.email)
            try {
                if (contactNumber != null && contactNumber.id != null) {
                    number.id = contactNumber.id
                    cv.put(NUMBER_FIELD_ID, number.id)
                    db.update(NUMBER_TABLE, cv, "($NUMBER_FIELD_ID = ?)", arrayOf("" + number.id))
                } else {
                    // insert returns the new row id, or -1 if SQLite rejects the row, and that
                    // value is stored on the object as is.
                    number.id = db.insert(NUMBER_TABLE, null, cv)
                }
            } catch (ex: Exception) {
                Log.e(TAG, ex.message, ex)
            }

            // This runs even if the write threw, so the cache and linked contacts are refreshed
            // whether or not the row was saved.
            ContactNumbersCache.addContactNumber(number)
            for (contact in number.contacts) {
                ContactList.addOrUpdateContact(contact)
            }
        }
    }

    fun createContactNumberIfNeeded(fullNumber: String?, email: String? = null): ContactNumber {
        var fullNumber = fullNumber
        // Locks on the object itself rather than syncObj, so two callers cannot both miss the
        // lookup and create duplicate rows through this path.
        synchronized(this) {
            var contactNumber = getContactNumber(fullNumber, email)
            if (contactNumber != null) {
                return contactNumber
            }

            // A "gid" value would be rejected by addOrUpdateContactNumber, so when an email is
            // present the number is dropped and the entry is keyed by email alone.
            if (email != null && email != "" && fullNumber != null && fullNumber.contains("gid")) {
                fullNumber = null
            }

            contactNumber = createContactNumber(fullNumber, email, ContactNumberInternalStatus.notInternalNumber)
            return contactNumber
        }
    }

    fun createInternalNumberIfNeeded(fullNumber: String?, email: String? = null): ContactNumber {
        var contactNumber: ContactNumber? = null
        val createdContactNumber = createContactNumberIfNeeded(fullNumber, email)
        contactNumber = createdContactNumber
        // The flag is set on the object and, when it changes, written to the database right away.
        if (contactNumber.isZangi != ContactNumberInternalStatus.internalNumber.value) {
            contactNumber.isZangi = ContactNumberInternalStatus.internalNumber.value
            addOrUpdateContactNumber(contactNumber)
        }

        // Fills in an email only when the stored entry has none; an existing email is never
        // overwritten.
        if (email != null && email != "" && contactNumber.email == null) {
            contactNumber.email = email
            addOrUpdateContactNumber(contactNumber)
        }

        // Adds the number to an email-keyed entry that has none yet, skipping "gid" values; each
        // of these three steps saves separately.
        if (email != null && email != "" && (contactNumber.fullNumber == null || contactNumber.fullNumber == "") && fullNumber != null && !fullNumber.contains("gid")) {
            contactNumber.fullNumber = fullNumber
            addOrUpdateContactNumber(contactNumber)
        }
        return contactNumber
    }

    /**
     * Passes a null contact, so nothing is unlinked and the entry is deleted only if it already
     * has no contacts or conversations.
     */
    fun deleteContactNumberIfNeeded(fullNumber: String?, email: String?) {
        val number = getContactNumber(fullNumber, email) ?: return
        deleteContactNumberIfNeeded(number, null)
    }

    /**
     * When both fullNumber and email are null or empty, the database step logs the error and this
     * returns null.
     */
    fun getContactNumber(fullNumber: String?, email: String? = null): ContactNumber? {
        synchronized(syncObj) {
            var number: ContactNumber? = null
            number = ContactNumbersCache.getContactNumber(fullNumber, email)
            if (number == null) {
                number = getContactNumberFromDB(fullNumber, email)
                if (number != null) {
                    // A database hit is put into the cache, so later lookups return this same
                    // instance.
                    ContactNumbersCache.addContactNumber(number, false)
                }
            }
            return number
        }
    }

    fun getContactNumberById(id: Long): ContactNumber? {
        synchronized(syncObj) {
            var number: ContactNumber? = null
            number = ContactNumbersCache.getContactNumberById(id)
            if (number == null) {
                number = getContactNumberByIdFromDB(id)
                if (number != null) {
                    ContactNumbersCache.addContactNumber(number, false)
                }
            }
            return number
        }
    }

    /**
     * Runs without syncObj, and any error, including the one thrown for missing input, is logged
     * and gives null.
     */
    fun getContactNumberFromDB(fullNumber: String?, email: String? = null): ContactNumber? {
        var cursor: ZCursor? = null
        var contactNumber: ContactNumber? = null

        try {
            val predicate = getPredicateForGetContactNumber(fullNumber, email)
            cursor = getContactNumberRequest(predicate[0] as String, predicate[1] as Array<String>)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    contactNumber = ContactNumber(cursor)
                } while (cursor.moveToNext())
            }

        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return contactNumber
    }

    /**
     * Each stored contact_ids value is wrapped in commas before matching, so "12,34" becomes
     * ",12,34," and matches "%,34,%" but not "%,3,%". Because of this, an id only matches a whole
     * entry, never part of another id.
     */
    fun getContactNumbers(contactIdentifire: String): List<ContactNumber> {
        var cursor: ZCursor? = null
        val numbers = ArrayList<ContactNumber>()
        try {
            val db = DatabaseHelper.readableDb
            // The identifier is bound as an argument and matched as one whole entry of the
            // comma-separated stored ids.
            val predicate = "(',' || $CONTACT_IDS || ',' like ?)"
            if (db != null) {
                cursor = db.query(NUMBER_TABLE, numberColumns, predicate, arrayOf("%,$contactIdentifire,%"), null, null, null)
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val contactNumber = ContactNumber(cursor)
                    // Prefers the instance held by the cache so callers share one object per
                    // number; only when no entry is found is the freshly read row cached and
                    // returned.
                    val number = getContactNumber(contactNumber.fullNumber, contactNumber.email)
                    if (number != null) {
                        numbers.add(number)
                    } else {
                        ContactNumbersCache.addContactNumber(contactNumber)
                        numbers.add(contactNumber)
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return numbers
    }

    /**
     * Suppresses lint's warning that getColumnIndex can return -1; every column read below is in
     * numberColumns.
     */
    @SuppressLint("Range")
    fun getNumbers(type: SearchFilterType?): MutableList<ContactNumber> {
        var cursor: ZCursor? = null
        val numbers = ArrayList<ContactNumber>()

        try {
            val db = DatabaseHelper.readableDb
            var whereClause: String? = null
            // ZANGI and NON_ZANGI filter on the isZangi column being 1 or 0; null or any other
            // type leaves the clause null and returns every row.
            when (type) {
                SearchFilterType.ZANGI -> whereClause = "(" + ContactNumberDao.IS_ZANGI + " = 1)"
                SearchFilterType.NON_ZANGI -> whereClause = "(" + ContactNumberDao.IS_ZANGI + " = 0)"
                else -> {
                }
            }
            if (db != null) {
                cursor = db.query(NUMBER_TABLE, numberColumns, whereClause, null, null, null, null)
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Builds fresh objects straight from the cursor without going through the
                    // cache, so they are not the cached instances; a null engine version becomes
                    // "".
                    val number = ContactNumber()
                    number.id = cursor.getLong(cursor.getColumnIndex(NUMBER_FIELD_ID))
                    number.number = cursor.getString(cursor.getColumnIndex(DISPLAY_NUMBER))
                    number.email = cursor.getString(cursor.getColumnIndex(DISPLAY_EMAIL))
                    number.fullNumber = cursor.getString(cursor.getColumnIndex(E164NUMBER))
                    number.label = cursor.getString(cursor.getColumnIndex(LABEL))
                    val val_contact_ids = cursor.getString(cursor.getColumnIndex(CONTACT_IDS))
                    number.contacts = ContactNumber.convertExtIdsStringToContactArray(val_contact_ids, number)
                    number.isZangi = cursor.getInt(cursor.getColumnIndex(IS_ZANGI))
                    number.isFavorite = cursor.getInt(cursor.getColumnIndex(IS_FAVORITE)) == 1
                    number.isPremium = cursor.getInt(cursor.getColumnIndex(IS_PREMIUM)) == 1
                    number.isSyncProfile = cursor.getInt(cursor.getColumnIndex(IS_SYNC_PROFILE)) == 1
                    number.isIdNumber = cursor.getInt(cursor.getColumnIndex(ID_NUMBER)) == 1
                    number.engineVersion = cursor.getString(cursor.getColumnIndex(TABLE_NUMBER_ENGINE_VERSION)) ?: ""
                    number.lastActivity = cursor.getLong(cursor.getColumnIndex(TABLE_NUMBER_LAST_ACTIVITY))
                    numbers.add(number)
                } while (cursor.moveToNext())
            }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message)
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return numbers
    }

    /**
     * Uses the shared one-row request, so the list holds at most one row whose E.164 value
     * contains "gid".
     */
    fun getSpoildContactNumbersFromDB(): List<ContactNumber> {
        var cursor: ZCursor? = null
        val result = ArrayList<ContactNumber>()
        val predicate = "($E164NUMBER LIKE '%gid%')"

        try {
            cursor = getContactNumberRequest(predicate, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(ContactNumber(cursor))
                } while (cursor.moveToNext())
            }

        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Removes the rows whose E.164 value holds a group id ("gid..."), which older versions stored
     * as numbers.
     */
    fun deleteAllContactNumbersWithGid() {
        synchronized(syncObj) {
            try {
                // Deletes rows only; entries already in ContactNumbersCache are left as they are.
                DatabaseHelper.writableDb?.delete(NUMBER_TABLE, "$E164NUMBER LIKE ?", arrayOf("%gid%"))
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
        }
    }

    fun updateAllNumbersSyncProfile() {
        synchronized(syncObj) {
            val sqliteDatabase = DatabaseHelper.writableDb
            var cursor: ZCursor? = null
            try {
                cursor = sqliteDatabase?.query(NUMBER_TABLE, null, null, null, null, null, null)
                // The query only checks that the table has at least one row before clearing the
                // sync flag on every row; cached objects keep their current flag and errors are
                // ignored.
                if (cursor?.moveToFirst() == true) {
                    val cv = ContentValues()
                    cv.put(IS_SYNC_PROFILE, 0)
                    sqliteDatabase?.update(NUMBER_TABLE, cv, null, null)
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
        }
    }

    fun updateContactNumberEngineVersion(engine: String?, number: String, email: String?) {
        synchronized(syncObj) {
            val contactNumber = getContactNumber(number, email)
            // The cached object gets "" for a null engine, while the column below receives null.
            contactNumber?.engineVersion = if (engine == null) "" else engine

            val db = DatabaseHelper.writableDb
            var clause: String = ""
            var args: Array<String> = arrayOf()
            if (db != null) {
                val cv = ContentValues()
                cv.put(TABLE_NUMBER_ENGINE_VERSION, engine)
                // The number is matched against both the display column and the E.164 column, so
                // "+37499" can match display_number and "37499" can match e164number; every
                // matching row is updated, not just one.
                if (email!=null && email != "") {
                    clause = "($DISPLAY_EMAIL = ? OR $DISPLAY_NUMBER = ? OR $E164NUMBER = ?)"
                    args = arrayOf(email, number, number)
                } else {
                    clause = "($DISPLAY_NUMBER = ? OR $E164NUMBER = ?)"
                    args = arrayOf(number, number)
                }
                db.update(NUMBER_TABLE, cv, clause, args)
            }
        }
    }

    fun updateNumberSync(fullNumber: String?, email: String?) {
        synchronized(syncObj) {
            val number = getContactNumber(fullNumber, email)
            if (number != null) {
                // Sets the flag on the cached object and then on every row matching the email or
                // either number column.
                number.isSyncProfile = true
            }
            val db = DatabaseHelper.writableDb
            if (db != null) {
                val cv = ContentValues()
                cv.put(IS_SYNC_PROFILE, 1)
                val clause = "($DISPLAY_EMAIL = ? OR $DISPLAY_NUMBER = ? OR $E164NUMBER = ?)"
                val args = arrayOf(email, fullNumber, fullNumber)
                @Suppress("UNCHECKED_CAST") db.update(NUMBER_TABLE, cv, clause, args as Array<String>)
            }
        }
    }

    /**
     * Unlinks the number and contact on both sides and saves both through StorageService unless
     * the contact is marked deleted. The number is then either deleted, if nothing refers to it,
     * or saved with its reduced links.
     */
    fun deleteContactNumberIfNeeded(contactNumber: ContactNumber, contact: Contact?) {
        if (contact != null) {
            contact.removeContactNumberObject(contactNumber)
            contactNumber.removeContactObject(contact)
            if (!contact.isDeletedObject) {
                StorageService.addOrUpdateContact(contact)
                StorageService.addOrUpdateContactNumber(contactNumber)
            }
        }

        if (contactNumber.contacts.size == 0 && contactNumber.conversations.size == 0) {
            deleteContactNumberIfNeeded(contactNumber)
        } else {
            addOrUpdateContactNumber(contactNumber)
        }
    }

    /**
     * Returns without change while any conversation or contact still refers to the number.
     * Otherwise it deletes the row by its id and drops the entry from the cache, without taking
     * syncObj.
     */
    fun deleteContactNumberIfNeeded(contactNumber: ContactNumber) {
        if (contactNumber.conversations.size > 0){
            return
        }
        if (contactNumber.contacts.size > 0){
            return
        }
        DatabaseHelper.writableDb?.delete(NUMBER_TABLE, "$NUMBER_FIELD_ID = ${contactNumber.id}", null)
        ContactNumbersCache.removeContactNumber(contactNumber)
    }

}
