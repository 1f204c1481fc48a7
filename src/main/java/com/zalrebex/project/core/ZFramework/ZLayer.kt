/*
 * Forms a tree of layers that belongs to a ZView, held as a weak delegate, and draws sublayers
 * recursively on the canvas it is given. Adding or removing a sublayer, or changing cornerRadius,
 * asks the delegate view to redraw. Parent and view links are weak references, so a layer does not
 * keep either of them alive.
 */
package com.zalrebex.project.core.ZFramework

import android.graphics.Canvas
import java.lang.ref.WeakReference

open class ZLayer {
    var sublayers : ArrayList<ZLayer>? = null
    var delegate: WeakReference<ZView>? = null
    private var superLayer: WeakReference<ZLayer>? = null
    /**
     * Last value sent to the view, so repeated assignments of the same value skip the clip calls.
     */
    private var cachedMasksToBounds: Boolean? = null
    var shadowColor: UIColor? = null
    var shadowOpacity: Float = 0f

    var masksToBounds: Boolean
        get() = delegate?.get()?.getClipChildren() == true
        set(value) {
            if (cachedMasksToBounds == null || cachedMasksToBounds!! != value) {
                delegate?.get()?.setClipChildren(value)
                delegate?.get()?.setClipToBounds(value)
                // Padding clipping is always turned off, whatever the value.
                delegate?.get()?.setClipToPadding(false)
                cachedMasksToBounds = value
            }
        }

    var cornerRadius: Float = 0f
        set(value) {
            if (value == field) return
            field = value
            delegate?.get()?.setNeedsDisplay()
        }

    fun addSublayer(layer: ZLayer) {
        if (sublayers == null) {
            sublayers = ArrayList<ZLayer>()
        }
        layer.superLayer =  WeakReference(this)
        sublayers!!.add(layer)
        delegate?.get()?.setNeedsDisplay()
    }

    open fun onDraw(canvas: Canvas) {
        // The base layer draws nothing itself; it only forwards the draw to each sublayer in
        // insertion order.
        val layers: ArrayList<ZLayer> = sublayers ?: return
        for (layer in layers) {
            layer.onDraw(canvas)
        }
    }

    fun removeFromSuperlayer() {
        // Does nothing when there is no parent or the parent has been collected.
        superLayer?.get()?.removeSublayer(this)
        superLayer = null
    }

    fun removeSublayer(layer: ZLayer) {
        val layers: ArrayList<ZLayer> = sublayers ?: return
        layers.remove(layer)
        delegate?.get()?.setNeedsDisplay()
    }
}
