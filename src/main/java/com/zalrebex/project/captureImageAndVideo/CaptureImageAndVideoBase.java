/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package com.zalrebex.project.captureImageAndVideo;

public abstract class CaptureImageAndVideoBase {
}
