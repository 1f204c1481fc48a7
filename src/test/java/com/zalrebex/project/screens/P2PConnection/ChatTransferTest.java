package com.zalrebex.project.screens.P2PConnection;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.Engine;
import com.zalrebex.project.R;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.P2PUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import streams.DataChunk;
import transfer.TransferManager;
import transfer.TransferSession;
import wlan.WlanModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat transfer over Wi-Fi to another phone on the same network (this machine's loopback): the
 * other phone runs the same transfer link (transfer/, wlan/) and answers as its app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTransferTest {

    /** The other phone: it announces its number, takes what comes in, and sends what it is told to. */
    static final class OtherPhone {
        final String number = Peer.freshNumber();
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final TransferManager link = new TransferManager(Collections.singletonList(new WlanModule("other-phone")),
                Executors.newSingleThreadExecutor());
        volatile transfer.Peer app;

        void start() throws Exception {
            link.start(peer -> {
                app = peer;
                send(number + "/1");
            }, peer -> { }, new TransferManager.TransferStats() {
                @Override
                public void onConnection(transfer.Peer remotePeer, TransferSession session) {
                    session.setListener((transferSession, chunk) -> chunk.setDataListener(
                            (DataChunk dataChunk, ByteBuffer data) -> received.add(StandardCharsets.UTF_8.decode(data).toString())));
                }
            });
        }

        void send(String text) {
            app.openTransfer().transferBuffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)));
        }

        String next() throws InterruptedException {
            String text = received.poll(20, TimeUnit.SECONDS);
            assertNotNull("nothing came from the app", text);
            return text;
        }
    }

    @Test
    public void theChatsGoToTheOtherPhone() throws Exception {
        String me = Peer.freshNumber();
        SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        ani.sendText(me, "Hello from Ani");
        ani.await(302, 0);

        // both phones on the same Wi-Fi network (here: the loopback)
        System.setProperty("p2p.discovery.address", "127.255.255.255");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OtherPhone other = new OtherPhone();
        other.start();

        Engine.getInstance().getScreenService().showFragment(DataTransferFragment.class.getName());
        BaseFragmentActivity screen = CallTest.started(BaseFragmentActivity.class);
        assertTrue(other.next().endsWith("/1")); // the app announced itself
        RecyclerView phones = screen.findViewById(R.id.recyclerViewForSearch);
        SignedIn.await(() -> phones.getAdapter().getItemCount() > 0 && phones.getChildCount() > 0, "the other phone listed");
        phones.getChildAt(0).findViewById(R.id.linearLayoutContainer).performClick();
        String asked = other.next();
        while (asked.endsWith("/1")) {
            asked = other.next(); // the app announces itself again while the list is searched
        }
        assertEquals("2", asked); // the app asks to send
        other.send("1"); // the other phone's user accepts

        JsonModel chats = P2PUtils.reverseParserJsontoHashMap(other.next());
        List<ZangiMessageP2P> messages = chats.getMessages();
        assertTrue(messages.stream().anyMatch(m -> "Hello from Ani".equals(m.getMsg()) && ani.number.equals(m.getChat())));
        assertEquals(messages.size(), chats.getMessageCount()); // no media: the other phone holds them all

        // the progress page, then the other phone's app says "finish" (at 100%) and the transfer ends
        SignedIn.await(() -> screen.findViewById(R.id.exportImportDataTextView) != null, "the progress page");
        assertEquals(screen.getString(R.string.data_transfer_on_transfer_exporting_data),
                ((TextView) screen.findViewById(R.id.exportImportDataTextView)).getText().toString());
        other.send("finish");
        SignedIn.await(() -> AlertDialogUtils.getCurrentDialog() != null && AlertDialogUtils.getCurrentDialog().isShowing(), "the transfer's end");
        assertEquals(screen.getString(R.string.data_transfer_complete_text),
                ((TextView) AlertDialogUtils.getCurrentDialog().findViewById(android.R.id.message)).getText().toString());
        AlertDialogUtils.getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        other.link.stop();

        // three phones found, the first announcing itself again: each is listed once
        List<Model> announced = new ArrayList<>();
        for (String number : new String[]{"37411", "37422", "37433", "37411"}) {
            announced.add(new Model(null, number));
        }
        AdapterForDataTransfer.getInstance().setRemotePeer(announced);
        assertEquals(3, AdapterForDataTransfer.getInstance().getItemCount());
    }
}
