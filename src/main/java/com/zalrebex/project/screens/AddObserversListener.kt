/*
 * Function object that ignores the value it receives and clears the whole cache through
 * CacheManager.removeAllCache.
 */
package com.zalrebex.project.screens

import com.zalrebex.project.core.utils.CacheManager

object AddObserversListener : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        CacheManager.removeAllCache()
    }
}
