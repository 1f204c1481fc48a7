package com.zalrebex.project.map

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.zalrebex.project.screens.sms.ZLatLngBounds
import com.google.android.gms.maps.GoogleMap

/**
 * Base implementation in which every call only logs. Getters return neutral values: 0.0 for
 * coordinates, null bounds, 0 zoom, MAP_TYPE_NORMAL, and true for setMapStyle. Subclasses call
 * super first and return these values while no real map exists yet.
 */
open class MapBaseIpml: IMapKit, LocationListener {
    private val TAG = MapBaseIpml::class.java.simpleName
    override fun getMapType(): Int {
        Log.d(TAG, "getMapType")
        // Fallback type, returned by subclasses before a map is available.
        return GoogleMap.MAP_TYPE_NORMAL
    }

    override fun addMarker(options: ZMarkerOptions) {
        Log.d(TAG, "getMapAsync")
    }

    override fun clear() {
        Log.d(TAG, "clear")
    }

    override fun getCameraPositionX(): Double {
        Log.d(TAG, "getCameraPositionX")
        // Zero, not null, so callers cannot tell "no map yet" apart from a real position of 0.0.
        return 0.0
    }

    override fun getCameraPositionY(): Double {
        Log.d(TAG, "getCameraPositionY")
        return 0.0
    }

    override fun getLatitude(): Double {
        Log.d(TAG, "getLatitude")
        return 0.0
    }

    override fun getLongitude(): Double {
        Log.d(TAG, "getLongitude")
        return 0.0
    }

    override fun getMapAsync(delegate: ZMapKitDelegate) {
        Log.d(TAG, "getMapAsync")
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        Log.d(TAG, "moveCamera")
    }

    override fun setMyLocationButtonEnabled(enabled: Boolean) {
        Log.d(TAG, "setMyLocationButtonEnabled")
    }

    override fun getLatLangBounds(): ZLatLngBounds? {
        Log.d(TAG, "getLatLangBounds")
        // Null means no visible region is known.
        return null
    }

    override fun getMaxZoomLevel(): Float {
        Log.d(TAG, "getMaxZoomLevel")
        // Zero acts as the "unknown" maximum zoom.
        return 0f
    }

    override fun setMapStyle(context: Context, styleId: Int): Boolean {
        Log.d(TAG, "setMapStyle")
        // Reports success even though no style was applied.
        return true
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        Log.d(TAG, "setMyLocationEnabled")
    }

    override fun setOnCameraIdleListener(target: ZOnCameraIdleListener) {
        Log.d(TAG, "setOnCameraIdleListener")
    }

    override fun setOnCameraMoveCanceledListener(target: ZOnMapCameraMoveCanceledListener) {
        Log.d(TAG, "setOnCameraMoveCanceledListener")
    }

    override fun setOnCameraMoveListener(target: ZOnMapCameraMoveListener) {
        Log.d(TAG, "setOnCameraMoveListener")

    }

    override fun setOnCameraMoveStartedListener(target: ZOnMapCameraMoveStartedListener) {
        Log.d(TAG, "setOnCameraMoveStartedListener")
    }

    override fun setOnMapClickListener(target: ZOnMapClickListener) {
        Log.d(TAG, "getMapAsync")
    }

    override fun setOnMapLoadedCallback(target: ZOnMapLoadedCallback) {
        Log.d(TAG, "setOnMapLoadedCallback")
    }

    override fun snapshot(callback: ZSnapshotReadyCallback) {
        Log.d(TAG, "snapshot")
    }

    override fun animateCamera(latitude: Double, longitude: Double, zoom: Float) {
        Log.d(TAG, "animateCamera")
    }

    override fun setMapType(type: Int) {
        Log.d(TAG, "setMapType")
    }

    override fun initMap(activity: AppCompatActivity, containerId: Int) {
        Log.d(TAG, "initMap")
    }

    override fun onProviderEnabled(provider: String) {
        Log.d(TAG, "onStatusChanged")
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        Log.d(TAG, "onStatusChanged")
    }

    override fun onProviderDisabled(provider: String) {
        Log.d(TAG, "onProviderEnabled")
    }

    /**
     * LocationListener callback. Here it only logs; subclasses forward the location.
     */
    override fun onLocationChanged(location: Location) {
        Log.d(TAG, "onLocationChanged")
    }
}
