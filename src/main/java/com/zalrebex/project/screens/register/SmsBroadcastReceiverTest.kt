/*
 * Handles the SMS Retriever consent broadcast. On success it takes the consent intent from the
 * extras and launches it from the receiving context, which it expects to be an Activity. The
 * result returns to that Activity's onActivityResult with request code 2, and the message has to
 * be read there. A timeout is only logged.
 */
package com.zalrebex.project.screens.register

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsBroadcastReceiverTest: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    // If the context is not an Activity, the cast throws ClassCastException; the
                    // catch prints it instead of letting it propagate.
                    try {
                        // Start activity to show consent dialog to user
                        (context as Activity).startActivityForResult(consentIntent, 2)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    Log.d("SMS Retriever", "SMSTIMEOUT")
                }
            }


        }
    }

}
