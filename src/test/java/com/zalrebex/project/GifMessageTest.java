package com.zalrebex.project;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.bottomPanel.BottomSheet;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.gifs.GifChooseByNameLayout;
import com.zalrebex.project.screens.gifs.GifLinearLayout;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;

/** A GIF found by a name of the GIF panel and tapped goes out as a GIF image message. */
@RunWith(RobolectricTestRunner.class)
public class GifMessageTest {

    @Test
    public void aGifPickedIsSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
        ShadowLooper.idleMainLooper();
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        BottomSheet sheet = chat.getBottomSheet();

        sheet.getGifButton().onButtonClick();
        ShadowLooper.idleMainLooper();
        SignedIn.findAll(main.getWindow().getDecorView(), v -> v instanceof TextView && "Love".contentEquals(((TextView) v).getText())
                && SignedIn.isInside(v, GifChooseByNameLayout.class)).get(0).performClick();
        SignedIn.await(() -> !gifs(main).isEmpty(), "the GIFs found");
        gifs(main).get(0).performClick();
        Map<String, Object> received = ani.await(301, 0);
        assertEquals("IMAGE", received.get("msgType"));
        assertEquals("gif", received.get("ext"));
    }

    private static List<View> gifs(MainActivity main) {
        return SignedIn.findAll(main.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners() && v.isShown()
                && SignedIn.isInside(v, GifLinearLayout.class));
    }
}
