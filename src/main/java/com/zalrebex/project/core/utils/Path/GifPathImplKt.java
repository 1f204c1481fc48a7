/*
 * Holds package-visible constants for an animations folder name and the .gif extension.
 */
package com.zalrebex.project.core.utils.Path;

public final class GifPathImplKt {
    static final String FOLDER_NAME = "animations";
    static final String GIF_TYPE = ".gif";
}
