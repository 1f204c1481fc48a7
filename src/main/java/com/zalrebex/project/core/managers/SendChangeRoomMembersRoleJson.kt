/*
 * Holds a role change for a list of room members and turns it into a JSON string with Jackson.
 */
package com.zalrebex.project.core.managers

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

class SendChangeRoomMembersRoleJson(
    var requestId: String,
    var room_name: String,
    var command: Int,
    var role: Int,
    var members: MutableList<String>
) {
    /**
     * The members list is written as a JSON array; a serialization error returns null.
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
