/*
 * Declares an empty abstract class that has no fields, methods or behavior.
 */
package com.zalrebex.project.screens.sms.gallery;

public abstract class AbstractGalleryBase {
}
