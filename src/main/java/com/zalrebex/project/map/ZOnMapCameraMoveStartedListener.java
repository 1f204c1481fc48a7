/*
 * Single-method callback registered through IMapKit.setOnCameraMoveStartedListener, taking no
 * arguments.
 */
package com.zalrebex.project.map;

public interface ZOnMapCameraMoveStartedListener {

    void setOnCameraMoveStartedListener();
}
