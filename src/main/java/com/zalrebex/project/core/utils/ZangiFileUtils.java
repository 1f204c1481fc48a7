package com.zalrebex.project.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.enums.FileExtensionType;
import com.zalrebex.project.core.fileWorker.FileTransferGalleryHelper;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.utils.Path.PathType;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and bitmap helpers: the app folders, copying and saving files, scaling, rotating and
 * rounding images, thumbnails, sizes and opening documents.
 */
public final class ZangiFileUtils {
    private static final String TAG = ZangiFileUtils.class.getSimpleName();

    public static final int FILE_MAX_DIM = 1280;
    public static final int MAX_TEXTURE_SIZE = 2048;
    public static final int GRID_VIEW_IMAGE_SIZE = 256;
    public static final int IMAGE_EDIT_SMALL_SIZE = 160;
    public static final int JPEG_QUAL = 80;
    private static final int THUMBNAIL_SIZE = 320;
    private static final int MSG_INFO_THUMB_SIZE = 40;
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic");
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus");

    private ZangiFileUtils() {
    }

    private static Context context() {
        return MainApplication.Companion.getMainContext();
    }

    // ---- folders and files ----

    /** Makes the app folders; false when storage can't hold them. */
    public static boolean checkFoldersExisting() {
        return checkFoldersExistingButNotShowPermissionDialog();
    }

