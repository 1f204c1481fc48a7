/*
 * Turns property changes made inside a block into Android view animations. An animate overload
 * converts seconds to milliseconds and stores the timing in ZView's shared fields. It then runs
 * the caller's block with ZView.animationMode set, and startAnimations drains the AnimationValue
 * items queued in ZView.animations under syncObj. Each item goes by its AnimationTarget to an
 * alpha fade, a background-colour ValueAnimator, or a frame change built from ScaleAnimations and
 * springs. Every started piece reports to one shared countdown, and the caller's completion fires
 * when it reaches zero, with false if any piece reported false.
 */
package com.zalrebex.project.core.ZFramework

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.utils.mainDelay
import com.zalrebex.project.core.utils.Log

import kotlin.jvm.internal.Ref

object AnimationManager {
    /**
     * Lock held by startAnimations for the whole drain and by both getViewAnimation methods, so
     * ZView.animations is not read while another thread is draining it.
     */
    var syncObj = Any()

    /*
    *   Method for starting animation
    *
    *   @param duration = Float, Duration in seconds for animation
    *   @param delay = Float, delay in seconds before start animation
    *   @param options [String] = [String](), options for animation.Can be empty
    *   @param animations = () -> Void, block where we do animation
    *   @param completion = ((Boolean) -> Void)?, block that called after compliting all animations
    *
    *   example:
    *
    *   AnimationManager.animate(1.0f, 0.0f, arrayListOf(), {
    *       //here code when need to animate
    *       view.zAlpha = 1f
    *   }){
    *       print("Animation finished")
    *   }
    */
    fun animate(duration: Float, delay: Float, options: MutableList<String> = mutableListOf(), animations: () -> Unit, completion: ((Boolean) -> Unit)? = null) {
        // Seconds become milliseconds: 1.5f gives 1500, and toLong drops any fraction of a
        // millisecond.
        ZView.duration = (duration * 1000).toLong()
        ZView.delay = (delay * 1000).toLong()
        // With isOldAnimation true, frame targets use startFrameAnimation in this object rather
        // than FrameAnimation.
        ZView.isOldAnimation = true
        startAnimationBlock(animations, completion)
    }

    /*
    *   Method for starting animation
    *   @param duration = Float, Duration in seconds for animation
    *   @param delay = Float, delay in seconds before start animation
    *   @param springWithDamping = Float
    *   @param initialSpringVelocity = Float
    *   @param animations = () -> Void, block where we do animation
    *   @param completion = ((Boolean) -> Void)?, block that called after compliting all animations

    */
    fun animate(duration: Float, delay: Float, springWithDamping: Float, initialSpringVelocity: Float, animations: () -> Unit, completion: ((Boolean) -> Unit)? = null) {
        ZView.duration = (duration * 1000).toLong()
        ZView.delay = (delay * 1000).toLong()
        // startAnimations puts both spring values back to 1.0 after draining, so they apply only
        // to the items queued by this call.
        ZView.springWithDamping = springWithDamping
        ZView.initialSpringVelocity = initialSpringVelocity
        ZView.isOldAnimation = true
        startAnimationBlock(animations, completion)
    }

    /*
    *   Method for starting animation
    *   @param duration = Float, Duration in seconds for animation
    *   @param animations = () -> Void, block where we do animation
    *   @param completion = ((Boolean) -> Void)?, block that called after compliting all animations
    */
    fun animate(duration: Float, animations: () -> Unit, completion: ((Boolean) -> Unit)? = null) {
        // Delay is not set here, so it is whatever startAnimations last reset it to, which is 0.
        ZView.duration = (duration * 1000).toLong()
        ZView.isOldAnimation = true
        startAnimationBlock(animations, completion)
    }

    /*
    *   Method for starting animation
    *   @param duration = Float, Duration in seconds for animation
    *   @param oldAnimation = Boolean
    *   @param animations = () -> Void, block where we do animation
    *   @param completion = ((Boolean) -> Void)?, block that called after compliting all animations
    */
    fun animate(duration: Float, oldAnimation: Boolean, animations: () -> Unit, completion: ((Boolean) -> Unit)? = null) {
        ZView.duration = (duration * 1000).toLong()
        // Passing false sends frame targets to FrameAnimation.startAnimation instead of the scale
        // and spring code below.
        ZView.isOldAnimation = oldAnimation
        startAnimationBlock(animations, completion)
    }

