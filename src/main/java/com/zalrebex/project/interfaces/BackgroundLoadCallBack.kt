package com.zalrebex.project.interfaces

import android.graphics.Bitmap

/**
 * Result of loading a chat background.
 */
interface BackgroundLoadCallBack {
    fun onLoadComplite(bitmap: Bitmap?)
    fun onError()
}
