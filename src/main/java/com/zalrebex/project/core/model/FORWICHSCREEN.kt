package com.zalrebex.project.core.model

/**
 * Which screen opened the contact info: BUBLE_CLICK when it came from a contact message bubble.
 */
enum class FORWICHSCREEN {
    BUBLE_CLICK
}
