package com.zalrebex.project.stubs.device;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.DefaultSurfaceProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the phone's GPU as CameraX uses it (Robolectric has no OpenGL): when more use cases
 * are bound than the camera has streams for (preview, photo, analysis and video), CameraX shares
 * one camera stream and its DefaultSurfaceProcessor copies each frame with OpenGL into the
 * preview's and the video's surfaces. Here the processor gives the camera a plain surface and holds
 * the outputs it is handed; as the camera under Robolectric sends no frames, there is nothing to
 * copy. Needs @Config(instrumentedPackages = "androidx.camera.core").
 */
@Implements(DefaultSurfaceProcessor.class)
public class ShadowCameraGpu {

    private final List<SurfaceOutput> outputs = new ArrayList<>();

    @Implementation
    protected void __constructor__(DynamicRange dynamicRange, Map<?, ?> shaderProviderOverrides) {
        // no OpenGL context to make
    }

    @Implementation
    protected void onInputSurface(SurfaceRequest request) {
        SurfaceTexture texture = new SurfaceTexture(0);
        Surface surface = new Surface(texture);
        request.provideSurface(surface, Runnable::run, result -> {
            surface.release();
            texture.release();
        });
    }

    @Implementation
    protected void onOutputSurface(SurfaceOutput output) {
        outputs.add(output);
    }

    @Implementation
    protected void release() {
        for (SurfaceOutput output : outputs) {
            output.close();
        }
        outputs.clear();
    }
}
