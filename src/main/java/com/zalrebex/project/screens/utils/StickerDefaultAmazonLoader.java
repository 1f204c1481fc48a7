/*
 * Loads sticker images for chat messages from local PNG files, downloading missing ones first.
 * Each load method takes the message's info string as the sticker name and finds "<name>.png"
 * through the sticker service, stopping if that file is already queued for download. When the file
 * is absent, it requests a download from the bucket prefix plus the device density name. Otherwise
 * it shows the cached bitmap or starts a BitmapWorkerTask keyed by the name, and processBitmap
 * decodes the same file for that key. The size helpers read only image bounds, so views can be
 * sized before pixels are decoded.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.CacheManager;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.screens.widget.ReplyImageView;
import com.zalrebex.project.utils.ZProgressBar;

import java.io.File;

public class StickerDefaultAmazonLoader extends ImageLoader {

    /**
     * Prefix of the download bucket; the density name is appended, so the bucket name varies with
     * the device density.
     */
    private final String DEFAULT_STICKER_BUCKET_NAME = "missdefaultstickers";

    public StickerDefaultAmazonLoader() {
        super(true);
    }

    /**
     * With inJustDecodeBounds set, decodeFile allocates no pixels and only fills the bounds; if
     * the file cannot be decoded, outHeight is -1.
     */
    public int getFileStickerHeight(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outHeight;
    }

    /**
     * Same bounds-only read, returning the whole Options so callers get both width and height.
     */
    BitmapFactory.Options getFileStickerSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    /**
     * Resource counterpart of the file helpers, used to size a view to the placeholder image.
     */
    public int getResourceHeight(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(MainApplication.Companion.getMainContext().getResources(), resId, options);
        return options.outHeight;
    }

    public BitmapFactory.Options getResourceSize(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(MainApplication.Companion.getMainContext().getResources(), resId, options);
        return options;
    }

    /**
     * Sizes the view twice: first to the placeholder resource's height, then, once the file is
     * known to exist, to the sticker file's pixel height. The queue and download returns keep the
     * placeholder height. Non-ImageView targets are treated as ReplyImageView and only ever
     * receive a cached bitmap, since a worker task is started for an ImageView alone.
     */
    @Override
    public void loadImage(Object data, View view, int defResId) {
        // No message: show the loader's loading bitmap if one is set, else the default resource,
        // or null for a ReplyImageView.
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(getMLoadingBitmap());
                } else {
                    ((ReplyImageView) view).setBitmapToView(getMLoadingBitmap());
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(defResId);
                } else {
                    ((ReplyImageView) view).setBitmapToView(null);
                }
            }
            return;
        }

        view.getLayoutParams().height = getResourceHeight(defResId);

        // The placeholder is shown before any lookup, so the view shows the default while the
        // sticker is found or downloaded.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(defResId);
        } else {
            ((ReplyImageView) view).setBitmapToView(null);
        }

        ZangiMessage imageMessage = (ZangiMessage) data;
        String messageId = imageMessage.getMsgInfo();

        File file = ZangiStickerServiceImpl.getInstance().searchDefaultSingleSticker(imageMessage.getMsgInfo() + ".png", MainApplication.Companion.getMainContext());
        // Checked before file.exists so a sticker already being downloaded is not requested again;
        // the view keeps the placeholder.
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(imageMessage.getMsgInfo() + ".png")) {
            return;
        }
        if (!file.exists()) {
            // A missing file triggers a download of "<name>.png" tagged with the message id, and
            // this call returns without showing the sticker.
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(DEFAULT_STICKER_BUCKET_NAME + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), messageId.toString() + ".png", imageMessage.getMsgId());
            return;
        }
        // The cache is keyed by the message info string, the same key handed to the worker task.
        Bitmap bitmap = CacheManager.INSTANCE.getBitmap(messageId);
        if (bitmap != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                ((ReplyImageView) view).setBitmapToView(bitmap);
            }
        } else if (Companion.cancelPotentialWork(messageId, view, defResId)) {
            // Only an ImageView gets an asynchronous decode; the AsyncDrawable shows the loading
            // bitmap and holds the task until the decode finishes.
            if (view instanceof ImageView) {
                final BitmapWorkerTask task = new BitmapWorkerTask((ImageView) view, defResId);
                final AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
                ((ImageView) view).setImageDrawable(asyncDrawable);
                task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), messageId);
            }
        }

        // Set even when a task was just started, since the height comes from the file header
        // rather than the decoded bitmap.
        view.getLayoutParams().height = getFileStickerHeight(file);
    }

    /**
     * Same lookup and display steps as loadImage, but without touching the view height. Instead it
     * returns the file's bounds so the caller can size the view. It returns null when there is no
     * message or the sticker is queued or just requested for download.
     */
    public BitmapFactory.Options loadSticker(Object data, View view, int defResId) {
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(getMLoadingBitmap());
                } else {
                    ((ReplyImageView) view).setBitmapToView(getMLoadingBitmap());
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(defResId);
                } else {
                    ((ReplyImageView) view).setBitmapToView(null);
                }
            }
            return null;
        }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(defResId);
        } else {
            ((ReplyImageView) view).setBitmapToView(null);
        }

        ZangiMessage imageMessage = (ZangiMessage) data;
        String messageId = imageMessage.getMsgInfo();

        File file = ZangiStickerServiceImpl.getInstance().searchDefaultSingleSticker(imageMessage.getMsgInfo() + ".png", MainApplication.Companion.getMainContext());
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(imageMessage.getMsgInfo() + ".png")) {
            return null;
        }
        if (!file.exists()) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(DEFAULT_STICKER_BUCKET_NAME + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), messageId.toString() + ".png", imageMessage.getMsgId());
            return null;
        }
        Bitmap bitmap = CacheManager.INSTANCE.getBitmap(messageId);
        if (bitmap != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                ((ReplyImageView) view).setBitmapToView(bitmap);
            }
        } else if (Companion.cancelPotentialWork(messageId, view, defResId)) {
            if (view instanceof ImageView) {
                final BitmapWorkerTask task = new BitmapWorkerTask((ImageView) view, defResId);
                final AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
                ((ImageView) view).setImageDrawable(asyncDrawable);
                task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), messageId);
            }
        }
        return getFileStickerSize(file);
    }

    /**
     * data.toString() must be the message info string the load methods use as the key. A null file
     * gives null, and a file that cannot be decoded also yields null from decodeFile.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        File file = ZangiStickerServiceImpl.getInstance().searchDefaultSingleSticker(data.toString() + ".png", MainApplication.Companion.getMainContext());
        if (file == null) {
            return null;
        }

        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * ImageView-only variant with an optional progress bar that returns the file's bounds.
     * isNeedToDownload forces a fresh download even when the file already exists.
     */
    public BitmapFactory.Options loadSticker(ZProgressBar progressBar, Object data, ImageView view,
                                             int resId) {
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                view.setImageBitmap(getMLoadingBitmap());
            } else {
                view.setImageResource(resId);
            }
            return null;
        }

        // Shown here and hidden only after the cache or task step; the queue and download returns
        // leave it visible.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        view.setImageResource(resId);

        ZangiMessage imageMessage = (ZangiMessage) data;
        String messageId = imageMessage.getMsgInfo();

        File file = ZangiStickerServiceImpl.getInstance().searchDefaultSingleSticker(imageMessage.getMsgInfo() + ".png", MainApplication.Companion.getMainContext());
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(imageMessage.getMsgInfo() + ".png")) {
            return null;
        }

        if (imageMessage.isNeedToDownload()) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(DEFAULT_STICKER_BUCKET_NAME + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), messageId.toString() + ".png", imageMessage.getMsgId());
            return null;
        }

        if (!file.exists()) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(DEFAULT_STICKER_BUCKET_NAME + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), messageId.toString() + ".png", imageMessage.getMsgId());
            return null;
        }
        Bitmap bitmap = CacheManager.INSTANCE.getBitmap(messageId);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (Companion.cancelPotentialWork(messageId, view, resId)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(view, resId);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
            view.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), messageId);
        }
        // Hidden as soon as the task is started, not when its decode completes.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        return getFileStickerSize(file);
    }

    /**
     * Progress-bar counterpart of loadImage. It uses the same flag-driven download as the
     * loadSticker above, plus the placeholder-then-file height sizing of the View variant.
     */
    @Override
    public void loadImage(ZProgressBar progressBar, Object data, ImageView view, int resId) {
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                view.setImageBitmap(getMLoadingBitmap());

            } else {
                view.setImageResource(resId);
            }
            return;
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        view.getLayoutParams().height = getResourceHeight(resId);

        view.setImageResource(resId);

        ZangiMessage imageMessage = (ZangiMessage) data;
        String messageId = imageMessage.getMsgInfo();

        File file = ZangiStickerServiceImpl.getInstance().searchDefaultSingleSticker(imageMessage.getMsgInfo() + ".png", MainApplication.Companion.getMainContext());
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(imageMessage.getMsgInfo() + ".png")) {
            return;
        }
        if (imageMessage.isNeedToDownload()) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(DEFAULT_STICKER_BUCKET_NAME + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), messageId.toString() + ".png", imageMessage.getMsgId());
            return;
        }

        if (!file.exists()) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(DEFAULT_STICKER_BUCKET_NAME + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), messageId.toString() + ".png", imageMessage.getMsgId());
            return;
        }
        Bitmap bitmap = CacheManager.INSTANCE.getBitmap(messageId);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (Companion.cancelPotentialWork(messageId, view, resId)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(view, resId);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
            view.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), messageId);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        view.getLayoutParams().height = getFileStickerHeight(file);
    }
}
