/*
 * Holds the thumbnail folder name constant and a private _Thumbnail suffix constant.
 */
package com.zalrebex.project.core.utils.Path;

public final class ThumbnailPathImplKt {
    static final String FOLDER_NAME = "thumbnail";
    private static final String THUMBNAIL_TYPE = "_Thumbnail";
}
