/*
 * Sends one analytics POST with a session id and an optional platform, and hands every failure to
 * a caller-supplied callback instead of throwing. makeRequest stores sid and the callback in
 * fields, builds the form map and calls sendPost. sendPost opens the connection, writes the
 * URL-encoded body and returns the raw bytes with the status code. createResponseObject parses
 * those bytes into a ServiceResult. A missing or not-OK result causes one retry, and a second
 * failure is reported with the status, the raw body and the server's message.
 */
package com.zalrebex.project.core.services.impl

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

class RegistrationAnalyticRequest {
    private val tag = "RegistrationAnalyticRequest"
    /**
     * Both fields are set by makeRequest and read by createResponseObject, so parse-failure
     * reports name the session. Each makeRequest call overwrites them.
     */
    private var sid: String? = null
    private var recordFirebaseExceptionCloser: ((Throwable) -> Unit)? = null

    /**
     * Holds the raw body and the status code; data holds the error body when the normal input
     * stream could not be read.
     */
    private data class ResponseAnalyticRequest(val data: ByteArray?, var responseCode: Int?)

    /**
     * Returns null for a null request and for any parse failure; a parse failure is also reported
     * through the stored callback. Unknown JSON fields are ignored instead of failing. The cast to
     * T is unchecked, so T and the reference must describe the same type.
     */
    private fun <T> createResponseObject(request: ResponseAnalyticRequest?, reference: TypeReference<*>): T? {
        if (request == null) return null
        try {
            val mapper = ObjectMapper()
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            return mapper.readValue(request.data, reference) as T
        } catch (e: Exception) {
            val responseData = request.data?.let { String(it) }
            val exceptionMessage = e.message
            val responseCode = request.responseCode
            val message = "ObjectMapper cant parse this data\n" +
                    "responseData -> $responseData \n" +
                    "java Exception message -> $exceptionMessage \n" +
                    "responseCode -> $responseCode \n" +
                    "sid -> $sid"
            recordFirebaseExceptionCloser?.invoke(RuntimeException(message))
        }
        return null
    }

    /**
     * Copies the error stream in 16 KB chunks. With no error stream it returns an empty buffer. A
     * read exception is logged, and the bytes copied so far are returned.
     */
    private fun getErrorByUrlConnection(connection: HttpURLConnection): ByteArrayOutputStream {
        val stream = ByteArrayOutputStream()

        val buff = ByteArray(16 * 1024)
        try {
            var errorStream: InputStream? = connection.errorStream
            if (errorStream != null) {
                var bytesRead = 0
                while ((errorStream.read(buff, 0, buff.size).also { bytesRead = it }) != -1) {
                    stream.write(buff, 0, bytesRead)
                }
            }
        } catch (e: Exception) {
            Log.e(tag, e.localizedMessage)
        }
        return stream
    }

