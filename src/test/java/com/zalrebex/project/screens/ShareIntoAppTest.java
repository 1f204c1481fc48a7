package com.zalrebex.project.screens;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.items.ForwardListItem;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.screens.sms.ForwardMessageActivity;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text shared from another app goes, through the app's share screen, to the chat the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    @Test
    public void sharedTextIsSentToTheChosenChat() throws Exception {
        String me = Peer.freshNumber();
        MainActivity home = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        ani.sendText(me, "Send me the address");
        SignedIn.await(() -> chatIndex(ani.number) >= 0, "Ani's chat");

        // the share screen needs the media permission, which the user gave
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // another app shares a text; the system picks the app's share screen for it
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Abovyan street 12");
        List<ResolveInfo> targets = home.getPackageManager().queryIntentActivities(send, 0);
        assertEquals(ShareActivity.class.getName(), targets.get(0).activityInfo.name);
        send.setClassName(home, targets.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.getApplication().startActivity(send);
        Intent delivered = shadowOf(home.getApplication()).getNextStartedActivity();

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, delivered).setup().get();
        Intent pick = shadowOf(share).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), pick.getComponent().getClassName());
        ForwardMessageActivity picker = Robolectric.buildActivity(ForwardMessageActivity.class, pick).setup().get();
        int row = chatIndex(ani.number) + 1; // the rows start with the "recent chats" title
        clickable(find(picker.getWindow().getDecorView(), row)).performClick();
        picker.findViewById(com.zalrebex.project.R.id.sand_button).performClick();

        Map<String, Object> received = ani.await(301, 0);
        assertNotNull(received);
        assertEquals("Abovyan street 12", received.get("msg"));

        // a contact card of someone not in the address book, shared from another app, goes with its number
        String karen = Peer.freshNumber();
        File card = new File(home.getCacheDir(), "karen.vcf");
        Files.write(card.toPath(), ("BEGIN:VCARD\nVERSION:3.0\nFN:Karen Card\nTEL;TYPE=CELL:+" + karen + "\nEND:VCARD\n").getBytes(StandardCharsets.UTF_8));
        Intent sendCard = new Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(card))
                .setClassName(home, ShareActivity.class.getName());
        ShareActivity cardShare = Robolectric.buildActivity(ShareActivity.class, sendCard).setup().get();
        ForwardMessageActivity cardPicker = Robolectric.buildActivity(ForwardMessageActivity.class, shadowOf(cardShare).getNextStartedActivity()).setup().get();
        clickable(find(cardPicker.getWindow().getDecorView(), chatIndex(ani.number) + 1)).performClick();
        cardPicker.findViewById(com.zalrebex.project.R.id.sand_button).performClick();
        Map<String, Object> sentCard = ani.awaitMessage("CONTACT_WITH_INFO");
        assertTrue(String.valueOf(sentCard), sentCard != null && ((String) sentCard.get("msgInfo")).contains(karen));
    }

    private static int chatIndex(String jid) {
        List<Conversation> chats = StorageService.INSTANCE.getConversations();
        for (int i = 0; i < chats.size(); i++) {
            if (jid.equals(chats.get(i).getConversationJid())) {
                return i;
            }
        }
        return -1;
    }

    private static ForwardListItem find(View view, int position) {
        if (view instanceof ForwardListItem && ((ForwardListItem) view).getPosition() == position) {
            return (ForwardListItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ForwardListItem found = find(((ViewGroup) view).getChildAt(i), position);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
