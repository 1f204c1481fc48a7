/*
 * Declares one callback that tells an implementer whether a chat is open.
 */
package com.zalrebex.project.screens.phone.event;

public interface ChatEventProcessor {
    public void setOpenChat(boolean isOpenChat);
}
