/*
 * Stand-in for the GIF search service (the Giphy API and its Android SDK, com.giphy.sdk:core), which
 * can not be reached here: the same classes and calls the app uses, answered from a few GIFs this
 * stand-in holds (see GifCatalog) instead of the outside server.
 */
package com.giphy.sdk.core.network.api;

import android.os.Handler;
import android.os.Looper;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.giphy.sdk.core.network.response.MediaResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The search client: trending, search by words and lookup by id, each run off the main thread and
 * answered on the main thread, with paging by limit and offset as the service does.
 */
public class GPHApiClient {
    private static final int DEFAULT_LIMIT = 25;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String apiKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GPHApiClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public Future search(final String searchQuery, MediaType type, final Integer limit, final Integer offset,
                         RatingType rating, LangType lang, final CompletionHandler<ListMediaResponse> completionHandler) {
        return run(() -> page(GifCatalog.search(searchQuery == null ? "" : searchQuery), limit, offset), completionHandler);
    }

    public Future trending(MediaType type, final Integer limit, final Integer offset, RatingType rating,
                           final CompletionHandler<ListMediaResponse> completionHandler) {
        return run(() -> page(GifCatalog.all(), limit, offset), completionHandler);
    }

    public Future gifById(final String gifId, final CompletionHandler<MediaResponse> completionHandler) {
        return run(() -> {
            Media media = GifCatalog.byId(gifId);
            if (media == null) {
                throw new IllegalArgumentException("no gif with id " + gifId);
            }
            MediaResponse response = new MediaResponse();
            response.setData(media);
            return response;
        }, completionHandler);
    }

    private static ListMediaResponse page(List<Media> all, Integer limit, Integer offset) {
        int from = Math.max(0, offset == null ? 0 : offset);
        int count = limit == null ? DEFAULT_LIMIT : Math.max(0, limit);
        List<Media> data = new ArrayList<>();
        for (int i = from; i < all.size() && data.size() < count; i++) {
            data.add(all.get(i));
        }
        ListMediaResponse response = new ListMediaResponse();
        response.setData(data);
        return response;
    }

    private <T> Future<T> run(final Callable<T> request, final CompletionHandler<T> completionHandler) {
        return EXECUTOR.submit(() -> {
            T result = null;
            Throwable error = null;
            try {
                result = request.call();
            } catch (Throwable t) {
                error = t;
            }
            final T finalResult = result;
            final Throwable finalError = error;
            mainHandler.post(() -> completionHandler.onComplete(finalResult, finalError));
            return result;
        });
    }
}
