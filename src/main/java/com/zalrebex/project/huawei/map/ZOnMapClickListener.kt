/*
 * Callback contract that receives map taps as a latitude and longitude.
 */
package com.zalrebex.project.huawei.map

interface ZOnMapClickListener {
    fun onMapClick(latitude : Double, longitude: Double)
}
