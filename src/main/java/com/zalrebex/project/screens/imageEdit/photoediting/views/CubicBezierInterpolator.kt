package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.view.animation.Interpolator

/**
 * A CSS-style cubic-bezier timing curve through (0,0), (x1,y1), (x2,y2) and (1,1). For an input
 * time the curve's x is solved for its parameter by Newton steps, and the curve's y at that
 * parameter is the result.
 */
class CubicBezierInterpolator(
    private val x1: Double,
    private val y1: Double,
    private val x2: Double,
    private val y2: Double,
) : Interpolator {

    override fun getInterpolation(time: Float): Float {
        return bezier(solveForX(time.toDouble()), y1, y2).toFloat()
    }

    private fun solveForX(x: Double): Double {
        var t = x
        for (i in 0 until 14) {
            val error = bezier(t, x1, x2) - x
            if (Math.abs(error) < 1e-5) {
                break
            }
            val slope = bezierSlope(t, x1, x2)
            if (Math.abs(slope) < 1e-6) {
                break
            }
            t -= error / slope
        }
        return t.coerceIn(0.0, 1.0)
    }

    private fun bezier(t: Double, p1: Double, p2: Double): Double {
        val u = 1 - t
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t
    }

    private fun bezierSlope(t: Double, p1: Double, p2: Double): Double {
        val u = 1 - t
        return 3 * u * u * p1 + 6 * u * t * (p2 - p1) + 3 * t * t * (1 - p2)
    }

    companion object {
        /** The CSS "ease" curve. */
        @JvmField
        val DEFAULT = CubicBezierInterpolator(0.25, 0.1, 0.25, 1.0)

        /** The CSS "ease-out" curve. */
        @JvmField
        val EASE_OUT = CubicBezierInterpolator(0.0, 0.0, 0.58, 1.0)
    }
}
