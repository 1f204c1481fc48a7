/*
 * Mutable holder for a URL detected in text: preview image, title, description, canonical URL,
 * video flags, spans, error, key and a completion callback.
 */
package com.zalrebex.project.utils

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every field defaults to null or false except isLink, which starts true; isInProgress is an
 * AtomicBoolean, so its flag can be checked and set across threads.
 */
public class UrlDetectItem(var image: Bitmap? = null,
                           var url: String? = null,
                           var desctiprion: String? = null,
                           var title: String? = null,
                           var cannonicalUrl: String? = null,
                           var isVideoUrl: Boolean = false,
                           var isYoutubeVideoUrl: Boolean = false,
                           var spans: Any? = null,
                           var error: String? = null,
                           var isLink: Boolean = true,
                           var isInProgress: AtomicBoolean = AtomicBoolean(false),
                           var key: String? = null,
                           var completition: ((UrlDetectItem) -> Unit)? = null)
