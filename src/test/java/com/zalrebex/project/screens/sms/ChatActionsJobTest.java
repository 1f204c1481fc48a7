package com.zalrebex.project.screens.sms;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.adapter.ChatSearchAdapter;
import com.zalrebex.project.adapter.ForwardgRecyclerAdapter;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.ForwardItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zalrebex.project.screens.sms.ConversationJobTest.find;
import static com.zalrebex.project.screens.sms.ConversationJobTest.openChat;
import static com.zalrebex.project.screens.sms.ConversationJobTest.screen;

/**
 * Actions in a one-to-one chat: a received text opens the message menu and is forwarded from it;
 * a draft is kept (its own class: one signed-in user per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsJobTest {

    /**
     * A received text opens the message menu; its Forward sends it to the one other user as a
     * one-to-one message; text typed and left is kept as a draft (the other user sees the typing),
     * listed in the chat list and back in the input when the chat is opened again.
     */
    @Test
    public void receivedTextIsForwardedFromItsMenuAndADraftIsKept() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        String hello = ani.sendText(me, "Hello from Ani");
        main.scrollToChatScreen();
        openChat(main, ani.number);
        SignedIn.await(() -> find(hello) != null, "Ani's message shown");
        appeared();

        View bubble = SignedIn.findAll(screen().requireView(), v -> v instanceof ConversationItemView
                && ((ConversationItemView) v).getMessage() != null && hello.equals(((ConversationItemView) v).getMessage().getMsgId())).get(0);
        bubble.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue("the message menu", ZConversationOptionsMenuManager.INSTANCE.isMenuCreated());
        String forwardTitle = main.getString(R.string.forward_title);
        ((View) SignedIn.findAll(ZConversationOptionsMenuManager.INSTANCE.getContainerView(),
                v -> v instanceof TextView && forwardTitle.contentEquals(((TextView) v).getText())).get(0).getParent()).performClick();
        SignedIn.await(() -> main.getSupportFragmentManager().findFragmentByTag("ForwardMessageFragment") != null, "the forward picker");
        View picker = main.getSupportFragmentManager().findFragmentByTag("ForwardMessageFragment").requireView();
        RecyclerView targets = picker.findViewById(R.id.forward_list);
        List<ForwardItemInfo> items = ((ForwardgRecyclerAdapter) targets.getAdapter()).getDataSource();
        int row = -1;
        for (int i = 0; i < items.size(); i++) {
            row = items.get(i).getConversation() != null && ani.number.equals(items.get(i).getConversation().getConversationJid()) ? i : row;
        }
        int aniRow = row;
        SignedIn.await(() -> targets.findViewHolderForAdapterPosition(aniRow) != null, "Ani's chat offered");
        SignedIn.findAll(targets.findViewHolderForAdapterPosition(aniRow).itemView, View::hasOnClickListeners).get(0).performClick();
        picker.findViewById(R.id.sand_button).performClick();
        Map<String, Object> forwarded = ani.await(301, 0);
        assertEquals("Hello from Ani", forwarded.get("msg"));
        assertEquals("chat", ((String) forwarded.get("type")).split("\\|")[0]);

        screen().getBottomSheet().getMessageInput().setText("Half-typed thought");
        assertNotNull("Ani sees the typing", ani.await(310, 3));
        for (int i = 0; i < 3 && screen() != null; i++) {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
        }
        SignedIn.await(() -> "Half-typed thought".equals(listedDraft(main, ani.number)), "the draft in the chat list");
        openChat(main, ani.number);
        appeared();
        assertEquals("Half-typed thought", screen().getBottomSheet().getMessageInput().getText().toString());
    }

    /** The screen's appearing ends 600 ms after it is shown (a timer of its own). */
    private static void appeared() {
        long end = System.currentTimeMillis() + 1500;
        SignedIn.await(() -> System.currentTimeMillis() > end, "the chat appeared");
    }

    private static String listedDraft(MainActivity main, String jid) {
        RecyclerView rows = ChatListJobTest.chatList(main).requireView().findViewById(R.id.conversations_list);
        for (Object item : ((ChatSearchAdapter) rows.getAdapter()).getItems()) {
            if (item instanceof Conversation && jid.equals(((Conversation) item).getConversationJid())) {
                return ((Conversation) item).getIncompleteText();
            }
        }
        return null;
    }
}
