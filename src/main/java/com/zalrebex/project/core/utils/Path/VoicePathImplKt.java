/*
 * Holds package-visible constants for a voices folder name and the .m4a extension.
 */
package com.zalrebex.project.core.utils.Path;

public final class VoicePathImplKt {
    static final String FOLDER_NAME = "voices";
    static final String VOICE_TYPE = ".m4a";
}
