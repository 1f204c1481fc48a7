/*
 * Mutable record of bitmap, view, bounds and dpId; dragging hides its view.
 */
package com.zalrebex.project.mediabrowser

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View

data class AnimatorView(var bitmap: Bitmap?, var view : View?, var bounds: Rect?, var dpId: Long) {

}
