package com.zalrebex.project.core.utils.Path;

import ae.l_2;

import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;

import gd.n;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThumbnailPathImpl extends BasePath implements IPath {
    @NotNull
    @Override
    public String getFolderName$projectEngine_release() {
        return ThumbnailPathImplKt.FOLDER_NAME;
    }

    @Nullable
    @Override
    public String getMessagePathByKey(@Nullable String msgId) {
        List list;
        String lastFileName = null;
        // the last "/"-separated part of the key names the thumbnail file
        if (msgId != null && (list = l_2.Z(msgId, new String[]{"/"}, false, 0, 6, null)) != null) {
            lastFileName = (String)n.L(list);
        }
        // Thumbnails live in TEMP_DIR, not in FOLDER_NAME; a null key produces a file literally
        // named "null.jpg".
        return PathManager.INSTANCE.getTEMP_DIR() + lastFileName + ".jpg";
    }

    @Nullable
    @Override
    public String getMessagePathByMessage(@Nullable ZangiMessage message) {
        if (message == null) {
            return "";
        }

        // The name source depends on message kind: rel for thumbnail messages, extra for GIFs,
        // otherwise the message id; each uses only its last path segment.
        String path = message.isThumbnailMessage() ? PathManager.INSTANCE.getTEMP_DIR() + lastPathSegment(message.getRel()) + ".jpg" :
                (message.isGif()) ? PathManager.INSTANCE.getTEMP_DIR() + lastPathSegment(message.getExtra()) + ".jpg" :
                        PathManager.INSTANCE.getTEMP_DIR() + lastPathSegment(message.getMsgId()) + ".jpg";
        return path;
    }

    @Nullable
    private static String lastPathSegment(@Nullable String name) {
        if (name == null) {
            return null;
        }
        // With no '/' lastIndexOf returns -1, so the whole name is kept; "a/b/c" gives "c".
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
