/*
 * Receives the SMS Retriever broadcast. On success it takes the first run of four digits from the
 * message and hands it to otpListener. Whoever registers the receiver must assign the listener; if
 * it is null, the code is dropped. A timeout is only logged, and other status codes are ignored.
 */
package com.zalrebex.project.screens.register

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsBroadcastReceiver : BroadcastReceiver() {
    /**
     * Assign this before the broadcast arrives; onReceive calls it with the four-digit string.
     */
    var otpListener: ((String) -> Unit)? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("SMS Retriever", "intent?.action     "+intent?.action)
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent.extras
            val status: Status? = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status

            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as? String
                    Log.d("SMS Retriever", "SMS$message")
                    if (message!=null) {
                        message.let { msg ->
                            val pattern = Regex("\\d{4}")
                            val otp = pattern.find(msg)?.value

                            if  (otp != null) {
                                otpListener?.invoke(otp)
                            }
                        }
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    Log.d("SMS Retriever", "Timeout while waiting for SMS")
                }
            }
        }
    }
}
