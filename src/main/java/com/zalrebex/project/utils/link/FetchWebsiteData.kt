package com.zalrebex.project.utils.link

import android.os.Handler
import android.os.Looper
import com.zalrebex.project.core.utils.Log
import org.jsoup.Jsoup
import java.net.URL

/**
 * Loads a web page off the main thread and reads its preview: title, description, canonical
 * address and images (Open Graph tags first, then the plain page tags).
 */
class FetchWebsiteData {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun makePreview(callback: LinkPreviewCallback, url: String) {
        callback.onPre()
        Thread {
            val content = fetch(url)
            mainHandler.post { callback.onPos(content, content == null) }
        }.start()
    }

    private fun fetch(url: String): SourceContent? {
        val address = if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"
        return try {
            val response = Jsoup.connect(address).followRedirects(true).timeout(TIMEOUT_MS).execute()
            val doc = response.parse()
            val content = SourceContent()
            val finalUrl = response.url()
            content.url = "${finalUrl.protocol}://${finalUrl.host}"
            content.finalUrl = finalUrl.toString()
            content.baseUrl = URL(finalUrl, "./").toString()
            content.title = meta(doc, "og:title") ?: doc.title()
            content.description = meta(doc, "og:description") ?: meta(doc, "description") ?: ""
            content.cannonicalUrl = meta(doc, "og:url") ?: doc.select("link[rel=canonical]").attr("href").ifEmpty { finalUrl.host }
            meta(doc, "og:image")?.let { content.images.add(it) }
            for (img in doc.select("img[src]")) {
                val src = img.attr("src")
                if (src.isNotEmpty() && !content.images.contains(src)) {
                    content.images.add(src)
                }
            }
            content
        } catch (e: Exception) {
            Log.e(TAG, "LK -> preview of $url failed: ${e.message}")
            null
        }
    }

    private fun meta(doc: org.jsoup.nodes.Document, name: String): String? {
        val value = doc.select("meta[property=$name], meta[name=$name]").attr("content")
        return value.ifEmpty { null }
    }

    companion object {
        private const val TAG = "FetchWebsiteData"
        private const val TIMEOUT_MS = 10000
    }
}
