/*
 * Supplies the IPushKit instance, a PushGoogleIImpl bound to the application context.
 */
package com.zalrebex.project.push

import com.zalrebex.project.MainApplication

object PushFactory {

    fun getPushFactory(typePush: PushDistributeType): IPushKit {
        return PushGoogleIImpl(MainApplication.mainContext)
    }
}
