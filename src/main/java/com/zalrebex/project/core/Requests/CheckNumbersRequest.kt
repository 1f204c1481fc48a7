/*
 * POSTs phone numbers and emails to the URL configured for the second user check. Each list is
 * serialized as JSON and included under its own key only when it is non-empty. The result is the
 * response body.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class CheckNumbersRequest(numbers: List<String>, emails: List<String>) : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.USER_CHECK_2.ordinal))

        // Both lists are serialized up front even when one goes unused, and a null serialization
        // result throws here.
        val numbersJson = Json.jsonObject(numbers)!!
        val emailsJson = Json.jsonObject(emails)!!

        val params = HashMap<String, String>()

        // For example, numbers ["1"] with no emails gives only numberList. When both lists are
        // empty, params stays empty and createUrl receives an empty map.
        if (numbers.isNotEmpty() && emails.isNotEmpty()) {
            params["numberList"] = numbersJson
            params["emailList"] = emailsJson
        } else if (numbers.isNotEmpty()) {
            params["numberList"] = numbersJson
        } else if (emails.isNotEmpty()) {
            params["emailList"] = emailsJson
        }

        httpMethod = HttpMethod.POST
        createUrl(params)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        // Throws when the response has no "body" entry.
        return responseDict["body"]!!
    }
}
