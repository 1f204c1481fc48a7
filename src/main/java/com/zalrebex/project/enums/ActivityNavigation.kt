package com.zalrebex.project.enums

/**
 * Where to go after a screen that was started for a result has finished.
 */
enum class ActivityNavigation {
    SHOW_HOME_SCREEN,
    SHOW_CHAT,
    SHOW_CONTACT,
    SHOW_SERVICES_FRAGMENT,
    VIRTUAL_NETWORK_SIGN_IN
}
