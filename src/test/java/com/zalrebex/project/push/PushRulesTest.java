package com.zalrebex.project.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message push shows while signed in; after sign-out, none shows. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    private static void push(String from, String text, long time) {
        Bundle push = new Bundle();
        push.putString("from", "push-sender");
        push.putString("status", "Message");
        push.putString("fr", from);
        push.putString("msgId", "msgId" + from.substring(from.length() - 4) + String.format("%013d", time));
        push.putString("msg", text);
        push.putString("msgType", "text");
        push.putString("msgInfo", "");
        push.putString("time", String.valueOf(time));
        push.putString("isExistKey", "0");
        Robolectric.buildService(FireBaseListener.class).create().get().onMessageReceived(new RemoteMessage(push));
    }

    private static List<Notification> shownAfterAWhile() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushesAfterSignOutShowNothing() throws Exception {
        SignedIn.user(Peer.freshNumber());
        String peer = Peer.freshNumber();

        push(peer, "made for today", System.currentTimeMillis());
        List<Notification> shown = shownAfterAWhile();
        assertEquals(1, shown.size());
        assertTrue(String.valueOf(shadowOf(shown.get(0)).getContentText()).contains("made for today"));

        // after sign-out: nothing more is shown
        LoginManager.INSTANCE.afterLogout(RuntimeEnvironment.getApplication(), false);
        push(peer, "still there?", System.currentTimeMillis());
        assertTrue(shownAfterAWhile().isEmpty());
    }
}
