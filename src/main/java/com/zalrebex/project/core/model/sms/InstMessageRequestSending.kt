/*
 * Holds a recipient, a group flag and an email, and serializes them with Jackson into a flat JSON
 * object whose values are all strings.
 */
package com.zalrebex.project.core.model.sms

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException

class InstMessageRequestSending(var to: String, var isGroup: Int, var email: String) {
    @JsonIgnore
    fun toJsonString(): String? {
        val map: MutableMap<String, String> = HashMap()
        map["to"] = to
        map["is_group"] = isGroup.toString()
        map["email"] = email
        val mapper = ObjectMapper()
        try {
            return mapper.writeValueAsString(map)
        } catch (e: IOException) {
        }
        // Reached only when Jackson fails to write the map, so callers get null and must handle
        // it.
        return null
    }
}
