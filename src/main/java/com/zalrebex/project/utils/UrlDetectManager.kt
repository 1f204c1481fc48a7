/*
 * Finds the first link in a message text with Linkify, fetches a preview for a web link (title,
 * description, canonical url, image urls) through FetchWebsiteData, then downloads, resizes and
 * saves the preview image on a background DispatchQueue. The filled UrlDetectItem is handed to the
 * caller's completion callback. When caching is requested, items are kept in an in-memory list so
 * later calls for the same url reuse them. While an item is still in progress, a later caller's
 * key and callback are parked in completitionMap under syncObj. Whichever path finishes the item
 * then posts an UrlSaveTask for that parked entry.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.URLSpan
import android.text.util.Linkify

import androidx.core.content.res.ResourcesCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.DispatchQueue
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.utils.link.FetchWebsiteData
import com.zalrebex.project.utils.link.LinkPreviewCallback
import com.zalrebex.project.utils.link.SourceContent

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

object UrlDetectManager {

    /**
     * Background queue that runs both the image downloads (UrlDetectTask) and the bitmap saves
     * (UrlSaveTask), so callbacks fired from those tasks run on this queue rather than the
     * caller's thread.
     */
    val queue: DispatchQueue = DispatchQueue("UrlDetectItem")
    /**
     * Only filled when detectAndGetUrl gets isCache true; cleared by clearAllCache and
     * ressetUrlDetectManager, replayed by restart.
     */
    private val cacheList = ArrayList<UrlDetectItem>()

    /**
     * Marks runs of 9 to 20 digits, with or without a leading plus, as tel: links, e.g.
     * "+123456789" but not "12345678".
     */
    private var patern: Pattern = Pattern.compile("((\\+[0-9]{9,20}))|(([0-9]{9,20}))")
    /**
     * Anchored with ^ and $ and no MULTILINE flag, so it marks a mailto: link only when the whole
     * text is a single address.
     */
    private var emailPattern: Pattern =
        Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)

    private var fetchWebsiteData = FetchWebsiteData()
    /**
     * Sentinel returned by both getImageUrl overloads when no image url can be formed; also stored
     * in item.error when a preview has no usable image.
     */
    private val none = "NONE"

    /**
     * Holds at most one parked waiter per url; a later caller for the same in-progress url
     * replaces the earlier one. Guarded by syncObj.
     */
    internal val completitionMap = hashMapOf<String, UrlDetectItem>()

    private fun getUrl(context: Context?,
                       url: String?,
                       key: String?,
                       isCache: Boolean,
                       item: UrlDetectItem,
                       completition: ((UrlDetectItem) -> Unit)?){
        // Returns without calling the callback, so the item keeps isInProgress true.
        if(url == null || context == null) {
            Log.i("UrlDetectManager", "LK -> context == null url = $url")
            return
        }
        fetchWebsiteData.makePreview(object : LinkPreviewCallback {
            override fun onPre() {
            }

            override fun onPos(result: SourceContent?, isNull: Boolean) {
                Log.i("UrlDetectManager", "LK -> makePreview on pos url = $url")
                item.desctiprion = result?.description
                item.title = result?.title
                item.cannonicalUrl = result?.cannonicalUrl
                // A "watch" substring in the final url sets isVideoUrl, which later forces the
                // large image layout in UrlDetectTask; the youtube.com flag below stops
                // UrlDetectTask from swapping maxresdefault.jpg.
                if (!TextUtils.isEmpty(result?.finalUrl) && result!!.finalUrl.contains("watch")) {
                    item.isVideoUrl = true
                }
                if (!TextUtils.isEmpty(result?.finalUrl) && result!!.finalUrl.contains("youtube.com")) {
                    item.isYoutubeVideoUrl = true
                }
                var imageUrl = getImageUrl(result)
                if (imageUrl != none) {
                    Log.i("UrlDetectManager", "LK -> makePreview imageUrl != none url = $url")
                    // The first candidate is the absolute image url; this rebuilt variant becomes
                    // urlWithBase, which UrlDetectTask tries only if the first download fails.
                    val imageUrlWithBase = getImageUrl(result, imageUrl)
                    loadImage(WeakReference(context), imageUrl, imageUrlWithBase, key, item, isCache, item.isVideoUrl, completition)
                } else {
                    Log.i("UrlDetectManager", "LK -> makePreview imageUrl == none url = $url")
                    // With no image the item finishes here; the parked waiter's UrlSaveTask skips
                    // saving because image is null and just runs that waiter's callback.
                    item.error = none
                    item.isInProgress.set(false)
                    synchronized(syncObj) {
                        completitionMap[item.url]?.let {
                            queue.postRunnable(UrlDetectManager.UrlSaveTask(
                                    item,
                                    it.key,
                                    it.completition
                            ))
                        }
                    }
                    completition?.let { it(item) }
                }
            }

        }, url)
    }

    /**
     * Lock shared by the caller thread and queue tasks for every read and write of
     * completitionMap.
     */
    internal val syncObj = Any()

    /**
     * Also called by UrlDetectTask itself for its single retry, passing urlWithBase as null so the
     * retry cannot retry again.
     */
    internal fun loadImage(context: WeakReference<Context>?,
                         url: String?,
                         urlWithBase: String?,
                         key: String?,
                         item: UrlDetectItem,
                         isCache: Boolean,
                         isVideoUrl: Boolean,
                         completition: ((UrlDetectItem) -> Unit)?) {
        queue.postRunnable(UrlDetectTask(context, url, urlWithBase, key, item, isCache, isVideoUrl, completition))
    }

    fun checkIsLinkOrNo(text: String): Boolean {
        var s = SpannableString(text)
        Linkify.addLinks(s, Linkify.WEB_URLS);
        Linkify.addLinks(s, patern, "tel:");
        Linkify.addLinks(s, emailPattern, "mailto:");
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        // Only the first span returned is inspected, so the result is true only when that span is
        // a web link, not a tel: or mailto: one.
        return spans.isNotEmpty()&&!spans[0].url.startsWith("tel:")&&!spans[0].url.startsWith("mailto:")
    }

    fun clearAllCache(){
        cacheList.clear()
    }

    /**
     * A web link takes one of three paths: a cached in-progress item parks the callback, a cached
     * finished item goes to UrlSaveTask, and an unknown url gets a new item and a fetch. Phone and
     * email text instead get a fresh item, with isLink set, passed straight to the callback.
     */
    fun detectAndGetUrl(context: Context?, text: String, key: String?, isCache: Boolean, completition: ((UrlDetectItem) -> Unit)? = null) {
        val s = SpannableString(text)
        Linkify.addLinks(s, Linkify.WEB_URLS);
        Linkify.addLinks(s, patern, "tel:");
        Linkify.addLinks(s, emailPattern, "mailto:");
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        val isLink = spans.isNotEmpty()&&!spans[0].url.startsWith("tel:")&&!spans[0].url.startsWith("mailto:")
        if(isLink){
            val url = spans[0].url
            Log.i("UrlDetectManager", "LK -> found link in message url = $url")
            val item = getUrlFromCache(url)
            if(item != null){
                Log.i("UrlDetectManager", "LK -> item != null url = $url")
                if (item.isInProgress.get()) {
                    completition?.let {
                        synchronized(syncObj) {
                            completitionMap[url] = UrlDetectItem().apply {
                                this.url = url
                                this.key = key
                                this.completition = completition
                            }
                            // A non-empty description means the text fields are already filled, so
                            // the callback gets the item now, possibly with no image yet, and
                            // again later through the parked UrlSaveTask.
                            if(item.desctiprion != null && item.desctiprion != "") {
                                completition(item)
                            }
                        }
                    }
                } else {
                    // The item is already finished, so the task writes its image under this
                    // caller's key and then calls back on the queue thread.
                    queue.postRunnable(UrlSaveTask(
                            item,
                            key,
                            completition
                    ))
                }
            } else {
                Log.i("UrlDetectManager", "LK -> item == null get url = $url")
                val item = UrlDetectItem()
                item.isLink = true
                // Set before the fetch starts so callers arriving meanwhile take the parking path
                // instead of fetching again.
                item.isInProgress.set(true)
                item.url = url
                item.key = key
                item.completition = completition
                // Without isCache the item is never listed, so later calls for the same url start
                // a new fetch.
                if(isCache) {
                    cacheList.add(item)
                }
                item.spans = spans
                getUrl(context, url, key, isCache, item, completition)
            }
        } else {
            var urlItem =  UrlDetectItem()
            urlItem.isLink = spans.isNotEmpty()&&spans[0].url.startsWith("tel:")
            if(!urlItem.isLink) {
                urlItem.isLink = spans.isNotEmpty()&&spans[0].url.startsWith("mailto:")
            }
            completition?.let { it(urlItem) }
        }
    }

    /**
     * Linear scan returning the first item whose url equals the argument by string equality.
     */
    fun getUrlFromCache(url: String?) : UrlDetectItem? {
        for (cacheItem in cacheList) {
            if (cacheItem.url == url) {
                return cacheItem
            }
        }
        return null
    }

    fun clearUrlFromCache(url: String?) : UrlDetectItem? {
        return null
    }

    /**
     * Puts the bitmap in CacheManager under key and writes key.jpg at JPEG quality 85 into
     * LINK_IMAGE_DIR. Any exception is swallowed, and the callback runs either way. Both steps are
     * skipped when key or image is null.
     */
    internal class UrlSaveTask(var item: UrlDetectItem, var key: String?, var completition: ((UrlDetectItem) -> Unit)?): Runnable {
        override fun run() {
            if(key != null && item.image != null) {
                try {
                    CacheManager.addBitmap(key!!, item.image!!)
                    val direct = File(PathManager.LINK_IMAGE_DIR)
                    if (!direct.exists()) {
                        direct.mkdirs()
                    }
                    val filePath = File(direct, "$key.jpg")
                    val out = FileOutputStream(filePath);
                    item.image!!.compress(Bitmap.CompressFormat.JPEG, 85, out)
                    out.flush()
                    out.close()
                } catch (e: Exception) {
                }
            }
            completition?.let { it(item) }
            clearUrlFromCache(item.url)
        }
    }

    /**
     * Drops both cached items and parked waiters; tasks already queued keep their own item
     * references.
     */
    fun ressetUrlDetectManager() {
        cacheList.clear();
        completitionMap.clear()
    }

    /**
     * Refetches every cached item, finished or not, with the application context and isCache
     * forced true; isInProgress is left as it is.
     */
    fun restart() {
        for (cache in cacheList) {
            getUrl(MainApplication.mainContext, cache.url, cache.key, true, cache, cache.completition)
        }
    }


    private class UrlDetectTask(var context: WeakReference<Context>?,
                               val url: String?,
                               var urlWithBase: String?,
                               var key: String?,
                               var item: UrlDetectItem,
                               var isCache: Boolean,
                               var isVideoUrl: Boolean,
                               var completition: ((UrlDetectItem) -> Unit)?):Runnable {
        override fun run() {
            var bitmap : Bitmap? = null
            var wasError = false
            // A null url ends the task with no callback and no change to isInProgress.
            if(url == null) {
                return
            }
            try {
                // For non-YouTube urls the large thumbnail name is swapped for the small one, e.g.
                // ".../maxresdefault.jpg" becomes ".../default.jpg".
                val t = if (item.isYoutubeVideoUrl) url else url.replace("maxresdefault.jpg", "default.jpg")
                val url = URL(t)
                var urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 3000
                urlConnection.readTimeout = 3000
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.15 (KHTML, like Gecko) Chrome/24.0.1295.0 Safari/537.15")
                urlConnection.setRequestProperty("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5")
                urlConnection.setRequestProperty("Accept-Charset", "utf-8")
                var responseCode = urlConnection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // Follows a single 301, 302 or 303 redirect by hand, forwarding Set-Cookie as
                    // Cookie; the new connection sets only a read timeout. Other non-200 codes
                    // fall through to inputStream, which throws for error statuses and so sets
                    // wasError.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        val location = urlConnection.getHeaderField("Location")
                        val cookies = urlConnection.getHeaderField("Set-Cookie")
                        urlConnection = URL(location).openConnection() as HttpURLConnection
                        urlConnection.readTimeout = 3000
                        urlConnection.setRequestProperty("Cookie", cookies)
                        urlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8")
                        urlConnection.addRequestProperty("User-Agent", "Mozilla")
                        urlConnection.addRequestProperty("Referer", "google.com")
                    }
                }
                val inputStream = urlConnection.inputStream
                bitmap = BitmapFactory.decodeStream(inputStream)
                // If decodeStream returned null or the context was collected, the !! here or below
                // throws, and that is handled as a failure.
                val defaultColor = ResourcesCompat.getColor(context!!.get()!!.resources, ColorResources.link_image_background_color_when_transparent, null)
                // Large or video images get a width of 75% of the smaller screen side plus 4dp and
                // an 11:16 height with integer division. Example: 1080 plus a 12px dpToPx(4) gives
                // 822, and 822/16*11 is 561.
                if(bitmap!!.getWidth() > 400 || bitmap.height > 400 || item.isVideoUrl){
                    val availableSizeParam = ProjectUtils.getScreenWithAndHeigth()
                    val smallestWidth = Math.min(availableSizeParam[0], availableSizeParam[1])
                    val size: Int = smallestWidth * 75 / 100 + ProjectUtils.dpToPx(4)
                    bitmap= ZangiFileUtils.getLinkImage(bitmap, size, (size/16)*11, defaultColor, 0, true);
                } else {
                    // Smaller images become a square thumbnail whose side comes from the dimension
                    // resource.
                    val size = MainApplication.mainContext.resources.getDimensionPixelOffset(DimensionIds.simple_link_thumb_size)
                    bitmap= ZangiFileUtils.getLinkImage(bitmap, size, size, defaultColor, size, false);
                }
                // This path only writes key.jpg; unlike UrlSaveTask it does not add the bitmap to
                // CacheManager.
                key?.let {
                    try {
                        val direct = File(PathManager.LINK_IMAGE_DIR)
                        if (!direct.exists()) {
                            direct.mkdirs()
                        }
                        val filePath = File(direct, "$it.jpg")
                        val out = FileOutputStream(filePath);
                        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 85, out)
                        out.flush()
                        out.close()
                    } catch (e: Exception) {
                    }
                }
                inputStream.close()
            } catch (e: Exception) {
                wasError = true
            }
            // On failure, retry once with the image url resolved against the page url
            if(wasError && urlWithBase != null) {
                // Returning here skips the completion, leaving the item in progress until the
                // retried task finishes it.
                UrlDetectManager.loadImage(context, urlWithBase, null, key, item, isCache, isVideoUrl, completition)
                return
            }

            // After a failure with no fallback, bitmap is whatever was assigned before the
            // exception, possibly null or the unresized decode.
            item.image = bitmap
            item.isInProgress.set(false)
            synchronized(syncObj) {
                item.let {
                    completitionMap[it.url]?.let {completition ->
                        queue.postRunnable(UrlDetectManager.UrlSaveTask(
                                item,
                                completition.key,
                                completition.completition
                        ))
                    }
                }
            }
            completition?.let { it(item) }
        }
    }

    internal fun getImageUrl(result: SourceContent?): String {
        if (result != null && result.images != null && result.images.size != 0) {
            val scheme = result.images[0]
            if(scheme.endsWith(".webp") || scheme.endsWith(".jp2") || scheme.endsWith(".jxr") || scheme.endsWith(".pjpg")){
                result.images.removeAt(0)
                return getImageUrl(result)
            }
            // Relative image paths are joined directly to baseUrl with no separator added, so
            // baseUrl must carry any trailing slash needed; a root-relative path ("/...") is
            // resolved against the page's address, without the page's path.
            return if (scheme.startsWith("http://") || scheme.startsWith("https://")) scheme
                else if (scheme.startsWith("/")) URL(URL(result.baseUrl), scheme).toString() else result.baseUrl + scheme
        }
        return none
    }

    internal fun getImageUrl(result: SourceContent?, url: String?): String {
        var item = url
        if(result != null && item != null) {


        if (item!!.startsWith("https://")) {
            var trimmedUrl = item.replace("https://", "")
            if(trimmedUrl.startsWith("www.")) {
                trimmedUrl = trimmedUrl.replace("www.", "")
            }
            val splitedUrl = trimmedUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            item = if(splitedUrl.size == 1) result.url + "/" + splitedUrl[0] else result.url + "/" + splitedUrl[1]
        } else if (item.startsWith("http://")) {
            var trimmedUrl = item.replace("http://", "")
            if(trimmedUrl.startsWith("www.")) {
                trimmedUrl = trimmedUrl.replace("www.", "")
            }
            val splitedUrl = trimmedUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            item = if(splitedUrl.size == 1) result.url + "/" + splitedUrl[0] else result.url + "/" + splitedUrl[1]
        } else if (item.startsWith("www.")) {
            var trimmedUrl = item.replace("www.", "")
            val splitedUrl = trimmedUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Urls with any other form are returned unchanged; a null result or url gives the none
            // sentinel.
            item = if(splitedUrl.size == 1) result.url + "/" + splitedUrl[0] else result.url + "/" + splitedUrl[1]
        }
            return item
        }
        return none
    }
}
