package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.shape

import android.graphics.Color

/**
 * The settings of the next stroke: shape, width in pixels, colour and opacity (0..255). Each
 * with- call changes this builder and returns it.
 */
class ShapeBuilder {
    var shapeType: ShapeType = ShapeType.BRUSH
        private set
    var shapeSize: Float = DEFAULT_SHAPE_SIZE
        private set
    var shapeColor: Int = Color.BLACK
        private set
    var shapeOpacity: Int = DEFAULT_SHAPE_OPACITY
        private set

    fun withShapeType(type: ShapeType): ShapeBuilder = apply { shapeType = type }

    fun withShapeSize(size: Float): ShapeBuilder = apply { shapeSize = size }

    fun withShapeColor(color: Int): ShapeBuilder = apply { shapeColor = color }

    fun withShapeOpacity(opacity: Int): ShapeBuilder = apply { shapeOpacity = opacity.coerceIn(0, 255) }

    companion object {
        const val DEFAULT_SHAPE_SIZE = 25f
        const val DEFAULT_SHAPE_OPACITY = 255
    }
}
