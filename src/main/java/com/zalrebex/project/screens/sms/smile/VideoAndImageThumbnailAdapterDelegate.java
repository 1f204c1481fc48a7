/*
 * Generic callback invoked with a single item of an ObjectType subtype.
 */
package com.zalrebex.project.screens.sms.smile;

import com.zalrebex.project.core.utils.ObjectType;

public interface VideoAndImageThumbnailAdapterDelegate<T extends ObjectType> {
    void onClick(T item);
}
