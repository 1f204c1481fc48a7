package photo;

import android.graphics.Bitmap;

/**
 * A contact's picture as a screen shows it: the image, the name to show with it, and whether the
 * image is a real photo rather than drawn initials.
 */
public class PhotoResult {
    public final Bitmap image;
    public final String displayName;
    public final boolean isAvatarFilePhoto;

    public PhotoResult(Bitmap image, String displayName, boolean isAvatarFilePhoto) {
        this.image = image;
        this.displayName = displayName;
        this.isAvatarFilePhoto = isAvatarFilePhoto;
    }
}
