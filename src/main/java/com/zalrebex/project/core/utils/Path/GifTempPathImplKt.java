/*
 * Holds package-visible constants naming an animations folder, a temp folder and the .gif
 * extension.
 */
package com.zalrebex.project.core.utils.Path;

public final class GifTempPathImplKt {
    static final String FOLDER_NAME = "animations";
    static final String FOLDER_NAME_TEMP = "temp";
    static final String GIF_TYPE = ".gif";
}
