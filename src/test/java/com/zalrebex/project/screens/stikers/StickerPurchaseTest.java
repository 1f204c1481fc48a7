package com.zalrebex.project.screens.stikers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.StickerMarketActivity;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabItem;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A paid sticker pack stays locked until bought; it is bought from the balance only when the balance covers its price. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickerStoreTest.PlainTabHost.class, StickerStoreTest.PlainTabSpec.class})
public class StickerPurchaseTest {

    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void aPaidPackIsBoughtOnlyWithEnoughCredit() {
        String me = Peer.freshNumber();
        MainActivity home = SignedIn.user(me);
        StubApiServer.get().addStickerPack("BANGLADESH", "featured", 7501, "Golden lions", false, "1.50$");
        StubApiServer.get().addStickerPackPictures(7501, Collections.singletonMap("7501_1", Base64.decode(PICTURE, Base64.DEFAULT)));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        String storeItem = home.getString(R.string.stickers_store_text);
        SignedIn.findAll(home.getWindow().getDecorView(), v -> v instanceof ScreenTabItem
                && storeItem.equals(String.valueOf(((ScreenTabItem) v).getItemText().getText()))).get(0).performClick();
        StickersTabActivity store = Robolectric.buildActivity(StickersTabActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SignedIn.await(() -> !text(store.getWindow().getDecorView(), "Golden lions").isEmpty(), "the store's list");
        ((View) text(store.getWindow().getDecorView(), "Golden lions").get(0).getParent()).performClick();
        Intent opened = shadowOf(store).getNextStartedActivity();
        StickerMarketActivity packPage = Robolectric.buildActivity(StickerMarketActivity.class, opened).setup().get();
        View buy = packPage.findViewById(R.id.buy_stickers_button);
        SignedIn.await(() -> buy.isShown() && !packPage.findViewById(R.id.progress_layout).isShown(), "the pack's page from the server");
        assertFalse(packPage.findViewById(R.id.download_stickers_button).isShown());

        // no credit: the balance does not cover the price, the pack stays locked
        payFromBalance(buy);
        SignedIn.await(() -> dialogShows(home.getString(R.string.not_enought_credit_for_buy_sticker)), "the credit alert");
        assertNull(downloaded(7501));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // with credit the price is taken from the balance and the pack is downloaded
        StubApiServer.get().addCredit(me, 2.0);
        payFromBalance(buy);
        SignedIn.await(() -> downloaded(7501) != null, "the bought pack downloaded");
        assertEquals(0.5, StubApiServer.get().balanceOf(me), 0.001);
    }

    private static void payFromBalance(View buy) {
        Object before = ShadowDialog.getLatestDialog();
        buy.performClick();
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), "the way to pay");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    private static boolean dialogShows(String message) {
        Object dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()
                && !text(((AlertDialog) dialog).getWindow().getDecorView(), message).isEmpty();
    }

    private static Bucket downloaded(int pack) {
        Bucket bucket = ZangiStickerServiceImpl.getInstance().getBucketByKey(pack);
        return bucket != null && bucket.isDownloaded() && !bucket.isForInfoOnly() ? bucket : null;
    }

    private static List<View> text(View root, String text) {
        return SignedIn.findAll(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }
}
