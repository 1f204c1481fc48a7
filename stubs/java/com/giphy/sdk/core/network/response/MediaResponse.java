/*
 * Stand-in for the GIF search service (the Giphy API and its Android SDK, com.giphy.sdk:core), which
 * can not be reached here: the same classes and calls the app uses, answered from a few GIFs this
 * stand-in holds (see GifCatalog) instead of the outside server.
 */
package com.giphy.sdk.core.network.response;

import com.giphy.sdk.core.models.Media;

public class MediaResponse {
    private Media data;

    public Media getData() {
        return data;
    }

    public void setData(Media data) {
        this.data = data;
    }
}
