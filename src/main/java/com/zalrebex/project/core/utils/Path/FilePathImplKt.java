/*
 * Holds one package-visible string constant, FOLDER_NAME, set to files.
 */
package com.zalrebex.project.core.utils.Path;

public final class FilePathImplKt {
    static final String FOLDER_NAME = "files";
}
