package com.zalrebex.project.core.utils

/**
 * Shows the progress of a log upload.
 */
interface ILogView {
    fun setProgress(progress: String)
}
