package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

/**
 * What an editor callback is about: a brush stroke, a text label, or the colour pipette.
 */
enum class ViewType {
    BRUSH_DRAWING,
    TEXT,
    PIPETTE
}
