/*
 * Android view that hosts a map view from the factory for the available device service. Init asks
 * that implementation for a FrameLayout built from options and adds it as a child. Map and
 * lifecycle calls are then forwarded. Of the lifecycle calls, only onCreate and onDestroy are
 * exposed here.
 */
package com.zalrebex.project.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zalrebex.project.MainApplication
import com.zalrebex.project.push.DeviceServices

class ZMapView @JvmOverloads constructor(context: Context, val options: ZMapOptions, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var zMapView: IZMapView? = null
    var mapDistributeType: DeviceServices = DeviceServices.GOOGLE_SERVICES

    init {
        mapDistributeType = MainApplication.sharedInstance.getAvailableService(MainApplication.mainContext)
        zMapView = MainApplication.sharedInstance.getMapViewFactory(mapDistributeType)
        val mapView = zMapView?.initMapView(context, options)
        // initMapView may return null, and the base implementation always does. In that case the
        // view stays empty and every call does nothing.
        if (mapView != null) {
            addView(mapView)
        }
    }

    fun onCreate(bundle: Bundle?) {
        zMapView?.onCreate(bundle)
    }

    fun getMapAsync(callback: ZOnMapReadyCallback) {
        zMapView?.getMapAsync(callback)
    }

    fun addMarker(options: ZMarkerOptions) {
        zMapView?.addMarker(options)
    }

    fun setOnMapLoadedCallback(callback: ZOnMapLoadedCallback) {
        zMapView?.setOnMapLoadedCallback(callback)
    }

    fun snapshot(callback: ZSnapshotReadyCallback) {
        zMapView?.snapshot(callback)
    }

    fun removeAllMarkers() {
        zMapView?.removeAllMarkers()
    }

    fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        zMapView?.moveCamera(latitude, longitude, zoom)
    }

    fun onDestroy() {
        zMapView?.onDestroy()
    }
}
