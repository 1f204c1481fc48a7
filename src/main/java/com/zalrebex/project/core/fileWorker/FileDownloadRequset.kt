/*
 * Builds download requests in two forms. One POSTs a bucket and a JSON path list to the signed-URL
 * endpoint with method "GET". The other streams a single file by GET from requestUrl, with path
 * set to fileUrl and no authorization.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.utils.Json

class FileDownloadRequset() : RequestService() {

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        // Returns the "body" entry when present, otherwise the whole response map.
        return if (responseDict["body"] != null) {
            responseDict["body"]
        } else {
            responseDict
        }
    }

    /**
     * Delegates to the primary constructor, so the base request exists before setup runs.
     */
    constructor (remotePaths: ArrayList<String>, bucket: String) : this() {
        setupRequestService("https://services.example/api/v3/getSignedUrlList/ba")
        val params = HashMap<String, String>()
        params["bucket"] = bucket
        params["method"] = "GET"
        val jsonStr = Json.jsonFromArray(remotePaths)
        // Throws NullPointerException if Json.jsonFromArray returns null.
        params["pathList"] = jsonStr!!
        httpMethod = HttpMethod.POST
        urlFormat = UrlStringFormat.FORMAT_ALL
        createUrl(params)
    }

    constructor (fileUrl: String, requestUrl: String) : this() {
        setupRequestService(requestUrl)
        httpMethod = HttpMethod.GET
        contentType = ContentType.CT_NONE
        requestType = RequestType.RT_STREAMING
        isNeedAutorization = false
        isSetContentLenght = true
        path = fileUrl
    }
}
