/*
 * Stores contact profiles in the SQLite table "user_profile", keyed by a numeric id parsed from a
 * number string, and reads them back. Writes go through DatabaseHelper.writableDb and reads
 * through readableDb. When the handle is null, each method returns an empty list, null, 0 or
 * nothing, and exceptions are logged rather than thrown. Every query projects the columns array,
 * and get turns the current cursor row into a Profile for the list and map builders. multiInsert
 * checks each profile with getUserProfile and routes rows that already exist to update, and only
 * new ones reach its compiled INSERT.
 */
package com.zalrebex.project.core.dataaccess.dao

import android.content.ContentValues

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.statement.ZSQLiteStatement
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils

import java.util.ArrayList
import java.util.TreeMap

object UserProfileDAO {

    private val TAG = UserProfileDAO::class.java.simpleName
    /**
     * Same seven names, in the same order, as the column list in multiInsert's INSERT. get finds
     * columns by name, so the order matters only for that statement.
     */
    val columns = arrayOf(
        "id",
        "first_name",
        "last_name",
        "photo_hash",
        "profile_state",
        "cont_extid",
        "TABLE_USER_PROFILE_PATH"
    )

    /**
     * Puts the id as a Long, so a number string that is not a plain integer, such as "abc", throws
     * NumberFormatException here. saveUserProfileValues then catches and logs it.
     */
    private fun constructUserProfileValues(profile: Profile, _number: String): ContentValues {
        val values = ContentValues()
        values.put("id", _number.toLong())
        values.put("first_name", profile.firstName)
        values.put("last_name", profile.lastName)
        values.put("photo_hash", profile.img)
        values.put("profile_state", profile.state)
        values.put("cont_extid", profile.contExtId)
        values.put("TABLE_USER_PROFILE_PATH", profile.path)
        return values
    }

    fun saveUserProfileValues(profile: Profile?, _number: String?) {
        if (profile == null || _number == null) {
            return
        }
        // Any number containing "gid" is silently not stored.
        if (_number.contains("gid")) {
            return
        }
        try {
            val db = DatabaseHelper.writableDb ?: return
            val cv = constructUserProfileValues(profile, _number)
            // The insert result is ignored, so the caller cannot tell whether a row was added.
            db.insert("user_profile", null, cv)
        } catch (e: Exception) {
            Log.e(TAG, "PROF_ILE " + e.message)
        }
    }

    /**
     * The id column is not written, so a row's key never changes. A null _number becomes the
     * string "null" through toString, which matches no numeric id, so nothing is updated.
     */
    fun update(profile: Profile?, _number: String?) {
        if (profile == null) {
            return
        }
        try {
            val db = DatabaseHelper.writableDb ?: return

            val values = ContentValues()
            values.put("first_name", profile.firstName)
            values.put("last_name", profile.lastName)
            values.put("photo_hash", profile.img)
            values.put("profile_state", profile.state)
            values.put("cont_extid", profile.contExtId)
            values.put("TABLE_USER_PROFILE_PATH", profile.path)

            db.update(
                "user_profile",
                values,
                "id=?",
                arrayOf(_number.toString())
            )
        } catch (e: Exception) {
            Log.e(TAG, "PROF_ILE " + e.message)
        }
    }

    /**
     * Returns the count of deleted rows. It returns 0 when the database is unavailable or the
     * delete throws. A null key is sent as the string "null".
     */
    fun deleteProfileById(key: String?): Int {
        try {
            val db = DatabaseHelper.writableDb
            return db?.delete(
                "user_profile",
                "(id = ?)",
                arrayOf(key.toString())
            ) ?: 0
        } catch (e: Exception) {
            Log.e(TAG, "PROF_ILE " + e.message)
        }
        return 0
    }

    fun deleteAll() {
        try {
            val db = DatabaseHelper.writableDb
            db?.delete("user_profile", null, null)
        } catch (e: Exception) {
            Log.e(TAG, "PROF_ILE " + e.message)
        }
    }

    /**
     * In SQL, NULL <> 2 is not true, so rows whose profile_state is NULL are left out, along with
     * rows where it equals 2.
     */
    fun getUnfinishedProfiles(): List<Profile> {
        var list: List<Profile> = ArrayList()
        var myCursor: ZCursor? = null
        try {
            val db = DatabaseHelper.readableDb
            if (db == null) return list
            myCursor = db.query(
                "user_profile",
                columns,
                "(profile_state <> 2)",
                null, null, null, null
            )
            // If the query throws, list keeps its empty initial value.
            list = fillProfileByCursor(myCursor)
        } catch (e: Exception) {
            Log.e(TAG, "filed to get all profiles" + e.message)
        } finally {
            if (myCursor != null) {
                myCursor.close()
            }
        }

        return list
    }

