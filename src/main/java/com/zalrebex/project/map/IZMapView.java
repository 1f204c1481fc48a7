/*
 * Declares a map view that takes the host's lifecycle calls (create through destroy, state saving,
 * low memory), builds its view as a FrameLayout from ZMapOptions, and offers marker, camera, load
 * and snapshot operations.
 */
package com.zalrebex.project.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public interface IZMapView {

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    void onLowMemory();
    void getMapAsync(ZOnMapReadyCallback callback);
    FrameLayout initMapView(Context context, ZMapOptions zMapOptions);
    void removeAllMarkers();
    void addMarker(ZMarkerOptions markerOptions);
    void setOnMapLoadedCallback(ZOnMapLoadedCallback callback);
    void snapshot(ZSnapshotReadyCallback callback);
    void moveCamera(double latitude, double longitude, float zoom);
}
