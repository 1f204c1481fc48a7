/*
 * Declares the operations a map backend provides. These cover attaching to an activity's map
 * resource, obtaining the map asynchronously through a ZMapKitDelegate, and toggling location
 * display and the location button. They also cover map type and style, adding and clearing
 * markers, moving or animating the camera to a latitude, longitude and zoom, and registering
 * click, camera and load listeners. The rest take snapshots and read camera, location and zoom
 * values. Readiness and location updates reach callers through the delegate passed to getMapAsync.
 */
package com.zalrebex.project.map;

import android.content.Context;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrebex.project.screens.sms.ZLatLngBounds;

public interface IMapKit {

    void initMap(AppCompatActivity activity, int mapResIds);

    void getMapAsync(ZMapKitDelegate delegate);

    void setMyLocationEnabled(boolean b);

    void setMyLocationButtonEnabled(boolean b);

    void setMapType(int type);

    void addMarker(ZMarkerOptions opts);

    void clear();

    void setOnMapClickListener(ZOnMapClickListener l);

    void setOnCameraIdleListener(ZOnCameraIdleListener l);

    void setOnCameraMoveListener(ZOnMapCameraMoveListener l);

    void setOnCameraMoveCanceledListener(ZOnMapCameraMoveCanceledListener l);

    void setOnCameraMoveStartedListener(ZOnMapCameraMoveStartedListener l);

    ZLatLngBounds getLatLangBounds();

    void animateCamera(double lat, double lng, float zoom);

    void moveCamera(double lat, double lng, float zoom);

    void setOnMapLoadedCallback(ZOnMapLoadedCallback cb);

    void snapshot(ZSnapshotReadyCallback cb);

    double getCameraPositionX();

    double getCameraPositionY();

    double getLatitude();

    double getLongitude();

    void onLocationChanged(Location loc);

    float getMaxZoomLevel();
    int getMapType();
    boolean setMapStyle(Context context, int styleId);

}
