package com.zalrebex.project.core.gifs;

import sd.OtpListener;

public interface IMediaSearchPresenter {
    /**
     * Takes an id, a limit and a listener; results come back via onListener.
     */
    void getSearchedResponceWithThumbs(String id, int limit, OtpListener onListener);

    void getSearchedResponceDataWithId(String id, OtpListener onListener);

    void getSearchGifsWithText(String text, int limit, OtpListener onListener);

    /**
     * Takes no id, unlike cancelSearchWithId below.
     */
    void cancelRequest();

    void cancelSearchWithId(String id);
}
