/*
 * Default IZMapView in which each method only writes an info log line under TAG. Subclasses
 * override the methods they support and call super first, so each forwarded call is still logged.
 */
package com.zalrebex.project.map

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.zalrebex.project.core.utils.Log

abstract class ZMapViewBaseImpl : IZMapView {

    /**
     * Returning null means ZMapView adds no child view, so a subclass that draws a map must
     * override this method.
     */
    override fun initMapView(context: Context, zOptions: ZMapOptions): FrameLayout? {
        Log.i(TAG, "initMapView")
        return null
    }

    override fun onCreate(bundle: Bundle?) {
        Log.i(TAG, "onCreate")
    }

    override fun getMapAsync(callback: ZOnMapReadyCallback) {
        Log.i(TAG, "getMapAsync")
    }

    override fun addMarker(options: ZMarkerOptions) {
        Log.i(TAG, "addMarker")
    }

    override fun setOnMapLoadedCallback(callback: ZOnMapLoadedCallback) {
        Log.i(TAG, "setOnMapLoadedCallback")
    }

    override fun snapshot(callback: ZSnapshotReadyCallback) {
        Log.i(TAG, "snapshot")
    }

    override fun removeAllMarkers() {
        Log.i(TAG, "removeAllMarkers")
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        Log.i(TAG, "onStop")
    }

    override fun onResume() {
        Log.i(TAG, "onResume")
    }

    override fun onPause() {
        Log.i(TAG, "onPause")
    }

    override fun onStart() {
        Log.i(TAG, "onStart")
    }

    override fun onStop() {
        Log.i(TAG, "onStop")
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.i(TAG, "onSaveInstanceState")
    }

    override fun onLowMemory() {
        Log.i(TAG, "onLowMemory")
    }

    /**
     * Every log line from this class uses this tag, including lines from subclasses that call
     * super.
     */
    companion object {
        const val TAG: String = "ZMapViewBaseImpl"
    }
}
