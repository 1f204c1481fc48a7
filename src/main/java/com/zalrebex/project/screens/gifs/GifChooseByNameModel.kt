package com.zalrebex.project.screens.gifs

/**
 * One name in the choose-by-name strip of the GIF panel; picking it searches GIFs by that name.
 */
class GifChooseByNameModel(val name: String) {
    var isSelected: Boolean = false
}
