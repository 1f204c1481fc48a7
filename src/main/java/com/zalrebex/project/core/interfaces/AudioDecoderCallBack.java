/*
 * Callback interface that hands back decoded audio bytes together with their message.
 */
package com.zalrebex.project.core.interfaces;

import com.zalrebex.project.core.model.sms.ZangiMessage;

public interface AudioDecoderCallBack {

    void updateDecocdedAudio(ZangiMessage audioMessage, byte[] buffer);
}
