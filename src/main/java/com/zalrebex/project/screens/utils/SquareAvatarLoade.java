/*
 * Loads a contact picture from a content URI for the avatar loader by opening the URI through the
 * application context's content resolver. It then decodes a bitmap from the file descriptor,
 * sampled to the requested width and height. The constructor only passes the context and default
 * size to AvatarLoader.
 */
package com.zalrebex.project.screens.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalrebex.project.MainApplication;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class SquareAvatarLoade extends AvatarLoader {

    public SquareAvatarLoade(WeakReference<Context> mContext, int width, int height) {
        super(mContext, width, height);
    }


    @Override
    public Bitmap getContactBitmapImage(Uri uri, int width, int height) {
        // If opening the URI throws, the exception is printed and no bitmap is returned.
        AssetFileDescriptor afd = null;
        try {
            // The URI is opened read-only through the application-wide context rather than through
            // the weakly held context given to the constructor.
            afd = MainApplication.Companion.getMainContext().getContentResolver().openAssetFileDescriptor(uri, "r");
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return null;
        }
        FileDescriptor fd = afd.getFileDescriptor();
        // Decoding works directly from the descriptor, so the content provider's data is read
        // without copying it to a file first.
        return ImageLoader.Companion.decodeSampledBitmapFromDescriptor(fd, width, height);
    }
}
