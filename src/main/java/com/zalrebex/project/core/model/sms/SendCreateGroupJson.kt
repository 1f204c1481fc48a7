/*
 * Holds the fields of a group-creation request and turns them into JSON with Jackson's
 * ObjectMapper. toJsonString writes the object's public properties. When writing fails, it logs
 * the error and returns null.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.utils.Log
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

class SendCreateGroupJson {
    var members: ArrayList<String> = ArrayList()
    var admins: ArrayList<String> = ArrayList()
    var type: Int = 0
    var description: String? = null
    var title: String? = null
    var roomUid: String? = null
    var avatarSize: Long = 0
    var email: String? = null
    /**
     * TAG is private with no getter, so Jackson leaves it out of the JSON.
     */
    private val TAG = SendCreateGroupJson::class.java.canonicalName

    @JsonIgnore
    fun toJsonString(): String? {
        val mapper = ObjectMapper()
        var output: String? = null
        try {
            output = mapper.writeValueAsString(this)
        } catch (e: IOException) {
            Log.e(TAG, e.message, e)
        }

        return output
    }
}
