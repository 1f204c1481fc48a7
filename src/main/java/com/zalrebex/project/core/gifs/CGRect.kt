/*
 * Holds a float rectangle as an origin point plus a size, both mutable, and converts it to and
 * from Android Rect and RectF. Float getters read the stored values directly, while the Int edge
 * properties truncate toward zero on read. On write, those edge properties move the origin or
 * resize the rect. Equality and hashing defer to CGSize and CGPoint, so two rects match when both
 * parts match.
 */
package com.zalrebex.project.core.gifs

import android.graphics.Rect
import android.graphics.RectF
import java.io.Serializable

class CGRect : Serializable {
    /**
     * The companion getters build a new object on each read, so every rect starts with its own
     * zero size and origin, and changing one never shows in another.
     */
    var size = CGSize.CGSizeZero
    var origin = CGPoint.CGPoinZero

    constructor()

    constructor(x: Float, y: Float, width: Float, height: Float) {
        this.size = CGSize(width, height)
        this.origin = CGPoint(x, y)
    }

    constructor(x: Int, y: Int, width: Int, height: Int) {
        this.size = CGSize(width, height)
        this.origin = CGPoint(x, y)
    }

    constructor(r: Rect) {
        this.size = CGSize((r.right - r.left).toFloat(), (r.bottom - r.top).toFloat())
        this.origin = CGPoint(r.left.toFloat(), r.top.toFloat())
    }

    /**
     * Builds a new origin and size, so the copy can be changed without touching this rect.
     */
    fun copy(): CGRect {
        return CGRect(minX, minY, width, height)
    }

    val minX: Float
        get() = origin.x

    val minY: Float
        get() = origin.y

    val width: Float
        get() = size.width

    val height: Float
        get() = size.height

    val maxX: Float
        get() = origin.x + size.width

    val maxY: Float
        get() = origin.y + size.height

    operator fun contains(point: CGPoint): Boolean {
        // Both ranges are closed, so points on an edge count as inside: with origin (0,0) and size
        // 10 by 10, the point (10,10) is contained.
        return point.x in origin.x..(origin.x + size.width) && point.y in origin.y..(origin.y + size.height)
    }

    override fun equals(other: Any?): Boolean {
        when (other) {
            is CGRect -> {
                return size == other.size && origin == other.origin
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return 31 * size.hashCode() + origin.hashCode()
    }

    /**
     * Uses the truncated edges: x 1.9 with width 2.5 gives left 1 and right 4, while toRectF keeps
     * 1.9 and 4.4.
     */
    fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }

    fun toRectF(): RectF {
        return RectF(minX, minY, minX + width, minY + height)
    }

    override fun toString(): String {
        return "x = $minX, y = $minY, width = $width, height = $height"
    }

    /**
     * Setting bottom keeps minY and changes height, so setting top afterwards moves both edges:
     * with y 10 and height 20, top = 15 gives bottom 35.
     */
    var bottom: Int
        get() = (minY + height).toInt()
        set(i) {
            size.height = (i - minY)
        }
    var left: Int
        get() = minX.toInt()
        set(i) {
            origin.x = i.toFloat()
        }
    var right: Int
        get() = (minX + width).toInt()
        set(i) {
            size.width = (i - minX)
        }
    var top: Int
        get() = minY.toInt()
        set(i) {
            origin.y = i.toFloat()
        }

    companion object {
        fun getRectZero()= CGRect(0.0f, 0.0f, 0.0f, 0.0f)
        val rectZero: CGRect @JvmName("rectZeroValue") get() = getRectZero()
    }
}
