/*
 * Loads bundled sticker PNGs from the app's assets for the shared ImageLoader pipeline, and reads
 * their pixel dimensions without decoding full bitmaps. processBitmap, getStickerHeight and
 * getStickerSize each build the asset path the same way: the density folder name from
 * ZangiFileUtils, a slash, the data's string form and ".png". Because of this, all three read the
 * same file for the same data. getStickerChanges separately builds a fixed name-to-code table on
 * first use.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

public class StickerLoader extends ImageLoader {

    /**
     * Stays null until the first getStickerChanges call fills it; later calls return the same map.
     */
    private TreeMap<String, String> stickerChanges = null;

    public StickerLoader() {
        super(true);
        setImageFadeIn(true);
    }

    public TreeMap<String, String> getStickerChanges() {
        if (stickerChanges == null) {
            stickerChanges = new TreeMap<>();

            // TreeMap keeps the keys in their natural, case-sensitive string order.
            stickerChanges.put("yes", "1000_1002");

            stickerChanges.put("zangi", "1000_1004");
            stickerChanges.put("no", "1000_1003");
            stickerChanges.put("sheep", "1000_1036");

            stickerChanges.put("worm_apple", "1000_1011");
            stickerChanges.put("scul", "1000_1013");
            stickerChanges.put("cat", "1000_1042");

            stickerChanges.put("cactoos", "1000_1005");
            stickerChanges.put("iceman", "1000_1037");
            stickerChanges.put("ok", "1000_1000");

            stickerChanges.put("hahaha", "1000_1030");
            stickerChanges.put("wtf", "1000_1024");
            stickerChanges.put("wow", "1000_1001");

            stickerChanges.put("great", "1000_1023");
            stickerChanges.put("of", "1000_1010");
            stickerChanges.put("crash", "1000_1031");

            stickerChanges.put("hello", "1000_1014");
            stickerChanges.put("bye", "1000_1015");
            stickerChanges.put("thanku", "1000_1007");

            // The default TreeMap comparator is case-sensitive, so "callme" and "callMe" are two
            // separate keys that share one code.
            stickerChanges.put("callme", "1000_1012");
            stickerChanges.put("callMe", "1000_1012");
            stickerChanges.put("beer", "1000_1039");

            stickerChanges.put("lips", "1000_1018");
            stickerChanges.put("hearts", "1000_1008");
            stickerChanges.put("box", "1000_1026");

            stickerChanges.put("flower_stik", "1000_1044");
            stickerChanges.put("clock", "1000_1029");
            stickerChanges.put("cup", "1000_1028");
        }
        return stickerChanges;
    }


    @Override
    protected Bitmap processBitmap(Object data) {
        String imageName;

        // For data "ok", the path is "<density folder>/ok.png", resolved inside the APK's assets
        // rather than on the file system.
        imageName = ZangiFileUtils.getAssetsDensityName(MainApplication.Companion.getMainContext()) + "/" + data.toString() + ".png";
        InputStream is = null;
        try {
            is = MainApplication.Companion.getMainContext().getAssets().open(imageName);
        } catch (IOException e) {
            // On failure the stream stays null. BitmapFactory.decodeStream returns null for a null
            // stream, so this method then yields a null bitmap instead of throwing.
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        // Closed only after decoding, because decodeStream reads from the open stream.
        close(is);

        return bitmap;
    }

    /** Closes an asset stream once it has been decoded; a null stream is skipped. */
    private static void close(InputStream is) {
        if (is == null) return;
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public int getStickerHeight(Object data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decode read only the PNG header and fill outWidth and
        // outHeight, returning no bitmap and allocating no pixel memory.
        bounds.inJustDecodeBounds = true;

        String imageName;

        imageName = ZangiFileUtils.getAssetsDensityName(MainApplication.Companion.getMainContext()) + "/" + data.toString() + ".png";
        InputStream is = null;
        try {
            is = MainApplication.Companion.getMainContext().getAssets().open(imageName);
        } catch (IOException e) {
            // If the asset cannot be opened, nothing is decoded and the height returned below is
            // not a real sticker size.
            e.printStackTrace();
        }

        BitmapFactory.decodeStream(is, null, bounds);
        close(is);

        // The height in pixels as stored in the asset file, with no view scaling applied.
        return bounds.outHeight;
    }


    public BitmapFactory.Options getStickerSize(Object data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        String imageName;

        imageName = ZangiFileUtils.getAssetsDensityName(MainApplication.Companion.getMainContext()) + "/" + data.toString() + ".png";
        InputStream is = null;
        try {
            is = MainApplication.Companion.getMainContext().getAssets().open(imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.decodeStream(is, null, bounds);
        close(is);

        // Returns the whole Options object so a caller gets outWidth and outHeight from a single
        // header read.
        return bounds;
    }

}
