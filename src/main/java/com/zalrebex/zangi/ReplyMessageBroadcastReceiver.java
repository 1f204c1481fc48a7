/*
 * Handles an inline reply typed into a message notification. For NAVIGATION_ACTION 4 it reads the
 * reply text from the RemoteInput results and sends it to the notified jid. It then marks that
 * chat read, cancels, clears and refreshes the message notifications, and updates the app icon
 * badge and the SMS tab badge.
 */
package com.zalrebex.zangi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.model.sms.MsgNotification;

public class ReplyMessageBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ReplyMessageBroadcastReceiver.class.getCanonicalName();
    
    public static final int ACTION_SHOW_SMS = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        handleAction(intent);
    }
    
    private void handleAction(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without the action extra, or with any value other than 4, are ignored.
        if (bundle != null && bundle.get(IntentKeys.NAVIGATION_ACTION) != null) {
            Logger.d (TAG, "Action=" + bundle.getInt(IntentKeys.NAVIGATION_ACTION));
            switch(bundle.getInt(IntentKeys.NAVIGATION_ACTION)) {
            case ACTION_SHOW_SMS:
                MsgNotification msgNotify = bundle.getParcelable(IntentKeys.NOTIFIED_CONTACT_INFO);
                String jid = "";

                if (msgNotify != null) {
                    jid = msgNotify.getJid();
                }

                // Receiving the results for the reply message intent
                Bundle results = RemoteInput.getResultsFromIntent(intent);
                // results is null when the intent did not come from a remote-input reply, and in
                // that case nothing is sent or updated.
                if(results!= null) {
                    String replyMessage = String.valueOf(results.getCharSequence("com.example.voip.REPLY_MESSAGE_TEXT"));
                    // A jid starting with gid is sent as a group message; the empty jid used when
                    // no MsgNotification was attached is treated as not a group.
                    boolean isGroup = jid.startsWith("gid");
                    //Sending the message and marking the message as read
                    EngineProvider.getInstance().getMessagingService().sendMessage(jid, replyMessage, isGroup, null, null, false);
                    EngineProvider.getInstance().getMessagingService().markAsRead(jid, false);
                    // The notification for this jid is canceled first, then all message
                    // notifications are cleared, and updateMessageNotification is called for this
                    // jid.
                    EngineProvider.getInstance().getNotificationService().cancelNotification(jid);
                    ((EngineProvider)EngineProvider.getInstance()).clearMessageNotifications();
                    
                    ((EngineProvider)EngineProvider.getInstance()).updateMessageNotification(jid);
                    
                    // Badges are refreshed last, after the chat has been marked read.
                    ZangiMainApplication.setAppIconBadge(ZangiApplication.getContext());
                    ZangiApplication.getContext().sendBroadcast(new Intent("com.example.voip.ScreenTabSms.badge"));
                }
                break;
            }  
        }
    }
}
