/*
 * Marker settings: drawableId -1 means no custom icon, and draggable defaults to false.
 */
package com.zalrebex.project.map

class ZMarkerOptions(val latitude: Double, val longitude: Double, val drawableId: Int = -1, val draggable: Boolean = false)
