/*
 * Single no-argument callback fired on a GIF button click.
 */
package com.zalrebex.project.bottomPanel;

public interface GifButtonDelegate {
    void onGifButtonClick();
}
