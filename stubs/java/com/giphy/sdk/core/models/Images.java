/*
 * Stand-in for the GIF search service (the Giphy API and its Android SDK, com.giphy.sdk:core), which
 * can not be reached here: the same classes and calls the app uses, answered from a few GIFs this
 * stand-in holds (see GifCatalog) instead of the outside server.
 */
package com.giphy.sdk.core.models;

/** The renditions of a GIF: the animated one and its still first frame. */
public class Images {
    private final Image downsized;
    private final Image downsizedStill;

    public Images(Image downsized, Image downsizedStill) {
        this.downsized = downsized;
        this.downsizedStill = downsizedStill;
    }

    public Image getDownsized() {
        return downsized;
    }

    public Image getDownsizedStill() {
        return downsizedStill;
    }
}