    /**
     * The order is required: the block runs first, then startAnimations drains whatever
     * ZView.animations holds at that point. animationMode is true across both steps and false
     * again afterwards.
     */
    private fun startAnimationBlock(animations: () -> Unit, completion: ((Boolean) -> Unit)? = null) {
        ZView.animationMode = true
        animations()
        startAnimations(completion)
        ZView.animationMode = false
    }

    /**
     * Springs the view's translationX, using medium-bouncy damping and low stiffness, with the
     * given start velocity.
     */
    fun animateViewWithDynamicX(view: View?, initialSpringVelocity: Float, callBack: () -> Unit) {
        var spring : SpringForce = SpringForce().apply {
            dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY
            stiffness = SpringForce.STIFFNESS_LOW
            // The target translation is the view's current x. A null view gives a target of 0.
            finalPosition = view?.x ?: 0f
        }
        var springAnimation : SpringAnimation = SpringAnimation(view, DynamicAnimation.TRANSLATION_X).apply {
            setSpring(spring)
            setStartVelocity(initialSpringVelocity)
            // The end listener ignores its arguments, so callBack runs both when the spring
            // settles and when it is cancelled.
            addEndListener { _, _, _, _ ->
                callBack()
            }
        }
        springAnimation.start()
    }

   /**
    * Starts every queued item and counts them down. count starts at the queue size, and each
    * item's callback lowers it by one. Example: with three items, alpha ends (2 left), colour is
    * cancelled (1 left, isCompleted becomes false), frame ends (0 left), and completion gets
    * false.
    */
   private fun startAnimations(completion: ((Boolean) -> Unit)? = null) {
        synchronized(syncObj) {
            // Ref holders give the callbacks one shared counter and one shared flag. The callbacks
            // run after this method has returned.
            val count = Ref.IntRef()
            count.element = ZView.animations.size
            val isCompleted = Ref.BooleanRef()
            isCompleted.element = true
            if (count.element == 0) {
                // An empty queue still reports success, through mainDelay with a zero delay,
                // instead of calling completion directly.
                mainDelay({ completion?.invoke(true) }, 0)
            }

            // The loop always takes index 0 and removes that item at the end of the pass, so each
            // item is started once, in queue order, until the list is empty.
            while (ZView.animations.size > 0) {
                    val animationValue = ZView.animations[0]
                    val view = animationValue.viewForAnimation

                    // Skipped items are removed and still decrement count, so the caller's
                    // completion is not held back by them.
                    if (view !is View) {
                        Log.e("AnimationManager", "Animation not support this type of view")
                        ZView.animations.remove(animationValue)
                        count.element--
                        if (count.element == 0) {
                            completion?.invoke(isCompleted.element)
                        }
                        continue
                    }
                    // Each branch's callback lowers count once. Whichever callback brings it to 0
                    // calls the caller's completion.
                    when (animationValue.animationTarget) {
                        AnimationTarget.alpha -> {
                            startAlphaAnimation(animationValue){
                                count.element--
                                val remaining = count.element
                                if (!it) {
                                    isCompleted.element = false
                                }
                                if (remaining == 0) {
                                    completion?.invoke(isCompleted.element)
                                }
                            }
                        }
                        AnimationTarget.backgroundColor -> {
                            startBackgroundColorAnimation(animationValue){
                                count.element--
                                val remaining = count.element
                                if (!it) {
                                    isCompleted.element = false
                                }
                                if (remaining == 0) {
                                    completion?.invoke(isCompleted.element)
                                }
                            }
                        }
                        AnimationTarget.frame -> {
                            // A FrameAnimation is built and given the countdown callback in both
                            // cases. It is started only when isOldAnimation is false.
                            val frameAnimation = FrameAnimation(animationValue)
                            frameAnimation.completion = {
                                count.element--
                                val remaining = count.element
                                if (!it) {
                                    isCompleted.element = false
                                }
                                if (remaining == 0) {
                                    completion?.invoke(isCompleted.element)
                                }

                            }
                            if (ZView.isOldAnimation) {
                                // Same countdown as the other branches, driven by the scale and
                                // spring code below.
                                startFrameAnimation(animationValue){
                                    count.element--
                                    val remaining = count.element
                                    if (!it) {
                                        isCompleted.element = false
                                    }
                                    if (remaining == 0) {
                                        completion?.invoke(isCompleted.element)
                                    }

                                }
                            } else {
                                frameAnimation.startAnimation()
                            }
                        }
                        else -> {
                            // An unknown target still uses up its share of count. If it is the
                            // last one outstanding, completion gets false.
                            count.element--
                            if (count.element == 0){
                                (completion?.invoke(false))
                            }
                            Log.e("AnimationManager", "Animation is not exist")
                        }
                    }
                    ZView.animations.remove(animationValue)
            }

            // Shared timing goes back to its defaults and the queue is cleared, so the next
            // animate call starts from a zero delay and spring values of 1.0.
            ZView.duration = 0
            ZView.delay = 0
            ZView.springWithDamping = 1.0f
            ZView.initialSpringVelocity = 1.0f
            ZView.animations.clear()
        }
    }

