/*
 * Holds a room request carrying an email and an owner, and serializes it to JSON with Jackson.
 */
package com.zalrebex.project.core.managers

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

class SendChangeRoomAndLeaveJson(var requestId: String, var room_name: String, var email: String, var owner: String) {
    /**
     * Each property becomes a field with the name as written, such as room_name; a failed write
     * returns null.
     */
    @JsonIgnore
    fun toJsonString(): String? {
        val mapper = ObjectMapper()
        var jsonString: String? = null
        try {
            jsonString = mapper.writeValueAsString(this)
        } catch (e: IOException) {
        }
        return jsonString
    }
}
