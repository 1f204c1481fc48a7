/*
 * Converts between JSON and Kotlin objects, using Gson for class-typed reads and list writes and a
 * shared Jackson ObjectMapper for maps and TypeReference reads. The mapper is configured once in
 * the companion init, before any method can use it, to accept backslash escapes of any character
 * and unquoted control characters and to skip unknown properties. Most readers return null for
 * null or empty input and log and return null on failure. fromJson, jsonObject(List) and
 * jsonString let exceptions reach the caller.
 */
package com.zalrebex.project.core.utils

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.JsonSyntaxException
import com.google.gson.Gson
import java.nio.charset.Charset

private const val TAG = "Json"

class Json {

    companion object {
        private val objMapper = ObjectMapper()
        private val gson = Gson()

        init {
            objMapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true)
            objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            objMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
        }

        @Throws(JsonSyntaxException::class)
        fun <T> fromJson(json: String, classOfT: Class<T>): T {
            // A fresh Gson is made per call rather than reusing the shared gson; a parse error is
            // thrown to the caller, not logged.
            return Gson().fromJson(json, classOfT)
        }

        /**
         * Serializes a list through Gson; any exception is logged and null is returned instead.
         */
        fun jsonFromArray(list: List<*>): String? {
            try {
                return Gson().toJson(list)
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }
            return null
        }

        /**
         * Null input gives null, and an empty list is written by Gson as "[]".
         */
        fun jsonObject(list: List<String>?): String? {
            if (list == null) return null
            return gson.toJson(list)
        }

        fun jsonObjectFromString(s: String?): HashMap<String, Any?>? {
            if (s == null || s.isEmpty()) return null
            try {
                // The anonymous TypeReference subclass keeps the generic map type at runtime so
                // Jackson builds a HashMap; the failure log includes the whole input text.
                return objMapper.readValue(s, object : TypeReference<HashMap<String, Any?>?>() {})
            } catch (e: Exception) {
                Log.e(TAG, s + " " + e.localizedMessage)
            }
            return null
        }

        fun jsonString(map: Map<*, *>?): String? {
            if (map == null) return null
            // Jackson's JsonProcessingException from writing is not caught here and goes to the
            // caller.
            return objMapper.writeValueAsString(map)
        }

        fun mapFromString(s: String?): Map<*, *>? {
            if (s == null || s.isEmpty()) return null
            try {
                return objMapper.readValue(s, object : TypeReference<Map<*, *>?>() {})
            } catch (e: Exception) {
                Log.e(TAG, s + " " + e.localizedMessage)
            }
            return null
        }

        fun <T> jsonObject(bs: ByteArray?, classOfT: Class<T>): T? {
            if (bs == null) {
                return null
            }
            try {
                val charset = Charset.forName("UTF-8")
                // The bytes are decoded as UTF-8 before Gson parses them.
                return gson.fromJson<T>(String(bs, charset), classOfT)
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }

            return null
        }

        fun <T> jsonObject(bs: ByteArray?, typeOfT: TypeReference<T>): T? {
            if (bs == null) {
                return null
            }

            try {
                // Jackson reads the bytes directly and detects their Unicode encoding itself,
                // unlike the UTF-8 decoding in the Class overload.
                return objMapper.readValue(bs, typeOfT)
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }

            return null
        }
    }
}
