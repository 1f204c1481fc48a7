/*
 * Builds the two HTTP requests of a file upload. The first is a POST that asks the service for
 * signed PUT URLs for a list of remote paths in one bucket. The second is a streamed PUT that
 * sends a local file to one of those signed URLs. createResponseObject hands back the response's
 * body entry, or the whole map when there is none.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.utils.Json

class FileUploadRequset : RequestService {

    // Requests signed upload URLs for the given remote paths
    constructor(remotePaths: ArrayList<String>, bucket: String) : super() {
        setupRequestService("https://services.example/v3/getSignedUrlList/ba")
        val dictionary = HashMap<String, String>()
        dictionary["bucket"] = bucket
        dictionary["method"] = "PUT"
        val path = Json.jsonFromArray(remotePaths)
        // The path list is sent as one JSON string, and the !! throws if serialization yields
        // null.
        dictionary["pathList"] = path!!

        this.httpMethod = HttpMethod.POST
        this.urlFormat = UrlStringFormat.FORMAT_ALL
        this.createUrl(dictionary)
    }

    // Streams the file at fileUrl to the signed requestUrl
    constructor(fileUrl: String, requestUrl: String) : super() {
        setupRequestService(requestUrl)
        this.httpMethod = HttpMethod.PUT
        this.contentType = ContentType.CT_STREAM
        this.requestType = RequestType.RT_STREAMING
        // The signed URL itself carries the permission, so no authorization is attached and the
        // content length is set.
        this.isNeedAutorization = false
        this.isSetContentLenght = true
        this.path = fileUrl
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"] ?: responseDict
    }
}
