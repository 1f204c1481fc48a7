/*
 * Receives map-ready and location-change notifications from IMapKit.getMapAsync.
 */
package com.zalrebex.project.map;

import android.location.Location;

public interface ZMapKitDelegate {

    void onMapReady();
    void onLocationChanged(Location location);
}
