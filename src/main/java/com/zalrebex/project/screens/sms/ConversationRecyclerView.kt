/*
 * Forwards every touch event, whether seen while intercepting or while handling, to
 * onInterceptTouchListener before normal RecyclerView processing, so the listener observes
 * gestures without changing whether the list scrolls or children receive them.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ConversationRecyclerView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :  RecyclerView(context, attrs, defStyleAttr) {

    var onInterceptTouchListener: ((MotionEvent) -> Unit)? = null

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        this.onInterceptTouchListener?.invoke(e)
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        this.onInterceptTouchListener?.invoke(e)
        return super.onTouchEvent(e)
    }
}
