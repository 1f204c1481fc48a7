package com.zalrebex.project.screens.sms;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.adapter.ChatSearchAdapter;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.items.conversationAdapterItems.ContactItem;
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView;
import com.zalrebex.project.screens.ContactInfoActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.EsyLoader;
import com.zalrebex.project.utils.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user gets a text from another user through the relay, opens the conversation from
 * the chat list (the other side hears it was seen), replies to it from its menu (the reply bar goes,
 * and the next text goes out as no reply), and sees the reply's delivered and then seen marks; a
 * text coming in while the conversation is open shows and is seen at once, is pinned for both
 * and unpinned from its menu, then pinned again and unpinned by Unpin all; a shared contact shows
 * and a tap opens its contact page, and the chat list then counts nothing unread.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobTest {

    @Test
    public void textsGoBothWaysAndTheSentOneIsMarkedDeliveredThenSeen() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());

        String hello = ani.sendText(me, "Hello from Ani");
        assertEquals(hello, ani.await(302, 0).get("msgId"));

        main.scrollToChatScreen();
        openChat(main, ani.number);
        SignedIn.await(() -> find(hello) != null, "Ani's message shown");
        assertEquals("Hello from Ani", find(hello).getMsg());
        assertEquals(hello, ani.await(310, 19).get("msgId"));

        // Ani's message is answered through its menu's Reply; the next text is a plain one.
        ConversationView view = screen();
        appeared();
        chooseFromMenu(hello, main.getString(R.string.reply));
        view.getBottomSheet().getMessageInput().setText("Hi Ani");
        view.requireView().findViewById(R.id.send_button).performClick();
        Map<String, Object> sent = ani.await(301, 0);
        assertEquals("Hi Ani", sent.get("msg"));
        assertEquals(hello, sent.get("repId"));
        String reply = (String) sent.get("msgId");
        SignedIn.await(() -> find(reply) != null, "the reply shown");
        assertNull("the reply bar gone", view.getBottomSheet().getMReplyView());
        view.getBottomSheet().getMessageInput().setText("Meet at the pier at noon");
        view.requireView().findViewById(R.id.send_button).performClick();
        Map<String, Object> plain = ani.await(301, 0);
        assertEquals("Meet at the pier at noon", plain.get("msg"));
        assertNull("no reply", plain.get("repId"));

        ani.receipt(me, 302, 0, reply);
        SignedIn.await(() -> find(reply).getStatus() == MessageStatus.delivery, "the delivered mark");
        ani.receipt(me, 310, 19, reply);
        SignedIn.await(() -> find(reply).getStatus() == MessageStatus.seen, "the seen mark");

        // A text coming in while the conversation is open shows at once and is seen at once.
        String great = ani.sendText(me, "Great");
        SignedIn.await(() -> find(great) != null, "the new text shown");
        assertEquals(great, ani.await(310, 19).get("msgId"));

        // It is pinned for both from its menu: Ani gets the one pin packet, the pin bar shows it,
        // the menu then offers Unpin, and the unpin takes the bar away.
        chooseFromMenu(great, main.getString(R.string.pin_text));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((CheckBox) pin.findViewById(R.id.pin_message_everywhere_check_box)).setChecked(true);
        pin.findViewById(R.id.pin_btn).performClick();
        Map<String, Object> pinned = ani.awaitMessage("PIN");
        assertEquals("1", pinned.get("msg"));
        assertEquals(great, pinned.get("rel"));
        SignedIn.await(() -> pinBarShows("Great"), "the pin bar");
        // Its time, drawn with the pin icon, leaves the canvas as it found it.
        StatusView time = SignedIn.find(SignedIn.findAll(view.requireView(), v -> v instanceof ConversationItemView
                && ((ConversationItemView) v).getMessage() != null && great.equals(((ConversationItemView) v).getMessage().getMsgId())).get(0), StatusView.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        time.draw(canvas);
        assertEquals(1, canvas.getSaveCount());
        chooseFromMenu(great, main.getString(R.string.unpin_text));
        assertEquals("0", ani.awaitMessage("PIN").get("msg"));
        SignedIn.await(() -> !pinBarShows("Great"), "the pin bar gone");
        // Pinned again, it goes with the pin bar menu's Unpin all, confirmed: Ani is told, the bar goes.
        chooseFromMenu(great, main.getString(R.string.pin_text));
        Dialog again = ShadowDialog.getLatestDialog();
        ((CheckBox) again.findViewById(R.id.pin_message_everywhere_check_box)).setChecked(true);
        again.findViewById(R.id.pin_btn).performClick();
        assertEquals("1", ani.awaitMessage("PIN").get("msg"));
        SignedIn.await(() -> pinBarShows("Great"), "the pin bar again");
        ZMessagePinManager.INSTANCE.showUnpinAllMessagesDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.unpin_all_btn).performClick();
        assertEquals("2", ani.awaitMessage("PIN").get("msg"));
        SignedIn.await(() -> !pinBarShows("Great"), "the pin bar gone after Unpin all");

        // A shared contact whose entry carries no zangi flag shows, and a tap on its name opens its contact page.
        String card = ani.sendMessage(me, "CONTACT_WITH_INFO", "Aram", "[{\"fullNumber\":\"37491000111\",\"number\":\"091000111\",\"type\":\"mobile\"}]");
        SignedIn.await(() -> find(card) != null && SignedIn.find(view.requireView(), ContactItem.class) != null
                && SignedIn.find(view.requireView(), ContactItem.class).getWidth() > 0, "the shared contact shown");
        ContactItem contact = SignedIn.find(view.requireView(), ContactItem.class);
        View name = contact.findViewById(R.id.contact_row_contact_name);
        shadowOf(main).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        contact.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, name.getLeft() + 5, name.getTop() + 5, 0));
        contact.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, name.getLeft() + 5, name.getTop() + 5, 0));
        assertEquals(ContactInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back in the chat list, the text read in the open chat is not counted as unread.
        for (int i = 0; i < 3 && screen() != null; i++) {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, listedConversation(main, ani.number).getUnreadMsgCount());
        assertEquals(0, BadgeManager.INSTANCE.getTotalUnreadMessages());

        // Clearing the avatars' disk cache leaves the app's other cached files.
        File other = new File(main.getCacheDir(), "other.tmp");
        assertTrue(other.createNewFile() || other.exists());
        EsyLoader.INSTANCE.cleareDiskCache();
        assertTrue("other cached files kept", other.exists());
    }

    /** Whether the open chat's pin bar shows this text. */
    private static boolean pinBarShows(String text) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the bar slides in and out
        return !SignedIn.findAll(screen().requireView(), v -> v instanceof TextView && v.isShown() && SignedIn.isInside(v, ZMessagePinTopView.class)
                && text.contentEquals(((TextView) v).getText())).isEmpty();
    }

    /** The conversation of this jid as the chat list's row shows it. */
    static Conversation listedConversation(MainActivity main, String jid) {
        RecyclerView rows = ChatListJobTest.chatList(main).requireView().findViewById(R.id.conversations_list);
        for (Object item : ((ChatSearchAdapter) rows.getAdapter()).getItems()) {
            if (item instanceof Conversation && jid.equals(((Conversation) item).getConversationJid())) {
                return (Conversation) item;
            }
        }
        throw new AssertionError("not listed: " + jid);
    }

    /** Opens a user's chat from the chat list. */
    public static void openChat(MainActivity main, String jid) {
        SignedIn.await(() -> ChatListJobTest.listed(main).contains(jid), "the chat listed");
        RecyclerView rows = ChatListJobTest.chatList(main).requireView().findViewById(R.id.conversations_list);
        int row = ChatListJobTest.listed(main).indexOf(jid);
        SignedIn.await(() -> rows.findViewHolderForAdapterPosition(row) != null, "the chat's row shown");
        // The list takes a tap only a second after the one before (app-wide), so time passes first.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        SignedIn.await(() -> screen() != null && screen().getView() != null, "the chat open");
    }

    /** A tap on the message's bubble opens its menu, and the item with this title is chosen. */
    public static void chooseFromMenu(String msgId, String title) {
        // the menu opens only on a message past pending (sent, delivered, seen)
        SignedIn.await(() -> find(msgId) != null && find(msgId).getStatus().compareTo(MessageStatus.pending) > 0, "the message past pending");
        View bubble = SignedIn.findAll(screen().requireView(), v -> v instanceof ConversationItemView
                && ((ConversationItemView) v).getMessage() != null && msgId.equals(((ConversationItemView) v).getMessage().getMsgId())).get(0);
        bubble.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue("the message menu", ZConversationOptionsMenuManager.INSTANCE.isMenuCreated());
        ((View) SignedIn.findAll(ZConversationOptionsMenuManager.INSTANCE.getContainerView(),
                v -> v instanceof TextView && title.contentEquals(((TextView) v).getText())).get(0).getParent()).performClick();
    }

    /** The open chat has appeared: a timer of its own ends it 600 ms after the resume (drafts restored). */
    public static void appeared() {
        SignedIn.await(() -> {
            try {
                java.lang.reflect.Field appeared = ConversationView.class.getDeclaredField("isViewAppeard");
                appeared.setAccessible(true);
                return screen() != null && appeared.getBoolean(screen());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, "the chat appeared");
    }

    public static ConversationView screen() {
        return ConversationManager.INSTANCE.getConversationScreenRef() == null ? null
                : (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
    }

    /** The message with this id as the open conversation shows it. */
    public static ZangiMessage find(String msgId) {
        ConversationView view = screen();
        if (view == null || view.getConversationAdapter() == null) {
            return null;
        }
        for (ZangiMessage message : view.getConversationAdapter().getItems()) {
            if (msgId.equals(message.getMsgId())) {
                return message;
            }
        }
        return null;
    }
}
