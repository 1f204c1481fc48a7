/*
 * Callback registered through IMapKit.setOnMapClickListener, receiving a latitude and longitude.
 */
package com.zalrebex.project.map;

public interface ZOnMapClickListener {
    
    void onMapClick(double latitude, double longitude);
}
