/*
 * Callable wrapper that runs the close animation's configureAnimation step when invoked.
 */
package com.zalrebex.project.voice.animations

internal class StopRecordConfigureCallback constructor(val animation: VoiceCloseAnimation) : () -> Unit {
    override operator fun invoke() {
        animation.configureAnimation()
    }
}
