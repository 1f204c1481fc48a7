/*
 * Process-wide singleton that keeps the current RecordingObject in a static field and, on request,
 * posts it through NotificationCenter as a SHOW_RECORDING notification. Call setRecordingObject
 * before notifyForRecording, because the intent carries whatever is stored at that moment,
 * possibly null.
 */
package com.zalrebex.project.core.managers;

import android.content.Intent;

import com.zalrebex.project.core.model.sms.RecordingObject;
import com.zalrebex.project.core.utils.NotificationCenter;

public final class RecordingManager {
    public static final RecordingManager INSTANCE = new RecordingManager();

    private static RecordingObject recordingObject;

    public final RecordingObject getRecordingObject() {
        return recordingObject;
    }

    public final void notifyForRecording() {
        Intent intent = new Intent();
        // The extra key begins with a space, so receivers must read exactly " RECORDING_INFO" to
        // find the object.
        intent.putExtra(" RECORDING_INFO", recordingObject);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.SHOW_RECORDING, intent);
    }

    public final void setRecordingObject(RecordingObject recordingObject) {
        RecordingManager.recordingObject = recordingObject;
    }

    private RecordingManager() {
    }
}
