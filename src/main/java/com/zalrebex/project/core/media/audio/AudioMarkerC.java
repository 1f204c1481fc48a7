/*
 * Declares an empty abstract class with no members or constructors.
 */
package com.zalrebex.project.core.media.audio;

public abstract class AudioMarkerC {
}
