/*
 * Private ScreenVideoCall extensions, one per audio route (Bluetooth, headset, speaker): each sets
 * the matching speaker icon and then hides the output-device dialog.
 */
package com.zalrebex.project.screens.phone

import app.resources2.DrawableIds

private fun ScreenVideoCall.showBluetoothOutput() {
    setSpeakerIcon(
        DrawableIds.bluetooth
    )
    callOutputDevicesController.showDevicesDialog = false
}

private fun ScreenVideoCall.showHeadsetOutput() {
    setSpeakerIcon(
        DrawableIds.headset
    )
    callOutputDevicesController.showDevicesDialog = false
}

private fun ScreenVideoCall.showSpeakerOutput() {
    setSpeakerIcon(
        DrawableIds.speaker
    )
    callOutputDevicesController.showDevicesDialog = false
}
