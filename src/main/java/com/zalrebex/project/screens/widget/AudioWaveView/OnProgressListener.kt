package com.zalrebex.project.screens.widget.AudioWaveView

/**
 * Progress events of AudioWaveView; progress is a percentage, 0 to 100.
 */
interface OnProgressListener {
    fun onStartTracking(progress: Float)

    fun onStopTracking(progress: Float)

    fun onProgressChanged(progress: Float, isFromUser: Boolean)
}