    fun getAllProfiles(): List<Profile> {
        var list: List<Profile> = ArrayList()
        var myCursor: ZCursor? = null
        try {
            val mqs = DatabaseHelper.readableDb
            if (mqs == null) return list
            myCursor = mqs.query(
                "user_profile",
                columns,
                null,
                null, null, null, null
            )
            list = fillProfileByCursor(myCursor)
        } catch (e: Exception) {
            Log.e(TAG, "filed to get all profiles" + e.message)
        } finally {
            if (myCursor != null) {
                myCursor.close()
            }
        }
        return list
    }

    /**
     * A null or empty input is logged and ignored. Each non-null profile with a key is either
     * updated in place or inserted through one reused compiled statement.
     */
    fun multiInsert(list: Collection<Profile>?) {
        if (list == null || list.isEmpty()) {
            Log.e(TAG, "PROF_ILE multiInsert on empty list")
            return
        }
        // Unlike the empty-list case, a missing database returns without logging.
        val db = DatabaseHelper.writableDb ?: return
        var mStmt: ZSQLiteStatement? = null
        try {
            mStmt =
                db.compileStatement(
                    "INSERT INTO user_profile"
                            + " (id,first_name,last_name,photo_hash,profile_state,cont_extid,TABLE_USER_PROFILE_PATH)"
                            + " VALUES (?,?,?,?,?,?,?)"
                )
            // The transaction is always ended; an exception from an insert leaves it unsuccessful,
            // so it is rolled back and the exception falls through to the catch.
            if (db.isOpen()) {
                db.beginTransaction()
                try {
                for (p in list) {
                    if (p != null && p.key != null) {
                        // Existing profiles are updated instead of inserted again
                        val prevProfile = getUserProfile(p.key)
                        if (prevProfile != null) {
                            update(p, p.key)
                            continue
                        }
                        // Clears the previous profile's values before binding the next one. Every
                        // slot is rebound below either way.
                        mStmt.clearBindings()
                        if (p.key != null) {
                            // A non-numeric key throws here, which skips setTransactionSuccessful,
                            // so every insert of this batch is rolled back.
                            mStmt.bindLong(1, p.key!!.toLong())
                        } else {
                            mStmt.bindNull(1)
                        }
                        if (p.firstName != null) {
                            mStmt.bindString(2, p.firstName)
                        } else {
                            mStmt.bindNull(2)
                        }
                        if (p.lastName != null) {
                            mStmt.bindString(3, p.lastName)
                        } else {
                            mStmt.bindNull(3)
                        }
                        if (p.img != null) {
                            mStmt.bindString(4, p.img)
                        } else {
                            mStmt.bindNull(4)
                        }
                        // state is an Int and is always bound, never NULL.
                        mStmt.bindLong(5, p.state.toLong())
                        if (p.contExtId != null) {
                            mStmt.bindLong(6, p.contExtId!!)
                        } else {
                            mStmt.bindNull(6)
                        }
                        if (p.path != null) {
                            mStmt.bindString(7, p.path)
                        } else {
                            mStmt.bindNull(7)
                        }

                        mStmt.executeInsert()
                    }
                }
                db.setTransactionSuccessful()
                } finally {
                db.endTransaction()
                }
            }
        } catch (e: Exception) {
            // Passes the throwable as well, so the stack trace is logged, unlike the other methods
            // that log only the message.
            Log.e(TAG, "PROF_ILE " + e.message, e)
        } finally {
            if (mStmt != null) {
                mStmt.close()
            }
        }
    }

