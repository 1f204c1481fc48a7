package com.zalrebex.project.utils

/**
 * Reports whether an SMS invitation the app handed to the system was sent.
 */
class SmsSendObserver {
    interface SmsSendListener {
        fun onSmsSendEvent(isSuccess: Boolean)
    }
}
