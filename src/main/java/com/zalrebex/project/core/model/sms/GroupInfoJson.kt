/*
 * Carries a group's type, title, description, email, member and owner lists, avatar size and room
 * id, and turns itself into a JSON string with Jackson.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.utils.Log
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException
import java.io.Serializable

class GroupInfoJson : Serializable {
    private val TAG = GroupInfoJson::class.java.canonicalName
    var type: Int = 0
    var title: String? = null
    var description: String? = null
    var email: String? = null
    var members: ArrayList<String> = arrayListOf()
    var owners: ArrayList<String> = arrayListOf()
    var avatarSize: Long = 0
    var roomUid: String? = null

    /**
     * Excluded from the JSON itself; builds a new ObjectMapper on each call, and returns null
     * after logging when writing throws an IOException.
     */
    @JsonIgnore
    fun toJsonString(): String? {
        var output: String? = null
        val mapper = ObjectMapper()
        try {
            output = mapper.writeValueAsString(this)
        } catch (e: IOException) {
            Log.e(TAG, e.message, e)
        }
        return output
    }
}
