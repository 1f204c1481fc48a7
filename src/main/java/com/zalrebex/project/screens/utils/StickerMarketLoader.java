/*
 * Loads marketplace stickers that exist as downloaded files rather than assets. For each message
 * it decides whether to start a download, reuse a cached bitmap, or decode the file on a
 * background task. Each load method casts its data to a ZangiMessage, parses getMsgInfo into
 * StickerMarketData, and uses getStickName(true) as the key for the file search, the
 * download-queue check, the CacheManager lookup and the worker task. The bucket name plus the
 * density name is the key for in-process checks and downloads. The loadImage variants size the
 * view from the placeholder resource first and from the file once it exists; the loadSticker
 * variants instead return the file's bounds so the caller can size the view.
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

public class StickerMarketLoader extends ImageLoader {

    public StickerMarketLoader() {
        super(true);
        setImageFadeIn(true);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        ZangiStickerServiceImpl stickerService = ZangiStickerServiceImpl.getInstance();

        File file = stickerService.searchSingleSticker(data.toString(), MainApplication.Companion.getMainContext());

        // With no local file for the name, the loader gets a null bitmap rather than an exception.
        if (file == null) {
            return null;
        }

        // A full decode at the file's native size, unlike the header-only reads below.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Header-only decode of a downloaded sticker file; the file is read but no bitmap is
     * allocated.
     */
    public int getFileStickerHeight(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);

        return bounds.outHeight;
    }

    public BitmapFactory.Options getFileStickerSize(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);

        return bounds;
    }

    /**
     * Header-only decode of a drawable resource; the load methods use it to give the view the
     * placeholder's height before the sticker's own size is known.
     */
    public int getResourceHeight(int resId) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(MainApplication.Companion.getMainContext().getResources(), resId, bounds);

        return bounds.outHeight;
    }

    public BitmapFactory.Options getResourceSize(int resId) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(MainApplication.Companion.getMainContext().getResources(), resId, bounds);

        return bounds;
    }

    @Override
    public void loadImage(ZProgressBar pb, Object data, ImageView imageView, int resId) {
        // With no message to resolve, the view shows the shared loading bitmap if there is one,
        // otherwise the resId drawable, and nothing else happens.
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                imageView.setImageBitmap(getMLoadingBitmap());
            } else {
                imageView.setImageResource(resId);
            }
            return;
        }
        // The progress bar stays visible on every path below except the one where the file already
        // exists.
        if(pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        // Reserves the placeholder's height so the row has a size before the sticker file is
        // known.
        imageView.getLayoutParams().height = getResourceHeight(resId);
        imageView.setImageResource(resId);
        ZangiMessage zangiMessage = (ZangiMessage) data;
        String msgInfo = zangiMessage.getMsgInfo();
        ZangiStickerServiceImpl.StickerMarketData stickerMarketData = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(msgInfo);

        File searchedResult = ZangiStickerServiceImpl.getInstance().searchSingleSticker(stickerMarketData.getStickName(true), MainApplication.Companion.getMainContext());
        boolean needDownload = false;
        // A zero-length file counts as missing. For example, an empty file left at the sticker
        // path triggers a new download instead of a decode.
        if (!searchedResult.exists() || searchedResult.length() == 0) {
            needDownload = true;
        }
        // If the sticker is already queued for download, the method stops here and leaves the
        // placeholder and spinner as they are, so no second download is queued.
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(stickerMarketData.getStickName(true))) {
            return;
        }
        // The bucket-plus-density string built here is also the first argument to
        // downloadSingleSticker below, so both calls must build it identically.
        if (ZangiStickerServiceImpl.getInstance().isSticlerInProcess(stickerMarketData.getBuckName() + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), stickerMarketData.getStickName(true))) {
            return;
        }

        if (needDownload) {
            // The download is requested with the message id alongside the bucket and sticker name.
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(stickerMarketData.getBuckName() + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), stickerMarketData.getStickName(true), zangiMessage.getMsgId());
        } else {
            // The in-memory cache is checked first, keyed by the same sticker name the file search
            // used.
            Bitmap bitmap = CacheManager.INSTANCE.getBitmap(stickerMarketData.getStickName(true));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // A new worker task starts only when cancelPotentialWork returns true for this
                // name and view; otherwise the view is left as it is.
                if (Companion.cancelPotentialWork(stickerMarketData.getStickName(true), imageView, resId)) {
                    BitmapWorkerTask task = new BitmapWorkerTask(imageView, resId);
                    // The view holds an AsyncDrawable built from the loading bitmap and the task
                    // before the task runs on the executor from getMainExecutor2.
                    AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
                    imageView.setImageDrawable(asyncDrawable);
                    // Start task to load image in background
                    task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), stickerMarketData.getStickName(true));
                }
            }
            // Hidden as soon as the file is known to exist, even if the background decode is still
            // running.
            if(pb != null) {
                pb.setVisibility(View.GONE);
            }
            // Replaces the placeholder height with the sticker file's own stored height.
            imageView.getLayoutParams().height = getFileStickerHeight(searchedResult);
        }
    }

    /**
     * Follows the same decision path as the progress-bar loadImage but leaves the view's height
     * alone. It returns the file's bounds when the file exists, and null for no data, a queued or
     * in-process sticker, or a started download.
     */
    public BitmapFactory.Options loadSticker(ZProgressBar pb, Object data, ImageView imageView, int resId) {
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                imageView.setImageBitmap(getMLoadingBitmap());
            } else {
                imageView.setImageResource(resId);
            }
            return null;
        }
        if(pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        imageView.setImageResource(resId);
        ZangiMessage zangiMessage = (ZangiMessage) data;
        String msgInfo = zangiMessage.getMsgInfo();
        ZangiStickerServiceImpl.StickerMarketData stickerMarketData = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(msgInfo);

        File searchedResult = ZangiStickerServiceImpl.getInstance().searchSingleSticker(stickerMarketData.getStickName(true), MainApplication.Companion.getMainContext());
        boolean needDownload = false;
        if (!searchedResult.exists() || searchedResult.length() == 0) {
            needDownload = true;
        }
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(stickerMarketData.getStickName(true))) {
            return null;
        }
        if (ZangiStickerServiceImpl.getInstance().isSticlerInProcess(stickerMarketData.getBuckName() + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), stickerMarketData.getStickName(true))) {
            return null;
        }

        if (needDownload) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(stickerMarketData.getBuckName() + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), stickerMarketData.getStickName(true), zangiMessage.getMsgId());
        } else {
            Bitmap bitmap = CacheManager.INSTANCE.getBitmap(stickerMarketData.getStickName(true));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                if (Companion.cancelPotentialWork(stickerMarketData.getStickName(true), imageView, resId)) {
                    BitmapWorkerTask task = new BitmapWorkerTask(imageView, resId);
                    AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
                    imageView.setImageDrawable(asyncDrawable);
                    // Start task to load image in background
                    task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), stickerMarketData.getStickName(true));

                }
            }
            if(pb != null) {
                pb.setVisibility(View.GONE);
            }
            // The caller sizes the view from these bounds; they are read from the file even while
            // a background decode is pending.
            return getFileStickerSize(searchedResult);
        }
        // Reached only after a download has been requested.
        return null;
    }


    /**
     * No progress bar and no in-process check. Any view that is not an ImageView is cast to
     * ReplyImageView, so callers must pass one of those two types.
     */
    public BitmapFactory.Options loadSticker(Object data, View view, int resId) {
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                // A ReplyImageView takes bitmaps only, so when there is no loading bitmap it is
                // cleared with null instead of being given resId.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(getMLoadingBitmap());
                } else {
                    ((ReplyImageView) view).setBitmapToView(getMLoadingBitmap());
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(resId);
                } else {
                    ((ReplyImageView) view).setBitmapToView(null);
                }
            }
            return null;
        }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            ((ReplyImageView) view).setBitmapToView(null);
        }
        ZangiMessage zangiMessage = (ZangiMessage) data;
        String msgInfo = zangiMessage.getMsgInfo();
        ZangiStickerServiceImpl.StickerMarketData stickerMarketData = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(msgInfo);

        File searchedResult = ZangiStickerServiceImpl.getInstance().searchSingleSticker(stickerMarketData.getStickName(true), MainApplication.Companion.getMainContext());
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(stickerMarketData.getStickName(true))) {
            return null;
        }

        // Downloads only when the file is not on disk. Unlike the progress-bar variants, an
        // existing zero-length file goes on to the cache and decode path.
        if (searchedResult != null && !searchedResult.exists()) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(stickerMarketData.getBuckName() + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), stickerMarketData.getStickName(true), zangiMessage.getMsgId());
        } else {
            Bitmap bitmap = CacheManager.INSTANCE.getBitmap(stickerMarketData.getStickName(true));
            if (bitmap != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    ((ReplyImageView) view).setBitmapToView(bitmap);
                }
            } else {
                if (Companion.cancelPotentialWork(stickerMarketData.getStickName(true), view, resId)) {
                    // Only an ImageView gets a background decode; on a cache miss a ReplyImageView
                    // is simply cleared and shown nothing.
                    if (view instanceof ImageView) {
                        BitmapWorkerTask task = new BitmapWorkerTask((ImageView) view, resId);
                        AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
                        ((ImageView) view).setImageDrawable(asyncDrawable);
                        // Start task to load image in background
                        task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), stickerMarketData.getStickName(true));
                    } else {
                        ((ReplyImageView) view).setBitmapToView(null);
                    }
                }
            }
            // Returns the file's bounds whether the bitmap came from the cache or is still being
            // decoded.
            return getFileStickerSize(searchedResult);
        }
        return null;
    }

    /**
     * A View-typed twin of the progress-bar loadImage with the same ImageView or ReplyImageView
     * requirement. It has no in-process check, and it treats only a non-existent file, not an
     * empty one, as needing download.
     */
    @Override
    public void loadImage(Object data, View view, int resId) {
        if (data == null) {
            if (getMLoadingBitmap() != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(getMLoadingBitmap());
                } else {
                    ((ReplyImageView) view).setBitmapToView(getMLoadingBitmap());
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(resId);
                } else {
                    ((ReplyImageView) view).setBitmapToView(null);
                }
            }
            return;
        }
        // Sets the placeholder height before any lookup, so the early returns below leave the view
        // at that height.
        view.getLayoutParams().height = getResourceHeight(resId);

        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            ((ReplyImageView) view).setBitmapToView(null);
        }
        ZangiMessage zangiMessage = (ZangiMessage) data;
        String msgInfo = zangiMessage.getMsgInfo();
        ZangiStickerServiceImpl.StickerMarketData stickerMarketData = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(msgInfo);

        File searchedResult = ZangiStickerServiceImpl.getInstance().searchSingleSticker(stickerMarketData.getStickName(true), MainApplication.Companion.getMainContext());
        if (ZangiStickerServiceImpl.getInstance().IsStickerInDownQueue(stickerMarketData.getStickName(true))) {
            return;
        }

        // An existing but empty file is not downloaded again here; it goes to the cache and decode
        // path.
        if (!searchedResult.exists()) {
            ZangiStickerServiceImpl.getInstance().downloadSingleSticker(stickerMarketData.getBuckName() + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), stickerMarketData.getStickName(true), zangiMessage.getMsgId());
        } else {
            Bitmap bitmap = CacheManager.INSTANCE.getBitmap(stickerMarketData.getStickName(true));
            if (bitmap != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    ((ReplyImageView) view).setBitmapToView(bitmap);
                }
            } else {
                if (Companion.cancelPotentialWork(stickerMarketData.getStickName(true), view, resId)) {
                    if (view instanceof ImageView) {
                        BitmapWorkerTask task = new BitmapWorkerTask((ImageView) view, resId);
                        AsyncDrawable asyncDrawable = new AsyncDrawable(MainApplication.Companion.getMainContext().getResources(), getMLoadingBitmap(), task);
                        ((ImageView) view).setImageDrawable(asyncDrawable);
                        // Start task to load image in background
                        task.executeOnExecutor(MainApplication.Companion.getMainExecutor2(), stickerMarketData.getStickName(true));
                    } else {
                        ((ReplyImageView) view).setBitmapToView(null);
                    }
                }
            }
            // Switches the view from the placeholder height to the file's stored height even when
            // no bitmap has been set yet, as for a ReplyImageView on a cache miss.
            view.getLayoutParams().height = getFileStickerHeight(searchedResult);
        }
    }
}
