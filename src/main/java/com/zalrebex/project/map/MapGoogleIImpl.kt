package com.zalrebex.project.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zalrebex.project.screens.sms.ZLatLng
import com.zalrebex.project.screens.sms.ZLatLngBounds
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.ref.WeakReference

/**
 * map stays null until onMapReady runs. Until then, setters and listener registrations do nothing
 * and getters return the base-class defaults. Listeners must therefore be registered again after
 * onMapReady.
 */
class MapGoogleIImpl(private val context: Context): MapBaseIpml(), OnMapReadyCallback {
    private var map: GoogleMap? = null
    /**
     * Held weakly so the delegate is not kept alive by this object. Once it is collected,
     * callbacks are dropped without notice.
     */
    private var mapDelegate: WeakReference<ZMapKitDelegate>? = null
    private var mapFragment: SupportMapFragment? = null
    override fun getMapType(): Int {
        return map?.mapType ?: super.getMapType()
    }

    override fun addMarker(options: ZMarkerOptions) {
        super.addMarker(options)
        // A drawable id of -1 means no custom icon, so the default marker is used.
        if (options.drawableId != -1) {
            map?.addMarker(
                MarkerOptions()
                    .position(LatLng(options.latitude, options.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(options.drawableId))
                    .draggable(options.draggable)
            )
        } else {
            map?.addMarker(
                MarkerOptions()
                    .position(LatLng(options.latitude, options.longitude))
                    .draggable(options.draggable)
            )
        }
    }

    override fun clear() {
        super.clear()
        map?.clear()
    }

    override fun getCameraPositionX(): Double {
        return map?.cameraPosition?.target?.latitude ?: super.getCameraPositionX()
    }

    override fun getCameraPositionY(): Double {
        return map?.cameraPosition?.target?.longitude ?: super.getCameraPositionY()
    }

    override fun getLatitude(): Double {
        return map?.cameraPosition?.target?.latitude ?: super.getLatitude()
    }

    override fun getLongitude(): Double {
        return map?.cameraPosition?.target?.longitude ?: super.getLongitude()
    }

    override fun getMapAsync(delegate: ZMapKitDelegate) {
        super.getMapAsync(delegate)
        this.mapDelegate = WeakReference(delegate)
        // mapFragment is set only by initMap, so calling this before initMap never delivers
        // onMapReady.
        mapFragment?.getMapAsync(this)
    }

    override fun moveCamera(latitude: Double, longitude: Double, zoom: Float) {
        super.moveCamera(latitude, longitude, zoom)
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom))
    }

    override fun setMyLocationButtonEnabled(enabled: Boolean) {
        super.setMyLocationButtonEnabled(enabled)
        map?.uiSettings?.isMyLocationButtonEnabled = enabled
    }

    override fun getLatLangBounds(): ZLatLngBounds? {
        super.getLatLangBounds()
        // With no map or projection, each missing coordinate becomes 0.0. The result is then
        // bounds from (0,0) to (0,0) rather than null.
        val sw = ZLatLng(map?.projection?.visibleRegion?.latLngBounds?.southwest?.latitude ?: 0.0, map?.projection?.visibleRegion?.latLngBounds?.southwest?.longitude ?: 0.0)
        val ne = ZLatLng(map?.projection?.visibleRegion?.latLngBounds?.northeast?.latitude ?: 0.0, map?.projection?.visibleRegion?.latLngBounds?.northeast?.longitude ?: 0.0)
        return ZLatLngBounds(sw, ne)
    }

    override fun getMaxZoomLevel(): Float {
        return map?.maxZoomLevel ?: super.getMaxZoomLevel()
    }

    override fun setMapStyle(context: Context, styleId: Int): Boolean {
        super.setMapStyle(context, styleId)
        // Returns false when the map is not ready. Otherwise it returns the map's own result,
        // which is false when the style cannot be applied.
        return map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, styleId)) ?: return false
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        super.setMyLocationEnabled(enabled)
        // Either fine or coarse location permission is enough. Without both, the request is
        // ignored without notice, because enabling the location layer without permission throws
        // SecurityException.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            map?.isMyLocationEnabled = enabled
        }
    }

    override fun setOnCameraIdleListener(target: ZOnCameraIdleListener) {
        super.setOnCameraIdleListener(target)
        // GoogleMap keeps one listener of each kind, so every call replaces the previous listener.
        map?.setOnCameraIdleListener {
            target.onCameraIdle()
        }
    }

    override fun setOnCameraMoveCanceledListener(target: ZOnMapCameraMoveCanceledListener) {
        super.setOnCameraMoveCanceledListener(target)
        map?.setOnCameraMoveCanceledListener {
            target.setOnCameraMoveCanceledListener()
        }
    }

    override fun setOnCameraMoveListener(target: ZOnMapCameraMoveListener) {
        super.setOnCameraMoveListener(target)
        map?.setOnCameraMoveListener {
            target.setOnCameraMoveListener()
        }
    }

    override fun setOnCameraMoveStartedListener(target: ZOnMapCameraMoveStartedListener) {
        super.setOnCameraMoveStartedListener(target)
        map?.setOnCameraMoveStartedListener {
            target.setOnCameraMoveStartedListener()
        }
    }

    override fun setOnMapClickListener(target: ZOnMapClickListener) {
        super.setOnMapClickListener(target)
        map?.setOnMapClickListener { lng -> target.onMapClick(lng.latitude, lng.longitude) }
    }

    override fun setOnMapLoadedCallback(target: ZOnMapLoadedCallback) {
        super.setOnMapLoadedCallback(target)
        map?.setOnMapLoadedCallback {
            target.onMapLoaded()
        }
    }

    fun getContext(): Context {
        return context
    }

    override fun snapshot(callback: ZSnapshotReadyCallback) {
        super.snapshot(callback)
        map?.snapshot { bitmap: Bitmap? ->
            callback.onSnapshotReady(bitmap)
        }
    }

    override fun animateCamera(latitude: Double, longitude: Double, zoom: Float) {
        super.animateCamera(latitude, longitude, zoom)
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom))
    }

    override fun setMapType(type: Int) {
        super.setMapType(type)
       map?.mapType = type
    }

    override fun initMap(activity: AppCompatActivity, containerId: Int) {
        super.initMap(activity, containerId)

        // Each call creates and adds a new fragment to the container.
        mapFragment = SupportMapFragment()
        // commit is asynchronous, so the fragment is attached only after the transaction runs.
        activity.supportFragmentManager.beginTransaction()
            .add(containerId, mapFragment!!)
            .commit()
    }

    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        mapDelegate?.get()?.onLocationChanged(location)
    }

    /**
     * Called on the main thread once the fragment's map is ready. The delegate is notified only
     * after map is set, so the getters work from inside its onMapReady.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        mapDelegate?.get()?.onMapReady()
    }
}
