package com.zalrebex.project.core.utils

/**
 * Conference properties set on a participant through the engine; rawValue is the engine's id.
 */
enum class ConfPropertyId(val rawValue: Int) {
    mute(0),
    muteAll(1),
    hold(2)
}
