/*
 * Sets up a native service call that uses the get-crypt-key command for one full number, passed
 * under the "number" key. It returns the response's "body" entry, or null if it is absent.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.managers.RequestServiceNative
import com.zalrebex.project.core.managers.RequestServiceNativeCommand
import com.zalrebex.project.core.managers.RequestServiceNativeType

import java.util.HashMap

class GetCryptKeyNativeRequest(fullNumber: String) : RequestServiceNative() {

    init {
        command = RequestServiceNativeCommand.GET_CRYPT_KEY
        requestNativeType = RequestServiceNativeType.serviceCall

        val parameters = HashMap<String, String>()
        parameters["number"] = fullNumber

        createUrl(parameters)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"]
    }

}
