/*
 * Turns system connectivity broadcasts into app-level connect and disconnect events, debounced so
 * that a burst of changes triggers one check. start() takes a baseline with checkNetwork and
 * registers a receiver; each broadcast starts a thread that cancels any pending timer and
 * schedules a new one 1500 ms out. When the timer fires, handleNetworkEvent calls checkNetwork,
 * which compares the current type and IPv4 address with the stored ones and overwrites them. It
 * then posts notifications and informs SignalingManager and ProjectWrapperHolder. stop()
 * unregisters the receiver and cancels the pending timer.
 */
package com.zalrebex.project.core.services.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.events.ZangiNetworkChangeEventArgs
import com.zalrebex.project.core.events.ZangiNetworkChangeTypes
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NetUtils
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiTimer
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.managers.SignalingManager

import java.net.Inet4Address
import java.util.TimerTask

object ZangiNetworkService {
    val TAG = ZangiNetworkService::class.java.canonicalName
    private const val NETWORK_CHANGE_WAIT_TIMEOUT = 1500L

    private var mNetworkWatcher: BroadcastReceiver? = null
    /**
     * -1 means no usable network; on API 23+ the values are 0 cellular, 1 wifi, 3 ethernet, while
     * older devices store NetworkInfo.type.
     */
    private var lastNetworkType: Int = -1
    /**
     * First IPv4 address of the active network, or null after a check that found no network.
     */
    private var lastIpAddress: String? = null

    // Make sure we don't react to rapid network change
    private var networkChangeTimer: ZangiTimer? = null
    private var networkChangeTimerTask: TimerTask? = null
    /**
     * Guards the timer and task fields, which receiver threads replace concurrently.
     */
    private val monitor = Any()

    enum class CheckNetworkResultEnum {
        NETWORK_CHANGED,
        NO_INTERNET,
        NETWORK_UNCHANGED
    }


    /**
     * Captures the broadcast intent so handleNetworkEvent later receives the one that scheduled
     * it.
     */
    private fun getNetworkChangeTimerTask(intent: Intent): TimerTask {
        return object : TimerTask() {
            override fun run() {
                Log.i(TAG, "getNetworkChangeTimerTask() run()")
                handleNetworkEvent(intent)
            }
        }
    }

