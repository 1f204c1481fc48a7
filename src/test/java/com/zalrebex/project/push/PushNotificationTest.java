package com.zalrebex.project.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message push that arrives while the app sleeps shows its notification, and its sender hears it was delivered. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void messagePushShowsItsNotification() throws Exception {
        SignedIn.user(Peer.freshNumber());
        Peer peer = Peer.signUp(Peer.freshNumber());

        Bundle push = new Bundle();
        push.putString("from", "push-sender");
        push.putString("status", "Message");
        push.putString("fr", peer.number);
        String msgId = "msgId0002" + String.format("%013d", System.currentTimeMillis());
        push.putString("msgId", msgId);
        push.putString("msg", "call me when you land");
        push.putString("msgType", "text");
        push.putString("msgInfo", "");
        push.putString("time", String.valueOf(System.currentTimeMillis()));
        push.putString("isExistKey", "0");
        FireBaseListener listener = Robolectric.buildService(FireBaseListener.class).create().get();
        listener.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        SignedIn.await(() -> !shadowOf(manager).getAllNotifications().isEmpty(), "a notification");
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(String.valueOf(shadowOf(shown.get(0)).getContentText()).contains("call me when you land"));
        // and the sender hears that it was delivered
        assertEquals(msgId, peer.await(302, 0).get("msgId"));
    }
}
