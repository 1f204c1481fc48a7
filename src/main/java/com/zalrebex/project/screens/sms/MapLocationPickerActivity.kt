package com.zalrebex.project.screens.sms

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.map.ZMapOptions
import com.zalrebex.project.map.ZMapView
import com.zalrebex.project.screens.ConversationManager
import java.lang.ref.WeakReference

/**
 * The map screen of a chat. Opened from the attach panel it picks a location to send (the device's
 * last known position, or the place the map shows); opened from a location message (extras
 * "latitude" / "longitude") it only shows that place.
 */
class MapLocationPickerActivity : AppModeNotifierActivity(), ZMapLocationNearByPlacesAdapterDelegate {

    private var container: ZMapLocationContainer? = null
    private var mapView: ZMapView? = null
    private var isViewOnly = false
    private var shownLatitude = 0.0
    private var shownLongitude = 0.0
    private var placeShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConversationManager.mapLocationPickerActivity = WeakReference(this)
        val container = ZMapLocationContainer(this, WeakReference(this))
        this.container = container
        setContentView(container)
        setSupportActionBar(container.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        isViewOnly = intent.hasExtra("latitude") && intent.hasExtra("longitude")
        supportActionBar?.setTitle(if (isViewOnly) StringResourceIds.location_title else StringResourceIds.send_location_message)

        val mapView = ZMapView(this, ZMapOptions())
        this.mapView = mapView
        findViewById<FrameLayout>(ResourceIds.map_container_id)?.addView(mapView, 0)
        mapView.onCreate(savedInstanceState)

        if (isViewOnly) {
            container.hideMarker()
            container.recyclerView?.visibility = android.view.View.GONE
            showPlace(intent.getDoubleExtra("latitude", 0.0), intent.getDoubleExtra("longitude", 0.0))
        } else {
            lastKnownLocation()?.let { showPlace(it.latitude, it.longitude) }
        }
        container.fabMyLocationButton?.setOnClickListener {
            lastKnownLocation()?.let { showPlace(it.latitude, it.longitude) }
        }
    }

    private fun showPlace(latitude: Double, longitude: Double) {
        shownLatitude = latitude
        shownLongitude = longitude
        placeShown = true
        mapView?.moveCamera(latitude, longitude, DEFAULT_ZOOM)
    }

    /** The newest fix any enabled provider holds; null without permission or a fix. */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val manager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    private fun sendAndClose(latitude: Double, longitude: Double) {
        ConversationManager.sendLocation(latitude, longitude)
        finish()
    }

    /** Sends the place the map shows; with none found yet, the newest fix, and nothing without one. */
    private fun sendShownPlace() {
        if (!placeShown) lastKnownLocation()?.let { showPlace(it.latitude, it.longitude) } ?: return
        sendAndClose(shownLatitude, shownLongitude)
    }

    override fun onSendNearByLocationButtonClick() {
        sendShownPlace()
    }

    override fun onSendShareLiveLocationButtonClick() {
        val location = lastKnownLocation() ?: return
        sendAndClose(location.latitude, location.longitude)
    }

    override fun onSendThisLocationButtonClick() {
        sendShownPlace()
    }

    override fun onSendMyLocationButtonClick() {
        val location = lastKnownLocation() ?: return
        sendAndClose(location.latitude, location.longitude)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        if (ConversationManager.mapLocationPickerActivity?.get() === this) {
            ConversationManager.mapLocationPickerActivity = null
        }
        super.onDestroy()
    }

    companion object {
        private const val DEFAULT_ZOOM = 16f
    }
}
