/*
 * Single-method callback that hands a MessageLink and a Bitmap image back to the code that started
 * a link fetch.
 */
package com.zalrebex.project.core.model.sms.links.interfaces;

import android.graphics.Bitmap;

import com.zalrebex.project.core.model.sms.links.MessageLink;

public interface FetchURICallback {
    void callback(MessageLink messageLink, Bitmap image);
}
