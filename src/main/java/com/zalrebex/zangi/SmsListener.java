/*
 * Watches incoming SMS and relays their text inside the app. Each PDU in an SMS_RECEIVED broadcast
 * is parsed on its own. A body containing a fixed digit string has its first standalone four-digit
 * group broadcast as a PIN, and every non-null body is also broadcast as generic SMS text. Both
 * broadcasts are limited to this app's package.
 */
package com.zalrebex.zangi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.zalrebex.zangi.core.utils.IntentKeys;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsListener extends BroadcastReceiver{
  
   private SharedPreferences preferences;

   @Override
   public void onReceive(Context context, Intent intent) {
       if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
           Bundle bundle = intent.getExtras();
           if(bundle != null){
               try{
                   // A missing pdus entry or a malformed PDU throws, and the empty catch below
                   // then drops the rest of the messages in this broadcast.
                   Object[] pdus = (Object[]) bundle.get("pdus");
                   final SmsMessage[] messages = new SmsMessage[pdus.length];
                   // Each part of a multipart SMS arrives as its own PDU, so such a message is
                   // checked and broadcast part by part.
                   for (int i = 0; i < messages.length; i++) {
                       messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                       String sender = messages[i].getOriginatingAddress();
                       String message = messages[i].getMessageBody();
                       if (message==null) {
                           continue;
                       } else
                           if (message.toLowerCase().contains("15550100123")) {
                               // The pattern matches exactly four digits with word boundaries on
                               // both sides. For Code 4821 expires, find stops at index 5 and
                               // substring(5, 9) yields 4821, while a six-digit run such as 123456
                               // does not match.
                               Pattern p = Pattern.compile("\\b\\d{4}\\b");
                               Matcher m = p.matcher(message);
                               if (m.find()) {
                                   int pos = m.start();
                                   String code = message.substring(pos, pos+4);
                                   Intent codeIntent = new Intent("com.example.voip.pin_from_sms_receiver");
                                   codeIntent.putExtra(IntentKeys.SMS_PIN_CODE, code);
                                   // setPackage limits delivery of the PIN broadcast to receivers
                                   // inside this app.
                                   codeIntent.setPackage(context.getPackageName());
                                   context.sendBroadcast(codeIntent);
                               }
                           }
                       
                       // Every non-null body is broadcast here, including one that already
                       // produced a PIN above.
                       if (message!=null) {
                           Intent genericSmsIntent = new Intent("com.example.voip.generic_sms_receiver");
                           genericSmsIntent.putExtra("com.example.voip.generic_sms_text", message);
                           genericSmsIntent.setPackage(context.getPackageName());
                           context.sendBroadcast(genericSmsIntent);
                       }
                   }
               }catch(Exception e){
              
               }
           }
          
       }
   }

  
}
