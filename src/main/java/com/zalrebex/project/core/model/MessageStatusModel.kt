package com.zalrebex.project.core.model

/**
 * A view showing a message's status; told to redraw when the status moves on.
 */
interface MessageStatusModel {
    fun updateStatus()
}
