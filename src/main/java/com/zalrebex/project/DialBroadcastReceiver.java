/*
 * Logs every broadcast it receives; for an outgoing-call broadcast it also reads the dialed number
 * from the intent extra and logs it, and does nothing else with it.
 */
package com.zalrebex.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrebex.project.core.utils.Log;

public class DialBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("DileBroadCastReceiver", "In onReceive()");
        String num=null;

        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
            num = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Log.v("DialBroadcast Receiver", "Number is: "+num);
        }
    }

}
