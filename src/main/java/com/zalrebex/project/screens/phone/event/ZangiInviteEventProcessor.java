/*
 * Declares a deprecated callback that receives InviteEventArgs from the core events package.
 */
package com.zalrebex.project.screens.phone.event;

import com.zalrebex.project.core.events.InviteEventArgs;

@Deprecated
public interface ZangiInviteEventProcessor {
    void processInviteEvent(InviteEventArgs args);
}
