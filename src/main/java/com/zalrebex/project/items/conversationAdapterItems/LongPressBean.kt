package com.zalrebex.project.items.conversationAdapterItems

/**
 * Touch state for a long press; the timeout defaults to 700 ms. generation counts the presses, so
 * a delayed long-press check can tell that a newer press has started.
 */
class LongPressBean(
    var defaultLongPressTimeout: Long = 700,
    var isLongPressed: Boolean = false,
    var isTouchDowned: Boolean = true,
    var isScrolled: Boolean = false,
    var dx: Float = 0f,
    var dy: Float = 0f,
    var _x: Float = 0f,
    var _y: Float = 0f,
    var generation: Int = 0
)
