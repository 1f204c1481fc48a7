/*
 * Receives incoming SMS broadcasts, rebuilds each message from its PDU and forwards its text
 * inside the app. When a body contains the number string, the first standalone four-digit run in
 * it is broadcast as a PIN code. Every non-null body is also broadcast as generic text. Both
 * broadcasts are limited to this app's package. An exception while parsing silently ends
 * processing of the remaining PDUs, because the try wraps the whole loop.
 */
package com.zalrebex.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.zalrebex.project.core.utils.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsListener extends BroadcastReceiver {

    private SharedPreferences preferences;

    /**
     * Broadcasts with any other action are ignored.
     */
    public void onReceive(Context context, Intent intent) {

        // Retrieves a map of extended data from the intent.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

            final Bundle bundle = intent.getExtras();

            try {

                if (bundle != null) {

                    // Each PDU becomes its own SmsMessage, so every part of the broadcast is
                    // checked and forwarded separately.
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");

                    for (int i = 0; i < pdusObj.length; i++) {

                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        currentMessage.getOriginatingAddress();

                        String message = currentMessage.getMessageBody();

                        // Only bodies that mention the number string, with or without a leading
                        // plus, are searched for a code.
                        if(message!=null && (message.toLowerCase().contains("15550123456") || message.toLowerCase().contains("+15550123456"))){
                            // \b\d{4}\b matches exactly four digits bounded on both sides by
                            // non-word characters. For example, in "Code: 4821." m.start() points
                            // at the 4 and the code is "4821", while "48213" alone gives no match.
                            String pattern2 = "\\b\\d{4}\\b";
                            Pattern r = Pattern.compile(pattern2);
                            Matcher m = r.matcher(message);
                            if (m.find()) {
                                int from =  m.start();
                                // A match is always four characters long, so this substring equals
                                // the matched text.
                                String code = message.substring(from , from  + 4);
                                Intent pinIntent = new Intent("com.brilliant.connect.com.bd.pin_from_sms_receiver");
                                pinIntent.setPackage(context.getPackageName());
                                pinIntent.putExtra(Constants.PINE_CODE_FROM_SMS, code);
                                context.sendBroadcast(pinIntent);
                            }
                        }

                        // Sent for every non-null body, including those that also produced a PIN
                        // broadcast.
                        if(message != null){
                            Intent genericIntent = new Intent("com.brilliant.connect.com.bd.generic_sms_receiver");
                            genericIntent.setPackage(context.getPackageName());
                            genericIntent.putExtra("com.brilliant.connect.com.bd.generic_sms_text", message);
                            context.sendBroadcast(genericIntent);
                        }

                    }
                }

            } catch (Exception e) {
                // Unreadable messages are ignored
            }
        }
    }
}
