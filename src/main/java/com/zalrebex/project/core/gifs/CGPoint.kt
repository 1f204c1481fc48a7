package com.zalrebex.project.core.gifs

import java.io.Serializable

class CGPoint(var x: Float = 0F, var y: Float = 0F) : Serializable {

    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only an exact CGPoint matches; a subclass instance is never equal, even with the same
        // coordinates.
        if (other?.javaClass != CGPoint::class.java) return false

        other as CGPoint

        // Plain float comparison, so values that differ only by rounding are unequal.
        if (x != other.x || y != other.y)
            return false

        return true
    }

    // Adding 0f turns -0f into 0f, so points that compare equal also hash alike.
    override fun hashCode(): Int = 31 * (x + 0f).hashCode() + (y + 0f).hashCode()

    companion object {
        val CGPoinZero get() = CGPoint(0.0f, 0.0f)
    }
}
