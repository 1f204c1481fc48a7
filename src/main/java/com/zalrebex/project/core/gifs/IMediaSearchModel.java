/*
 * Declares callback-based GIF lookups: one by id that yields a single GiphyResult, and one by text
 * that takes a limit and yields a list.
 */
package com.zalrebex.project.core.gifs;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IMediaSearchModel {

    void searchGifsWithId(String id, Function1<? super GiphyResult, Unit> listener);

    void searchGifsWithText(String text, int limit, Function1<? super List<GiphyResult>, Unit> listener);
}
