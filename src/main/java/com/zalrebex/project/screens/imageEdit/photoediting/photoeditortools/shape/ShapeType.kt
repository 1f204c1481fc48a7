package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.shape

/**
 * What a drag on the drawing layer draws: a free brush path, or a line, oval or rectangle from the
 * touch-down point to the finger.
 */
enum class ShapeType {
    BRUSH,
    LINE,
    OVAL,
    RECTANGLE
}
