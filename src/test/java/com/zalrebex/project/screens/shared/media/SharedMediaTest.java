package com.zalrebex.project.screens.shared.media;

import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.R;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.mediabrowser.ApplicationGalleryBrowser;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.gallery.GallerySendTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.ChatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat menu's Shared media lists the chat's photos (one opens the gallery browser) and its pdf, and the pdf opens. */
@RunWith(RobolectricTestRunner.class)
public class SharedMediaTest {

    @Test
    public void sharedMediaListsTwoPhotosAndAPdfThatOpens() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        GallerySendTest.sendPhotos(main, ani, Color.RED, Color.BLUE);
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        Files.write(report.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        ChatUtils.sendDocument(StorageService.INSTANCE.getConversationItemByChat(ani.number), report.getPath(), "report", "pdf");

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before
        }
        ConversationManager.INSTANCE.navigateToSharedMediaActivity(main);
        SharedMediaActivity shared = Robolectric.buildActivity(SharedMediaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView media = shared.findViewById(R.id.items_tumbnails_recycle);
        SignedIn.await(() -> media.findViewHolderForAdapterPosition(1) != null, "the two photos");
        assertEquals(2, media.getAdapter().getItemCount());
        // a photo opens the gallery browser at it
        media.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent browse = shadowOf(shared).getNextStartedActivity();
        assertEquals(ApplicationGalleryBrowser.class.getName(), browse.getComponent().getClassName());
        assertEquals(StorageService.INSTANCE.getConversationFiles(ani.number, false).get(1).getMsgId(),
                browse.getStringExtra(ApplicationGalleryBrowser.BUNDLE_MSG_ID));

        ((TabLayout) shared.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView documents = page(shared, SharedDocumentFragment.class).getView().findViewById(R.id.recycler_view);
        // a date row, then the pdf
        SignedIn.await(() -> documents.findViewHolderForAdapterPosition(1) != null, "the pdf");
        assertEquals(2, documents.getAdapter().getItemCount());
        documents.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = shadowOf(shared).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals(MainApplication.Companion.getSharedInstance().getApplicationId() + ".provider", open.getData().getAuthority());
    }

    private static Fragment page(SharedMediaActivity shared, Class<? extends Fragment> type) {
        for (Fragment fragment : shared.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }
}
