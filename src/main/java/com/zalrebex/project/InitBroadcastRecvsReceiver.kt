/*
 * Clears the stored first-login flag when the screen service's current arguments carry the
 * from-login marker. This happens only while auto-login is off or the flag is already set.
 */
package com.zalrebex.project

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.managers.LoginManager

class InitBroadcastRecvsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // If auto-login is on and the flag is false or absent, nothing runs and the flag stays as
        // it is.
        if (!LoginManager.autoLogin || ZangiConfigurationService.getBoolean("IS_FROM_FIRST_LOGIN", false)) {
            if (Engine.getInstance().screenService.getArguments().getBoolean("com.brilliant.connect.com.bd.fromLogin", false)) {
                ZangiConfigurationService.putBoolean("IS_FROM_FIRST_LOGIN", false, true)
            }
        }
    }
}
