/*
 * Mutable holder for one animation's settings, with animationTarget starting as none; value and
 * fromValue are untyped, so readers must cast them.
 */
package com.zalrebex.project.core.ZFramework

class AnimationValue {
    lateinit var animationTarget: AnimationTarget
    var initialSpringVelocity = 0f
    var value: Any? = null
    var delay: Long = 0L
    var duration: Long = 0L
    var fromValue: Any? = null
    var viewForAnimation: Any? = null
    var visibility: Int? = null
    var springWithDamping: Float = 0f

    init {
        this.animationTarget = AnimationTarget.none
    }


}
