package interpolation

import android.view.animation.Interpolator

/**
 * Curve for a screen sliding in: starts fast and settles softly at its place (cubic ease-out).
 */
class ScreenEnterInterpolator : Interpolator {

    override fun getInterpolation(input: Float): Float {
        val t = 1f - input
        return 1f - t * t * t
    }
}
