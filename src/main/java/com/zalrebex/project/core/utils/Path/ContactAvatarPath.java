package com.zalrebex.project.core.utils.Path;

import com.zalrebex.project.core.model.sms.ZangiMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Avatar storage keyed by message id under the folder named by FOLDER_NAME; a key maps to its
 * path through BasePath.getMessagePathByKey.
 */
public final class ContactAvatarPath extends BasePath implements IPath {
    @NotNull
    @Override
    public String getFolderName() {
        return ContactAvatarPathKt.FOLDER_NAME;
    }

    @Nullable
    @Override
    public String getMessagePathByMessage(@Nullable ZangiMessage message) {
        // Avatars are only looked up by key; a message always maps to an empty path here.
        return "";
    }
}
