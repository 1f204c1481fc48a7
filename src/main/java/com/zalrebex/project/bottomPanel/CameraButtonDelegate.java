/*
 * Single no-argument callback fired on a camera button click.
 */
package com.zalrebex.project.bottomPanel;

public interface CameraButtonDelegate {
    void onCameraButtonClick();
}