    @Throws(IOException::class)
    private fun sendPost(url: String, map: Map<String, String>): ResponseAnalyticRequest {
        val responseData: ByteArray
        var responseCode: Int = 0
        val result = StringBuffer()
        // Builds key=value& pairs. Only the values are URL-encoded, and a trailing & remains; for
        // example, {sid="a b"} gives sid=a+b&.
        for ((key, value) in map) {
            result.append(key)
            result.append("=")
            result.append(URLEncoder.encode(value))
            result.append("&")
        }
        val parameters = result.toString().toByteArray()
        val parametersLength = parameters.size
        var connection: HttpURLConnection? = null
        try {
            val obj: URL = URL(url)
            if (Constants.IS_SERVER_HTTPS) {
                val urlConnection = obj.openConnection() as HttpsURLConnection
                // URLs that contain the configured host name use the pinned socket factory with
                // the default host check; other HTTPS URLs keep the default checks.
                if (url.contains(ProjectWrapperHolder.getUrlByType(UrlConfigType.HOST_NAME.ordinal))) {
                    urlConnection.setSSLSocketFactory(XTrustManager.factory)
                    urlConnection.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                }
                connection = urlConnection
            } else {
                connection = obj.openConnection() as HttpURLConnection
            }
            connection.connectTimeout = 20000
            connection.readTimeout = 20000
            // Redirects are not followed, so a 3xx status comes back as the response itself.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("x-access-number", ZangiEngineUtils.getCurrentRegisteredUserId())
            connection.setRequestProperty("x-access-token", ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", ""))
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.15 (KHTML, like Gecko) Chrome/24.0.1295.0 Safari/537.15")
            connection.setRequestProperty("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5")
            connection.setRequestProperty("Accept-Charset", "utf-8")
            // Content-Length is the byte count of the encoded body computed above.
            connection.setRequestProperty("Content-Length", parametersLength.toString())
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.useCaches = false
            connection.doInput = true
            connection.doOutput = true
            //Send request
            val wr = DataOutputStream(connection.outputStream)
            wr.write(parameters)
            var stream = ByteArrayOutputStream()
            val buff = ByteArray(1024)
            var bytesRead = 0
            // Reading the status code sends the request and waits for the answer, within the 20 s
            // timeouts.
            responseCode = connection.responseCode

            // For an error status, HttpURLConnection throws when the input stream is read; the
            // catch then takes the body from the error stream instead.
            try {
                while ((connection.inputStream.read(buff, 0, buff.size).also { bytesRead = it }) != -1) {
                    stream.write(buff, 0, bytesRead)
                }
            } catch (e: Exception) {
                Log.e(tag, e.localizedMessage)
                stream = getErrorByUrlConnection(connection)
            }

            stream.flush()

            responseData = stream.toByteArray()
        }finally {
            try{
                if ((connection?.responseCode ?: 200) >= 400) {
                    connection?.errorStream?.close()
                } else {
                    connection?.inputStream?.close()
                    connection?.outputStream?.close()
                }
                connection?.disconnect()
            } catch (e: Exception) {
                Log.e("FireBase", "cannot close connection " + e.localizedMessage)
            }

        }
        // Reached only when the try block finished; exceptions from opening, writing or reading
        // the status propagate to makeRequest.
        return ResponseAnalyticRequest(responseData, responseCode)
    }


    /**
     * Sends at most two POSTs with the same form map. Exceptions from sendPost never leave this
     * method; each failure becomes a RuntimeException passed to the callback.
     */
    fun makeRequest(url: String, sid: String, recordFirebaseExceptionCloser: (Throwable) -> Unit, platform: String? = null) {
        this.sid = sid
        this.recordFirebaseExceptionCloser = recordFirebaseExceptionCloser
        val map: MutableMap<String, String> = HashMap()
        map["sid"] = sid
        platform?.also {
            map["platform"] = it
        }

        // A failed first send is reported and becomes null; null then parses to a null result,
        // which counts as not OK.
        val request: ResponseAnalyticRequest? = try {
            sendPost(url, map)
        } catch (e: Exception) {
            val message = "Can't make request\n" +
                "java Exception message -> ${e.message} \n" +
                    "isOnline = ${ZangiNetworkService.isOnline()} \n" +
                    "url = $url,\n" +
                    "sid -> $sid"
            recordFirebaseExceptionCloser.invoke(RuntimeException(message))
            null
        }

        var requestResult = createResponseObject<ServiceResult<String?>>(request, object : TypeReference<ServiceResult<String?>>() {})
        
        // Retry once when the first response is missing or not OK.
        if (!(requestResult?.isOk ?: false)) {
            // The second attempt reuses the same map and URL; its own send failure is reported
            // with a separate message.
            val request: ResponseAnalyticRequest? = try {
                sendPost(url, map)
            } catch (e: Exception) {
                val message = "Can't make request twice \n" +
                        "java Exception message -> ${e.message} \n" +
                        "isOnline = ${ZangiNetworkService.isOnline()} \n" +
                        "url = $url,\n" +
                        "sid -> $sid"
                recordFirebaseExceptionCloser.invoke(RuntimeException(message))
                null
            }
            requestResult = createResponseObject<ServiceResult<String?>>(request, object : TypeReference<ServiceResult<String?>>() {})
            // The final report adds the parsed body and message, if any parse succeeded, plus the
            // raw status and response text.
            if (!(requestResult?.isOk ?: false)) {
                val responseData = request?.data?.let { String(it) }
                val message = "analytic request Field twice\n" +
                        "sid  = $sid,\n" +
                        "url = $url,\n" +
                        "request.body = ${requestResult?.body},\n" +
                        "request.message = ${requestResult?.message},\n" +
                        "isOnline = ${ZangiNetworkService.isOnline()} \n" +
                        "responseCode -> ${request?.responseCode} \n" +
                        "responseData -> $responseData"
                recordFirebaseExceptionCloser.invoke(RuntimeException(message))
            }
        }

    }
}
