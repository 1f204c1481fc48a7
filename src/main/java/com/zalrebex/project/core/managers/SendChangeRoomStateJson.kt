/*
 * Holds a room state command and a role code, and serializes them to JSON with Jackson.
 */
package com.zalrebex.project.core.managers

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

class SendChangeRoomStateJson(var requestId: String, var room_name: String, var command: Int, var role: Int) {
    /**
     * Returns null instead of throwing when Jackson reports an IOException.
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
