package com.zalrebex.project.captureImageAndVideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.SystemClock;
import android.util.Size;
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
import com.zalrebex.project.stubs.device.ShadowCameraShutter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** In a chat, the camera button opens the camera; a tap on the shutter takes a photo, which is sent to the other user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraShutter.class, instrumentedPackages = "androidx.camera.core")
public class TakePhotoTest {

    @Test
    public void aTakenPhotoIsSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        CameraActivityLayout screen = openCamera(main, ani);

        tap(screen.getBtnTakePicture());
        Map<String, Object> got = sendFromEditor(main, ani);
        assertNotNull("the photo", got);
        assertEquals("IMAGE", got.get("msgType"));
    }

    /**
     * In the chat with the peer, the attach panel's camera tile opens the camera (a phone with a
     * back and a front camera, looking at a green scene); returns the camera screen once it runs.
     */
    static CameraActivityLayout openCamera(MainActivity main, Peer peer) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        ShadowCameraManager phone = shadowOf((android.hardware.camera2.CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE));
        phone.addCamera("0", lens(CameraCharacteristics.LENS_FACING_BACK));
        phone.addCamera("1", lens(CameraCharacteristics.LENS_FACING_FRONT));
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.GREEN);
        ShadowCameraShutter.pointAt(scene);

        ConversationManager.INSTANCE.openConversationWithJid(peer.number, null, main, false, null, null, null, true);
        ShadowLooper.idleMainLooper();
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before the chat
        }
        // the attach panel's camera tile
        chat.getBottomSheet().takePhotoVideoFunctionality();
        ShadowLooper.idleMainLooper();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SignedIn.await(() -> camera.getImageCapture() != null, "the camera started");
        return (CameraActivityLayout) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A short tap on the shutter (or any view), as a finger gives it. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The shot reaches the editor, whose Send sends it; returns the message the peer gets. */
    static Map<String, Object> sendFromEditor(MainActivity main, Peer peer) throws Exception {
        SignedIn.await(() -> shadowOf(main).peekNextStartedActivity() != null, "the shot taken");
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ZangiImageEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ZangiImageEditActivity.class, edit).setup().get();
        GallerySendTest.withText(editor.getWindow().getDecorView(), editor.getString(R.string.send)).performClick();
        SignedIn.await(editor::isFinishing, "the editor closed");
        return peer.await(301, 0);
    }

    /** One of the phone's cameras, as camera2 describes it. */
    private static CameraCharacteristics lens(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics lens = Shadow.extract(characteristics);
        lens.set(CameraCharacteristics.LENS_FACING, facing);
        lens.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        lens.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        lens.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        lens.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1440));
        lens.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        lens.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraCharacteristics.LENS_FACING_BACK);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // the HAL's formats: BLOB (JPEG), YCbCr 420, implementation-defined (the preview's)
        for (int format : new int[] {0x21, ImageFormat.YUV_420_888, 0x22}) {
            sizes.addOutputSize(format, new Size(1920, 1440)).addOutputSize(format, new Size(1920, 1080)).addOutputSize(format, new Size(640, 480));
        }
        lens.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        return characteristics;
    }
}
