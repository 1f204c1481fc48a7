/*
 * Builds a typing notice as a flat JSON object of strings, working out the group flag from the
 * recipient id instead of taking it as input.
 */
package com.zalrebex.project.core.model.sms

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException

class InstMessageRequestTyping(var to: String, var email: String, var type: Int) {
    @JsonIgnore
    fun toJsonString(): String? {
        val map: MutableMap<String, String> = HashMap()
        map["to"] = to
        if (to.contains("gid") || to.contains("pid")) {
            map["is_group"] = "1"
        } else {
            map["is_group"] = "0"
        }
        map["email"] = email
        map["type"] = type.toString()
        val mapper = ObjectMapper()
        try {
            return mapper.writeValueAsString(map)
        } catch (e: IOException) {
        }
        // Reached only when Jackson fails to write the map.
        return null
    }
}
