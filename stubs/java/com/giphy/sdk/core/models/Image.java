/*
 * Stand-in for the GIF search service (the Giphy API and its Android SDK, com.giphy.sdk:core), which
 * can not be reached here: the same classes and calls the app uses, answered from a few GIFs this
 * stand-in holds (see GifCatalog) instead of the outside server.
 */
package com.giphy.sdk.core.models;

/** One rendition of a GIF: where it is and its size. */
public class Image {
    private final String gifUrl;
    private final int width;
    private final int height;
    private final String mediaId;

    public Image(String gifUrl, int width, int height, String mediaId) {
        this.gifUrl = gifUrl;
        this.width = width;
        this.height = height;
        this.mediaId = mediaId;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMediaId() {
        return mediaId;
    }
}
