package com.zalrebex.project.screens.widget.AudioWaveView

/**
 * Told by AmplitudeView when the user taps or drags on the wave, and when the played share
 * changes.
 */
interface AmplitudeViewDelegate {
    fun sliderTapped()

    fun getPercentChanges(percent: Int) {
    }
}
