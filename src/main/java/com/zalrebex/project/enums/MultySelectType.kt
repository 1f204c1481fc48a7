package com.zalrebex.project.enums

/**
 * What the multi-select contact list is opened for.
 */
enum class MultySelectType {
    CONVERSTAION_CONTACTS,
    INVITE_FRIENDS,
    INVITE_FRIENDS_FOR_GET_GIFT,
    BLOCK_CONTACTS,
    ADD_TO_EXISTING_CONTACTS,
    ADD_TO_FAVORITES_All,
    ADD_TO_FAVORITES_ZANGI
}
