/*
 * Single-method callback registered through IMapKit.setOnCameraMoveCanceledListener, taking no
 * arguments.
 */
package com.zalrebex.project.map;

public interface ZOnMapCameraMoveCanceledListener {

    void setOnCameraMoveCanceledListener();
}
