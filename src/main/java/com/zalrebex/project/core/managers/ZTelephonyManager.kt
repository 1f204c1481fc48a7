/*
 * Follows the device's native phone call state and forwards each change to MediaRoutingService. On
 * Android 12 and later it registers a telephony callback, and only when READ_PHONE_STATE is
 * granted; older versions use the PhoneStateListener API. The single listener object is kept in
 * phoneStateCallback, so the same instance is registered and later unregistered. callState and
 * inGSMCall give a one-off reading of the current state with the same version split.
 */
package com.zalrebex.project.core.managers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.utils.mainThread
import java.util.concurrent.Executor

object ZTelephonyManager {

    /**
     * Holds either a CallStateListener or a PhoneStateListener, depending on the SDK level when it
     * was created; the casts elsewhere rely on the same version check choosing the matching type.
     * It is not cleared on stop, so a later listen call reuses the instance.
     */
    private var phoneStateCallback: Any? = null

    private val telephonyManager =
        MainApplication.mainContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private fun getPhoneStateCallBack(): Any {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return object : CallStateListener() {
                override fun onCallStateChanged(state: Int) {
                    onStateChanged(state)
                }
            }
        } else {
            return object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                    onStateChanged(state)
                }
            }
        }
    }

    /**
     * Only the off-hook, ringing and idle states are acted on; any other value is ignored.
     */
    @Suppress("DEPRECATION")
    private fun onStateChanged(state: Int) {
        when (state) {
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                MediaRoutingService.callStateOffHook()
            }

            TelephonyManager.CALL_STATE_RINGING -> {
                MediaRoutingService.callStateRinging()
            }

            TelephonyManager.CALL_STATE_IDLE -> {
                MediaRoutingService.callStateIdle()
            }
        }
    }

    @Suppress("DEPRECATION")
    fun callState(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    MainApplication.mainContext,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return telephonyManager.callStateForSubscription
            }
            // Without READ_PHONE_STATE the state is reported as idle
            return 0
        }
        return telephonyManager.callState
    }

    /**
     * True only while a call is off-hook, so a call that is still ringing counts as false.
     */
    val inGSMCall: Boolean
        get() = callState() == TelephonyManager.CALL_STATE_OFFHOOK

    /**
     * Registration runs on the main thread; on Android 12 and later without the permission nothing
     * is registered and no error is raised.
     */
    fun listenNativeCalls() {
        mainThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(
                        MainApplication.mainContext,
                        Manifest.permission.READ_PHONE_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (phoneStateCallback == null) {
                        phoneStateCallback = getPhoneStateCallBack()
                    }
                    // The executor posts each callback onto the main looper, so onStateChanged
                    // runs on the main thread here as well.
                    telephonyManager.registerTelephonyCallback(
                        Executor { command -> Handler(Looper.getMainLooper()).post(command) },
                        phoneStateCallback as CallStateListener
                    )
                }
            } else {
                if (phoneStateCallback == null) {
                    phoneStateCallback = getPhoneStateCallBack()
                }
                telephonyManager.listen(
                    phoneStateCallback as PhoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE
                )
            }
        }
    }

    fun stopListenNativeCalls() {
        // Returns early if listening was never started; on older versions LISTEN_NONE detaches the
        // listener from all events.
        if (phoneStateCallback == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyManager.unregisterTelephonyCallback(phoneStateCallback as CallStateListener)
        } else {
            telephonyManager.listen(
                phoneStateCallback as PhoneStateListener,
                PhoneStateListener.LISTEN_NONE
            )
        }
    }
}
