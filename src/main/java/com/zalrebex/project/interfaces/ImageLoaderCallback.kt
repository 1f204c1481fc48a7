package com.zalrebex.project.interfaces

/**
 * Told when an image loader has shown its image, or found none.
 */
interface ImageLoaderCallback {
    fun onLoadSuccess(arg: Any?)
    fun onImageNotFound(arg: Any?) {}
}
