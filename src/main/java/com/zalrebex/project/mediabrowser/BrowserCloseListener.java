/*
 * Callbacks for closing the image browser, hiding the conversation menu, finding a message's
 * thumbnail view, and forwarding or locating messages.
 */
package com.zalrebex.project.mediabrowser;

import java.util.List;

public interface BrowserCloseListener {

    void closeImageBrowser();

    void setInvisiblyConversationViewMenu(boolean is_setInvisibly);

    AnimatorView getCurrentThumbView(long conversationId,long messageID);

    void openForwardMessageFragment(List<String> messageIDs);

    void showInChat(long messageID);
}
