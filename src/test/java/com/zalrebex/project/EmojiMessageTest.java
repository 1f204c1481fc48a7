package com.zalrebex.project;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrebex.project.bottomPanel.BottomSheet;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.screens.sms.ConversationJobTest;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.ConversationAdapterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** In a conversation an emoji picked from the emoji panel goes out in the message text. */
@RunWith(RobolectricTestRunner.class)
public class EmojiMessageTest {

    @Test
    public void anEmojiPickedGoesOutInTheText() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
        ConversationJobTest.appeared(); // the draft is restored then
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        BottomSheet sheet = chat.getBottomSheet();

        sheet.getMessageInput().setText("Good night ");
        sheet.getMessageInput().setSelection("Good night ".length());
        sheet.getSmileButton().onButtonClick();
        ShadowLooper.idleMainLooper();
        ImageView emoji = firstEmoji(sheet);
        assertNotNull(emoji);
        emoji.performClick();
        String typed = sheet.getMessageInput().getText().toString();
        assertTrue(typed.startsWith("Good night ") && typed.length() > "Good night ".length());

        chat.sendTextMessage();
        Map<String, Object> received = ani.await(301, 0);
        assertNotNull(received);
        assertEquals(typed, received.get("msg"));

        // a message text cached with its emoji spans is given back with them
        ConversationAdapterHelper.Companion.getMSmileysMap().put("cached" + me, new SpannableString(typed));
        assertTrue(ConversationAdapterHelper.Companion.getTextIfThereSmile("cached" + me, typed) instanceof Spanned);
    }

    /** The first emoji cell of the emoji page (its tag is the emoji's code). */
    private static ImageView firstEmoji(View view) {
        if (view instanceof ImageView && view.getTag() instanceof String && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstEmoji(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
