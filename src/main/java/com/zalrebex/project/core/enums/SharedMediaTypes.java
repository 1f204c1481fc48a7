package com.zalrebex.project.core.enums;

/**
 * Kind of media listed on the shared media screens of a conversation.
 */
public enum SharedMediaTypes {
    FILE
}
