package com.zalrebex.project.screens

import com.zalrebex.project.core.ZFramework.UIDevice
import com.zalrebex.project.core.utils.NotificationCenter

/**
 * Base of the call screens: while the screen is shown, the proximity sensor turns the display off
 * when the phone is held to the ear. It is off while audio goes through the loudspeaker.
 */
abstract class ProximityBaseScreen : BaseScreen() {

    private var speakerOn = false

    /**
     * Called when the audio route changes: true when the loudspeaker takes the audio (or the call
     * is over), false when the earpiece does.
     */
    fun processProximityEvent(isSpeakerOn: Boolean) {
        speakerOn = isSpeakerOn
        if (isResumed) {
            UIDevice.isProximityMonitoringEnabled = !isSpeakerOn
        }
        if (isSpeakerOn) {
            UIDevice.checkPowerManagerIsHeld()
        }
    }

    /**
     * Told each time the sensor state changes while the screen is shown.
     */
    open fun processProximityEventChange(isProximitySet: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UIDeviceProximityStateDidChange) {
            processProximityEventChange(UIDevice.proximityState == true)
        }
        UIDevice.isProximityMonitoringEnabled = !speakerOn
    }

    override fun onPause() {
        super.onPause()
        NotificationCenter.removeObserver(this, NotificationCenter.NotificationType.UIDeviceProximityStateDidChange)
        UIDevice.isProximityMonitoringEnabled = false
        UIDevice.checkPowerManagerIsHeld()
    }
}
