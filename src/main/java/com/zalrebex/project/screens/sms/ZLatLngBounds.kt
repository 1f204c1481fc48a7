/*
 * Holds a latitude/longitude box given by its southwest and northeast corners, and tests whether a
 * point lies inside or finds the box's midpoint; both treat a west longitude greater than the east
 * one as a box crossing the 180th meridian.
 */
package com.zalrebex.project.screens.sms

/**
 * ZLatLngBounds - простой аналог LatLngBounds из Google Maps
 */
data class ZLatLngBounds(
    var southwest: ZLatLng,
    var northeast: ZLatLng
) {
    // Учитывает границы, пересекающие 180-й меридиан
    private fun containsLongitude(longitude: Double): Boolean {
        val west = southwest.longitude
        val east = northeast.longitude
        return if (west <= east) {
            west <= longitude && longitude <= east
        } else {
            // A wrapped box with west 170 and east -170 accepts both 175 and -175.
            west <= longitude || longitude <= east
        }
    }

    fun contains(point: ZLatLng): Boolean {
        return point.latitude >= southwest.latitude &&
                point.latitude <= northeast.latitude &&
                containsLongitude(point.longitude)
    }

    fun getCenter(): ZLatLng {
        val east = northeast.longitude
        val west = southwest.longitude
        // Если границы пересекают 180-й меридиан, восточная долгота сдвигается на 360
        val centerLongitude = ((if (west <= east) east else east + 360.0) + west) / 2.0
        return ZLatLng(
            (southwest.latitude + northeast.latitude) / 2,
            centerLongitude
        )
    }
}
