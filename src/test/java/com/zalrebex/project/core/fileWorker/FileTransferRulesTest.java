package com.zalrebex.project.core.fileWorker;

import android.Manifest;

import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.zalrebex.project.core.fileWorker.FileTransferJobTest.photo;
import static com.zalrebex.project.core.fileWorker.FileTransferJobTest.sendPhoto;
import static com.zalrebex.project.start.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A received photo is not fetched while the user does not let the app see photos, and a photo
 * the server does not hold ends as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferRulesTest {

    private static MessageTransferStatus statusOf(String msgId) {
        ZangiMessage message = StorageService.INSTANCE.getMessageById(msgId);
        return message == null ? null : message.getTransferStatus();
    }

    @Test
    public void aPhotoIsNotFetchedWithoutThePermissionNorWhenTheServerLacksIt() throws Exception {
        String me = Peer.freshNumber();
        SignedIn.user(me);
        Peer friend = Peer.signUp(Peer.freshNumber());

        byte[] photo = photo();
        String first = "msgId" + friend.number.substring(7) + System.currentTimeMillis();
        sendPhoto(friend, me, first, photo, true);
        await(() -> statusOf(first) == MessageTransferStatus.transferFailed, "the photo held back");
        assertFalse(new File(StorageService.INSTANCE.getMessageById(first).getFilePath()).exists());

        // with photos allowed, a photo the server does not hold fails
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        String missing = "msgId" + friend.number.substring(7) + (System.currentTimeMillis() + 1);
        sendPhoto(friend, me, missing, photo, false);
        // the app asks again a few times, seconds apart, before it gives up
        for (int i = 0; i < 60 && statusOf(missing) != MessageTransferStatus.transferFailed; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(200);
        }
        assertEquals(MessageTransferStatus.transferFailed, statusOf(missing));
    }
}
