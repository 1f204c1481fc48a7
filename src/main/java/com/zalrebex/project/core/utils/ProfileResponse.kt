/*
 * Holds a profile's names, avatar hash and path, filled from a loosely typed map or a
 * ZangiMessage. Every text field is passed through getValue, so null, empty and "(null)" all
 * become null.
 */
package com.zalrebex.project.core.utils

import com.zalrebex.project.core.model.sms.ZangiMessage

class ProfileResponse {
    var firstName: String? = null

    var lastName: String? = null

    var avatarHash: String? = null

    var path: String? = null

    constructor() {}

    constructor(map: Map<String, Any>?) {
        if (map != null) {
            firstName = getFirstName(map)
            lastName = getLastName(map)
            avatarHash = getAvatarHash(map)
            path = getPath(map)
        }
    }

    /**
     * Path is not taken from the message and stays null.
     */
    constructor(message: ZangiMessage?) {
        firstName = getValue(message?.firstName)
        lastName = getValue(message?.lastName)
        avatarHash = getValue(message?.avatarHash)
    }

    private fun getValue(s: String?): String? {
        return if (s == null || s == "" || s == "(null)") {
            null
        } else {
            s
        }
    }

    /**
     * Ignores path, so a profile holding only a path still counts as empty, while emptyObject's
     * empty strings make this false.
     */
    val isEmpty: Boolean
        get() = (firstName == null && lastName == null && avatarHash == null)

    fun setAvatarHash(integer: Int?) {
        if (integer != null) {
            // An Int such as 42 is stored as the text "42".
            avatarHash = integer.toString()
        } else {
            avatarHash = null
        }
    }

    private fun getAvatarHash(map: Map<String, Any>): String? {
        var _avatarHash: String? = null
        // Keys are tried in the order avatarHash, imageHash, img, chosen on presence alone. So
        // {"avatarHash": 5, "imageHash": "ab"} yields null, because the non-String 5 fails the as?
        // cast instead of falling back.
        if (map["avatarHash"] != null) {
            _avatarHash = map["avatarHash"] as? String
        } else if (map["imageHash"] != null) {
            _avatarHash = map["imageHash"] as? String
        } else {
            _avatarHash = map["img"] as? String
        }

        return getValue(_avatarHash)
    }

    private fun getFirstName(map: Map<String, Any>): String? {
        return getValue(map["firstName"] as? String)
    }

    private fun getLastName(map: Map<String, Any>): String? {
        return getValue(map["lastName"] as? String)
    }

    private fun getPath(map: Map<String, Any>): String? {
        return getValue(map["path"] as? String)
    }

    companion object {
        fun emptyObject(): ProfileResponse {
            val profileResponse = ProfileResponse()
            profileResponse.firstName = ""
            profileResponse.lastName = ""
            profileResponse.avatarHash = ""
            return profileResponse
        }
    }
}
