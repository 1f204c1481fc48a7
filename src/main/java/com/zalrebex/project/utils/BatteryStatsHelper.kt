/*
 * Reads three battery properties from the system BatteryManager and writes each to the info log,
 * or logs an error when the service lookup yields no BatteryManager.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.os.BatteryManager

import com.zalrebex.project.core.utils.Log

class BatteryStatsHelper {
    fun logBatteryUsage(context: Context) {
        // The safe cast turns both a missing service and an unexpected service type into null, so
        // the else branch covers both cases.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        if (batteryManager != null) {
            val energyCounter = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER)
            Log.i("BatteryStatsHelper", "Energy Counter: $energyCounter")
            val batteryCapacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            Log.i("BatteryStatsHelper", "Battery Capacity: $batteryCapacity")
            val chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
            Log.i("BatteryStatsHelper", "Charge Counter: $chargeCounter")
        } else {
            Log.e("BatteryStatsHelper", "BatteryManager is null")
        }
    }
}
