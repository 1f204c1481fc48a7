/*
 * Reacts to SIM state broadcasts by logging the reported state. When the SIM is reported absent
 * and auto-login is on, it runs the logout routine with the current activity or the application
 * context, then kills the app's own process.
 */
package com.zalrebex.project

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.managers.LoginManager

class SimStateChangedReceiver : BroadcastReceiver() {
    val TAG = "SimStateChangedReceiver" + "111"

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.intent.action.SIM_STATE_CHANGED") {
            // The state arrives as a string extra; any other value, including null, is only
            // logged.
            val simState = intent.getStringExtra("ss")
            when (simState) {
                "LOCKED" -> Log.i(TAG, "SIM card locked")
                "ABSENT" -> {
                    Log.i(TAG, "SIM card removed")
                    if (LoginManager.autoLogin) {
                        LoginManager.afterLogout(ZangiEngine.getCurrentActivity() ?: MainApplication.mainContext)
                        Process.killProcess(Process.myPid())
                    }
                }
                "READY" -> Log.i(TAG, "SIM card is ready")
                else -> Log.i(TAG, "SIM state changed: $simState")
            }
        }
    }
}
