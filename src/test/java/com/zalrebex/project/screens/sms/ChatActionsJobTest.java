package com.zalrebex.project.screens.sms;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.adapter.ChatSearchAdapter;
import com.zalrebex.project.adapter.ForwardgRecyclerAdapter;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.ImageTextView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;
import com.zalrebex.project.stubs.device.PhoneMediaStore;
import com.zalrebex.project.utils.ForwardItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.resources2.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zalrebex.project.screens.sms.ConversationJobTest.appeared;
import static com.zalrebex.project.screens.sms.ConversationJobTest.chooseFromMenu;
import static com.zalrebex.project.screens.sms.ConversationJobTest.find;
import static com.zalrebex.project.screens.sms.ConversationJobTest.openChat;
import static com.zalrebex.project.screens.sms.ConversationJobTest.screen;
import static org.robolectric.Shadows.shadowOf;

/**
 * Actions in a one-to-one chat: the other user's typing ends with their message, and their edit,
 * delete for both and reaction change their messages' rows; a received text
 * opens the message menu and is forwarded from it; a draft is kept; a contact card is sent and a
 * chat background kept (its own class, one test: one signed-in user per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsJobTest {

    /**
     * The other user's typing shows in the title and ends when their message arrives; their edit,
     * delete for both and reaction change the rows and add none; a received text opens the message
     * menu; its Forward sends it to the one other user as a
     * one-to-one message; text typed and left is kept as a draft (the other user sees the typing),
     * listed in the chat list and back in the input when the chat is opened again; the attach
     * panel offers sending the phone's photos at their original size, its Contact tile sends an
     * address-book contact's card, and a chat background chosen
     * from the chat menu is kept.
     */
    @Test
    public void receivedTextIsForwardedADraftKeptAContactCardSentAndABackgroundKept() throws Exception {
        Peer bob = Peer.signUp(Peer.freshNumber());
        PhoneContactsProvider.install().addContact("Bob Card", "+" + bob.number);
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        // photos and videos allowed as "Allow all" on Android 14 does (with the user-selected access)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        Peer ani = Peer.signUp(Peer.freshNumber());
        String hello = ani.sendText(me, "Hello from Ani");
        main.scrollToChatScreen();
        openChat(main, ani.number);
        SignedIn.await(() -> find(hello) != null, "Ani's message shown");
        appeared();

        // Ani types (her engine's composing notice, instant message 310/3), then her message comes
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS); // the title takes statuses 1.3 s after it is made
        TypingAnimation typing = screen().getConversationTitleView().getTypingView();
        ani.receipt(me, 310, 3, null);
        SignedIn.await(() -> typing.getVisibility() == View.VISIBLE, "Ani typing in the title");
        String onMyWay = ani.sendText(me, "On my way");
        SignedIn.await(() -> find(onMyWay) != null, "Ani's second message shown");
        assertEquals("the typing ends with the message", View.GONE, typing.getVisibility());

        // Ani edits a message, deletes another for both and reacts to a third: each row changes, none is added
        String salad = ani.sendText(me, "Bring the salad");
        SignedIn.await(() -> find(salad) != null, "Ani's third message shown");
        int rows = screen().getConversationAdapter().getItems().size();
        ani.sendMessage(me, "EDITE_MSG", "On my way, ten minutes", "", onMyWay);
        SignedIn.await(() -> "On my way, ten minutes".equals(find(onMyWay).getMsg()), "the edited text");
        assertTrue(find(onMyWay).isEdited());
        ani.sendMessage(me, "DELETE_MSG", "", ani.number, salad);
        SignedIn.await(() -> find(salad).getMessageType() == MessageType.delete, "the message shown deleted");
        assertEquals("", find(salad).getMsg());
        ani.sendMessage(me, "REACT", "\uD83D\uDC4D", "", hello);
        SignedIn.await(() -> !find(hello).getReactions().isEmpty(), "the reaction on its message");
        assertEquals("\uD83D\uDC4D", find(hello).getReactions().get(0).getEmoji());
        assertEquals("no row added", rows, screen().getConversationAdapter().getItems().size());

        chooseFromMenu(hello, main.getString(R.string.forward_title));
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

        // the attach panel offers a photo of the phone's gallery, and sending it at its original size;
        // its Contact tile sends a card; the chat menu's Set chat background keeps the picture
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhoneMediaStore.install().addImage(photo, 64, 48);
        ConversationView chat = screen();
        shadowOf(main).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        chat.getBottomSheet().getPlusButton().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        chat.getBottomSheet().getPlusButton().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        String original = main.getString(R.string.send_by_original_size);
        SignedIn.await(() -> !SignedIn.findAll(chat.getBottomSheet().getChatGalleryView(),
                v -> v instanceof TextView && v.isShown() && original.contentEquals(((TextView) v).getText())).isEmpty(), "the original-size choice");
        chat.getBottomSheet().getChatGalleryView().onImageTextViewTap(ImageTextView.ButtonsType.CONTACT);
        BaseFragmentActivity cards = Robolectric.buildActivity(BaseFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView contacts = cards.findViewById(R.id.recycler_view_send_contact);
        SignedIn.await(() -> contacts.findViewHolderForAdapterPosition(0) != null, "the address book");
        SignedIn.findAll(contacts.findViewHolderForAdapterPosition(0).itemView, View::hasOnClickListeners).get(0).performClick();
        String send = cards.getString(R.string.send);
        SignedIn.findAll(cards.getWindow().getDecorView(), v -> v instanceof Button && send.contentEquals(((Button) v).getText())).get(0).performClick();
        Map<String, Object> card = ani.await(301, 0);
        assertEquals("CONTACT_WITH_INFO", card.get("msgType"));
        assertTrue((String) card.get("msgInfo"), ((String) card.get("msgInfo")).contains(bob.number));

        chat.onOptionsItemSelected(new RoboMenuItem(ResourceIds.set_chat_background_id));
        ScreenChooseBackground backgrounds = Robolectric.buildActivity(ScreenChooseBackground.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView pictures = backgrounds.findViewById(R.id.chooseBgGridView);
        SignedIn.await(() -> pictures.findViewHolderForAdapterPosition(0) != null, "the backgrounds");
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(backgrounds.isFinishing());
        assertEquals("a007.jpg", StorageService.INSTANCE.getConversationItemByChat(ani.number).getBackgroundPath());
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
