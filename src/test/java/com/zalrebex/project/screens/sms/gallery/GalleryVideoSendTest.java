package com.zalrebex.project.screens.sms.gallery;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowVideoRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A video picked from the phone's gallery in a chat (Videos tab, album, the video, Done, Send)
 * reaches the other user as a video message. A class of its own, not a method of GallerySendTest:
 * a second signed-in user in the same JVM after a message with a file was sent does not register.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoSendTest {

    @Test
    public void aPickedVideoIsSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        File video = new File(GallerySendTest.camera(), "VID_0.mp4");
        ShadowVideoRecorder.writeVideo(video, 3000, 1280, 720);
        GallerySendTest.phone().addVideo(video, 1280, 720, 3000);
        GallerySendTest.pickAndSend(main, ani, true, 1);
        Map<String, Object> got = ani.await(301, 0);
        assertNotNull("the video", got);
        assertEquals("VIDEO", got.get("msgType"));
    }
}
