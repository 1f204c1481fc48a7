/*
 * Caches the signed-in user's number, email and password from private shared preferences and
 * offers profile and last-sync helpers. Each identity getter reads preferences only while its
 * cached value is null or empty, so once a non-empty value is loaded it comes from memory until
 * ressetUserInformation clears all three caches. The preferences object is fetched again from the
 * main context on each access.
 */
package com.zalrebex.project.core.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl

object AppUserManager {
    private var _userNumber: String? = null
    private var _password: String? = null
    private var _userEmail: String? = null
    var isEncrypted: Boolean = false

    private val preferences: SharedPreferences
        get() = MainApplication.mainContext.getSharedPreferences("com.zalrebex.zangi.core.c.b", Context.MODE_PRIVATE)

    val userNumber: String?
        get() {
            if (_userNumber.isNullOrEmpty()) {
                _userNumber =
                    preferences.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "")
            }
            return _userNumber
        }

    val userEmail: String
        get() {
            if (_userEmail.isNullOrEmpty()) {
                _userEmail =
                    preferences.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", "")
            }
            // The preferences default is "", so a missing key yields an empty string here.
            return _userEmail!!
        }

    val password: String?
        get() {
            if (_password == null || _password == "") {
                _password = preferences.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "")
            }
            return _password
        }

    val statusLastSyncTime: Long
        get() = preferences.getLong("STATUS_LAST_SYNC_TIME", 0)

    val isHaveEmail: Boolean
        get() = userEmail.isNotEmpty()

    val isProfileSuccess: Boolean
        get() {
            // Counts as success only when a profile exists and its first name is non-empty.
            userProfile?.let { return !TextUtils.isEmpty(it.firstName) }
            return false
        }

    val userProfile: Profile?
        get() = ZangiProfileServiceImpl.getInstance().myProfile

    fun ressetUserInformation() {
        _userNumber = null
        _userEmail = null
        _password = null
    }

    fun setStatusLastSyncTime(lastSyncTime: Long) {
        val preferences = preferences
        val editor = preferences.edit()
        editor.putLong("STATUS_LAST_SYNC_TIME", lastSyncTime)
        editor.apply()
    }
}
