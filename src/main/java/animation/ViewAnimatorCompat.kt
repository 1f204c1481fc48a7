package animation

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.View

/**
 * A fluent animator for one view: each call names a target value, start() runs them all together
 * on one ValueAnimator, from the values the view holds when it starts. width and height change the
 * view's layout params; backgroundColor blends from the view's ColorDrawable colour (transparent
 * when it has none). A null view animates nothing but still runs the listeners.
 */
class ViewAnimatorCompat private constructor(private val view: View?) {

    private var duration = DEFAULT_DURATION
    private var translationX: Float? = null
    private var translationY: Float? = null
    private var alpha: Float? = null
    private var width: Int? = null
    private var height: Int? = null
    private var backgroundColor: Int? = null
    private val listeners = ArrayList<Animator.AnimatorListener>()
    private val updateListeners = ArrayList<ValueAnimator.AnimatorUpdateListener>()

    fun duration(ms: Long): ViewAnimatorCompat = apply { duration = ms }

    fun translationX(value: Float): ViewAnimatorCompat = apply { translationX = value }

    fun translationY(value: Float): ViewAnimatorCompat = apply { translationY = value }

    fun alpha(value: Float): ViewAnimatorCompat = apply { alpha = value }

    fun width(value: Int): ViewAnimatorCompat = apply { width = value }

    fun height(value: Int): ViewAnimatorCompat = apply { height = value }

    fun backgroundColor(color: Int): ViewAnimatorCompat = apply { backgroundColor = color }

    fun addListener(listener: Animator.AnimatorListener): ViewAnimatorCompat = apply { listeners.add(listener) }

    fun addUpdateListener(listener: ValueAnimator.AnimatorUpdateListener): ViewAnimatorCompat =
        apply { updateListeners.add(listener) }

    fun start(): ValueAnimator {
        val v = view
        val fromX = v?.translationX ?: 0f
        val fromY = v?.translationY ?: 0f
        val fromAlpha = v?.alpha ?: 1f
        val fromWidth = v?.layoutParams?.width?.takeIf { it >= 0 } ?: v?.width ?: 0
        val fromHeight = v?.layoutParams?.height?.takeIf { it >= 0 } ?: v?.height ?: 0
        val fromColor = (v?.background as? ColorDrawable)?.color ?: 0
        val argb = ArgbEvaluator()
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration)
        animator.addUpdateListener { a ->
            val f = a.animatedValue as Float
            if (v != null) {
                translationX?.let { v.translationX = fromX + (it - fromX) * f }
                translationY?.let { v.translationY = fromY + (it - fromY) * f }
                alpha?.let { v.alpha = fromAlpha + (it - fromAlpha) * f }
                backgroundColor?.let { v.setBackgroundColor(argb.evaluate(f, fromColor, it) as Int) }
                if (width != null || height != null) {
                    v.layoutParams?.let { lp ->
                        width?.let { lp.width = (fromWidth + (it - fromWidth) * f).toInt() }
                        height?.let { lp.height = (fromHeight + (it - fromHeight) * f).toInt() }
                        v.layoutParams = lp
                    }
                }
            }
        }
        updateListeners.forEach { animator.addUpdateListener(it) }
        listeners.forEach { animator.addListener(it) }
        animator.start()
        return animator
    }

    companion object {
        /** The same default length as View.animate(). */
        private const val DEFAULT_DURATION = 300L

        @JvmStatic
        fun animate(view: View?): ViewAnimatorCompat = ViewAnimatorCompat(view)
    }
}
