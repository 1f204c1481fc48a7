/*
 * Holds one package-visible constant, IMAGE_TYPE, the .jpg file extension.
 */
package com.zalrebex.project.core.utils.Path;

public final class ImagePathImplKt {
    static final String IMAGE_TYPE = ".jpg";
}
