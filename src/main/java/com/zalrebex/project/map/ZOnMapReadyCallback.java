/*
 * Callback passed to IZMapView.getMapAsync; its single method takes no arguments.
 */
package com.zalrebex.project.map;

public interface ZOnMapReadyCallback {

    void onMapReady();
}
