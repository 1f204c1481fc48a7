package com.zalrebex.project.enums

/**
 * Targets of the incoming-call slider.
 */
enum class PointEnum {
    HEART_BEAT,
    ACCEPT,
    DECLINE,
    MESSAGE,
    CONTAINER
}
