package com.zalrebex.project.screens.sms

/**
 * ZLatLng - простой аналог LatLng из Google Maps
 */
data class ZLatLng(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
