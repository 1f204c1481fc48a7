/*
 * Callback that removes the cache entry for one message id, which may be null.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.utils.CacheManager

class RemoveThumbImageCacheAction(private val msgId: String?) : () -> Unit {
    override fun invoke() {
        CacheManager.removeFromCache(msgId)
    }
}
