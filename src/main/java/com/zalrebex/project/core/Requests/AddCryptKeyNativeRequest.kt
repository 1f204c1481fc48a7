/*
 * Sets up a native service call that uses the add-crypt-key command, with its URL built from the
 * given map, and returns the response's "body" entry.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.managers.RequestServiceNative
import com.zalrebex.project.core.managers.RequestServiceNativeCommand
import com.zalrebex.project.core.managers.RequestServiceNativeType

import java.util.HashMap

class AddCryptKeyNativeRequest (dict: Map<String, Any>) : RequestServiceNative() {
    init {
        command = RequestServiceNativeCommand.ADD_CRYPT_KEY
        requestNativeType = RequestServiceNativeType.serviceCall
        createUrl(dict)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        // Returns null when "body" is absent; AddContactRequest casts to non-null and throws
        // instead.
        return responseDict["body"]
    }
}
