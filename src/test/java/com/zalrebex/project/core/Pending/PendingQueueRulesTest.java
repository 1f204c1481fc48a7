package com.zalrebex.project.core.Pending;

import com.zalrebex.project.core.PendingDao.PendingDao;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.RegistrationService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.wrapper.ShadowProjectWrapper;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** Several messages written offline (sent again as one batch) all reach the peer once signalling is back. */
@RunWith(RobolectricTestRunner.class)
public class PendingQueueRulesTest {

    @Test
    public void messagesWrittenOfflineAllGo() throws Exception {
        SignedIn.user(Peer.freshNumber());
        Peer peer = Peer.signUp(Peer.freshNumber());

        ShadowProjectWrapper.networkDown();
        SignedIn.await(() -> !RegistrationService.INSTANCE.isConnectedNow(), "signalling lost");
        List<String> written = new ArrayList<>();
        for (String text : Arrays.asList("one", "two", "three", "four")) {
            ZangiMessage sent = ZangiMessagingService.getInstance().sendMessagePacket(peer.number, text, null, false,
                    null, null, null, false, false);
            written.add(sent.getMsgId());
            SignedIn.await(() -> !PendingDao.Companion.get(sent.getMsgId()).isEmpty(), "kept as pending: " + text);
        }

        ShadowProjectWrapper.networkUp();
        Set<String> received = new HashSet<>();
        while (!received.containsAll(written)) {
            received.add((String) peer.await(301, 0).get("msgId"));
        }
        assertEquals(new HashSet<>(written), received);
        for (String msgId : written) {
            SignedIn.await(() -> PendingDao.Companion.get(msgId).isEmpty(), "done: " + msgId);
        }
    }
}
