/*
 * Process-wide singleton that keeps the current SendingObject in a static field and posts it
 * through NotificationCenter as a SHOW_SENDING notification. Set the object first, because
 * notifyForSending sends whatever is stored then, possibly null.
 */
package com.zalrebex.project.core.managers;

import android.content.Intent;

import com.zalrebex.project.core.model.sms.SendingObject;
import com.zalrebex.project.core.utils.NotificationCenter;

public final class SendingManager {
    public static final SendingManager INSTANCE = new SendingManager();
    private static SendingObject sendingObject;

    public final SendingObject getSendingObject() {
        return sendingObject;
    }

    public final void notifyForSending() {
        Intent intent = new Intent();
        // The extra key begins with a space, so receivers must look up exactly " SENDING_INFO".
        intent.putExtra(" SENDING_INFO", sendingObject);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.SHOW_SENDING, intent);
    }

    public final void setSendingObject(SendingObject sendingObject) {
        SendingManager.sendingObject = sendingObject;
    }

    private SendingManager() {
    }
}
