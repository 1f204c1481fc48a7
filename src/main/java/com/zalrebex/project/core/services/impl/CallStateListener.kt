/*
 * Subclasses receive call-state changes via TelephonyCallback by implementing onCallStateChanged.
 */
package com.zalrebex.project.core.services.impl

import android.telephony.TelephonyCallback

abstract class CallStateListener : TelephonyCallback(), TelephonyCallback.CallStateListener {
    abstract override fun onCallStateChanged(state: Int)
}
