package com.zalrebex.project.stubs.device;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.camera.core.ImageCapture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * STAND-IN for the camera's sensor and JPEG encoder behind CameraX's ImageCapture (camera2 under
 * Robolectric opens the camera and its session but never delivers a frame): a still taken with
 * takePicture(OutputFileOptions, ...) is the picture set by {@link #pointAt}, written as a JPEG to
 * the file (or stream) the caller gave, then onImageSaved is called on the caller's executor, as
 * ImageCapture does. Needs @Config(instrumentedPackages = "androidx.camera.core").
 */
@Implements(ImageCapture.class)
public class ShadowCameraShutter {

    private static Bitmap scene;

    /** What the camera looks at from now on. */
    public static void pointAt(Bitmap picture) {
        scene = picture;
    }

    @Implementation
    protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                               ImageCapture.OnImageSavedCallback callback) {
        Bitmap picture = scene;
        new Thread(() -> {
            try {
                File file = options.getFile();
                try (OutputStream out = file != null ? new FileOutputStream(file) : options.getOutputStream()) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                Uri saved = file != null ? Uri.fromFile(file) : null;
                executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(saved)));
            } catch (Exception e) {
                executor.execute(() -> callback.onError(new androidx.camera.core.ImageCaptureException(
                        ImageCapture.ERROR_FILE_IO, "the picture was not written", e)));
            }
        }, "camera-shutter").start();
    }
}
