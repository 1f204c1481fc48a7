package com.zalrebex.project.stubs.device;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * STAND-IN for the phone's image codec where ImageDecoder reads a file (ImageView.setImageURI of
 * a file or content address, ImageDecoder.createSource of a File), on top of Robolectric's legacy
 * ShadowImageDecoder: that shadow has no decoder for a file descriptor with its length (the
 * native call of Android 14 and later), so the platform's own native method answers null and
 * ImageDecoder throws on the null decoder. Here the file's bytes are read from the descriptor, from
 * where the platform put it and as far as its length, and decoded by ShadowImageDecoder's decoder
 * for bytes (BitmapFactory), as the codec decodes the file. Registered in robolectric.properties;
 * under the native graphics mode Robolectric's native ImageDecoder is picked, as without it.
 */
@Implements(value = ImageDecoder.class, shadowPicker = ShadowImageCodec.Picker.class)
public class ShadowImageCodec extends ShadowImageDecoder {

    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        // not closed: the descriptor stays its opener's, as the codec leaves it
        FileInputStream file = new FileInputStream(fd);
        byte[] data = length < 0 ? file.readAllBytes() : file.readNBytes((int) length);
        return nCreate(data, 0, data.length, preferAnimation, src);
    }

    /** The legacy graphics mode gets this stand-in; the native mode keeps Robolectric's own. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowImageCodec.class, ShadowNativeImageDecoder.class);
        }
    }
}
