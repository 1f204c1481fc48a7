/*
 * Pairs a Drawable with a string tag; the no-argument constructor leaves the drawable null and the
 * tag at its default.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.models

import android.graphics.drawable.Drawable

class DrawItemModel {
    var drawableId: Drawable? = null
    var drawableTag = ""

    constructor() {}
    constructor(drawableId: Drawable?, drawableTag: String) {
        this.drawableId = drawableId
        this.drawableTag = drawableTag
    }
}
