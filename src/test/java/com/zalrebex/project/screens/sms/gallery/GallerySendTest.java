package com.zalrebex.project.screens.sms.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneMediaStore;
import com.zalrebex.project.utils.ShareManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Photos picked from the phone's gallery in a chat (album, two photos, Done, Send) reach the other user. */
@RunWith(RobolectricTestRunner.class)
public class GallerySendTest {

    @Test
    public void twoPickedPhotosAreSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        ConversationView chat = sendPhotos(main, ani, Color.RED, Color.BLUE);
        for (int i = 0; i < 2; i++) {
            Map<String, Object> got = ani.await(301, 0);
            assertNotNull("photo " + (i + 1), got);
            assertEquals("IMAGE", got.get("msgType"));
        }
        // A sent photo is shared as an image.
        ZangiMessage sent = StorageService.INSTANCE.getMessages(ani.number, 0, 50).get(0);
        shadowOf(main).clearNextStartedActivities();
        ShareManger.INSTANCE.share(sent, main);
        assertEquals("image/*", ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /**
     * In the chat with the peer: photos of these colours put on the phone, picked from the gallery
     * (its album, each photo, Done) and sent from the editor; returns the chat.
     */
    public static ConversationView sendPhotos(MainActivity main, Peer peer, int... colors) throws Exception {
        PhoneMediaStore phone = phone();
        for (int i = 0; i < colors.length; i++) {
            phone.addImage(photo(new File(camera(), "IMG_" + i + ".jpg"), colors[i]), 640, 480);
        }
        return pickAndSend(main, peer, false, colors.length);
    }

    /** The phone's media store, all of whose photos and videos the user lets the app see (Android 14's full access). */
    static PhoneMediaStore phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        return PhoneMediaStore.install();
    }

    /** The camera's folder on the phone (album "Camera"). */
    static File camera() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        return camera;
    }

    /**
     * In the chat with the peer: the gallery's Photos or Videos tab, its first album, the first
     * count items, Done, and Send in the editor; returns the chat.
     */
    static ConversationView pickAndSend(MainActivity main, Peer peer, boolean videos, int count) throws Exception {
        ConversationManager.INSTANCE.openConversationWithJid(peer.number, null, main, false, null, null, null, true);
        ShadowLooper.idleMainLooper();
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before the chat
        }
        // the attach panel's Gallery button hands the chat to the bottom sheet
        Bundle forChat = new Bundle();
        forChat.putString(ZangiFileGalleryActivity.Companion.getDESTINATION_NUMBER_KEY(), peer.number);
        chat.getBottomSheet().openFileGalleryActivity(forChat);
        ZangiFileGalleryActivity picker = Robolectric.buildActivity(ZangiFileGalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tab_layout);
        tabs.getTabAt(videos ? ImageAndVideoGalleryFragment.VIDEO_TYPE_POSITION : ImageAndVideoGalleryFragment.IMAGE_TYPE_POSITION).select();
        ShadowLooper.idleMainLooper();
        GridView albums = picker.findViewById(videos ? R.id.video_grid : R.id.media_grid);
        SignedIn.await(() -> albums.isShown() && albums.getChildCount() > 0, "the albums");
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView items = picker.findViewById(videos ? R.id.video_items_tumbnails_grid : R.id.items_tumbnails_grid);
        SignedIn.await(() -> items.findViewHolderForAdapterPosition(count - 1) != null, "the album's items");
        for (int i = 0; i < count; i++) {
            items.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        assertEquals(count + "/10", ((TextView) picker.findViewById(R.id.count)).getText().toString());

        picker.findViewById(R.id.done_btn).performClick();
        ShadowLooper.idleMainLooper();
        Activity editor = Robolectric.buildActivity(ZangiImageEditActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        withText(editor.getWindow().getDecorView(), editor.getString(R.string.send)).performClick();
        SignedIn.await(editor::isFinishing, "the editor closed");
        return chat;
    }

    public static <T extends View> T shown(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture taken by the phone's camera, as a JPEG file. */
    private static File photo(File file, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
