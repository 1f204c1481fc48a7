/*
 * Shows the current call text in a TextView, formatted through AlertDialogUtils, and swaps in a
 * waiting-for-network message when connectivity drops. isNetwork holds the last reported
 * connectivity, and isNetworkProcessing marks a pending recheck. The callText setter reads both
 * flags, so the call text keeps updating while a disconnect is still being rechecked.
 * connectionStatusChanged can delay the swap by rechecking the engine's signal connection state
 * after 5000 ms. It can also hand off to connectionStatusChangedWOWaiting, which swaps at once.
 */
package com.zalrebex.zangi.screens.phone

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.zalrebex.zangi.ZangiEngine
import com.zalrebex.zangi.core.signal.connection.ConnectionState
import com.zalrebex.zangi.utils.AlertDialogUtils
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R

class CallTimer(context: Context, attrs: AttributeSet) : TextView(context, attrs) {

    /**
     * The waiting text is shown only when the network is down and no recheck is pending.
     */
    var callText: CharSequence = ""
        set(value) {
            field = value
            if (!isNetwork && !isNetworkProcessing) {
                text = AlertDialogUtils.formatText(UiTextView.getFormatter(), context.getString(R.string.waiting_network))
            } else {
                text = AlertDialogUtils.formatText(UiTextView.getFormatter(), callText)
            }
        }

    private var isNetwork = true
    private var isNetworkProcessing = false

    fun connectionStatusChanged(isConnected: Boolean, withWaiting: Boolean) {
        if (withWaiting) {
            if (isConnected) {
                if (!isNetwork) {
                    isNetwork = true
                    text = AlertDialogUtils.formatText(UiTextView.getFormatter(), callText)
                }
            } else {
                // Only the switch from connected to disconnected posts a recheck, so repeated
                // disconnect reports schedule at most one.
                if (isNetwork) {
                    isNetwork = false
                    isNetworkProcessing = true
                    // Check the connection state again after a delay before showing the waiting text
                    postDelayed({
                        // If the state is null, or is not one of the listed values, nothing
                        // changes.
                        val state = ZangiEngine.getInstance().signalService.connectionState
                        if (state != null) {
                            if (state == ConnectionState.CONNECTED) {
                                isNetwork = true
                                text = AlertDialogUtils.formatText(UiTextView.getFormatter(), callText)
                            } else if (state == ConnectionState.TERMINATING || state == ConnectionState.CONNECTING || state == ConnectionState.TERMINATED || state == ConnectionState.NONE) {
                                // A reconnect reported during the delay sets isNetwork back to
                                // true, so the waiting text is skipped.
                                if (!isNetwork) {
                                    isNetworkProcessing = false
                                    text = AlertDialogUtils.formatText(UiTextView.getFormatter(), context.getString(R.string.waiting_network))
                                }
                            }
                        }
                    }, 5000)
                }
            }
        } else {
            connectionStatusChangedWOWaiting(isConnected)
        }
    }

    /**
     * The text changes immediately and only on a transition, and isNetworkProcessing is left as it
     * is.
     */
    fun connectionStatusChangedWOWaiting(isConnected: Boolean) {
        if (isConnected) {
            if (!isNetwork) {
                isNetwork = true
                text = AlertDialogUtils.formatText(UiTextView.getFormatter(), callText)
            }
        } else {
            if (isNetwork) {
                isNetwork = false
                text = AlertDialogUtils.formatText(UiTextView.getFormatter(), context.getString(R.string.waiting_network))
            }
        }
    }

}
