package com.zalrebex.project.screens.imageEdit;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.canhub.cropper.CropImageView;
import com.canhub.cropper.CropOverlayView;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.imageEdit.photoediting.EditImageActivity;
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoEditorView;
import com.zalrebex.project.screens.imageEdit.photoediting.types.ActionType;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowSurfaceDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The photo of the chat (640x480) cropped to its right half in the editor and sent again: the sent
 * picture is upright. A class of its own, as a second sign-in after a photo was sent in the same JVM
 * does not register.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceDisplay.class)
public class CropPhotoTest {

    @Test
    public void aCroppedPhotoIsSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        EditImageActivity editor = EditPhotoTest.openEditor(main, ani);
        PhotoEditorView picture = editor.findViewById(R.id.photoEditorView);

        editor.onActionClick(ActionType.CROP);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CropImageView crop = picture.getSource();
        RectF box = crop.getCropWindowRect();
        CropOverlayView overlay = SignedIn.find(crop, CropOverlayView.class);
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.left, box.centerY(), 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, box.centerX(), box.centerY(), 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        editor.findViewById(R.id.done_btn).performClick();
        SignedIn.await(() -> picture.getSourceBitmap().getWidth() < picture.getSourceBitmap().getHeight(), "the cropped photo");

        editor.onActionClick(ActionType.DONE);
        SignedIn.await(editor::isFinishing, "the cropped photo saved");
        String[] size = ((String) ani.await(301, 0).get("resolution")).split("x");
        assertTrue(Integer.parseInt(size[0]) < Integer.parseInt(size[1]));
    }
}
