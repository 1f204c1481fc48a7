/*
 * Holds a room deletion request for the given email and serializes it to JSON with Jackson.
 */
package com.zalrebex.project.core.managers

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

class SendDeleteRoomJson(var requestId: String, var room_name: String, var email: String) {
    /**
     * Returns null if writing fails with an IOException.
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
