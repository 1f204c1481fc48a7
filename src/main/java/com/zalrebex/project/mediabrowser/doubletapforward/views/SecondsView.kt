package com.zalrebex.project.mediabrowser.doubletapforward.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

/**
 * The double-tap seek label: three arrow icons lit one after another in a loop while shown
 * (pointing right when forwarding, left when rewinding), above the seconds skipped so far.
 */
class SecondsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    private val triangleContainer: LinearLayout
    val textView: TextView
    private val triangles = ArrayList<ImageView>()
    private var cycle: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.seconds_view_layout, this, true)
        triangleContainer = ViewCompat.requireViewById(this, ResourceIds.triangle_container)
        textView = ViewCompat.requireViewById(this, ResourceIds.tv_seconds)
        for (i in 0 until TRIANGLES) {
            val triangle = ImageView(context)
            triangle.alpha = 0f
            triangles.add(triangle)
            triangleContainer.addView(triangle)
        }
    }

    var cycleDuration: Long = 750L

    var seconds: Int = 0
        set(value) {
            field = value
            val unit = context.getString(if (value == 1) StringResourceIds.second else StringResourceIds.seconds)
            textView.text = "$value $unit"
        }

    var isForward: Boolean = true
        set(value) {
            field = value
            triangleContainer.rotation = if (value) 0f else 180f
        }

    var icon: Int = 0
        set(value) {
            field = value
            for (triangle in triangles) {
                triangle.setImageResource(value)
            }
        }

    init {
        icon = DrawableIds.ic_play_triangle
    }

    fun start() {
        stop()
        val animator = ValueAnimator.ofFloat(0f, TRIANGLES.toFloat()).setDuration(cycleDuration)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener {
            val position = it.animatedValue as Float
            for ((index, triangle) in triangles.withIndex()) {
                // Each arrow fades in during its own third of the cycle and out in the next.
                val distance = position - index
                triangle.alpha = when {
                    distance < 0f -> 0f
                    distance < 1f -> distance
                    distance < 2f -> 2f - distance
                    else -> 0f
                }
            }
        }
        animator.start()
        cycle = animator
    }

    fun stop() {
        cycle?.cancel()
        cycle = null
        for (triangle in triangles) {
            triangle.alpha = 0f
        }
    }

    companion object {
        private const val TRIANGLES = 3
    }
}
