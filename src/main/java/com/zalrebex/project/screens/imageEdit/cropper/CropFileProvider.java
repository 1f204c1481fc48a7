/*
 * An empty subclass of androidx FileProvider that gives the cropper its own provider class. All
 * behavior is inherited unchanged.
 */
package com.zalrebex.project.screens.imageEdit.cropper;

import androidx.core.content.FileProvider;

public final class CropFileProvider extends FileProvider {
}
