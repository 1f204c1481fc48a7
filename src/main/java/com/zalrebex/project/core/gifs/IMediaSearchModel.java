package com.zalrebex.project.core.gifs;

import sd.OtpListener;

public interface IMediaSearchModel {

    void searchGifsWithId(String id, OtpListener listener);

    /**
     * limit is passed through unchanged; results arrive via the listener.
     */
    void searchGifsWithText(String text, int limit, OtpListener listener);
}
