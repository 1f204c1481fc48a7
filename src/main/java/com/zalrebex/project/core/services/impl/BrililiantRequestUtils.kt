/*
 * Gathers carrier codes, a device identifier and a local IP address into mutable companion fields
 * that other code reads after initializet has run. initializet reads the TelephonyManager, asks
 * getUniqueIMEIId for an identifier, splits the network operator string and then takes an IP
 * address from the network interfaces, using the Wi-Fi connection only as a fallback. Every field
 * starts as an empty string. Exceptions in initializet are swallowed, so a failed step leaves the
 * earlier values in place.
 */
package com.zalrebex.project.core.services.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.Log

import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale

class BrililiantRequestUtils {

    companion object {
        var mobile_country_code = ""
        var mobile_Network_Code = ""
        var home_mobile_country_code = ""
        var home_mobile_network_cod = ""
        var currentIpAddress = ""
        var imie = ""

        private fun getMobileIP(): String? {
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val intf = en.nextElement()
                    val enumIpAddr = intf.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress = enumIpAddr.nextElement()
                        // Returns the first non-loopback address from the first interface that has
                        // one, which may be IPv4 or IPv6 depending on enumeration order.
                        if (!inetAddress.isLoopbackAddress) {
                            return inetAddress.hostAddress.toString()
                        }
                    }
                }
            } catch (ex: SocketException) {
            }

            // Reached when no non-loopback address exists or the enumeration throws
            // SocketException.
            return null
        }

        private fun getWiFiIP(): String? {
            try {
                val wifiManager = MainApplication.mainContext.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                val ip = wifiInfo.ipAddress
                val formatedIpAddress = String.format(
                    Locale.ENGLISH,
                    "%d.%d.%d.%d",
                    ip and 0xff,
                    ip shr 8 and 0xff,
                    ip shr 16 and 0xff,
                    ip shr 24 and 0xff
                )
                return formatedIpAddress
            } catch (ex: Exception) {
                Log.e("dervin", ex.message)
                return null
            }

        }

        fun getUniqueIMEIId(context: Context): String? {
            try {
                val telephonyManager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // Without READ_PHONE_STATE the method falls back to ANDROID_ID, returning an empty
                // string if that is null.
                if (ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    val android_id = Settings.System.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )

                    return android_id ?: ""
                }

                var imei = telephonyManager.deviceId
                Log.e("imei", "=" + imei)

                // A null or empty device ID falls back to Build.SERIAL.
                if (imei == null || imei.length <= 0) {
                    imei = Build.SERIAL
                }
                return imei

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached only after an exception in the block above.
            return ""
        }

        fun initializet(context: Context) {
            try {
                val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val networkOperator = telephony.networkOperator
                telephony.simCountryIso

                imie = getUniqueIMEIId(context) ?: ""

                if (telephony.simCountryIso != null) {
                    home_mobile_country_code = telephony.simCountryIso
                }

                // Despite the field's name, it is given the network's country ISO.
                home_mobile_network_cod = telephony.networkCountryIso
                if (networkOperator != null && !networkOperator.isEmpty()) {
                    // The operator string is the MCC (3 digits) followed by the MNC, so "310260"
                    // gives "310" and "260". A shorter non-empty string throws and is swallowed
                    // below.
                    mobile_country_code = networkOperator.substring(0, 3)
                    mobile_Network_Code = networkOperator.substring(3)
                }

                // Each getMobileIP call enumerates the interfaces again. Wi-Fi is consulted only
                // when no non-loopback address exists. If both sources return null,
                // currentIpAddress keeps its previous value.
                if (getMobileIP() != null) {
                    val mobileIP = getMobileIP()
                    currentIpAddress = mobileIP ?: ""
                } else if (getMobileIP() == null && getWiFiIP() != null) {
                    val wifiIP = getWiFiIP()
                    currentIpAddress = wifiIP ?: ""
                }
            } catch (ex: Exception) {
            }

        }
    }
}
