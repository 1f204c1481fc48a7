/*
 * Callback passed to setOnMapLoadedCallback on both IMapKit and IZMapView.
 */
package com.zalrebex.project.map;

public interface ZOnMapLoadedCallback {

    void onMapLoaded();
}
