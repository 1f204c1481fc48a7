package com.zalrebex.project.utils.link;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.items.conversationAdapterItems.LinkItem;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * A link in a message shows the preview of the page it points to: its title and description, and
 * the page's picture when the page gives it from the site's root ("/...").
 */
@RunWith(RobolectricTestRunner.class)
public class LinkPreviewTest {

    @Test
    public void aLinkInAMessageShowsThePagesPreview() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        String page = StubApiServer.get().publishPage("sevan-" + me + ".html", "text/html; charset=utf-8",
                ("<html><head><title>Lake Sevan trip</title>"
                        + "<meta name=\"description\" content=\"Two days by the lake\"></head>"
                        + "<body><p>Plan</p></body></html>").getBytes(StandardCharsets.UTF_8));
        String msgId = ani.sendText(me, "Look " + page);

        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
        SignedIn.await(() -> {
            ZangiMessage stored = StorageService.INSTANCE.getMessageById(msgId);
            return stored != null && "Lake Sevan trip".equals(stored.getTitle());
        }, "the page's preview fetched");
        assertEquals("Two days by the lake", StorageService.INSTANCE.getMessageById(msgId).getDescription());
        SignedIn.await(() -> preview(main.getWindow().getDecorView()) != null, "the preview shown");

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        StubApiServer.get().publishPage("dilijan-" + me + ".png", "image/png", png.toByteArray());
        String second = StubApiServer.get().publishPage("trips/dilijan-" + me + ".html", "text/html; charset=utf-8",
                ("<html><head><title>Dilijan trip</title><meta property=\"og:image\" content=\"/web/dilijan-" + me
                        + ".png\"></head><body><p>Plan</p></body></html>").getBytes(StandardCharsets.UTF_8));
        String withPicture = ani.sendText(me, "And " + second);
        SignedIn.await(() -> StorageService.INSTANCE.getMessageById(withPicture) != null && (PathManager.INSTANCE.getLINK_IMAGE_DIR()
                + withPicture + ".jpg").equals(StorageService.INSTANCE.getMessageById(withPicture).getImageUrl()), "the page's picture in its preview");
        assertEquals("Dilijan trip", StorageService.INSTANCE.getMessageById(withPicture).getTitle());

        // A picture server that takes the connection but never answers holds up no later preview.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ani.sendText(me, "Then " + StubApiServer.get().publishPage("trips/garni-" + me + ".html", "text/html; charset=utf-8",
                    ("<html><head><title>Garni trip</title><meta property=\"og:image\" content=\"http://127.0.0.1:"
                            + silent.getLocalPort() + "/garni.png\"></head><body><p>Plan</p></body></html>").getBytes(StandardCharsets.UTF_8)));
            StubApiServer.get().publishPage("goris-" + me + ".png", "image/png", png.toByteArray());
            String after = ani.sendText(me, "Then " + StubApiServer.get().publishPage("trips/goris-" + me + ".html", "text/html; charset=utf-8",
                    ("<html><head><title>Goris trip</title><meta property=\"og:image\" content=\"/web/goris-" + me
                            + ".png\"></head><body><p>Plan</p></body></html>").getBytes(StandardCharsets.UTF_8)));
            SignedIn.await(() -> StorageService.INSTANCE.getMessageById(after) != null && (PathManager.INSTANCE.getLINK_IMAGE_DIR()
                    + after + ".jpg").equals(StorageService.INSTANCE.getMessageById(after).getImageUrl()), "a later page's picture");
        }
    }

    private static LinkItem preview(View view) {
        if (view instanceof LinkItem && "Lake Sevan trip".equals(((LinkItem) view).getLinkTitleText())) {
            return (LinkItem) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LinkItem found = preview(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