    public static boolean checkFoldersExistingButNotShowPermissionDialog() {
        String[] dirs = {PathManager.INSTANCE.getZANGI_DIR(), PathManager.INSTANCE.getTEMP_DIR(), PathManager.INSTANCE.getCACHE_DIR(),
                PathManager.INSTANCE.getINCOMING_DIR(), PathManager.INSTANCE.getRECORD_DIR(), PathManager.INSTANCE.getIMAGES_DIR()};
        boolean ok = true;
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                ok = false;
            }
        }
        return ok;
    }

    public static String getFileDirPath() {
        return PathManager.INSTANCE.getINCOMING_DIR();
    }

    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copyFile(in, out);
        }
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    public static byte[] readFileToByteArray(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyFile(in, out);
            return out.toByteArray();
        }
    }

    public static String getTextFromFile(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return sb.toString();
    }

    /** Files and folders directly inside the folder (empty when it is absent). */
    public static List<File> getFileCount(String dirPath) {
        List<File> result = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            result.addAll(Arrays.asList(files));
        }
        return result;
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Unpacks a zip into the folder, refusing entries that would land outside it. */
    public static boolean mUnpackZipFile(String zipPath, String outputDir) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            File outDir = new File(outputDir);
            String outCanonical = outDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        copyFile(zis, out);
                    }
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /** Copies the content of the uri into the folder under the name; the new path, or null. */
    public static String saveFile(Uri uri, String dirPath, String name) {
        if (uri == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : new File(name).getName());
        try (InputStream in = context().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            copyFile(in, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /** A plain file path for the uri, copying content uris into the temp folder first. */
    public static String copyFileInAppStorageIfNeededAndReturnPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = context().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return saveFile(uri, PathManager.INSTANCE.getTEMP_DIR(), name);
    }

    /** True when the uri points inside the app's private data folder. */
    public static boolean isInternalUri(Uri uri, int flags) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        try {
            String dataDir = new File(context().getApplicationInfo().dataDir).getCanonicalPath();
            return new File(uri.getPath()).getCanonicalPath().startsWith(dataDir);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getFileExtension(File file) {
        if (file == null) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    public static FileExtensionType getFileExtensionType(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return FileExtensionType.UNKNOWN;
        }
        String type = fileType.toLowerCase(Locale.US);
        if (type.startsWith(".")) {
            type = type.substring(1);
        }
        if (AUDIO_TYPES.contains(type)) {
            return FileExtensionType.AUDIO;
        }
        for (FileExtensionType value : FileExtensionType.values()) {
            if (value != FileExtensionType.AUDIO && value.getTypeStr().equals(type)) {
                return value;
            }
        }
        return FileExtensionType.UNSUPPORTED_DOCUMENT;
    }

    public static boolean isSupportedImageType(String path) {
        if (path == null) {
            return false;
        }
        return IMAGE_TYPES.contains(getFileExtension(new File(path)));
    }

    public static ZangiFileInfo generateZangiFileInfo(File file) {
        ZangiFileInfo info = new ZangiFileInfo();
        info.setFileName(file.getName());
        info.setFileSize(file.length());
        info.setFileType(getFileExtension(file));
        return info;
    }

    /** The downloaded GIF file of this key, or null when it is not on the device. */
    public static File getGiphyFileStatus(String key) {
        String path = PathManager.INSTANCE.getMessagePath(key, PathType.gif);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0 ? file : null;
    }

    public static void addMediaToGallery(File file) {
        MediaScannerConnection.scanFile(context(), new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void saveFileInToGallery(Context context, ZangiMessage message) {
        String path = message.getFilePath();
        if (path == null) {
            return;
        }
        if (message.getMessageType() == MessageType.image) {
            FileTransferGalleryHelper.INSTANCE.saveImageToGalleryIfNeeded(context, true, message, path);
        } else if (message.getMessageType() == MessageType.video) {
            FileTransferGalleryHelper.INSTANCE.saveVideoToGalleryIfNeeded(context, true, message, path);
        } else {
            FileTransferGalleryHelper.INSTANCE.saveFileToGalleryIfNeeded(context, true, message, path);
        }
    }

    // ---- memory ----

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static boolean isMemoryFull() {
        return getAvailableInternalMemorySize() < MIN_FREE_SPACE;
    }

    /** True when saving the message's file would leave less than the minimum free space. */
    public static boolean memoryFullBySaveFile(ZangiMessage message) {
        String path = message.getFilePath();
        long length = path == null ? 0 : new File(path).length();
        return getAvailableInternalMemorySize() - length < MIN_FREE_SPACE;
    }

    /** True when decoding an image of these bounds fits in the free heap. */
    public static boolean checkFileSizeAndHeap(BitmapFactory.Options options) {
        long needed = (long) options.outWidth * options.outHeight * 4;
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return needed < free;
    }

    // ---- text ----

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String humanReadableDuration(long durationMs) {
        long seconds = durationMs / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, secs);
    }

    public static boolean isNumeric(String str) {
        return ProjectUtils.isNumeric(str);
    }

    /** Replaces Arabic-Indic and Eastern Arabic-Indic digits with 0-9. */
    public static String convertNumberArabicToEnglish(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '\u0660' && c <= '\u0669') {
                sb.append((char) ('0' + (c - '\u0660')));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                sb.append((char) ('0' + (c - '\u06F0')));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- density ----

    public static int dpToPx(int dp, Context context) {
        Context c = context != null ? context : context();
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /** The density bucket name of the screen (mdpi ... xxxhdpi), used in sticker paths. */
    public static String getDensityName(Context context) {
        Context c = context != null ? context : context();
        int dpi = c.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    /** The asset folder of the bundled stickers for this density. */
    public static String getAssetsDensityName(Context context) {
        return getDensityName(context);
    }

    public static String getBackgroundsBucketDestination() {
        return getDensityName(context());
    }

    public static int getThumbnailSize() {
        return THUMBNAIL_SIZE;
    }

    // ---- bitmaps ----

    public static BitmapFactory.Options getBitmapOptions(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Can't open " + uri);
            }
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        return options;
    }

    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (height / (inSampleSize * 2) >= reqHeight || width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        return decodeSampled(path, reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes the image so that its longer side is at most maxSize (0 = full size), upright. */
    public static Bitmap scaleImage(String path, int maxSize) throws IOException {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = decodeSampledBitmapFromResource(path, maxSize, maxSize);
        if (bitmap == null) {
            return null;
        }
        if (maxSize > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return rotateBitmap(bitmap, getExifOrientation(path));
    }

    /** Decodes the image so that its shorter side is at least minSize, upright. */
    public static Bitmap scaleImageMinimum(String path, int minSize) throws IOException {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        int shorter = Math.min(options.outWidth, options.outHeight);
        while (minSize > 0 && shorter / (inSampleSize * 2) >= minSize) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : rotateBitmap(bitmap, getExifOrientation(path));
    }

    /** As scaleImage, decoding with RGB_565 to halve the memory of large photos. */
    public static Bitmap scaleImageWithPerformance(String path, int maxSize) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = decodeSampled(path, maxSize, maxSize, Bitmap.Config.RGB_565);
        return bitmap == null ? null : rotateBitmap(bitmap, getExifOrientation(path));
    }

    public static Bitmap getResizeVideoBitmap(Bitmap bitmap, int maxSize, Context context) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Rotation in degrees stored in the image's EXIF data. */
    public static int getExifOrientation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** VERTICAL (0), HORIZONTAL (1) or SQUARE (2) as ZangiMessage stores it; -1 for no bitmap. */
    public static int getAspectRatioFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        if (bitmap.getWidth() > bitmap.getHeight()) {
            return 1;
        }
        if (bitmap.getWidth() < bitmap.getHeight()) {
            return 0;
        }
        return 2;
    }

    public static Bitmap convertBitmapToMutable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isMutable()) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap convertToBlackWhite(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /** A round avatar cut from the centre of the bitmap, with a white border of the given width. */
    public static Bitmap CircleBitmap(Bitmap bitmap, int borderWidth) {
        Bitmap output = ProjectUtils.getCroppedBitmap(bitmap);
        if (output != null && borderWidth > 0) {
            float radius = output.getWidth() / 2f;
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(Color.WHITE);
            new Canvas(output).drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return output;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        return ProjectUtils.getRoundedCornerBitmap(bitmap, dpToPx(6, null));
    }

    /** Scales the bitmap to fill width x height (cropping the overflow) and rounds its corners. */
    public static Bitmap cropAndScaleBitmap(Bitmap bitmap, int width, int height, int roundPx) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int srcW = Math.round(width / scale);
        int srcH = Math.round(height / scale);
        int left = Math.max(0, (bitmap.getWidth() - srcW) / 2);
        int top = Math.max(0, (bitmap.getHeight() - srcH) / 2);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + srcW, top + srcH), new Rect(0, 0, width, height), paint);
        return output;
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, int width, int height, int roundPx) {
        return cropAndScaleBitmap(bitmap, width, height, roundPx);
    }

    /** As getRoundedBitmap, blurred by shrinking by the radius and stretching back. */
    public static Bitmap getRoundedBitmapWithBlur(Bitmap bitmap, int width, int height, int roundPx, int blurRadius) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int factor = Math.max(1, blurRadius);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / factor), Math.max(1, height / factor), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        return cropAndScaleBitmap(blurred, width, height, roundPx);
    }

    /**
     * A link preview picture of width x height on the default colour: large pictures fill the
     * frame, small ones sit centred at the given size.
     */
    public static Bitmap getLinkImage(Bitmap bitmap, int width, int height, int defaultColor, int size, boolean fill) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(defaultColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (fill) {
            canvas.drawBitmap(cropAndScaleBitmap(bitmap, width, height, 0), 0, 0, paint);
        } else {
            int target = size > 0 ? Math.min(size, Math.min(width, height)) : Math.min(width, height);
            float scale = Math.min((float) target / bitmap.getWidth(), (float) target / bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale);
            int h = Math.round(bitmap.getHeight() * scale);
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), paint);
        }
        return output;
    }

    /** The built-in chat background from the assets "backgrounds/" folder, or a downloaded file. */
    public static Bitmap getChatDefaultBackgroundBitmap(String name, boolean isThumb) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(name);
        if (file.isAbsolute() && file.exists()) {
            try {
                return isThumb ? scaleImage(name, getThumbnailSize()) : BitmapFactory.decodeFile(name);
            } catch (IOException e) {
                return null;
            }
        }
        try (InputStream in = context().getAssets().open("backgrounds/" + name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (isThumb && bitmap != null) {
                return getResizeVideoBitmap(bitmap, getThumbnailSize(), context());
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeBitmapToFile(String path, Bitmap bitmap) throws IOException {
        writeBitmapToFile(path, bitmap, false);
    }

    /** Writes the bitmap as JPEG (PNG when the path says .png); recycles it after when asked. */
    public static void writeBitmapToFile(String path, Bitmap bitmap, boolean recycle) throws IOException {
        if (path == null || bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean png = path.toLowerCase(Locale.US).endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : JPEG_QUAL, out);
        }
        if (recycle) {
            bitmap.recycle();
        }
    }

    /** Saves the image at the path as PNG under the new path (name added as "<name>.png" when it is a folder). */
    public static String copyFileToPNG(String srcPath, String dstPath, String name) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            throw new IOException("Can't decode " + srcPath);
        }
        File dst = new File(dstPath);
        String target = dst.isDirectory() ? new File(dst, name + ".png").getAbsolutePath() : dstPath;
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return target;
    }

    /** Scales the photo to FILE_MAX_DIM and writes it as JPEG into the temp folder; the new path. */
    public static String compressFile(Context context, ZangiMessage message, String fileName, String fileUrl) throws IOException {
        Bitmap bitmap = scaleImage(fileUrl, FILE_MAX_DIM);
        if (bitmap == null) {
            throw new IOException("Can't decode " + fileUrl);
        }
        String name = TextUtils.isEmpty(fileName) ? message.getMsgId() + ".jpg" : fileName;
        if (!name.toLowerCase(Locale.US).endsWith(".jpg") && !name.toLowerCase(Locale.US).endsWith(".jpeg")) {
            name = name + ".jpg";
        }
        String path = PathManager.INSTANCE.getTEMP_DIR() + name;
        writeBitmapToFile(path, bitmap, true);
        return path;
    }

    /** Replaces the message's photo by its scaled copy before sending. */
    public static void scaleImageForSendingFile(Context context, ZangiMessage message, String fileName) throws IOException {
        String path = compressFile(context, message, fileName, message.getFilePath());
        message.setFilePath(path);
        message.setFileSize(new File(path).length());
    }

    /** A tiny JPEG of the message's picture as Base64, sent in the message info; null when none. */
    public static String compressThumbnailForMsgInfo(ZangiMessage message) {
        String source = message.getThumbPath();
        if (source == null || !new File(source).exists()) {
            source = message.getFilePath();
        }
        Bitmap bitmap;
        try {
            bitmap = scaleImage(source, MSG_INFO_THUMB_SIZE);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ---- documents ----

    public static void openDocument(String path, String fileType, Activity activity) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String extension = !TextUtils.isEmpty(fileType) ? fileType.toLowerCase(Locale.US) : getFileExtension(file);
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(activity, MainApplication.Companion.getSharedInstance().getApplicationId() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /** Opens the document of the file info; without a path, from the incoming files folder. */
    public static void openDocumentByFileInfo(String path, ZangiFileInfo fileInfo, Activity activity) {
        if (fileInfo == null) {
            return;
        }
        String filePath = path != null ? path : PathManager.INSTANCE.getDocumentDirectoryPath() + fileInfo.getFileName();
        openDocument(filePath, fileInfo.getFileType(), activity);
    }
}
