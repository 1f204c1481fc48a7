package com.zalrebex.project.core.enums;

/**
 * Kind of a list object (ObjectType.getType()); search and gallery adapters use getOrdinal() as the
 * row view type. A title row stands in those lists as the kind itself, so a kind is its own type.
 */
public enum ObjTypesEnum implements com.zalrebex.project.core.utils.ObjectType {
    ZANGI_MESSAGE,
    CHAT_CONTACTS,
    ZANGI_CONTACT,
    ZANGI_NUMBER,
    LIST_HEADER,
    TITLE_CHAT_CONTACTS,
    TITLE_OTHER_CONTACTS,
    TITLE_MESSAGES,
    DOCUMENT_TITLE,
    PHOTOS_TITLE,
    VIDEOS_TITLE,
    AUDIO_TITLE,
    LINK_TITLE,
    GIF_TITLE,
    UNREAD_TITLE,
    PHOTO_ENTRY,
    VIDEO_ENTRY,
    ALBUM_ENTRY,
    ADD_NEW_ITEM;

    public int getOrdinal() {
        return ordinal();
    }

    @Override
    public ObjTypesEnum getType() {
        return this;
    }
}
