/*
 * Single-method callback registered through IMapKit.setOnCameraIdleListener, taking no arguments.
 */
package com.zalrebex.project.map;

public interface ZOnCameraIdleListener {

    void onCameraIdle();
}
