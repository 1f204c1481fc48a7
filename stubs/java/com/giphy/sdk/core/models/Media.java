/*
 * Stand-in for the GIF search service (the Giphy API and its Android SDK, com.giphy.sdk:core), which
 * can not be reached here: the same classes and calls the app uses, answered from a few GIFs this
 * stand-in holds (see GifCatalog) instead of the outside server.
 */
package com.giphy.sdk.core.models;

/** One GIF of the service. */
public class Media {
    private final String id;
    private final String title;
    private final Images images;

    public Media(String id, String title, Images images) {
        this.id = id;
        this.title = title;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Images getImages() {
        return images;
    }
}
