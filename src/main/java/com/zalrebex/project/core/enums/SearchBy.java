package com.zalrebex.project.core.enums;

/**
 * What a conversation search matches on.
 */
public enum SearchBy {
    NONE,
    CONTACTS,
    MESSAGE,
    DATE
}
