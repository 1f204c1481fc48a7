/*
 * Wraps one map entry of a number-check result; each key is read with a safe cast, so a missing or
 * mistyped value yields null or false rather than throwing.
 */
package com.zalrebex.project.core.utils

class CheckNumbersObjectResponse(dict: HashMap<String, Any?>) {
    var fullNumber: String? = dict["username"] as? String
    var email: String? = dict["email"] as? String
    var registered: Boolean = dict["registered"] as? Boolean ?: false
    var isPremium: Boolean = dict["premium"] as? Boolean ?: false
    var profileInfo: ProfileResponse? = null
    init {
        // profileInfo stays null unless this key holds a HashMap.
        val profileInfoDict = dict["profileInfo"] as? HashMap<String, Any?>
        if (profileInfoDict != null) {
            profileInfo = ProfileResponse(profileInfoDict as Map<String, Any>)
        }
    }

    fun isEmail(): Boolean {
        return !email.isNullOrEmpty()
    }

    fun isFullNumber(): Boolean {
         return !fullNumber.isNullOrEmpty()
    }
}
