/*
 * Receives connectivity broadcasts and tells the P2PConnectionService singleton, through its
 * onWifiStateChange callback, whether the active network is Wi-Fi.
 */
package com.zalrebex.project.screens.P2PConnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BroadcastForWiFi extends BroadcastReceiver {

    private P2PConnectionService p2PConnectionService;


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        p2PConnectionService = P2PConnectionService.getInstance();
        NetworkInfo networkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
        // Reports true only when there is an active network and its type is Wi-Fi. A missing
        // ConnectivityManager or no active network reports false, and nothing is reported while no
        // callback is set.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (p2PConnectionService.onWifiStateChange != null) p2PConnectionService.onWifiStateChange.onWifiStateChange(true);

        } else {
            if (p2PConnectionService.onWifiStateChange != null) p2PConnectionService.onWifiStateChange.onWifiStateChange(false);
        }
    }
}
