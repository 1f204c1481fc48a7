/*
 * Declares two path lookups, one from a nullable string key and one from a nullable ZangiMessage,
 * whose result may be null.
 */
package com.zalrebex.project.core.utils.Path;

import com.zalrebex.project.core.model.sms.ZangiMessage;

import org.jetbrains.annotations.Nullable;

public interface IPath {
    String getMessagePathByKey(@Nullable String key);

    @Nullable
    public String getMessagePathByMessage(@Nullable ZangiMessage message);
}
