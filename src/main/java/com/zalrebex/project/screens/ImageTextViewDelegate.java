package com.zalrebex.project.screens;

/**
 * Receives taps on an ImageTextView, identified by button type.
 */
public interface ImageTextViewDelegate {
    public void onImageTextViewTap(ImageTextView.ButtonsType type);
}
