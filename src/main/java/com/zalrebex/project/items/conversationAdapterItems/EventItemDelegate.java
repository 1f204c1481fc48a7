/*
 * Callback raised when an event item is clicked, carrying its message.
 */
package com.zalrebex.project.items.conversationAdapterItems;

import com.zalrebex.project.core.model.sms.ZangiMessage;

public interface EventItemDelegate {
    void eventItemClicked(ZangiMessage mediaMessage);
}
