/*
 * Single-method callback registered through IMapKit.setOnCameraMoveListener, taking no arguments.
 */
package com.zalrebex.project.map;

public interface ZOnMapCameraMoveListener {

    void setOnCameraMoveListener();
}
