package com.zalrebex.project.core.gifs

import java.io.Serializable

class CGSize(var width: Float = 0F, var height: Float = 0F) : Serializable {

    constructor(width: Int, height: Int) : this(width.toFloat(), height.toFloat())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only an exact CGSize matches; a subclass instance is never equal.
        if (other?.javaClass != CGSize::class.java) return false

        other as CGSize

        // Plain float comparison, so sizes that differ only by rounding are unequal.
        if (width != other.width || height != other.height)
            return false

        return true
    }

    // Adding 0f turns -0f into 0f, so sizes that compare equal also hash alike.
    override fun hashCode(): Int = 31 * (width + 0f).hashCode() + (height + 0f).hashCode()

    companion object {
        val CGSizeZero get() = CGSize(0.0f, 0.0f)
    }
}
