/*
 * Contract for fetching website data for a MessageLink tied to a message id, with results passed
 * to a FetchURICallback.
 */
package com.zalrebex.project.core.model.sms.links.interfaces;

import com.zalrebex.project.core.model.sms.links.MessageLink;

public interface ILinkInfoFetcher {
    String TAG = ILinkInfoFetcher.class.getName();

    void FetchWebsiteDataFunction(MessageLink pMessageLink, final int pMessageId, FetchURICallback fetchURICallback);
}
