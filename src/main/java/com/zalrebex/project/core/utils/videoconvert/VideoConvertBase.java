/*
 * Empty abstract base type with no members; it cannot be instantiated directly.
 */
package com.zalrebex.project.core.utils.videoconvert;

public abstract class VideoConvertBase {}
