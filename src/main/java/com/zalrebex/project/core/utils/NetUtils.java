/*
 * Classifies the current connection into a NetworkType and reports whether low-data mode applies.
 * It combines stored low-bandwidth settings from StorageService with the active connection type
 * from ZangiNetworkService. Both methods first work out the same pair of per-network flags,
 * consuming a one-shot general flag if it is set, then branch on the connection type. On mobile
 * links getNetworkType may also query TelephonyManager, which needs the READ_PHONE_STATE
 * permission.
 */
package com.zalrebex.project.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;

public class NetUtils {

    /**
     * Each constant carries a fixed int from 0 to 4, returned by getValue; getNetworkType never
     * produces TBIReachableViaWWAN.
     */
    public enum NetworkType {
        TBINotReachable(0), TBIReachableViaWWAN(1), TBIReachableViaWiFi(2), TBIReachableVia2G(3), TBIReachableVia3G(4);
        private int value;
        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * A set low-bandwidth flag for the matching network turns the answer into TBIReachableVia2G,
     * so a flagged connection is reported as the slowest class. Example: Wi-Fi with
     * wiWiLowBandwidth false gives TBIReachableViaWiFi, while mobile on EDGE with the permission
     * granted gives TBIReachableVia2G.
     */
    public static NetworkType getNetworkType () {
        StorageService service = StorageService.INSTANCE;

        boolean wiWiLowBandwidth;
        boolean cellularLowBandwidth;

        // The general flag is one-shot: when true it is copied into both per-network settings and
        // written back as false, so later calls read only the per-network values.
        if (service.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE, false)) {
            wiWiLowBandwidth = true;
            cellularLowBandwidth = true;
            service.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, String.valueOf(true));
            service.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, String.valueOf(true));
            service.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE, String.valueOf(false));
        } else {
            wiWiLowBandwidth = service.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, false);
            cellularLowBandwidth = service.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, false);
        }

        // Compared against the ConnectivityManager TYPE_ constants; any value other than mobile,
        // Wi-Fi or Ethernet yields TBINotReachable.
        int net = ZangiNetworkService.INSTANCE.getActiveNetworkType();
        switch (net) {
            case ConnectivityManager.TYPE_MOBILE:
                if (cellularLowBandwidth) {
                    return NetworkType.TBIReachableVia2G;
                }
                TelephonyManager mTelephonyManager = (TelephonyManager) MainApplication.Companion.getMainContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE the method asks for it, ignoring any exception such as
                // a failed cast of the main context to Activity, and answers TBIReachableVia3G for
                // this call instead of querying the radio.
                if (ContextCompat.checkSelfPermission(MainApplication.Companion.getMainContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    try {
                        ActivityCompat.requestPermissions((Activity) MainApplication.Companion.getMainContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                    } catch (Exception ex) {}
                    return NetworkType.TBIReachableVia3G;
                }
                try {
                    // Only GPRS and EDGE count as 2G; every other radio type, and any exception
                    // from the query, maps to TBIReachableVia3G.
                    int mNetworkType = mTelephonyManager.getNetworkType();
                    switch (mNetworkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return NetworkType.TBIReachableVia2G;
                        default:
                            return NetworkType.TBIReachableVia3G;
                    }
                } catch (Exception ex) {
                    return NetworkType.TBIReachableVia3G;
                }
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                if (wiWiLowBandwidth) {
                    return NetworkType.TBIReachableVia2G;
                }
                return NetworkType.TBIReachableViaWiFi;
            default:
                return NetworkType.TBINotReachable;
        }
    }

    /**
     * Shares the flag resolution of getNetworkType, including the one-shot conversion, so calling
     * either method consumes the general flag.
     */
    public static boolean isLowDataEnabled() {
        StorageService service = StorageService.INSTANCE;
        boolean wiWiLowBandwidth;
        boolean cellularLowBandwidth;

        if (service.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE, false)) {
            wiWiLowBandwidth = true;
            cellularLowBandwidth = true;
            service.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, String.valueOf(true));
            service.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, String.valueOf(true));
            service.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE, String.valueOf(false));
        } else {
            wiWiLowBandwidth = service.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, false);
            cellularLowBandwidth  = service.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, false);
        }

        // With both flags set the answer is true even when no connection is active.
        if (wiWiLowBandwidth && cellularLowBandwidth) {
            return true;
        }

        int net = ZangiNetworkService.INSTANCE.getActiveNetworkType();
        switch (net) {
            case ConnectivityManager.TYPE_MOBILE:
                if (cellularLowBandwidth) {
                    return true;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                if (wiWiLowBandwidth) {
                    return true;
                }
                break;
        }
        // Reached when the matching flag is off or the connection is neither mobile, Wi-Fi nor
        // Ethernet.
        return false;
    }
}
