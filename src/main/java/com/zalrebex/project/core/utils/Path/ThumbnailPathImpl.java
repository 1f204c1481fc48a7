/*
 * Builds .jpg paths in PathManager's temp directory from the last slash-separated part of a name.
 * getMessagePathByKey takes that part from the key itself, while getMessagePathByMessage uses the
 * message's rel for thumbnail messages, extra for GIFs and msgId otherwise, and returns an empty
 * string for a null message. getFolderName returns the thumbnail folder constant, which neither
 * path method reads.
 */
package com.zalrebex.project.core.utils.Path;

import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThumbnailPathImpl extends BasePath implements IPath {
    @NotNull
    @Override
    public String getFolderName() {
        return ThumbnailPathImplKt.FOLDER_NAME;
    }

    @Nullable
    @Override
    public String getMessagePathByKey(@Nullable String msgId) {
        List list;
        String lastFileName = null;
        // the last "/"-separated part of the key names the thumbnail file
        if (msgId != null && (list = StringsKt.split(msgId, new String[]{"/"}, false, 0)) != null) {
            lastFileName = (String)CollectionsKt.last(list);
        }
        // For example, key a/b/c yields the temp directory followed by c.jpg.
        return PathManager.INSTANCE.getTEMP_DIR() + lastFileName + ".jpg";
    }

    @Nullable
    @Override
    public String getMessagePathByMessage(@Nullable ZangiMessage message) {
        if (message == null) {
            return "";
        }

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
        // lastIndexOf gives -1 when there is no slash, so the whole name is kept; a/b.png gives
        // b.png.
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
