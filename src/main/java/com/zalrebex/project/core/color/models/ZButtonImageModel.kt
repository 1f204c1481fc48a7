/*
 * Names a button image by ID, with either a tint colour or a second image ID in darkImageID; the
 * constructor chosen sets one of those nullable fields, or neither.
 */
package com.zalrebex.project.core.color.models

import com.zalrebex.project.core.ZFramework.UIColor

class ZButtonImageModel {
    var imageID: String
    var tintColor: UIColor? = null
    var darkImageID: String? = null

    constructor(imageID: String, tintColor: UIColor) {
        this.imageID = imageID
        this.tintColor = tintColor
    }

    constructor(imageID: String, darkImageID: String) {
        this.imageID = imageID
        this.darkImageID = darkImageID
    }

    constructor(imageID: String) {
        this.imageID = imageID
    }
}
