/*
 * Chooses a push distribution type by checking Google Play Services availability through
 * GoogleApiAvailability for the given context. The when expression yields GOOGLE_SERVICES when the
 * check reports SUCCESS.
 */
package com.zalrebex.project.push

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class PushCheckServiceAvaiable {

    companion object {

        fun getAvailableService(context: Context): PushDistributeType {
            return when {
                GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS -> PushDistributeType.GOOGLE_SERVICES
                else -> PushDistributeType.GOOGLE_SERVICES
            }
        }
    }
}
