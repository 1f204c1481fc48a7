package com.zalrebex.project.core.endtoend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.state.impl.InMemorySignalProtocolStore;
import org.whispersystems.libsignal.util.KeyHelper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * End-to-end encryption: a message to a peer whose keys the server holds goes out encrypted and the
 * peer's own key store decrypts it; the peer's encrypted answer is decrypted and stored by the app.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** The peer's device makes its keys and publishes the public ones, as its app does after sign-in. */
    private static InMemorySignalProtocolStore peerDevice(String number) {
        IdentityKeyPair identity = KeyHelper.generateIdentityKeyPair();
        InMemorySignalProtocolStore store = new InMemorySignalProtocolStore(identity, KeyHelper.generateRegistrationId(false));
        PreKeyRecord preKey = KeyHelper.generatePreKeys(7, 1).get(0);
        SignedPreKeyRecord signedPreKey;
        try {
            signedPreKey = KeyHelper.generateSignedPreKey(identity, 3);
        } catch (InvalidKeyException e) {
            throw new AssertionError(e);
        }
        store.storePreKey(preKey.getId(), preKey);
        store.storeSignedPreKey(signedPreKey.getId(), signedPreKey);
        Map<String, String> keys = new LinkedHashMap<>();
        keys.put("identityKeyPublic", Base64.getEncoder().encodeToString(identity.getPublicKey().serialize()));
        keys.put("sessionKeyPublic", Base64.getEncoder().encodeToString(preKey.getKeyPair().getPublicKey().serialize()));
        keys.put("signedKeyPublic", Base64.getEncoder().encodeToString(signedPreKey.getKeyPair().getPublicKey().serialize()));
        keys.put("signedPreKeySignature", Base64.getEncoder().encodeToString(signedPreKey.getSignature()));
        keys.put("registrationId", String.valueOf(store.getLocalRegistrationId()));
        keys.put("sessionPreKeyId", String.valueOf(preKey.getId()));
        keys.put("signedPreKeyId", String.valueOf(signedPreKey.getId()));
        StubApiServer.get().cryptKeysPublishedBy(number, keys);
        return store;
    }

    @Test
    public void messageIsEncryptedForThePeerAndTheAnswerDecrypted() throws Exception {
        String me = Peer.freshNumber();
        SignedIn.user(me);
        Peer peerUser = Peer.signUp(Peer.freshNumber());
        String peer = peerUser.number;
        InMemorySignalProtocolStore peerStore = peerDevice(peer);

        ZangiMessagingService.getInstance().sendMessagePacket(peer, "the key is under the mat", null, false, null, null, null, false, false);
        Map<String, Object> received = peerUser.await(301, 0);
        assertEquals(1, ((Number) received.get("isExistKey")).intValue());
        assertNotEquals("the key is under the mat", received.get("msg"));
        SessionCipher peerCipher = new SessionCipher(peerStore, new SignalProtocolAddress(me, 1234));
        byte[] plain = peerCipher.decrypt(new PreKeySignalMessage(Base64.getMimeDecoder().decode((String) received.get("msg"))));
        assertEquals("the key is under the mat", new String(plain, StandardCharsets.UTF_8));

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("msgId", "msgId0001" + String.format("%013d", System.currentTimeMillis()));
        answer.put("from", peer);
        answer.put("to", me);
        answer.put("time", String.valueOf(System.currentTimeMillis()));
        answer.put("msgType", "text");
        answer.put("type", "chat");
        answer.put("msgInfo", "");
        answer.put("isExistKey", 1);
        answer.put("msg", Base64.getEncoder().encodeToString(peerCipher.encrypt("thanks".getBytes(StandardCharsets.UTF_8)).serialize()));
        StubApiServer.get().queueEvent(me, 301, 0, JSON.writeValueAsString(answer));

        SignedIn.await(() -> StorageService.INSTANCE.getMessageById((String) answer.get("msgId")) != null, "the answer stored");
        assertEquals("thanks", StorageService.INSTANCE.getMessageById((String) answer.get("msgId")).getMsg());
    }
}
