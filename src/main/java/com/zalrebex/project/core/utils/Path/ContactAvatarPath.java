package com.zalrebex.project.core.utils.Path;

import com.zalrebex.project.core.model.sms.ZangiMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;

/**
 * Avatar storage keyed by message id under the folder named by FOLDER_NAME.
 */
public final class ContactAvatarPath extends BasePath implements IPath {
    @NotNull
    @Override
    public String getFolderName() {
        return ContactAvatarPathKt.FOLDER_NAME;
    }

    @Nullable
    @Override
    public String getMessagePathByKey(@Nullable String msgId) {
        // A null key yields an empty string rather than null, and no directory is created.
        if (msgId == null || !isInsideFolder(msgId)) {
            return "";
        }
        createSubDirectory(msgId);
        // Creates the per-key subdirectory before returning its path, so callers can write into it
        // straight away.
        return getFolderPath() + msgId;
    }

    private boolean isInsideFolder(@NotNull String key) {
        try {
            String folder = new File(getFolderPath()).getCanonicalPath();
            String target = new File(getFolderPath() + key).getCanonicalPath();
            return target.equals(folder) || target.startsWith(folder + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    @Override
    public String getMessagePathByMessage(@Nullable ZangiMessage message) {
        // Avatars are only looked up by key; a message always maps to an empty path here.
        return "";
    }
}
