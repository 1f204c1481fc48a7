/*
 * Holds one link found in a message: the message id, conversation jid, URI, fetch status, and the
 * fetched title, description and preview image name. It is built either from a message id and URI
 * for a new link or from a ZCursor row, and the fetcher updates its fields in place before storing
 * it and passing it to its callback.
 */
package com.zalrebex.project.core.model.sms.links;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.model.sms.links.enums.MessageLinkStatus;

public class MessageLink {
    private long mId;
    private String mMsgId;
    private String mUri;
    private String conversationJid;
    /**
     * New links start as NEED_TO_GET_INFO, the only status the fetcher acts on.
     */
    private MessageLinkStatus mURIStatus = MessageLinkStatus.NEED_TO_GET_INFO;
    private String mTitle;
    private String mDescription;
    /**
     * Base name of the preview image; the fetcher appends .jpg and saves it in the link image
     * directory.
     */
    private String mImageName;

    public MessageLink(String msgId, String uri) {
        mMsgId = msgId;
        mUri = uri;
    }

    public String getConversationJid() {
        return conversationJid;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getId() {
        return mId;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getTitle() {
        return mTitle;
    }

    public MessageLinkStatus getURIStatus() {
        return mURIStatus;
    }

    public String getUri() {
        return mUri;
    }

    public void setConversationJid(String conversationJid) {
        this.conversationJid = conversationJid;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setURIStatus(MessageLinkStatus URIStatus) {
        mURIStatus = URIStatus;
    }

    /**
     * Maps a stored integer back to the enum by each constant's getIndex. An unknown value leaves
     * the current status unchanged, which is NEED_TO_GET_INFO for a fresh object.
     */
    public void setURIStatusInt(int URIStatusInt) {
        for (MessageLinkStatus e : MessageLinkStatus.values()) {
            if (URIStatusInt == e.getIndex()) {
                mURIStatus = e;
                break;
            }
        }
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    /**
     * Looks up each column by name, so the column order in the query does not matter; the stored
     * status integer goes through setURIStatusInt.
     */
    public MessageLink(ZCursor c) {
        int msgIdIndex = c.getColumnIndex("table_links_msg_id");
        int conversationJidIndex = c.getColumnIndex("table_links_conv_jid");
        int uriIndex = c.getColumnIndex("table_links_uri");
        int uriStatusIndex = c.getColumnIndex("table_links_uri_status");
        int titleIndex = c.getColumnIndex("table_links_title");
        int descriptionIndex = c.getColumnIndex("table_links_description");
        int imageNameIndex = c.getColumnIndex("table_links_image_name");

        this.setMsgId(c.getString(msgIdIndex));
        this.setConversationJid(c.getString(conversationJidIndex));
        this.setUri(c.getString(uriIndex));
        this.setURIStatusInt(c.getInt(uriStatusIndex));
        this.setTitle(c.getString(titleIndex));
        this.setDescription(c.getString(descriptionIndex));
        this.setImageName(c.getString(imageNameIndex));
    }
}
