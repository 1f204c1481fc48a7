package com.zalrebex.project.core.fileWorker;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrebex.project.core.UI.Custom.RoundProgressView;
import com.zalrebex.project.core.UI.Custom.RoundProgressViewState;
import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.ChatUtils;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zalrebex.project.start.SignedIn.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A file is uploaded and a 12 MB photo downloaded through the server's signed addresses, with their progress. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferJobTest {

    @Test
    public void aDocumentGoesUpAndAPhotoComesDownWithTheirProgress() throws Exception {
        String me = Peer.freshNumber();
        SignedIn.user(me);
        Peer friend = Peer.signUp(Peer.freshNumber());

        // a friend writes first; the user answers with a document (3 MB, sent in parts)
        friend.sendText(me, "Send me the report");
        await(() -> StorageService.INSTANCE.getConversationItemByChat(friend.number) != null, "the conversation");
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report" + me + ".pdf");
        byte[] content = new byte[3 * 1024 * 1024];
        new java.util.Random(7).nextBytes(content);
        Files.write(report.toPath(), content);
        ChatUtils.sendDocument(StorageService.INSTANCE.getConversationItemByChat(friend.number), report.getPath(), "report", "pdf");
        String upId = StorageService.INSTANCE.getLastMessage(friend.number).getMsgId();
        List<Double> upProgress = watchProgress(upId);

        // the parts go to the server through signed addresses; the friend hears of the document
        await(() -> StorageService.INSTANCE.getMessageById(upId).getTransferStatus() == MessageTransferStatus.transferDone, "the upload");
        assertEquals(upId, friend.await(301, 0).get("msgId"));
        assertArrayEquals(content, storedParts(me + "/" + upId, 4));
        await(() -> upProgress.contains(1.0), "the upload's progress full");
        assertTrue(upProgress.stream().anyMatch(value -> value > 0 && value < 1));

        // the friend sends a 12 MB photo (over 10 MB; auto-download's choice stays "No limit"):
        // stored under his number, announced through the relay
        byte[] photo = java.util.Arrays.copyOf(photo(), 12 * 1024 * 1024);
        String downId = "msgId" + friend.number.substring(7) + System.currentTimeMillis();
        List<Double> downProgress = watchProgress(downId);
        // the user lets the app see photos (the last part of the storage permission on this Android)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        sendPhoto(friend, me, downId, photo, true);
        await(() -> StorageService.INSTANCE.getMessageById(downId) != null
                && StorageService.INSTANCE.getMessageById(downId).getTransferStatus() == MessageTransferStatus.transferDone, "the download");
        assertArrayEquals(photo, Files.readAllBytes(new File(StorageService.INSTANCE.getMessageById(downId).getFilePath()).toPath()));
        // the bar's steps of 0.01 may pass the full mark on a file of many parts
        await(() -> downProgress.stream().anyMatch(value -> value >= 1.0), "the download's progress full");
        assertTrue(downProgress.stream().anyMatch(value -> value > 0 && value < 1));

        // once its parts have their signed addresses and their transfers start, a worker is in
        // progress, not finished
        FileWorker worker = new FileWorker();
        FileWorkerUser user = new FileWorkerUser();
        user.setId("worker" + me);
        worker.setUser(user);
        FileWorkerPart part = new FileWorkerPart();
        Method response = FileWorker.class.getDeclaredMethod("getRequestResponse", ArrayList.class, Error.class, ArrayList.class);
        response.setAccessible(true);
        response.invoke(worker, new ArrayList<>(Collections.singletonList("signed/zpof-0")), null,
                new ArrayList<>(Collections.singletonList(part)));
        assertEquals("signed/zpof-0", part.getServerPath());
        assertEquals(FileWorkerState.inProgress, worker.getState());

        // a chat cell's ring, which takes the progress in percent, still shows it at 1 percent
        RoundProgressView ring = new RoundProgressView(RuntimeEnvironment.getApplication());
        ring.setProgress(1f);
        assertEquals(RoundProgressViewState.progress, ring.getState());
    }

    /**
     * The transfer's progress as the app keeps it for its views (FileTransferProgress), each new
     * value, read on a thread of its own while the transfer runs on the app's threads.
     */
    private static List<Double> watchProgress(String msgId) {
        List<Double> values = new CopyOnWriteArrayList<>();
        Thread reader = new Thread(() -> {
            double last = -1;
            long end = System.currentTimeMillis() + 30000;
            while (last < 1.0 && System.currentTimeMillis() < end) {
                double value = FileTransferProgress.INSTANCE.getProgress(msgId);
                if (value != last) {
                    values.add(value);
                    last = value;
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        return values;
    }

    /**
     * A photo from the friend, as his app sends it: the file put into storage under his number
     * (unless stored is false), then the message announcing the finished transfer through the relay.
     */
    static void sendPhoto(Peer friend, String to, String msgId, byte[] photo, boolean stored) throws java.io.IOException {
        if (stored) {
            StubApiServer.get().storeFile("brilliantfiletransfer", friend.number + "/" + msgId + "/zpof-0", photo);
        }
        Map<String, Object> announce = new LinkedHashMap<>();
        announce.put("msgId", msgId);
        announce.put("rel", msgId); // the whole file is there (a part-less, finished transfer)
        announce.put("from", friend.number);
        announce.put("to", to);
        announce.put("type", "chat");
        announce.put("msgType", "IMAGE");
        announce.put("msg", "");
        announce.put("msgInfo", "");
        announce.put("partCount", 1);
        announce.put("fileSize", String.valueOf(photo.length));
        announce.put("time", String.valueOf(System.currentTimeMillis()));
        StubApiServer.get().queueEvent(to, 301, 0, new ObjectMapper().writeValueAsString(announce));
    }

    /** The parts of a file as the server stored them, joined. */
    private static byte[] storedParts(String remotePath, int count) throws java.io.IOException {
        java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            joined.write(StubApiServer.get().storedFile("brilliantfiletransfer", remotePath + "/zpof-" + i));
        }
        return joined.toByteArray();
    }

    static byte[] photo() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                picture.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
            }
        }
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }
}
