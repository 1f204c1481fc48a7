package com.zalrebex.project.screens.stikers;

import android.Manifest;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.bottomPanel.BottomBar;
import com.zalrebex.project.bottomPanel.BottomSheet;
import com.zalrebex.project.bottomPanel.StickerView;
import com.zalrebex.project.bottomPanel.StickerViewPagerItem;
import com.zalrebex.project.bottomPanel.ObservableListView;
import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.extended.dragview.DragItem;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** In a conversation the user downloads a free sticker pack from the sticker panel and sends a sticker of it. */
@RunWith(RobolectricTestRunner.class)
public class StickerSendTest {

    /** A 1x1 PNG picture. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void aStickerOfADownloadedPackIsSent() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        // the store's default market sells a free pack of one sticker
        StubApiServer.get().addStickerPack("BANGLADESH", "featured", 7401, "Smiling suns", true, "");
        StubApiServer.get().addStickerPackPictures(7401, Collections.singletonMap("7401_1", Base64.decode(PICTURE, Base64.DEFAULT)));

        // downloading a pack needs the media permission, which the user gave
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
        ShadowLooper.idleMainLooper();
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        BottomSheet sheet = chat.getBottomSheet();
        SignedIn.await(() -> ZangiStickerServiceImpl.getInstance().getBucketByKey(7401) != null, "the store's packs known");

        sheet.getSmileButton().onButtonClick();
        ShadowLooper.idleMainLooper();
        BottomBar bar = (BottomBar) SignedIn.findAll(sheet, v -> v instanceof BottomBar).get(0);
        bar.setBottomBarState(BottomBar.BottomBarState.STICKER);
        sheet.stateClick();
        // the user swipes through the panel's packs to the new one
        ViewPager packs = (ViewPager) SignedIn.findAll(sheet, v -> v instanceof ViewPager && SignedIn.isInside(v, StickerView.class)).get(0);
        SignedIn.await(() -> {
            if (page(sheet) == null) {
                packs.setCurrentItem((packs.getCurrentItem() + 1) % packs.getAdapter().getCount());
            }
            return page(sheet) != null;
        }, "the pack's page in the sticker panel");
        ((Button) SignedIn.findAll(page(sheet), v -> v instanceof Button).get(0)).performClick();
        SignedIn.await(() -> {
            Bucket pack = ZangiStickerServiceImpl.getInstance().getBucketByKey(7401);
            return pack.isDownloaded() && !pack.isForInfoOnly();
        }, "the pack downloaded");

        SignedIn.await(() -> !stickers(sheet).isEmpty(), "the pack's stickers shown");
        stickers(sheet).get(0).performClick();
        Map<String, Object> received = ani.await(301, 0);
        assertNotNull(received);
        assertEquals("STICKER", received.get("msgType"));
        assertEquals("7401_1", received.get("msgInfo"));

        // in the packs' settings a tap on the pack's row hides or shows it, and a second tap undoes that
        File avatar = new File(PathManager.INSTANCE.getSTICKERS_DIR() + 7401 + ZangiFileUtils.getDensityName(main) + "/other/avatar.png");
        avatar.getParentFile().mkdirs();
        Files.write(avatar.toPath(), Base64.decode(PICTURE, Base64.DEFAULT));
        StickersSettingsFragment settings = new StickersSettingsFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        ListView rows = settings.getView().findViewById(R.id.drag_list_view);
        int row = 0;
        while (((DragItem) rows.getAdapter().getItem(row)).getBucketId() != 7401) {
            row++;
        }
        boolean shown = ZangiStickerServiceImpl.getInstance().getBucketByKey(7401).isShow();
        rows.performItemClick(null, row, row);
        assertEquals(!shown, ZangiStickerServiceImpl.getInstance().getBucketByKey(7401).isShow());
        assertEquals(!shown, ((DragItem) rows.getAdapter().getItem(row)).isShown());
        rows.performItemClick(null, row, row);
        assertEquals(shown, ZangiStickerServiceImpl.getInstance().getBucketByKey(7401).isShow());
    }

    private static View page(View sheet) {
        List<View> pages = SignedIn.findAll(sheet, v -> v instanceof StickerViewPagerItem && v.isShown()
                && !SignedIn.findAll(v, t -> t instanceof TextView && "Smiling suns".contentEquals(((TextView) t).getText())).isEmpty());
        return pages.isEmpty() ? null : pages.get(0);
    }

    private static List<View> stickers(View sheet) {
        return SignedIn.findAll(sheet, v -> v instanceof ImageView && v.hasOnClickListeners() && v.isShown()
                && SignedIn.isInside(v, ObservableListView.class));
    }
}
