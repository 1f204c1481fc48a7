/*
 * Sends HTTP requests and streams files to or from a server over HttpURLConnection, and reports
 * each outcome through the shared `completion` callback. A plain request opens the connection with
 * `openConnection`. For POST or GET it reads the body right away and hands it to
 * `response(ByteArray)`, which builds the result through the overridable `createResponse*` hooks;
 * `response(Int, Error)` then reports the status. A streaming transfer runs PUT uploads from the
 * file at `path` or GET downloads into that file, chunk by chunk. It reports progress and is
 * watched by a repeating timer that cancels the transfer when no data has moved for too long.
 * `isBreakRequest`, read and written under `synchronized(this)`, is the cancellation state that
 * the transfer loops check between chunks. Call `setupRequestService` before each use to reset the
 * flags and defaults.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.ZFramework.ZTimer
import com.zalrebex.project.core.services.impl.RequestMonitor
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.onGlobalThread
import com.fasterxml.jackson.core.type.TypeReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import javax.net.ssl.HttpsURLConnection

private const val TAG = "RequestService"

open class RequestService {

    /**
     * Called once per chunk with (bytes in this chunk, bytes so far, expected total); the total is
     * `length` for downloads and the file size for uploads.
     */
    var progress: ((Long, Long, Long) -> Unit)? = null

    var contentType: ContentType = ContentType.CT_URL_ENCODED

    /**
     * Receives either (parsed object, null, null) from the body path, or (Boolean success, error,
     * null) from the status path.
     */
    var completion: ((Any?, Error?, Any?) -> Unit)? = null

    var isNeedAutorization: Boolean = false

    var userNumber: String? = null

    var userPassword: String? = null

    var headerParametrs: Map<String, String>? = null

    val maxBufferLength = 16384

    val progressCounterBufferSize = 200000

    var path: String = ""

    var urlParametrs: String = ""

    var urlFormat: UrlStringFormat = UrlStringFormat.FORMAT_EMPTY

    var requestUrl: String? = null

    var responseContent: ResponseContent = ResponseContent.RC_DICTIONARY

    var requestType: RequestType = RequestType.RT_NONE

    /**
     * In seconds; it is multiplied by 1000 for the connect and read timeouts, and the stall timer
     * allows two extra seconds.
     */
    var timeOutTime = 30

    /**
     * Expected byte count; -1 or 0 means unknown. It sets the chunk size and the fixed streaming
     * length for PUT.
     */
    var length: Long = 0
    var httpMethod: HttpMethod = HttpMethod.GET

    var requestDuration: Long = 0

    var requestStartTime: Long = 0

    var requestEndTime: Long = 0

    var isInRequest: Boolean = false

    /**
     * Cancellation flag, set by `cancelRequest` or `onTimeOut`; the transfer loops throw at their
     * next chunk once it is set.
     */
    var isBreakRequest: Boolean = false

    var isCheckServerFaild: Boolean = false

    var isSetContentLenght: Boolean = false

    var isStreaming: Boolean = false

    private var url: URL? = null

    var uploadDownloadConnection: HttpURLConnection? = null

    var uploadDownloadTimeOutCheckTimer: ZTimer? = null

    /**
     * Updated on every transferred chunk so the stall timer can measure the time since data last
     * moved.
     */
    var requestReceiveDataTime: Long = 0

    private var scope = CoroutineScope(Dispatchers.Default)

    /**
     * On a normal finish, a status of 400 or more closes `errorStream`, because `inputStream`
     * throws for error statuses. After cancellation only a GET's input stream is closed. Any
     * failure is logged and not rethrown.
     */
    private fun closeConnection(httpConnection: HttpURLConnection) {
        try {
            synchronized(this) {
                if (!this.isBreakRequest) {
                    if (httpConnection.responseCode >= 400) {
                        httpConnection.errorStream.close()
                    } else {
                        httpConnection.inputStream.close()
                    }
                } else if (this.httpMethod == HttpMethod.GET) {
                    httpConnection.inputStream.close()
                }
            }
            httpConnection.disconnect()
        } catch (e: Exception) {
            Log.e(TAG, "close connection error = " + e.localizedMessage)
        }
    }

    /**
     * Chunk size for streaming: a known length below the cap is used as is, and anything else uses
     * the cap. For example, length 5000 gives 5000, while length 100000, 0 or -1 gives 16384.
     */
    private val bufferLength: Int
        get() {
            if (this.length < this.maxBufferLength && this.length != -1L && this.length != 0L) return this.length.toInt() else return this.maxBufferLength
        }

    /**
     * Any method other than GET, POST or PUT is sent as DELETE.
     */
    private val requestMethod: String
        get() {
            when (this.httpMethod) {
                HttpMethod.GET -> return "GET"

                HttpMethod.POST -> return "POST"

                HttpMethod.PUT -> return "PUT"

                else -> return "DELETE"
            }
        }

    /**
     * Runs from the stall timer. It reports -1 with a timeout error while `isBreakRequest` is
     * still false, so the callback gets "on time out" and not "request cancel". It then drops the
     * callbacks so the transfer thread's later report reaches no one, and sets the flag so the
     * loop stops at its next chunk.
     */
    private fun onTimeOut() {
        Log.e(TAG, "upload error = on time out")
        this.uploadDownloadTimeOutCheckTimer?.invalidate()
        onGlobalThread {
            this.response(-1, Error("on time out"))
            this.completion = null
            this.progress = null
            this.isBreakRequest = true
        }
    }

    @Throws(Exception::class)
    private fun openConnection(): HttpURLConnection {
        val httpConnection: HttpURLConnection?
        try {
            // A null `requestUrl` is not caught here; it fails later when the URL is built.
            if (this.requestUrl == "") throw Exception("requestUrl is empty")
            Log.i(TAG, "open connection for = " + this.requestUrl)
            this.requestStartTime = System.currentTimeMillis()

            // For GET the parameters go into the query string; for POST `post` sends them as the
            // body.
            val lUrl = if (this.urlParametrs != "" && this.httpMethod == HttpMethod.GET)
                this.requestUrl + "?" + this.urlParametrs
            else
                this.requestUrl
            this.url = URL(lUrl)
            if (Constants.IS_SERVER_HTTPS) {
                val httpsConnection = this.url?.openConnection() as HttpsURLConnection?
                httpConnection = httpsConnection
            } else {
                httpConnection = this.url?.openConnection() as HttpURLConnection?
            }
            // The body is neither read nor written only when the response is raw data; every other
            // response mode enables both directions.
            if (responseContent != ResponseContent.RC_DATA) {
                httpConnection?.doOutput = true
                httpConnection?.doInput = true
            }
            httpConnection?.useCaches = false
            httpConnection?.connectTimeout = 1000 * this.timeOutTime
            httpConnection?.readTimeout = 1000 * this.timeOutTime
            // Redirects are not followed, so a 3xx status reaches `response` as a failure code.
            httpConnection?.instanceFollowRedirects = false
            httpConnection?.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.15 (KHTML, like Gecko) Chrome/24.0.1295.0 Safari/537.15"
            )
            httpConnection?.setRequestProperty(
                    "Accept",
                    "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5"
            )
            httpConnection?.setRequestProperty("Accept-Charset", "utf-8")
            // Missing credentials are filled in from the registered user and the stored
            // configuration, and are kept in the fields for later calls. Extra `headerParametrs`
            // are applied only when authorization is on.
            if (this.isNeedAutorization) {
                if (this.userNumber == null || this.userNumber == "") {
                    this.userNumber = ZangiEngineUtils.getCurrentRegisteredUserId()
                }

                if (this.userPassword == null || this.userPassword == "") {
                    this.userPassword = ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "")
                }

                httpConnection?.setRequestProperty("x-access-number", userNumber)
                httpConnection?.setRequestProperty("x-access-token", userPassword)
                httpConnection?.setRequestProperty("x-access-prefix", "ba")
                headerParametrs?.forEach {
                    httpConnection?.setRequestProperty(it.key, it.value)
                }
            }
            httpConnection?.requestMethod = this.requestMethod
            httpConnection?.let { this.setContentMode(it) }
            // With fixed-length streaming, `length` must equal the exact number of bytes the
            // upload writes.
            if (this.isSetContentLenght && this.httpMethod === HttpMethod.PUT) {
                httpConnection?.setFixedLengthStreamingMode(this.length)
            }
            // For POST and GET the body is read and delivered here, before the caller reads the
            // status. PUT returns the open connection so the caller can write to it.
            if (this.httpMethod === HttpMethod.POST) {
                this.response(httpConnection?.let { this.post(it) })
            } else if (this.httpMethod === HttpMethod.GET) {
                this.response(httpConnection?.let { this.readReturnValue(it) })
            }
            Log.i(TAG, "connection opened for = " + this.requestUrl)
        } catch (e: Exception) {
            Log.e(TAG, "open connection error = " + e.localizedMessage)
            // Every failure is rethrown with the request URL added to its message, so callers
            // report the error without the original exception type.
            throw Exception(e.message + " " + this.requestUrl)
        }

        return httpConnection!!
    }

    @Throws(Exception::class)
    private fun openConnectionForDownload(): HttpURLConnection {
        val httpConnection: HttpURLConnection?
        try {
            this.requestStartTime = System.currentTimeMillis()
            if (this.requestUrl == "") throw Exception("Jni not loaded")

            // Unlike `openConnection`, the parameters are appended whatever the method is.
            val lUrl = if (this.urlParametrs != "")
                this.requestUrl + "?" + this.urlParametrs
            else
                this.requestUrl
            this.url = URL(lUrl)
            if (Constants.IS_SERVER_HTTPS) {
                httpConnection = this.url?.openConnection() as HttpsURLConnection?
            } else {
                httpConnection = this.url?.openConnection() as HttpURLConnection?
            }
            httpConnection?.connectTimeout = 1000 * this.timeOutTime
            httpConnection?.readTimeout = 1000 * this.timeOutTime
            httpConnection?.connect()

            // When no length was given, it is taken from the response's Content-Length, which is
            // -1 if the server sent none.
            if (this.isSetContentLenght && this.length <= 0) this.length = (httpConnection?.contentLength ?: 0).toLong()
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
            throw Exception("can't open connection for url " + this.requestUrl)
        }

        return httpConnection!!
    }

    @Throws(IOException::class)
    private fun post(connection: HttpURLConnection): ByteArray? {
        // With no parameters nothing is sent, and null goes on to `response(ByteArray)`.
        if (this.urlParametrs == "") {
            return null
        }

        val bytes = this.urlParametrs.toByteArray(Charset.forName("UTF-8"))
        // Content-Length counts UTF-8 bytes, not characters, so non-ASCII parameters stay
        // correctly sized.
        connection.setRequestProperty("Content-Length", bytes.size.toString())
        val wr = DataOutputStream(connection.getOutputStream())
        wr.write(bytes)
        return this.readReturnValue(connection)
    }

    private fun prepareForDownload() {
        var httpConnection: HttpURLConnection? = null
        try {
            httpConnection = this.openConnectionForDownload()
            this.uploadDownloadConnection = httpConnection
            // The status is read before the body is saved and is then reported unchanged; only 200
            // counts as success.
            val responseCode = httpConnection.responseCode
            this.takeBufferFormServerAndSave(httpConnection)
            this.response(responseCode, null)
        } catch (e: Exception) {
            this.response(-1, Error(e.message))
            Log.e(TAG, "download error = " + e.localizedMessage)
        } finally {
            if (httpConnection != null) this.closeConnection(httpConnection)
        }
    }

    private fun prepareForUpload() {
        var httpConnection: HttpURLConnection? = null
        try {
            httpConnection = this.openConnection()
            this.uploadDownloadConnection = httpConnection
            // `openConnection` does not touch the body for PUT, so the file is written here and
            // the status is read only after sending.
            this.takeBufferFormDirectoryAndSend(httpConnection)
            this.response(httpConnection.responseCode, null)
        } catch (e: Exception) {
            Log.e(TAG, "upload error = " + e.localizedMessage)
            this.response(-1, Error(e.message))
        } finally {
            if (httpConnection != null) this.closeConnection(httpConnection)
        }
    }

    @Throws(IOException::class)
    private fun readReturnValue(httpConnection: HttpURLConnection): ByteArray {
        val buffer = ByteArray(this.maxBufferLength)

        val sb = ByteArrayOutputStream()
        while (true) {
            val lenght = httpConnection.getInputStream().read(buffer, 0, buffer.count())
            if (lenght == -1) break
            sb.write(buffer, 0, lenght)
        }

        sb.flush()
        return sb.toByteArray()
    }

    /**
     * Final status report. It clears `isInRequest` and stops the stall timer. A cancelled request
     * always reports "request cancel", even with status 200. Only 200 records `requestDuration`.
     * Any other code, for example 404, becomes "request faild code = 404" unless an error was
     * passed in. After the body path has cleared `completion`, the call does nothing more.
     */
    private fun response(responseCode: Int, error: Error?) {
        Log.i(TAG, "response for = " + this.requestUrl)
        isInRequest = false
        this.uploadDownloadTimeOutCheckTimer?.invalidate()
        if (this.isBreakRequest) {
            if (this.completion != null) {
                val error = Error("request cancel")
                this.completion?.invoke(false, error, null)
            }
        } else {
            if (responseCode == HttpURLConnection.HTTP_OK) {
                this.requestEndTime = System.currentTimeMillis()
                this.requestDuration = this.requestEndTime - this.requestStartTime
                completion?.invoke(true, null, null)
            } else if (this.completion != null) {
                val err = error ?: Error("request faild code = " + responseCode)
                this.completion?.invoke(false, err, null)
            }
        }
    }

    private fun setContentMode(httpConnection: HttpURLConnection) {
        when (this.contentType) {
            ContentType.CT_JSON -> {
                httpConnection.setRequestProperty("Content-Type", "application/json")
            }

            ContentType.CT_STREAM -> {
                httpConnection.setRequestProperty("Content-Type", "application/octet-stream")
                httpConnection.setRequestProperty("Cache-Control", "no-cache")
            }

            else -> {
                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            }
        }
    }

    private fun startTimeOutCheckTimer() {
        // Repeating check with a 1.0 interval. Because of integer division, with the default of 30
        // it fires once 33 seconds have passed without data.
        this.uploadDownloadTimeOutCheckTimer = ZTimer.schedule(1.0, true, {
            if ((System.currentTimeMillis() - this.requestReceiveDataTime) / 1000 > this.timeOutTime + 2) {
                this.onTimeOut()
            }
        })
    }

    @Throws(Exception::class)
    private fun takeBufferFormDirectoryAndSend(httpConnection: HttpURLConnection) {
        val file: File = File(path)
        val total = file.length()

        // Chunk size comes from `length`, not the file size. For a 40000-byte file with length
        // 40000 the chunks are 16384, 16384 and 7232, so progress ends at (7232, 40000, 40000).
        val bufferLength = this.bufferLength

        val fileInputStream = FileInputStream(file)

        var totalBytesUploaded = 0L
        var bytesRead: Int

        val buffer = ByteArray(bufferLength)
        bytesRead = fileInputStream.read(buffer, 0, buffer.size)
        try {
            while (bytesRead > 0) {
                this.requestReceiveDataTime = System.currentTimeMillis()
                totalBytesUploaded += bytesRead
                // Cancellation is checked after the chunk is counted but before it is written.
                synchronized(this) {
                    if (this.isBreakRequest) {
                        throw Exception("Upload cancelled by user request.")
                    }
                }
                progress?.invoke(bytesRead.toLong(), totalBytesUploaded, total)
                httpConnection.getOutputStream().write(buffer, 0, bytesRead)
                bytesRead = fileInputStream.read(buffer, 0, buffer.size)
            }
            httpConnection.getOutputStream().flush()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to upload file: " + e.localizedMessage, e)
            // The failure is wrapped with the URL, and the input file is still closed in the
            // `finally`.
            throw Exception("Can't upload file from directory " + this.requestUrl, e)
        } finally {
            fileInputStream.close()
        }
    }

    @Throws(Exception::class)
    private fun takeBufferFormServerAndSave(httpConnection: HttpURLConnection) {
        var currentTotalLength: Long = 0
        val totalLength = this.length

        val bufferLength = this.bufferLength
        val f = File(path)
        // If the file exists, `FileOutputStream` truncates it, so a new download replaces the old
        // content.
        if (!f.exists()) ZFileManager.createFile(path, null)

        try {
            BufferedInputStream(httpConnection.inputStream, bufferLength).use { inputStream ->
                FileOutputStream(path).use { fileOutStream ->
                    val data = ByteArray(bufferLength)

                    do {
                        val numberOfBytesRead = inputStream.read(data)
                        if (numberOfBytesRead == -1) break

                        this.requestReceiveDataTime = System.currentTimeMillis()

                        currentTotalLength += numberOfBytesRead
                        synchronized(this) {
                            if (this.isBreakRequest) {
                                // On cancellation the partial file is deleted before the exception
                                // leaves the `use` blocks.
                                ZFileManager.removeFile(path)
                                fileOutStream.flush()
                                throw Exception("Download cancelled by user request.")
                            }
                        }

                        progress?.invoke(numberOfBytesRead.toLong(), currentTotalLength, totalLength)
                        fileOutStream.write(data, 0, numberOfBytesRead)
                    } while (true)

                    fileOutStream.flush()
                }
            }
            // A last progress call with a zero-byte chunk marks completion; its total is -1 when
            // the length was never known.
            progress?.invoke(0L, totalLength, totalLength)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to download file: " + e.localizedMessage, e)
            throw Exception("Can't download file from server " + this.requestUrl, e)
        }
    }

    /**
     * For streaming transfers the loop stops at its next chunk. For plain requests the flag only
     * changes how the connection is closed and what `response` reports.
     */
    open fun cancelRequest() {
        synchronized(this) {
            this.isBreakRequest = true
        }
    }

    /**
     * A null map leaves the current parameters untouched, and an empty map clears them. For
     * example, {a=1, b="x y"} becomes "a=1&b=x+y", because the encoder turns spaces into '+' and
     * the trailing '&' is cut off.
     */
    open fun createUrl(urlParameters: Map<String, Any>?) {
        if (urlParameters == null) return

        this.urlParametrs = ""
        for ((key, value) in urlParameters) {
            urlParametrs += key + "=" + URLEncoder.encode(value.toString()) + "&"
        }
        if (urlParametrs.length > 0) {
            urlParametrs = urlParametrs.substring(0, urlParametrs.length - 1)
        }

        when (urlFormat) {
            UrlStringFormat.TWO_B -> urlParametrs.replace("+", "%2B")
            else -> urlParametrs.replace("+", "")
        }
    }

    /**
     * Blocks the calling thread until the callback fires, then returns the parsed object. The
     * value is null when only the status path answered.
     */
    fun sendRequest(): Any? {
        var data: Any? = null
        val monitor = RequestMonitor()
        sendRequestAsync { response, error, responseCode ->
            data = response
            monitor.notifyObj()
        }
        monitor.waitObj()
        this.completion = null
        return data
    }

    /**
     * Runs on the coroutine Default dispatcher; `sendRequestOnBackground` does the same work on
     * the application executor.
     */
    open fun sendRequestAsync(completion: ((Any?, Error?, Any?) -> Unit)?) {
        this.completion = completion

        scope.launch {
            var httpConnection: HttpURLConnection? = null
            try {
                httpConnection = this@RequestService.openConnection()
                this@RequestService.response(httpConnection.responseCode, null)
            } catch (e: Exception) {
                this@RequestService.response(-1, Error(e.localizedMessage))
            } finally {
                if (httpConnection != null) this@RequestService.closeConnection(httpConnection)
            }
        }
    }

    open fun sendRequestOnBackground(completion: ((Any?, Error?, Any?) -> Unit)?) {
        this.completion = completion

        MainApplication.executorService.execute {
            var httpConnection: HttpURLConnection? = null
            try {
                httpConnection = this@RequestService.openConnection()
                this@RequestService.response(httpConnection.responseCode, null)
            } catch (e: Exception) {
                this@RequestService.response(-1, Error(e.localizedMessage))
            } finally {
                if (httpConnection != null) this@RequestService.closeConnection(httpConnection)
            }
        }
    }

    /**
     * The stall timer starts before the guard below, so it runs even when this call returns early.
     */
    fun sendRequestWithStreameAsync(progress: ((Long, Long, Long) -> Unit)?, completion: (Any?, Error?, Any?) -> Unit) {
        this.requestReceiveDataTime = System.currentTimeMillis()
        this.startTimeOutCheckTimer()

        scope.launch {
            Log.i(TAG, "sendRequestWithStreameAsync")
            // A transfer that is already running or was cancelled makes this call return without
            // invoking any callback.
            if (this@RequestService.isInRequest || this@RequestService.isBreakRequest) {
                if (this@RequestService.isInRequest) {
                    Log.i(TAG, "sendRequestWithStreameAsync isInRequest return")
                } else {
                    Log.i(TAG, "sendRequestWithStreameAsync isBreakRequest return")
                }
                return@launch
            }
            this@RequestService.isInRequest = true
            this@RequestService.completion = completion
            this@RequestService.progress = progress

            // Only PUT uploads and GET downloads are handled; any other method starts nothing.
            if (this@RequestService.httpMethod === HttpMethod.PUT) {
                this@RequestService.prepareForUpload()
            } else if (this@RequestService.httpMethod === HttpMethod.GET) {
                this@RequestService.prepareForDownload()
            }
        }
    }

    fun isRechable(): Boolean {
        return ZangiNetworkService.isOnline()
    }

    /**
     * Subclass hook for raw responses; with this base version the callback gets a null result and
     * no error.
     */
    open fun createResponseObjectWithData(responseData: ByteArray?): Any? {
        return null
    }

    /**
     * Subclass hook for JSON object responses; the base version returns null.
     */
    open fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return null
    }

    /**
     * Resets the state for a new request: not in request and not cancelled, streaming and
     * authorization on, length unknown (-1) so downloads take it from the server, and form-encoded
     * content with a dictionary response.
     */
    fun setupRequestService(requestUrl: String?) {
        this.requestUrl = requestUrl
        length = -1

        isBreakRequest = false
        isInRequest = isBreakRequest

        isCheckServerFaild = true
        isStreaming = isCheckServerFaild

        urlFormat = UrlStringFormat.FORMAT_EMPTY

        contentType = ContentType.CT_URL_ENCODED

        responseContent = ResponseContent.RC_DICTIONARY

        requestType = RequestType.RT_NONE

        isSetContentLenght = true
        isNeedAutorization = isSetContentLenght
    }

    /**
     * Needs a non-null `completion`, because it is called with `!!`. Raw mode passes the bytes on
     * unchanged. Otherwise the body is parsed as a JSON object, and anything that does not give a
     * map is reported as "Response is Null". The callback is cleared afterwards so the status
     * report that follows cannot call it a second time.
     */
    private fun response(jsonData: ByteArray?) {
        if (this.responseContent == ResponseContent.RC_DATA) {
            if (jsonData != null) {
                completion!!.invoke(createResponseObjectWithData(jsonData), null, null)
            } else {
                completion!!.invoke(null, Error("Response is Null"), null)
            }

            this.completion = null

            return
        }

        val responseMap: HashMap<Any, Any>? = Json.jsonObject(jsonData, object : TypeReference<HashMap<String, Any>>() {}) as? HashMap<Any, Any>

        if (responseMap != null) {
            completion!!.invoke(createResponseObject(responseMap), null, null)
        } else {
            completion!!.invoke(null, Error("Response is Null"), null)
        }
        this.completion = null
    }

}
