/*
 * Wraps a map kit chosen at construction: the application reports which device service is
 * available, its map factory returns the matching IMapKit, and init hands that kit the activity
 * and container before any other call can reach it. After that, each method passes its arguments
 * to the kit unchanged. The getters substitute fixed values when there is no kit.
 */
package com.zalrebex.project.map

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.push.DeviceServices
import com.zalrebex.project.screens.sms.ZLatLngBounds

/**
 * Facade over whichever IMapKit the application factory returns for the available device service;
 * every call is a no-op while mapKit is null. The kit puts its map into the activity's view with
 * the id containerId; the map type is set through setMapType.
 */
class ZMap(activity: AppCompatActivity, containerId: Int) {

    /**
     * Only the kit set in init has initMap called on it; a kit assigned here later is used as it
     * is.
     */
    var mapKit: IMapKit? = null
    /**
     * The GOOGLE_SERVICES default holds only until init overwrites it with the service the
     * application reports.
     */
    var mapDistributeType: DeviceServices = DeviceServices.GOOGLE_SERVICES

    init {
        mapDistributeType = MainApplication.sharedInstance.getAvailableService(MainApplication.mainContext)
        mapKit = MainApplication.sharedInstance.getMapFactory(mapDistributeType)
        // A null factory result leaves mapKit null, so this step and all later calls are skipped.
        mapKit?.initMap(activity, containerId)
    }

    fun setMapType(mapType: Int) {
        mapKit?.setMapType(mapType)
    }

    fun addMarker(markerOptions: ZMarkerOptions) {
        mapKit?.addMarker(markerOptions)
    }

    fun getMapAsync(mapReadyCallback: ZMapKitDelegate) {
        mapKit?.getMapAsync(mapReadyCallback)
    }

    fun animateCamera(latitude: Double, longitude: Double, zoom: Float) {
        mapKit?.animateCamera(latitude, longitude, zoom)
    }

    /**
     * Falls back to MAP_TYPE_NORMAL when no kit exists, so the value read back may differ from the
     * type passed to setMapType.
     */
    val mapType: Int
        get() = mapKit?.mapType ?: MAP_TYPE_NORMAL

    fun setMyLocationEnabled(isEnabled: Boolean) {
        mapKit?.setMyLocationEnabled(isEnabled)
    }

    fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        mapKit?.moveCamera(latitude, longitude, zoom)
    }

    fun setMyLocationButtonEnabled(isEnabled: Boolean) {
        mapKit?.setMyLocationButtonEnabled(isEnabled)
    }

    fun snapshot(callback: ZSnapshotReadyCallback) {
        mapKit?.snapshot(callback)
    }

    fun setOnCameraMoveStartedListener(listener: ZOnMapCameraMoveStartedListener) {
        mapKit?.setOnCameraMoveStartedListener(listener)
    }

    fun setOnCameraMoveListener(listener: ZOnMapCameraMoveListener) {
        mapKit?.setOnCameraMoveListener(listener)
    }

    fun setOnCameraIdleListener(listener: ZOnCameraIdleListener) {
        mapKit?.setOnCameraIdleListener(listener)
    }

    fun setOnMapClickListener(listener: ZOnMapClickListener) {
        mapKit?.setOnMapClickListener(listener)
    }

    fun setOnMapLoadedCallback(callback: ZOnMapLoadedCallback) {
        mapKit?.setOnMapLoadedCallback(callback)
    }

    fun setOnCameraMoveCanceledListener(listener: ZOnMapCameraMoveCanceledListener) {
        mapKit?.setOnCameraMoveCanceledListener(listener)
    }

    fun clear() {
        mapKit?.clear()
    }

    /**
     * With no kit, latitude and longitude both read 0.0, which cannot be told apart from a real
     * position at 0.0, 0.0.
     */
    val latitude: Double
        get() = mapKit?.latitude ?: 0.0

    val longitude: Double
        get() = mapKit?.longitude ?: 0.0

    fun setMapStyle(context: Context, resource: Int): Boolean {
        // Comparing with true turns a null result into false, so this returns true only when a kit
        // exists and reports success.
        return mapKit?.setMapStyle(context, resource) == true
    }

    fun getMaxZoomLevel(): Float {
        // Returns 0f when no kit exists.
        return mapKit?.maxZoomLevel ?: 0f
    }

    val cameraPositionX: Double
        get() = mapKit?.cameraPositionX ?: 0.0

    val cameraPositionY: Double
        get() = mapKit?.cameraPositionY ?: 0.0

    /**
     * Unlike the numeric getters, this returns null when no kit exists instead of a default value.
     */
    val latLngBounds: ZLatLngBounds?
        get() = mapKit?.latLangBounds

    /**
     * These integer codes are passed to the kit as they are, with no range check here.
     */
    companion object {
        const val MAP_TYPE_NONE: Int = 0
        const val MAP_TYPE_NORMAL: Int = 1
        const val MAP_TYPE_SATELLITE: Int = 2
        const val MAP_TYPE_TERRAIN: Int = 3
        const val MAP_TYPE_HYBRID: Int = 4
    }
}
