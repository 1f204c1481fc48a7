// Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, a native FFmpeg build that is
// not served on Maven Central). Only the return code the app compares against.
package com.arthenica.mobileffmpeg;

public final class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private Config() {
    }
}
