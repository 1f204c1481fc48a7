package com.zalrebex.project.core.services.impl

import java.io.File

/**
 * Conversation backgrounds are kept per screen density under PathManager.BACKGROUNDS_DIR; a
 * database upgrade asks for the folder of the current density to be set up.
 */
class BackgroundServiceImpl private constructor() {

    /**
     * Makes the folder of this screen destination, so the background picker stores what it
     * downloads there.
     */
    fun loadBackgroundByScreenDestination(screenDestination: String?) {
        screenDestination ?: return
        val dir = File(PathManager.BACKGROUNDS_DIR + screenDestination + "/")
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    companion object {
        val instance = BackgroundServiceImpl()
    }
}
