/*
 * Shows the current call text and swaps in a waiting-for-network message while the connection is
 * lost, putting the stored text back on recovery. callText always holds the latest text; isNetwork
 * says whether it may be shown and isNetworkProcessing marks a grace period. During a call, a loss
 * waits 5000 ms and then checks SignalingService.isRegistered() before showing the message.
 */
package com.zalrebex.project.screens.phone

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.zalrebex.project.core.services.impl.SignalingService

import app.resources2.StringResourceIds

class CallTimer: TextView {

    private var isNetworkProcessing = false
    private var isNetwork = true
    private var callText: CharSequence = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    fun getCallText(): CharSequence {
        return callText
    }

    fun setCallText(text: CharSequence) {
        callText = text
        // During the grace period new text is still shown, so updates within the 5 seconds are not
        // hidden.
        if (isNetwork || isNetworkProcessing) setText(text) else setText(context.getString(StringResourceIds.waiting_network))
    }


    fun connectionStatusChanged(status: Boolean, isCall: Boolean) {
        if (isCall) {
            if (status) {
                if (!isNetwork) {
                    isNetwork = true
                    setText(callText)
                }
            } else {
                if (isNetwork) {
                    isNetwork = false
                    isNetworkProcessing = true
                    // After 5000 ms the message appears only if still unregistered and no
                    // reconnect was reported meanwhile.
                    postDelayed({
                        if (SignalingService.isRegistered()) {
                            isNetwork = true
                            setText(callText)
                        } else {
                            if (!isNetwork) {
                                isNetworkProcessing = false
                                setText(context.getString(StringResourceIds.waiting_network))
                            }
                        }
                    }, 5000)
                }
            }
        } else {
            connectionStatusChangedWOWaiting(status)
        }
    }

    /**
     * Same transitions with no delay; repeated reports of the same state change nothing.
     */
    fun connectionStatusChangedWOWaiting(status: Boolean) {
        if (status) {
            if (!isNetwork) {
                isNetwork = true
                this.text = callText
            }
        } else {
            if (isNetwork) {
                isNetwork = false
                this.text = context.getString(StringResourceIds.waiting_network)
            }
        }
    }
}
