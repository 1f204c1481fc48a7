/*
 * Caches the auto-login flag in memory, backed by the "continue" configuration key.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

object LoginManagerNative {

    /**
     * Null means the value has not been loaded from configuration yet.
     */
    private var _autoLogin: Boolean? = null

    var autoLogin: Boolean
        get() {
            // The first read loads the stored value, defaulting to false; later reads use the
            // cache.
            if (null == _autoLogin) {
                _autoLogin = ZangiConfigurationService.getBoolean("continue", false)
            }

            return _autoLogin!!
        }
        set(value) {
            // Writing updates the cache, the stored key and MessagingService together, so all
            // three agree.
            _autoLogin = value
            ZangiConfigurationService.putBoolean("continue", _autoLogin!!)
            MessagingService.set_isLogIn(_autoLogin!!)
        }
}
