/*
 * Keeps conversation bitmaps in one process-wide LRU memory cache keyed by string and sized in
 * kilobytes. Bitmaps are wrapped in ConversationBitmap on the way in and unwrapped by getBitmap;
 * once the total passes the limit, least recently used entries are evicted.
 */
package com.zalrebex.project.core.utils

import android.graphics.Bitmap
import androidx.collection.LruCache
import com.zalrebex.project.screens.utils.ConversationBitmap

object CacheManager {
    private val maxMemory =
        (Runtime.getRuntime().maxMemory() / 1024).toInt() // Use 1/6th of the available memory for this memory cache.
    /**
     * For example, a 256 MB heap gives maxMemory 262144 KB and a limit of 43690 KB.
     */
    private val cacheSize = maxMemory / 6

    private val mMemoryCache: LruCache<String, ConversationBitmap> =
        object : LruCache<String, ConversationBitmap>(cacheSize) {
            override fun sizeOf(key: String, bitmap: ConversationBitmap ): Int {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.bitmap.byteCount / 1024
            }
        }

    fun addBitmap(key: String?, bitmap: Bitmap?) {
        if (bitmap != null && key != null) {
            addBitmapToMemoryCache(key, ConversationBitmap(bitmap))
        }
    }

    fun addBitmapToMemoryCache(key: String, bitmap: ConversationBitmap) {
        // An existing entry for the key is kept; a second add with the same key does nothing.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap)
        }
    }

    fun getBitmap(key: String): Bitmap? {
        val conversationBitmap = mMemoryCache.get(key)
        return conversationBitmap?.bitmap
    }

    fun getBitmapFromMemCache(key: String): ConversationBitmap? {
        return mMemoryCache.get(key)
    }

    fun removeAllCache() {
        mMemoryCache.evictAll()
    }

    fun removeFromCache(key: String?) {
        if (key == null) {
            return
        }
        mMemoryCache.remove(key)
    }
}
