package com.zalrebex.project.interfaces

/**
 * What the chat screen asks of the gallery panel: clear the selection, check the size limit,
 * reload the albums.
 */
interface ChatGalleryFragmentListener {
    fun clearSelectedItems(reset: Boolean)
    fun hasSelectedItemsMaxFileSize(): Boolean
    fun updateGalleryAlbom()
}