    internal fun handleNetworkEvent(intent: Intent) {
        val action = intent.action
        Log.d(TAG, "NetworkService::BroadcastReceiver($action)")

        // Connected notifications are sent only when the cached "continue" flag is true.
        val enabled = ZangiConfigurationService.getBoolean("continue", false)
        val networkCheckResult = checkNetwork()
        // NETWORK_UNCHANGED matches neither branch, so repeated broadcasts for the same network
        // cause no action.
        if (networkCheckResult == CheckNetworkResultEnum.NETWORK_CHANGED) {
            Log.i(TAG, "RECONNECT network changed $lastNetworkType,  lastNetworkType = $lastNetworkType")
            // Notifications are skipped when RegistrationService.isTimeReachedInBackground is
            // true, but ProjectWrapperHolder.onNetChange below is still called.
            if (lastIpAddress != null && enabled && !RegistrationService.isTimeReachedInBackground()) {
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.INTERNET_CONECTED, intent)
                SignalingManager.actionNetworkChangeEventArgs(ZangiNetworkChangeEventArgs(ZangiNetworkChangeTypes.INTERNET_CONECTED))
            }
            ProjectWrapperHolder.onNetChange(NetUtils.getNetworkType().value)
        } else if (networkCheckResult == CheckNetworkResultEnum.NO_INTERNET) {
            Log.i(TAG, "NONE")
            if (!RegistrationService.isTimeReachedInBackground()){
                ProjectWrapperHolder.onNetChange(NetUtils.getNetworkType().value)
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.INTERNET_CONECTION_FAILED, intent)
                SignalingManager.actionNetworkChangeEventArgs(ZangiNetworkChangeEventArgs(ZangiNetworkChangeTypes.INTERNET_CONECTION_FAILED))
            }
        }
    }

    /**
     * Example: broadcasts at 0, 500 and 1000 ms each cancel the previous timer, so only the third
     * fires, at 2500 ms.
     */
    internal fun handleTimer(intent: Intent) {
        invalidateNetworkChangTimer()
        synchronized(monitor) {
            networkChangeTimer = ZangiTimer("Network change timer")
            networkChangeTimerTask = getNetworkChangeTimerTask(intent)
            networkChangeTimer?.schedule(networkChangeTimerTask!!, NETWORK_CHANGE_WAIT_TIMEOUT)
        }
    }

    /**
     * Purge drops cancelled tasks from the timer's queue; nulling the fields makes the next
     * handleTimer build a fresh timer.
     */
    private fun invalidateNetworkChangTimer() {
        synchronized(monitor) {
            networkChangeTimer?.let {
                it.cancel()
            }
            networkChangeTimer?.purge()
            networkChangeTimer = null
            networkChangeTimerTask?.let {
                it.cancel()
                networkChangeTimerTask = null
            }
        }
    }

    /**
     * Returns NO_INTERNET whenever no type is found, including when the connectivity manager is
     * null; the first detection after a -1 baseline counts as NETWORK_CHANGED.
     */
    fun checkNetwork(): CheckNetworkResultEnum {
        var nwChanged: CheckNetworkResultEnum = CheckNetworkResultEnum.NO_INTERNET
        val oldNetworkType = lastNetworkType
        val oldIPAddress = lastIpAddress

        val cm = SystemServiceManager.getConnectivityManager()
        cm?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val currentNetwork = cm.activeNetwork
                val caps = cm.getNetworkCapabilities(currentNetwork)
                lastNetworkType = -1
                caps?.let {
                    if (it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        // Checks run in sequence, so when several transports are present ethernet
                        // wins over cellular and cellular over wifi.
                        if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                            lastNetworkType = 1
                        if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                            lastNetworkType = 0
                        if (it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                            lastNetworkType = 3
                        // The IP is refreshed only when a type was found; with no IPv4 address the
                        // old value stays, so the comparison then depends on type alone.
                        if (lastNetworkType > -1) {
                            val lp = cm.getLinkProperties(currentNetwork)
                            lp?.let {
                                for (linkAddress in it.linkAddresses) {
                                    if (linkAddress.address is Inet4Address) {
                                        lastIpAddress = (linkAddress.address as Inet4Address).hostAddress
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Finds the LinkProperties of the active network by matching each network's
                // NetworkInfo to the active one through toString equality.
                lastNetworkType = -1
                val activeNetwork = cm.activeNetworkInfo
                if (activeNetwork != null && activeNetwork.isAvailable && activeNetwork.isConnected) {
                    val networks = cm.allNetworks
                    for (n in networks.indices) {
                        val network = networks[n]
                        if (cm.getNetworkInfo(network).toString() == activeNetwork.toString()) {
                            val lp = cm.getLinkProperties(network)
                            lp?.apply {
                                lastNetworkType = activeNetwork.type
                                for (linkAddress in linkAddresses) {
                                    if (linkAddress.address is Inet4Address) {
                                        lastIpAddress = (linkAddress.address as Inet4Address).hostAddress
                                        break
                                    }
                                }
                            }
                            break
                        }
                    }
                }
            }
        }

        if (lastNetworkType > -1) {
            nwChanged = if (lastNetworkType == oldNetworkType && lastIpAddress == oldIPAddress) {
                CheckNetworkResultEnum.NETWORK_UNCHANGED
            } else CheckNetworkResultEnum.NETWORK_CHANGED
        } else {
            // Clearing the IP makes the next connection always differ from the stored state and
            // report NETWORK_CHANGED.
            lastIpAddress = null
        }
        return nwChanged
    }

    fun getActiveNetworkType(): Int {
        return lastNetworkType
    }

    /**
     * Checks only when no address is stored; otherwise it returns the value from the last check.
     */
    fun getLastIpAddress(): String? {
        if (lastIpAddress == null) {
            checkNetwork()
        }
        return lastIpAddress
    }

    fun isOnline(): Boolean {
        return SystemServiceManager.isNetworkConnected
    }

    fun start() {
        // A second start returns early, so only one receiver is ever registered at a time.
        if (mNetworkWatcher != null) {
            return
        }

        // Sets the baseline so that the first broadcast is compared against the real current state
        // instead of -1.
        checkNetwork()

        val watcher = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Timer setup runs on a new thread, away from the thread delivering the broadcast.
                val t = Thread(Runnable { handleTimer(intent) })
                t.start()
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        MainApplication.mainContext.registerReceiver(
            watcher,
            intentFilter,
            Context.RECEIVER_EXPORTED
        )
        mNetworkWatcher = watcher
    }

    /**
     * A failure to unregister is logged and ignored, and the pending debounced check is cancelled
     * so it does not fire after stop.
     */
    fun stop() {
        if (mNetworkWatcher != null) {
            try {
                MainApplication.mainContext.unregisterReceiver(mNetworkWatcher)
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }
            mNetworkWatcher = null
        }
        invalidateNetworkChangTimer()
    }
}
