package com.zalrebex.project.captureImageAndVideo;

import android.Manifest;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.captureImageAndVideo.view.CameraActivityLayout;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowCamcorder;
import com.zalrebex.project.stubs.device.ShadowCameraGpu;
import com.zalrebex.project.stubs.device.ShadowVideoRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a chat's camera, Video, a tap on the shutter starts a recording and a second tap stops it; the
 * video is sent to the other user. (A full-HD phone screen: CameraX bounds the preview by the
 * screen, and on Robolectric's small default screen the preview and the video find no shared stream.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {ShadowCamcorder.class, ShadowCameraGpu.class, ShadowVideoRecorder.class},
        instrumentedPackages = {"androidx.camera.core", "androidx.camera.video"})
public class TakeVideoTest {

    @Test
    public void aRecordedVideoIsSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CameraActivityLayout screen = TakePhotoTest.openCamera(main, ani);
        CameraActivity camera = (CameraActivity) screen.getContext();

        screen.getVideoTextView().performClick();
        TakePhotoTest.tap(screen.getBtnTakePicture());
        SignedIn.await(camera::isRecording, "the recording started");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TakePhotoTest.tap(screen.getBtnTakePicture());
        Map<String, Object> got = TakePhotoTest.sendFromEditor(main, ani);
        assertNotNull("the video", got);
        assertEquals("VIDEO", got.get("msgType"));
    }
}
