/*
 * Single-method callback that receives each MessageEvent passed to handleMessage.
 */
package com.zalrebex.project.core.wrapper;

import com.zalrebex.project.core.MessageEvent;

public interface MessagingCallback {
    void handleMessage(MessageEvent messageEvent);
}
