/*
 * Declares presenter operations that search GIFs by id or by text and return results through
 * Kotlin Function1 callbacks, plus two cancel calls: one general and one for a given id.
 */
package com.zalrebex.project.core.gifs;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IMediaSearchPresenter {
    void getSearchedResponceWithThumbs(String id, int limit, Function1<? super List<GiphyResult>, Unit> onListener);

    void getSearchedResponceDataWithId(String id, Function1<? super GiphyResult, Unit> onListener);

    void getSearchGifsWithText(String text, int limit, Function1<? super List<GiphyResult>, Unit> onListener);

    void cancelRequest();

    void cancelSearchWithId(String id);
}
