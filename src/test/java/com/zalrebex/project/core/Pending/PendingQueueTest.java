package com.zalrebex.project.core.Pending;

import com.zalrebex.project.core.PendingDao.PendingDao;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.RegistrationService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.wrapper.ShadowProjectWrapper;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A message that cannot go out waits in the pending queue and goes once signalling is back. */
@RunWith(RobolectricTestRunner.class)
public class PendingQueueTest {

    @Test
    public void messageWaitsOfflineAndGoesWhenSignallingIsBack() throws Exception {
        SignedIn.user(Peer.freshNumber());
        Peer peer = Peer.signUp(Peer.freshNumber());

        ShadowProjectWrapper.networkDown();
        SignedIn.await(() -> !RegistrationService.INSTANCE.isConnectedNow(), "signalling lost");
        ZangiMessage sent = ZangiMessagingService.getInstance().sendMessagePacket(peer.number, "are you there?", null, false,
                null, null, null, false, false);
        SignedIn.await(() -> PendingDao.Companion.get(sent.getMsgId()).size() == 1, "the message kept as pending");
        assertTrue(StubApiServer.get().takeEvents(peer.number, 500).isEmpty());

        ShadowProjectWrapper.networkUp();
        Map<String, Object> received = peer.await(301, 0);
        assertEquals(sent.getMsgId(), received.get("msgId"));
        SignedIn.await(() -> PendingDao.Companion.get(sent.getMsgId()).isEmpty(), "the pending message done");
    }

    /** A block of eleven chunks has lock batches ending 1 and 10; the ack for 10 takes only that batch and its child. */
    @Test
    public void anAckForLockBatchTenLeavesLockBatchOne() {
        PendingQueue queue = new PendingQueue();
        String block = "msgId01231765000000000";
        for (String suffix : new String[]{"1", "10"}) {
            Pending lock = new Pending();
            lock.setMessageId(block + suffix);
            lock.setType(PendingType.lockBatch);
            Pending child = new Pending();
            child.setMessageId("child" + suffix);
            child.setType(PendingType.none);
            lock.insert(child);
            queue.getTimer().getObjects().put(lock.getMessageId(), lock);
        }
        List<Pending> acked = queue.removeMessageFromQueue(block + "10", null, false);
        assertEquals(2, acked.size());
        for (Pending pending : acked) {
            assertFalse(pending.getMessageId(), pending.getMessageId().endsWith("1"));
        }
    }
}
