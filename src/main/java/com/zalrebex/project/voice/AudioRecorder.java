/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalrebex.project.voice;

public final class AudioRecorder {
}