    /**
     * Returns the first row whose id equals the normalised number. It returns null when the number
     * is null, the database or cursor is null, no row matches, or the query throws.
     */
    fun getUserProfile(_number: String?): Profile? {
        if (_number == null) return null
        val numberWithoutPlus = ZangiEngineUtils.getNumberFromJidWithoutPlus(_number)
        val selection = "(id = ?)"
        var profile: Profile? = null
        var myCursor: ZCursor? = null
        try {
            val mqs = DatabaseHelper.readableDb
            if (mqs == null) return profile
            myCursor = mqs.query(
                "user_profile",
                columns,
                selection,
                arrayOf(numberWithoutPlus.toString()), null, null, null
            )
            if (myCursor == null) return profile
            if (myCursor.moveToFirst()) {
                profile = get(myCursor)
            }
        } catch (any: Exception) {
            Log.e(TAG, any.message)
        } finally {
            // The cursor is closed only if the query produced one and it is still open.
            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close()
            }
        }
        return profile
    }

    /**
     * Reads the row the cursor is on without moving it. Columns are looked up by name on each
     * call, so any cursor passed in must project all seven names.
     */
    operator fun get(cursor: ZCursor): Profile {
        val key = cursor.getColumnIndex("id")
        val firstName = cursor.getColumnIndex("first_name")
        val lastName = cursor.getColumnIndex("last_name")
        val userPhoto = cursor.getColumnIndex("photo_hash")
        val state = cursor.getColumnIndex("profile_state")
        val contExtId = cursor.getColumnIndex("cont_extid")
        val userProfilePath = cursor.getColumnIndex("TABLE_USER_PROFILE_PATH")
        val profile = Profile(cursor.getString(key))
        profile.firstName = cursor.getString(firstName)
        profile.lastName = cursor.getString(lastName)
        profile.img = cursor.getString(userPhoto)
        profile.state = cursor.getInt(state)
        profile.contExtId = cursor.getLong(contExtId)
        profile.path = cursor.getString(userProfilePath)
        return profile
    }

    /**
     * Walks from the first row until isAfterLast. A null or empty cursor yields an empty list, not
     * null.
     */
    private fun fillProfileByCursor(myCursor: ZCursor?): MutableList<Profile> {
        val list: MutableList<Profile> = ArrayList()
        var profile: Profile
        if (myCursor != null && myCursor.moveToFirst()) {
            while (!myCursor.isAfterLast()) {
                profile = get(myCursor)
                list.add(profile)
                myCursor.moveToNext()
            }
        }
        return list
    }

    /**
     * Returns null rather than an empty map when the cursor is null or has no rows. The TreeMap
     * keeps keys in ascending contExtId order, and when two rows share a contExtId the later row
     * replaces the earlier one.
     */
    private fun fillProfileExtIdByCursor(myCursor: ZCursor?): MutableMap<Long, Profile>? {
        var map: MutableMap<Long, Profile>? = null
        var profile: Profile
        if (myCursor != null && myCursor.moveToFirst()) {
            map = TreeMap()
            while (!myCursor.isAfterLast()) {
                profile = get(myCursor)
                map[profile.contExtId!!] = profile
                myCursor.moveToNext()
            }
        }
        return map
    }

    /**
     * Does a prefix search over names, and over id when isSearchByNumber is true. The result is
     * keyed by contExtId, or is null when nothing matches, the database is missing, or the query
     * fails.
     */
    fun searchProfileExtIds(_number: String?, isSearchByNumber: Boolean): MutableMap<Long, Profile>? {
        var list: MutableMap<Long, Profile>? = null
        var myCursor: ZCursor? = null
        try {
            val mqs = DatabaseHelper.readableDb ?: return null
            var selection: String? = null
            var selectionArgs: Array<String>? = null
            // Turns the input into a prefix pattern. For example, "Jo" becomes "Jo%", which
            // matches first_name "John" or the full name "Jo Smith". A null input becomes "null%".
            val pattern = _number + "%"
            if (isSearchByNumber) {
                // The concatenated full name is NULL when either part is NULL, so that clause
                // fails for such rows. The separate first_name and last_name clauses still match
                // them. SQLite's LIKE ignores ASCII case by default.
                selection =
                    "(first_name|| ' ' ||last_name like ?  or " +
                            "id like ?  or " +
                            "first_name like ?  or " +
                            "last_name like ? )"
                selectionArgs = arrayOf(pattern, pattern, pattern, pattern)
            } else {
                selection =
                    "(first_name|| ' ' ||last_name like ?  or " +
                            "first_name like ?  or " +
                            "last_name like ? )"
                selectionArgs = arrayOf(pattern, pattern, pattern)
            }
            myCursor = mqs.query(
                "user_profile", columns, selection,
                selectionArgs, null, null, null
            )
            list = fillProfileExtIdByCursor(myCursor)
        } catch (e: Exception) {
            Log.e(TAG, "filed to get all profiles by extId" + e.message)
        } finally {
            if (myCursor != null) {
                myCursor.close()
            }
        }

        return list
    }

    /**
     * Returns rows whose id equals number exactly, without the normalisation getUserProfile
     * applies. On an empty match, a missing database or an exception, it returns an empty list.
     */
    fun searchProfileByNumber(number: String?): List<Profile> {
        var myCursor: ZCursor? = null
        var list: List<Profile> = ArrayList()
        try {
            val mqs = DatabaseHelper.readableDb
            if (mqs == null) return list
            val selection: String? = "(id = ? )"

            myCursor = mqs.query(
                "user_profile",
                columns,
                selection,
                arrayOf(number.toString()), null, null, null
            )

            list = fillProfileByCursor(myCursor)
        } catch (exception: Exception) {
            Log.e(TAG, "searchProfileByNumber _number = $number Exception = $exception")
        } finally {
            if (myCursor != null) {
                myCursor.close()
            }
        }
        return list
    }
}
