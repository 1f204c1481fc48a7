/*
 * Click callbacks for bluetooth, headset and speaker controls, each receiving the clicked view.
 */
package com.zalrebex.project.bottomPanel;

import android.view.View;

public interface CallOutputDevicesControllerDelegate {
    void onBluetoothClick(View view);

    void onHeadsetClick(View view);

    void onSpeakerClick(View view);
}
