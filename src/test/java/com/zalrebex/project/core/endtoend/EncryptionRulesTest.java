package com.zalrebex.project.core.endtoend;

import com.zalrebex.project.core.endtoend.services.CryptManager;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** `CryptManager.checkKeys` switches encryption off: no keys are made and messages go in the clear, marked so. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionRulesTest {

    @Test
    public void messagesGoInTheClear() throws Exception {
        SignedIn.user(Peer.freshNumber());
        Peer peer = Peer.signUp(Peer.freshNumber());

        ZangiMessagingService.getInstance().sendMessagePacket(peer.number, "no secrets here", null, false, null, null, null, false, false);
        Map<String, Object> received = peer.await(301, 0);

        assertEquals(0, ((Number) received.get("isExistKey")).intValue());
        assertEquals("no secrets here", received.get("msg"));
        assertEquals(0L, CryptManager.INSTANCE.getEncryptionRegisterTime());
    }
}
