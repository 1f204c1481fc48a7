/*
 * Holds a room configuration change made of command and allow codes, and serializes it to JSON
 * with Jackson.
 */
package com.zalrebex.project.core.managers

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

class SendChangeRoomConfigurationJson(
    var requestId: String,
    var room_name: String,
    var command: Int,
    var allow: Int
) {
    /**
     * Produces one JSON field per property; an IOException from Jackson yields null.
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
