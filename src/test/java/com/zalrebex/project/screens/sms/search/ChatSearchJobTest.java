package com.zalrebex.project.screens.sms.search;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.adapter.ChatSearchAdapter;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.utils.AvatarImageView;
import com.zalrebex.project.screens.sms.ChatListJobTest;
import com.zalrebex.project.screens.sms.search.searchViewItems.SearchContactItemView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

/**
 * The chat list's search finds the messages that hold the typed words, and a chat by its user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchJobTest {

    @Test
    public void searchFindsMessagesByTheirWordsAndChatsByName() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        main.scrollToChatScreen();
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber()).named("Bob");
        String lake = ani.sendText(me, "See you at the lake");
        String lunch = bob.sendText(me, "Lunch at noon?");
        SignedIn.await(() -> ChatListJobTest.listed(main).containsAll(List.of(ani.number, bob.number)), "both chats listed");

        ChatListJobTest.search(main, "lake");
        SignedIn.await(() -> found(main).contains(lake), "the message about the lake found");
        assertFalse(found(main).contains(lunch));

        ChatListJobTest.search(main, "bo");
        SignedIn.await(() -> found(main).contains(bob.number), "Bob's chat found by his name");
        assertFalse(found(main).contains(ani.number));

        // a contact row filled again for a contact with no picture and no number drops the
        // picture it showed before
        SearchContactItemView row = new SearchContactItemView(main);
        AvatarImageView avatar = (AvatarImageView) row.getChildAt(0);
        Bitmap previous = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        avatar.setBitmap(previous);
        Contact plain = new Contact();
        plain.setIdentifire("plain" + me);
        plain.setFirstName("Nora");
        row.fillContactView(plain, "no");
        assertNotSame(previous, avatar.getBitmap());
    }

    /** What the search shows: message ids and conversation jids. */
    private static List<String> found(MainActivity main) {
        RecyclerView rows = ChatListJobTest.chatList(main).requireView().findViewById(R.id.conversations_list);
        List<String> ids = new ArrayList<>();
        for (Object item : ((ChatSearchAdapter) rows.getAdapter()).getItems()) {
            if (item instanceof ZangiMessage) {
                ids.add(((ZangiMessage) item).getMsgId());
            } else if (item instanceof Conversation) {
                ids.add(((Conversation) item).getConversationJid());
            }
        }
        return ids;
    }
}
