/*
 * Holds package-visible constants for a videos folder name and the .mp4 extension.
 */
package com.zalrebex.project.core.utils.Path;

public final class VideoPathImplKt {
    static final String FOLDER_NAME = "videos";
    static final String VIDEO_TYPE = ".mp4";
}
