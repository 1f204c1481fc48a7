package com.zalrebex.project.core.gifs;

import android.graphics.BitmapFactory;

import com.zalrebex.project.core.model.sms.Giphy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import static com.zalrebex.project.start.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** GIFs are searched by words and a found one is fetched for its preview, through the app's GIF code. */
@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {

    @Test
    public void aGifFoundByWordsIsFetchedForItsPreview() throws Exception {
        AtomicReference<List<GiphyResult>> found = new AtomicReference<>();
        new MediaSearchPresenter().getSearchGifsWithText("love", 0, result -> {
            found.set(result);
            return Unit.INSTANCE;
        });
        await(() -> found.get() != null, "the search");
        assertEquals(1, found.get().size());
        GiphyResult heart = found.get().get(0);
        assertTrue(heart.getRealWidth() > 0);

        AtomicReference<String> preview = new AtomicReference<>();
        IMediaSearchPresenterWrapperDelegate listener = (path, item) -> preview.set(path);
        MediaSearchPresenterWrapper wrapper = new MediaSearchPresenterWrapper();
        wrapper.setListener(listener);
        wrapper.getGifsById(heart.getId(), null);
        await(() -> preview.get() != null, "the preview");
        assertTrue(new File(Giphy.Companion.gifPath(heart.getId())).length() > 0);
        assertNotNull(BitmapFactory.decodeFile(preview.get()));
    }

    @Test
    public void aSearchWithoutMatchIsEmptyAndAnUnknownGifHasNoPreview() throws Exception {
        AtomicReference<List<GiphyResult>> found = new AtomicReference<>();
        new MediaSearchPresenter().getSearchGifsWithText("zebra", 0, result -> {
            found.set(result);
            return Unit.INSTANCE;
        });
        await(() -> found.get() != null, "the search");
        assertTrue(found.get().isEmpty());

        AtomicReference<Object> reported = new AtomicReference<>();
        AtomicReference<String> preview = new AtomicReference<>("none yet");
        IMediaSearchPresenterWrapperDelegate listener = (path, item) -> {
            preview.set(path);
            reported.set(item);
        };
        MediaSearchPresenterWrapper wrapper = new MediaSearchPresenterWrapper();
        wrapper.setListener(listener);
        wrapper.getGifsById("gone404", "message");
        await(() -> reported.get() != null, "the answer");
        assertEquals(null, preview.get());
    }
}
