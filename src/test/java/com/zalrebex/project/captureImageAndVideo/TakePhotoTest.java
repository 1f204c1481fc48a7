package com.zalrebex.project.captureImageAndVideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.captureImageAndVideo.view.CameraActivityLayout;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.sms.gallery.GallerySendTest;
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** In a chat, the camera button opens the camera; a tap on the shutter takes a photo, which is sent to the other user. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    @Test
    public void aTakenPhotoIsSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics lens = Shadow.extract(back);
        lens.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((android.hardware.camera2.CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);

        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
        ShadowLooper.idleMainLooper();
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before the chat
        }
        // the attach panel's camera tile
        chat.getBottomSheet().takePhotoVideoFunctionality();
        ShadowLooper.idleMainLooper();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CameraActivityLayout screen = (CameraActivityLayout) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.google.common.util.concurrent.ListenableFuture<?> f = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(camera);
        for (int i = 0; i < 50 && !f.isDone(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        System.out.println("DBG future done=" + f.isDone() + " perm=" + camera.checkSelfPermission(Manifest.permission.CAMERA));
        try { System.out.println("DBG " + f.get()); } catch (Exception e) { e.printStackTrace(System.out); }
        SignedIn.await(() -> camera.getImageCapture() != null, "the camera started");

        View shutter = screen.getBtnTakePicture();
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        SignedIn.await(() -> shadowOf(main).peekNextStartedActivity() != null, "the photo taken");

        Activity editor = Robolectric.buildActivity(ZangiImageEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GallerySendTest.withText(editor.getWindow().getDecorView(), editor.getString(R.string.send)).performClick();
        SignedIn.await(editor::isFinishing, "the editor closed");
        Map<String, Object> got = ani.await(301, 0);
        assertNotNull("the photo", got);
        assertEquals("IMAGE", got.get("msgType"));
    }
}
