/*
 * Holds a touched voice object and a touch count, starting at none and 0.
 */
package com.zalrebex.project.voice

import com.zalrebex.project.voice.enums.VoiceTouchObject

class VoiceTouch {
    var touchObject: VoiceTouchObject = VoiceTouchObject.none
    var touchCount = 0
}
