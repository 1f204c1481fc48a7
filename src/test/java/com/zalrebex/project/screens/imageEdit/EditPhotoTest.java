package com.zalrebex.project.screens.imageEdit;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.items.conversationAdapterItems.ImageVideoItem;
import com.zalrebex.project.mediabrowser.ImageBrowser;
import com.zalrebex.project.screens.imageEdit.photoediting.EditImageActivity;
import com.zalrebex.project.screens.imageEdit.photoediting.TextEditorDialogFragment;
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.DrawingView;
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoEditorView;
import com.zalrebex.project.screens.imageEdit.photoediting.types.ActionType;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.sms.gallery.GallerySendTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A photo of the chat edited from the viewer (drawn on, a text added) and sent again. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    @Test
    public void anEditedPhotoIsSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        EditImageActivity editor = openEditor(main, ani);
        PhotoEditorView picture = editor.findViewById(R.id.photoEditorView);

        editor.onActionClick(ActionType.DRAW);
        ShadowLooper.idleMainLooper();
        DrawingView canvas = GallerySendTest.shown(editor.getWindow().getDecorView(), DrawingView.class);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 80, 0));

        editor.onActionClick(ActionType.TEXT);
        ShadowLooper.idleMainLooper();
        Fragment text = null;
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TextEditorDialogFragment) {
                text = fragment;
            }
        }
        ((android.widget.EditText) text.getView().findViewById(R.id.add_text_edit_text)).setText("Hello");
        text.getView().findViewById(R.id.add_text_done_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(GallerySendTest.withText(picture, "Hello"));

        editor.onActionClick(ActionType.DONE);
        SignedIn.await(editor::isFinishing, "the edited photo saved");
        Map<String, Object> got = ani.await(301, 0);
        assertEquals("IMAGE", got.get("msgType"));
    }

    /** Sends ani a photo and opens it from the viewer in the photo editor. */
    static EditImageActivity openEditor(MainActivity main, Peer ani) throws Exception {
        ConversationView chat = GallerySendTest.sendPhotos(main, ani, Color.YELLOW);
        assertEquals("IMAGE", ani.await(301, 0).get("msgType"));
        SignedIn.await(() -> GallerySendTest.shown(chat.getView(), ImageVideoItem.class) != null, "the photo in the chat");
        ImageVideoItem photo = GallerySendTest.shown(chat.getView(), ImageVideoItem.class);
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, photo.getWidth() / 2f, photo.getHeight() / 2f, 0));
        SignedIn.await(() -> viewer(main) != null && viewer(main).isVisible(), "the viewer");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens
        }
        Toolbar bar = viewer(main).getView().findViewById(R.id.toolbar);
        main.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        bar.getMenu().performIdentifierAction(R.id.edit_image, 0);
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(main).getNextStartedActivity();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
        PhotoEditorView picture = editor.findViewById(R.id.photoEditorView);
        SignedIn.await(() -> picture.getSourceBitmap() != null, "the photo in the editor");
        return editor;
    }

    private static ImageBrowser viewer(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageBrowser) {
                return (ImageBrowser) fragment;
            }
        }
        return null;
    }
}
