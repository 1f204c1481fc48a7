package com.zalrebex.project.screens.sms

import android.os.AsyncTask
import android.telephony.SmsManager
import com.zalrebex.project.core.utils.Log
import java.lang.ref.WeakReference

/**
 * Sends a text as an ordinary SMS through the phone's own carrier, for a number that does not use
 * the app. Long texts go out in parts. The screen is held weakly so the task never keeps it alive.
 */
internal class SendMessageGsmTask(
    private val to: String,
    private val message: String,
    conversationView: ConversationView
) : AsyncTask<String, Void, Boolean>() {

    private val conversationViewReference = WeakReference(conversationView)

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: String): Boolean {
        return try {
            val smsManager = SmsManager.getDefault()
            val parts = smsManager.divideMessage(message)
            smsManager.sendMultipartTextMessage(to, null, parts, null, null)
            true
        } catch (e: Exception) {
            Log.e(TAG, "GSM message to $to was not sent: ${e.message}")
            false
        }
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(sent: Boolean) {
        if (sent && conversationViewReference.get()?.isAdded == true) {
            Log.i(TAG, "GSM message sent to $to")
        }
    }

    companion object {
        private const val TAG = "SendMessageGsmTask"
    }
}
