package com.zalrebex.project.core.utils

/**
 * What a conference property update asks the call screen to do.
 */
enum class ConfSettingsAction {
    hold,
    unHold,
    mute,
    unMute,
    muteAll,
    unMuteAll
}
