/*
 * Builds delete requests in two forms. One POSTs a bucket and a JSON path list to the signed-URL
 * endpoint with method "DELETE". The other sends a plain HTTP DELETE to a given URL without
 * authorization or content length. The response map is returned unchanged.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.utils.Json

class FileDeleteRequest : RequestService {

    constructor (remotePaths: ArrayList<String>, bucket: String) : super() {
        setupRequestService("https://services.example/api/v3/getSignedUrlList/ba")
        val jsonStr = Json.jsonObject(remotePaths)
        val params = HashMap<String, String>()
        params["bucket"] = bucket
        params["method"] = "DELETE"
        // Throws NullPointerException if Json.jsonObject returns null.
        params["pathList"] = jsonStr!!
        httpMethod = HttpMethod.POST
        urlFormat = UrlStringFormat.FORMAT_ALL
        createUrl(params)
    }

    constructor (requestUrl: String) : super() {
        setupRequestService(requestUrl)
        httpMethod = HttpMethod.DELETE
        contentType = ContentType.CT_NONE
        isNeedAutorization = false
        isSetContentLenght = false
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict
    }

}
