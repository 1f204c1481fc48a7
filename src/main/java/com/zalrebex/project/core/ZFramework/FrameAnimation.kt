/*
 * Animates a view from the fromValue frame to the value frame using four springs on Y, X, SCALE_X
 * and SCALE_Y. startAnimation first prepares the view when a starting width or height is zero,
 * then starts each spring. Every spring's end listener calls completed, which runs only for the
 * first end: it hands the AnimationValue to the view and invokes completion with true. value and
 * fromValue are cast to CGRect and viewForAnimation to View, so other types throw
 * ClassCastException.
 */
package com.zalrebex.project.core.ZFramework

import android.view.View

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.utils.Log

class FrameAnimation(animation: AnimationValue) {
    var animation: AnimationValue = animation
    /**
     * This flag is never reset, so an instance completes at most once; the three later spring ends
     * are ignored.
     */
    private var needToCallCompletition = true
    /**
     * This is only ever invoked with true.
     */
    var completion: ((Boolean) -> Unit)? = null

    /**
     * Each property gets its own spring with a fixed stiffness of 200 and the animation's damping
     * ratio; the final position depends on the target frame.
     */
    private fun createAndGetSpringForce(property: DynamicAnimation.ViewProperty): SpringForce {
        val spring = SpringForce()
        val stiffness: Float = 200.0f
        spring.setStiffness(stiffness)
        spring.setFinalPosition(getFinalPosition(property))
        spring.setDampingRatio(animation.springWithDamping)
        return spring
    }

    /**
     * The final position is taken from the target frame. The x and y properties use minX and minY
     * directly, while width and height use the target-to-start ratio, e.g. 200/100 gives 2.
     */
    private fun getFinalPosition(property: DynamicAnimation.ViewProperty): Float {
        // The else branch covers Y and any other property, returning minY.
        var scale: Float
        if (property == DynamicAnimation.X) {
            getScaleX().also { scale = it }
        } else if (property == DynamicAnimation.SCALE_X) {
            getScaleWidth().also { scale = it }
        } else if (property == DynamicAnimation.SCALE_Y) {
            getScaleHeight().also { scale = it }
        } else {
            getScaleY().also { scale = it }
        }
        return scale
    }

    /**
     * The unchecked cast throws if fromValue is null or not a CGRect.
     */
    private fun getFromValue(): CGRect {
        return animation.fromValue as CGRect
    }

    private fun getScaleHeight(): Float {
        return getScale(getValue().height, getFromValue().height)
    }

    private fun getScaleWidth(): Float {
        return getScale(getValue().width, getFromValue().width)
    }

    /**
     * This uses float division, so an oldValue of 0 gives Infinity or NaN rather than throwing;
     * for example, 200 over 100 gives 2.
     */
    private fun getScale(newValue: Float, oldValue: Float): Float {
        return newValue / oldValue
    }


    private fun getScaleX(): Float {
        return getValue().minX
    }

    private fun getScaleY(): Float {
        return getValue().minY
    }

    private fun getValue(): CGRect {
        return animation.value as CGRect
    }

    private fun getView(): View {
        return animation.viewForAnimation as View
    }

    private fun prepareForAnimation() {
        val zView = (animation.viewForAnimation as? ZView)
        val zAnimationView = (animation.viewForAnimation as? ZAnimationView)

        // This applies only when a start dimension is zero and differs from the target; a
        // zero-to-zero size leaves the view untouched.
        if ((getFromValue().width != getValue().width && getFromValue().width == 0f) || (getFromValue().height != getValue().height && getFromValue().height == 0f)) {
            if (zView != null) {
                zView.prepareForAnimation()
            }
            if (zAnimationView != null) {
                zAnimationView.prepareForAnimation()
            }

            if (getFromValue().width == 0f) {
                // Writes 1 into the width of getFromValue().size. If that reaches fromValue,
                // getScaleWidth divides by 1 (target 80 gives scale 80) instead of by zero.
                val size = getFromValue().size
                size.width = 1f
            }
            if (getFromValue().height == 0f) {
                val size = getFromValue().size
                size.height = 1f
            }
        }
    }

    /**
     * Passes the whole AnimationValue to whichever of ZView and ZAnimationView the view is; a view
     * that is neither gets no call.
     */
    private fun setFrameToView() {
        val zView = (animation.viewForAnimation as? ZView)
        val zAnimationView = (animation.viewForAnimation as? ZAnimationView)

        if (zView != null) {
            zView.onAnimationFinished(animation)
        }
        if (zAnimationView != null) {
            zAnimationView.onAnimationFinished(animation)
        }
    }

    private fun completed() {
        if (!needToCallCompletition) {
            return;
        }
        Log.i("FrameAnimation", "finishAnimation")
        setFrameToView()
        needToCallCompletition = false
        completion?.invoke(true)
    }

    private fun startTranslateAnimation() {
        // The four springs run independently on the same view, and each one calls completed when
        // it ends.
        startTranslateAnimation(DynamicAnimation.Y)
        startTranslateAnimation(DynamicAnimation.X)
        startTranslateAnimation(DynamicAnimation.SCALE_X)
        startTranslateAnimation(DynamicAnimation.SCALE_Y)
    }


    private fun startTranslateAnimation(property: DynamicAnimation.ViewProperty) {

        val anim = SpringAnimation(getView(), property)
        val spring: SpringForce = createAndGetSpringForce(property)
        anim.setSpring(spring)
        // The same start velocity is used for the position and scale springs alike.
        anim.setStartVelocity(animation.initialSpringVelocity)
        // The Boolean argument and the end value are ignored, so completion fires with true
        // whichever way the first spring ends.
        anim.addEndListener { animation: DynamicAnimation<*>?, finished: Boolean, value: Float, velocity: Float -> completed() }

        anim.start()
    }


    /**
     * Preparation must come before the springs start, because the final positions read the
     * adjusted start size.
     */
    fun startAnimation() {
        Log.i("FrameAnimation", "startAnimation")
        prepareForAnimation()
        startTranslateAnimation()
    }

}
