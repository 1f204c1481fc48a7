package com.zalrebex.project;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A message that arrives shows a notification; the text typed into its reply field goes back to the sender. */
@RunWith(RobolectricTestRunner.class)
public class ReplyFromNotificationTest {

    @Test
    public void replyTypedIntoTheNotificationReachesTheSender() throws Exception {
        String me = Peer.freshNumber();
        MainActivity home = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        ani.sendText(me, "Are you coming?");

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedIn.await(() -> replyAction(manager) != null, "the message's notification");
        Notification.Action reply = replyAction(manager);

        // the reply action fired without typed text (no RemoteInput results) sends nothing
        reply.actionIntent.send(home, 0, new Intent());
        ShadowLooper.idleMainLooper();

        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "On my way");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.actionIntent.send(home, 0, typed);
        ShadowLooper.idleMainLooper();

        Map<String, Object> received = ani.await(301, 0); // the first message Ani gets
        assertNotNull(received);
        assertEquals("On my way", received.get("msg"));
        assertEquals(me, received.get("from"));
    }

    private static Notification.Action replyAction(NotificationManager manager) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.actions != null) {
                for (Notification.Action action : notification.actions) {
                    if (action.getRemoteInputs() != null) {
                        return action;
                    }
                }
            }
        }
        return null;
    }
}