    /**
     * Fades the view's alpha and reports completion exactly once. Completion is always true.
     */
    private fun startAlphaAnimation(animation: AnimationValue, completion: (Boolean) -> Unit) {
        val view = animation.viewForAnimation as View
        // A target of exactly 1.0f fades in from 0 to 1. Any other value fades from the view's
        // current alpha to that value.
        val alpha = animation.value as Float
        var from = view.alpha
        var to = alpha
        if (alpha == 1.0f) {
            from = 0.0f
            to = 1.0f
        }
        // Guards against a double report. Both the end listener and the mainDelay fallback can
        // reach completion, and only the first one does.
        val isFinished = Ref.BooleanRef()
        val animAlpha: Animation = AlphaAnimation(from, to)
        // Both times are already in milliseconds from the animate overloads.
        animAlpha.duration = animation.duration
        animAlpha.startOffset = animation.delay
        animAlpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // The real alpha is set to 1 at start, so the view shows the AlphaAnimation value
                // instead of that value multiplied by its old alpha.
                view.alpha = 1f
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The AlphaAnimation has no fillAfter, so the real alpha is set to the target at
                // the end. Without this, the view would snap back to alpha 1.
                view.alpha = alpha
                if (!isFinished.element) {
                    isFinished.element = true
                    completion(true)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        animAlpha.start()
        view.startAnimation(animAlpha)
        // fallback in case the animation end callback is never delivered
        mainDelay({
            if (!isFinished.element) {
                isFinished.element = true
                completion(true)
            }
        }, (animation.duration + animation.delay + 100))
    }

    /**
     * Handles frame targets on the non-spring path. value is the target rect and fromValue the
     * starting rect.
     */
    private fun startFrameAnimation(animation: AnimationValue, completion: (Boolean) -> Unit) {
        val view = animation.viewForAnimation as View
        val isZView = animation.viewForAnimation is ZView
        val isAnimationView = animation.viewForAnimation is ZAnimationView
        val value = animation.value as CGRect
        val currentValue = animation.fromValue as CGRect
        // A damping below 1 hands the whole item to the spring path, which also springs position
        // changes.
        if (animation.springWithDamping < 1f) {
            startFrameAnimationWithDamping(animation,completion)
        } else {
            // A zero target width or height collapses the view instead of resizing it. The inner
            // test is true only when both are 0.
            if (value.width == 0f || value.height == 0f) {
                if (value.width == value.height) {
                    hideViewWithXYScale(view,animation.duration,animation.delay,completion)
                } else if (value.width == 0f) {
                    hideViewWithXScale(view,animation.duration,animation.delay,completion)
                } else {
                    hideViewWithYScale(view,animation.duration,animation.delay,completion)
                }
            } else {
                // Any item that does not grow in width goes to scaleDownView, even if only its
                // height changes. Equal sizes give factors of 1 there, and it completes at once,
                // because needDamping is false.
                if (value.width > currentValue.width) {
                    scaleUpView(view, getScaleX(animation), getScaleY(animation), animation.duration,animation.delay,completion,animation,false)
                } else {
                    scaleDownView(view, getScaleX(animation), getScaleY(animation), animation.duration,animation.delay,completion,animation,false)
                }
            }

        }
    }

    /**
     * Springs translationX toward the target rect's x. The item's springWithDamping becomes the
     * damping ratio.
     */
    private fun dampingXAnim(animation: AnimationValue, view: View?, completion: (Boolean) -> Unit) {
        val value = animation.value as CGRect
        val springForce : SpringForce = createAndGetSpringForce(animation.springWithDamping).apply {
            finalPosition = value.origin.x
        }
        val springAnim : SpringAnimation = SpringAnimation(view, DynamicAnimation.TRANSLATION_X).apply {
                setSpring(springForce)
        }
        startSpringAnimation(springAnim,animation.initialSpringVelocity,completion)
    }

    private fun dampingYAnim(animation: AnimationValue, view: View?, completion: (Boolean) -> Unit) {
        // currentY holds the damping ratio, not a position.
        val currentY = animation.springWithDamping
        val value = animation.value as CGRect
        val springForce : SpringForce = createAndGetSpringForce(currentY).apply {
            finalPosition = value.origin.y
        }
        val springAnim : SpringAnimation = SpringAnimation(view, DynamicAnimation.TRANSLATION_Y).apply {
            setSpring(springForce)
        }
        startSpringAnimation(springAnim,animation.initialSpringVelocity,completion)
    }

    /**
     * Runs both axis springs and calls completion(true) once, after the second of the two has
     * ended.
     */
    private fun dampingXYAnim(animation: AnimationValue, view: View?, completion: (Boolean) -> Unit) {
        val left = Ref.IntRef()
        left.element = 2
        val done: (Boolean) -> Unit = {
            left.element--
            if (left.element == 0) {
                completion(true)
            }
        }
        dampingXAnim(animation, view, done)
        dampingYAnim(animation, view, done)
    }

    private fun startSpringAnimation(springAnim: SpringAnimation, initialSpringVelocity: Float, completion: (Boolean) -> Unit) {
        // The item's velocity is multiplied by 100, so 0.5 becomes a start velocity of 50.
        springAnim.setStartVelocity(100 * initialSpringVelocity)
        // Completion is true even when the spring was cancelled. The canceled flag is not read.
        springAnim.addEndListener { animation, canceled, value, velocity ->
            completion(true)
        }
        springAnim.start()
    }

    /**
     * Low stiffness is fixed. Only the damping ratio comes from the caller.
     */
    private fun createAndGetSpringForce(springWithDamping: Float) : SpringForce {
        var springForce = SpringForce()
        springForce.stiffness = SpringForce.STIFFNESS_LOW
        springForce.dampingRatio = springWithDamping
        return springForce
    }


    /**
     * Spring path for frame targets. It is used when the item's springWithDamping is below 1.
     */
    private fun startFrameAnimationWithDamping(animation: AnimationValue, completion: (Boolean) -> Unit) {
        val view = animation.viewForAnimation as View
        val isZView = animation.viewForAnimation is ZView
        val isAnimationView = animation.viewForAnimation is ZAnimationView
        val value = animation.value as CGRect
        val currentValue = animation.fromValue as CGRect
        val springWithDamping = animation.springWithDamping

        // A GONE view completes at once, and nothing is animated.
        if (view.visibility == View.GONE) {
            completion(true)
            return
        }

        // With the same size, a change in x, y or both is sprung on the axes that changed.
        if (value.size.width == currentValue.size.width && value.size.height == currentValue.size.height) {
            if (value.origin.y == currentValue.origin.y) {
                if (value.origin.x == currentValue.origin.x) {
                    completion(true)
                } else {
                    // Only x changed, for example x 10 to 40 with y and size equal, so only
                    // translationX springs.
                    dampingXAnim(animation,view,completion)
                }

            } else if (value.origin.x == currentValue.origin.x) {
                dampingYAnim(animation,view,completion)
            } else {
                dampingXYAnim(animation,view,completion)
            }

        } else {
            // A size change uses the same collapse and scale rules as startFrameAnimation. With
            // needDamping set to true, any position change is sprung after the scale ends.
            if (value.width == 0f || value.height == 0f) {
                if (value.width == value.height) {
                    hideViewWithXYScale(view,animation.duration,animation.delay,completion)
                } else if (value.width == 0f) {
                    hideViewWithXScale(view,animation.duration,animation.delay,completion)
                } else {
                    hideViewWithYScale(view,animation.duration,animation.delay,completion)
                }
            } else {
                if (value.width > currentValue.width) {
                    scaleUpView(view, getScaleX(animation), getScaleY(animation), animation.duration,animation.delay,completion,animation,true)
                } else {
                    scaleDownView(view, getScaleX(animation), getScaleY(animation), animation.duration,animation.delay,completion,animation,true)
                }
            }
        }
    }

    /**
     * Returns the starting scale factor for the ScaleAnimation, old width over new width. Growing
     * from 50 to 100 gives 0.5, so the animation goes from 0.5 to 1. Shrinking from 100 to 50
     * gives 2, going from 2 to 1. Equal widths give 1. Growing from 0 starts at 0.
     */
    private fun getScaleX(animation: AnimationValue): Float {
        val value = animation.value as CGRect
        val currentValue = animation.fromValue as CGRect

        var scaleX = 1f
        if (value.size.width > currentValue.size.width) {
            scaleX = 0f
            if (currentValue.size.width != 0f) {
                scaleX = currentValue.size.width / value.size.width
            }
        } else if (value.size.width < currentValue.size.width) {
            // The shrink division never divides by zero. Both callers send a zero target width to
            // the hide methods before this point.
            scaleX  = currentValue.size.width / value.size.width
        }
        return scaleX.toFloat()
    }

    /**
     * Same rule as getScaleX, applied to heights. For example, 40 to 80 gives 0.5 and 80 to 40
     * gives 2.
     */
    private fun getScaleY(animation: AnimationValue) : Float {
        val value = animation.value as CGRect
        val currentValue = animation.fromValue as CGRect
        var scaleY = 1f
        if (value.size.height > currentValue.size.height) {
            scaleY = 0f
            if (currentValue.size.height != 0f) {
                scaleY = currentValue.size.height / value.size.height
            }
        } else if (value.size.height < currentValue.size.height) {
            // Safe for the same reason as getScaleX: a zero target height is routed to the hide
            // methods first.
            scaleY = currentValue.size.height / value.size.height
        }

        return scaleY.toFloat()
    }

    private fun hideViewWithXYScale(view: View, duration: Long, startOffset: Long, completion: (Boolean) -> Unit) {
        // Scales both axes from 1 to 0 around the view's centre. fillAfter keeps the view
        // collapsed after the end.
        val scaleAnimation = ScaleAnimation(1f,0f,1f,0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.fillAfter = true
        scaleAnimation.duration = duration
        scaleAnimation.startOffset = startOffset

        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
               completion(true)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        view.startAnimation(scaleAnimation)
    }

    private fun hideViewWithYScale(view: View, duration: Long, startOffset: Long, completion: (Boolean) -> Unit) {
        // Only the y scale goes to 0. The pivot is the bottom edge (y 1.0), so the view flattens
        // toward its bottom.
        val scaleAnimation = ScaleAnimation(1f,1f,1f,0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f)

        scaleAnimation.fillAfter = true
        scaleAnimation.duration = duration
        scaleAnimation.startOffset = startOffset

        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                completion(true)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        view.startAnimation(scaleAnimation)
    }

    private fun hideViewWithXScale(view: View, duration: Long, startOffset: Long, completion: (Boolean) -> Unit) {
        // Only the x scale goes to 0. The pivot is the left edge (x 0.0), so the view narrows
        // toward its left side.
        val scaleAnimation = ScaleAnimation(1f,0f,1f,1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f)

        scaleAnimation.fillAfter = true
        scaleAnimation.duration = duration
        scaleAnimation.startOffset = startOffset

        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // Completion is reported first. Then the view is made invisible and a zero-length
                // ScaleAnimation restores full width, so it ends full size but transparent.
                completion(true)
                view.alpha = 0f
                val ainm = ScaleAnimation(0f,1f,1f,1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f)
                ainm.duration = (0)
                view.startAnimation(ainm)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        view.startAnimation(scaleAnimation)
    }

    /**
     * Animates from the getScaleX and getScaleY factors down to 1 around the centre. For example,
     * 100 to 50 wide runs the x scale from 2 to 1.
     */
    private fun scaleDownView(view: View, scaleX: Float, scaleY: Float, duration: Long, delay: Long, completion: (Boolean) -> Unit, animation: AnimationValue, needDamping: Boolean) {
        val value = animation.value as CGRect
        val currentValue = animation.fromValue as CGRect
        // Factors of 1 on both axes mean there is nothing to scale, so it goes straight to the
        // position step.
        if (scaleX == 1f && scaleY == 1f) {
            endScaleAnimation(value, currentValue, completion,animation,view,needDamping)
            return
        }
        val scaleAnimation = ScaleAnimation(scaleX,1f,scaleY,1f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)

        scaleAnimation.fillAfter = true
        scaleAnimation.duration = duration
        scaleAnimation.startOffset = delay

        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                endScaleAnimation(value, currentValue, completion,animation,view,needDamping)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        view.startAnimation(scaleAnimation)
    }

    private fun scaleUpView(view: View, scaleX: Float, scaleY: Float, duration: Long, delay: Long, completion: (Boolean) -> Unit, animation: AnimationValue, needDamping: Boolean) {
        val value = animation.value as CGRect
        val currentValue = animation.fromValue as CGRect
        // Grows past full size to 1.1, with the pivot at the middle of the parent's width and at
        // the parent's full height. A second step then settles the view back to 1.
        val scaleAnimation = ScaleAnimation(scaleX,1.1f,scaleY,1.1f,
            ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 1.0f)

        scaleAnimation.fillAfter = true
        scaleAnimation.duration = duration
        scaleAnimation.startOffset = delay

        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // The 200 ms settle from 1.1 to 1 around the view's centre is added after the main
                // duration. The position step waits until this settle ends.
                val scale = 0.1f
                val anim = ScaleAnimation(1+scale,1f,1+scale,1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)

                anim.duration = (200)

                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        endScaleAnimation(value, currentValue, completion,animation,view,needDamping)

                    }

                    override fun onAnimationRepeat(p0: Animation?) {
                    }
                })
                view.startAnimation(anim)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        view.startAnimation(scaleAnimation)
    }

   /**
    * Runs the position step after a scale. Without damping it just completes. If both x and y
    * changed, it springs both. A view that did not move completes at once.
    */
   internal fun endScaleAnimation(value: CGRect, currentValue: CGRect, completion: (Boolean) -> Unit, animation: AnimationValue, view: View,needDamping: Boolean) {
        // startFrameAnimation passes false, so on that path a position change alone is not
        // animated here.
        if (!needDamping) {
            completion(true)
            return
        }
        if (value.origin.y == currentValue.origin.y) {
            if (value.origin.x == currentValue.origin.x) {
                completion(true)
            } else {
                dampingXAnim(animation,view,completion)
            }

        } else {
            if (value.origin.x == currentValue.origin.x) {
                dampingYAnim(animation,view,completion)
            } else {
                dampingXYAnim(animation,view,completion)
            }
        }


    }

    /**
     * Animates the background colour from fromValue to value with ArgbEvaluator. Completion is
     * true on end and false on cancel, through getListener.
     */
    private fun startBackgroundColorAnimation(animationValue: AnimationValue, completion: (Boolean) -> Unit){
        val view = animationValue.viewForAnimation as View
        val zView = animationValue.viewForAnimation as? ZView
        val zAnimationView = animationValue.viewForAnimation as? ZAnimationView
        var colorAnimation = ValueAnimator()
        var color = animationValue.value as UIColor
        // The start colour is read through toInt() and the end colour through value. Each frame
        // is converted with ArgbEvaluator and applied only if the view is a ZView or a
        // ZAnimationView.
        colorAnimation.setIntValues((animationValue.fromValue as UIColor).toInt(), color.value)

        colorAnimation.setEvaluator(ArgbEvaluator())
        // Every frame builds a new UIColor from the interpolated int. A view that is neither a
        // ZView nor a ZAnimationView still runs the animator but shows no change.
        colorAnimation.addUpdateListener {
            val animColor = UIColor(it.animatedValue as Int)

            zView?.setBackgroundColor(animColor)
            zAnimationView?.setBackgroundColor(animColor)
        }
        colorAnimation.addListener(getListener {
            completion(it)
        })
        // Duration and the item's delay are both used for colour changes.
        colorAnimation.setDuration(animationValue.duration)
        colorAnimation.setStartDelay(animationValue.delay)
        colorAnimation.start()
    }

    /**
     * Adapts the Animator callbacks to one Boolean result: end reports true and cancel reports
     * false. Start and repeat are ignored.
     */
    private fun getListener(completion: (Boolean) -> Unit): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                completion(true)
            }
            override fun onAnimationCancel(animation: Animator) {
                completion(false)
            }
            override fun onAnimationStart(animation: Animator) {}
        }
    }

    /**
     * Returns the first queued item that matches both view and target, or null. startAnimations
     * clears the queue after draining, so only items not yet started, such as those queued during
     * the animations block, can be found.
     */
    fun getViewAnimation(view: View, target: AnimationTarget): AnimationValue? {
        synchronized(syncObj){
            for (item in ZView.animations) {
                // Views are compared with ==, which is equals, not identity.
                if (item.viewForAnimation == view && item.animationTarget == target) {
                    return item
                }
            }
            return null
        }
    }

    /**
     * Collects every queued item for the view into a new list under the lock. The caller gets a
     * copy that stays unchanged when the queue is later drained or cleared.
     */
    fun getViewAnimation(view: View): List<AnimationValue> {
        val result = mutableListOf<AnimationValue>()
        synchronized(syncObj){
            for (item in ZView.animations) {
                if (item.viewForAnimation == view) {
                    result.add(item)
                }
            }
        }
        return result
    }

}
