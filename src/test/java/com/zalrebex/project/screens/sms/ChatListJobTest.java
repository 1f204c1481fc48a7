package com.zalrebex.project.screens.sms;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.adapter.ChatSearchAdapter;
import com.zalrebex.project.core.data.conversationVisibilityData.ConversationVisibilityRepository;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.items.ConversationListItem;
import com.zalrebex.project.screens.ExtendedBar;
import com.zalrebex.project.screens.settings.premium.PremiumOverInfoPage;
import com.zalrebex.project.services.PassCodeController;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat list shows a conversation for each user who wrote; a chat pinned from the selection bar
 * goes to the top, and its unpin button unpins it; a hidden chat leaves the list, and
 * a free user who types the hiding code into the chat search gets the premium page instead of the
 * hidden chats, and hiding is switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobTest {

    @Test
    public void listShowsEachChatAndHiddenChatsStayLockedForAFreeUser() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        main.scrollToChatScreen();
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber());
        ani.sendText(me, "Hi, it's Ani");
        bob.sendText(me, "Hi, it's Bob");
        SignedIn.await(() -> listed(main).contains(ani.number) && listed(main).contains(bob.number), "both chats listed");

        // The lower chat is pinned to the top from the selection bar's pin button, and unpinned
        // from its unpin button
        String lower = listed(main).get(1);
        chooseFromSelectionBar(main, lower, R.drawable.ic_action_pin);
        SignedIn.await(() -> listed(main).indexOf(lower) == 0, "the pinned chat on top");
        assertTrue(StorageService.INSTANCE.getConversationItemByChat(lower).isPinned());
        chooseFromSelectionBar(main, lower, R.drawable.ic_action_unpin);
        SignedIn.await(() -> !StorageService.INSTANCE.getConversationItemByChat(lower).isPinned(), "the chat unpinned");

        // Bob's chat is hidden behind the code 2580, as the hide-chat code page stores it.
        ConversationVisibilityRepository hiding = PassCodeController.INSTANCE.getConversationConfRepository();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> hiding.setEnableAsync(true, done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> hiding.setCode("2580", done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> hiding.setVisibilityStatus(bob.number, done));
        SignedIn.await(() -> !listed(main).contains(bob.number), "Bob's chat hidden");
        assertTrue(listed(main).contains(ani.number));

        search(main, "2580");
        SignedIn.await(ChatListJobTest::premiumPageOpened, "the premium page");
        SignedIn.await(() -> !hiding.getConversationPassCodeIsEnable(), "hiding switched off");
        search(main, "");
        SignedIn.await(() -> listed(main).contains(bob.number), "Bob's chat back in the list");
    }

    private static boolean premiumPageOpened() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PremiumOverInfoPage.class.equals(started.getSerializableExtra("com.brilliant.connect.com.bd.FragmentName"))) {
                return true;
            }
        }
        return false;
    }

    public static ScreenTabSMS chatList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScreenTabSMS) {
                return (ScreenTabSMS) fragment;
            }
        }
        throw new AssertionError("no chat list");
    }

    /** The jids of the conversations the chat list shows. */
    public static List<String> listed(MainActivity main) {
        RecyclerView rows = chatList(main).requireView().findViewById(R.id.conversations_list);
        List<String> jids = new ArrayList<>();
        for (Object item : ((ChatSearchAdapter) rows.getAdapter()).getItems()) {
            if (item instanceof Conversation) {
                jids.add(((Conversation) item).getConversationJid());
            }
        }
        return jids;
    }

    /** A long press on the chat's row, then the selection bar's button with this icon. */
    private static void chooseFromSelectionBar(MainActivity main, String jid, int icon) {
        RecyclerView rows = chatList(main).requireView().findViewById(R.id.conversations_list);
        int row = listed(main).indexOf(jid);
        SignedIn.await(() -> rows.findViewHolderForAdapterPosition(row) != null, "the chat's row shown");
        SignedIn.find(rows.findViewHolderForAdapterPosition(row).itemView, ConversationListItem.class).performLongClick();
        SignedIn.findAll(main.getWindow().getDecorView(), v -> v instanceof ImageView && v.isShown() && SignedIn.isInside(v, ExtendedBar.class)
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == icon).get(0).performClick();
    }

    /** Opens the chat list's search (its menu item) and types the text. */
    public static void search(MainActivity main, String text) {
        if (!main.getSearchView().isSearchOpen()) {
            main.invalidateOptionsMenu();
            SignedIn.await(() -> shadowOf(main).getOptionsMenu() != null, "the menu");
            shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.searchSms, 0);
        }
        editText(main.getSearchView()).setText(text);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
