/*
 * Backs ZMapView with Google Maps. initMapView builds a MapView from the lite mode, zoom control
 * and compass flags, and lifecycle calls go straight to that MapView. The GoogleMap itself arrives
 * only through getMapAsync, so marker, camera, snapshot and load-callback calls do nothing until
 * that callback has stored it. Markers added here are kept in a list so that removeAllMarkers
 * removes exactly them.
 */
package com.zalrebex.project.map

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

class ZMapViewGoogleImpl : ZMapViewBaseImpl() {

    /**
     * This stays null until the getMapAsync callback fires, and every map call checks it first.
     */
    private var map: GoogleMap? = null
    private var mapView: MapView? = null
    /**
     * Holds only the markers created through addMarker, and is emptied by removeAllMarkers.
     */
    private val markers = ArrayList<Marker>()

    override fun initMapView(context: Context, zOptions: ZMapOptions): FrameLayout? {
        val options = GoogleMapOptions()
            .liteMode(zOptions.isLiteMode)
            .zoomControlsEnabled(zOptions.isZoomControlsEnabled)
            .compassEnabled(zOptions.isCompassEnabled)
        mapView = MapView(context, options)
        return mapView
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mapView?.onCreate(bundle)
    }

    override fun getMapAsync(callback: ZOnMapReadyCallback) {
        super.getMapAsync(callback)
        // The map is stored before the caller is notified, so calls made inside onMapReady already
        // reach it.
        mapView?.getMapAsync { googleMap: GoogleMap ->
            map = googleMap
            callback.onMapReady()
        }
    }

    override fun addMarker(options: ZMarkerOptions) {
        super.addMarker(options)
        // -1 is the ZMarkerOptions default meaning no custom icon, so that marker keeps the
        // library's default pin.
        val markerOptions = if (options.drawableId != -1) {
            MarkerOptions()
                .position(LatLng(options.latitude, options.longitude))
                .icon(BitmapDescriptorFactory.fromResource(options.drawableId))
                .draggable(options.draggable)
        } else {
            MarkerOptions()
                .position(LatLng(options.latitude, options.longitude))
                .draggable(options.draggable)
        }
        // A null map yields no marker, so nothing is recorded and the call is lost.
        val marker = map?.addMarker(markerOptions)
        if (marker != null) {
            markers.add(marker)
        }
    }

    override fun setOnMapLoadedCallback(callback: ZOnMapLoadedCallback) {
        super.setOnMapLoadedCallback(callback)
        // A call made before the map is ready is dropped and is not registered later.
        map?.setOnMapLoadedCallback {
            callback.onMapLoaded()
        }
    }

    override fun removeAllMarkers() {
        super.removeAllMarkers()
        // Removes each tracked marker from the map, then empties the list so that a second call
        // does nothing.
        for (m in markers) m.remove()
        markers.clear()
    }

    override fun snapshot(callback: ZSnapshotReadyCallback) {
        super.snapshot(callback)
        map?.snapshot { bitmap ->
            callback.onSnapshotReady(bitmap)
        }
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        super.moveCamera(latitude, longitude, zoom)
        // Jumps straight to the point at the given zoom, with no animation.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom))
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

}
