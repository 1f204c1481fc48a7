/*
 * Callback contract for registering a map camera move-start listener.
 */
package com.zalrebex.project.huawei.map

interface ZOnMapCameraMoveStartedListener {
    fun setOnCameraMoveStartedListener()
}
