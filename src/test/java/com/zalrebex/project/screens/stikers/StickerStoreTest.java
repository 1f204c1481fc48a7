package com.zalrebex.project.screens.stikers;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabItem;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker store, opened from the More tab, lists the packs the server sells in the user's market. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StickerStoreTest.PlainTabHost.class, StickerStoreTest.PlainTabSpec.class})
public class StickerStoreTest {

    /**
     * Robolectric's own TabHost shadow puts the tab indicators into the host instead of its
     * TabWidget; these empty shadows let the framework's TabHost and TabSpec run as on a device.
     */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    @Test
    public void storeListsThePacksOfTheUsersMarket() {
        MainActivity home = SignedIn.user(Peer.freshNumber());
        // the user picked no country at sign-in: the store shows its default market, Bangladesh's
        StubApiServer.get().addStickerPack("BANGLADESH", "featured", 7301, "Dhaka cats", true, "");
        StubApiServer.get().addStickerPack("BANGLADESH", "featured", 7302, "River boats", false, "0.99$");
        StubApiServer.get().addStickerPack("RUSSIA", "featured", 7303, "Moscow bears", true, "");

        // the store needs the media permission (it keeps the packs' pictures)
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String storeItem = home.getString(R.string.stickers_store_text);
        ScreenTabItem item = (ScreenTabItem) find(home.getWindow().getDecorView(), v -> v instanceof ScreenTabItem
                && storeItem.equals(String.valueOf(((ScreenTabItem) v).getItemText().getText()))).get(0);
        item.performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(StickersTabActivity.class.getName(), opened.getComponent().getClassName());

        StickersTabActivity store = Robolectric.buildActivity(StickersTabActivity.class, opened).setup().get();
        SignedIn.await(() -> !texts(store, "Dhaka cats").isEmpty(), "the store's list");
        View paid = texts(store, "River boats").get(0);
        assertTrue(texts((View) paid.getParent(), "0.99$").size() == 1);
        assertTrue(texts(store, "Moscow bears").isEmpty());
    }

    private static List<View> texts(StickersTabActivity activity, String text) {
        return texts(activity.getWindow().getDecorView(), text);
    }

    private static List<View> texts(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    private static List<View> find(View view, java.util.function.Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), test));
            }
        }
        return found;
    }
}
