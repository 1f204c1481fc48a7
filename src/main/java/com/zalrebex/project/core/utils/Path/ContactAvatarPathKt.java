/*
 * Supplies FOLDER_NAME, which ContactAvatarPath.getFolderName returns as its folder name.
 */
package com.zalrebex.project.core.utils.Path;

public final class ContactAvatarPathKt {
    static final String FOLDER_NAME = "ContactAvatar";
}
