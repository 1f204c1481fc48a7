/*
 * Builds a link preview for a chat message on a background thread and hands the result back on the
 * main thread through a FetchURICallback. The thread downloads the linked page with Jsoup and
 * reads its title, its description meta tag and the address of a preview image. That address comes
 * from og:image meta tags or, failing those, from an img source containing "logo". Relative
 * addresses are resolved against the link after getCorrectBaseUrl aligns its scheme and www prefix
 * with the page's base URI. decodeImage downsamples the download, the thread places it on a square
 * JPEG on disk, and the updated MessageLink is written to StorageService when a stored row for its
 * URI exists.
 */
package com.zalrebex.project.core.model.sms.links;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrebex.project.core.model.sms.links.enums.MessageLinkStatus;
import com.zalrebex.project.core.model.sms.links.interfaces.FetchURICallback;
import com.zalrebex.project.core.model.sms.links.interfaces.ILinkInfoFetcher;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Single shared instance; each fetch runs on its own new thread and keeps its state in local
 * variables.
 */
public class LinkInfoFetcherImpl implements ILinkInfoFetcher {

    private static LinkInfoFetcherImpl mInstance = new LinkInfoFetcherImpl();

    private LinkInfoFetcherImpl() {
    }

    public static LinkInfoFetcherImpl getInstance() {
        return mInstance;
    }

    /**
     * Sent with the first page request so that it identifies itself as a desktop browser.
     */
    private String UserAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36";

    private String getCorrectBaseUrl(String properSegment, String baseURI) {
        if (baseURI.startsWith("https://www.")) {
            if (properSegment.startsWith("https://www.")) {
                return properSegment;
            } else if (properSegment.startsWith("https://")) {
                return properSegment.replace("https://", "https://www.");
            } else if (properSegment.startsWith("www.")) {
                return "https://" + properSegment;
            } else if (properSegment.startsWith("http://www.")) {
                return properSegment.replace("http://", "https://");
            } else if (properSegment.startsWith("http://")) {
                return properSegment.replace("http://", "https://www.");
            }
        } else if (baseURI.startsWith("https://")) {
            if (properSegment.startsWith("https://www.")) {
                return properSegment.replace("https://www.", "https://");
            } else if (properSegment.startsWith("https://")) {
                return properSegment;
            } else if (properSegment.startsWith("http://www.")) {
                return properSegment.replace("http://www.", "https://");
            } else if (properSegment.startsWith("http://")) {
                return properSegment.replace("http://", "https://");
            } else if (properSegment.startsWith("www.")) {
                return properSegment.replace("www.", "https://");
            }
        } else if (baseURI.startsWith("http://www.")) {
            if (properSegment.startsWith("https://www.")) {
                return properSegment.replace("https://www.", "http://www.");
            } else if (properSegment.startsWith("https://")) {
                return properSegment.replace("https://", "http://www.");
            } else if (properSegment.startsWith("http://www.")) {
                return properSegment;
            } else if (properSegment.startsWith("http://")) {
                return properSegment.replace("http://", "http://www.");
            } else if (properSegment.startsWith("www.")) {
                return "http://" + properSegment;
            }
        } else if (baseURI.startsWith("http://")) {
            if (properSegment.startsWith("https://www.")) {
                return properSegment.replace("https://www.", "http://");
            } else if (properSegment.startsWith("https://")) {
                return properSegment.replace("https://", "http://");
            } else if (properSegment.startsWith("http://www.")) {
                return properSegment.replace("http://www.", "http://");
            } else if (properSegment.startsWith("http://")) {
                return properSegment;
            } else if (properSegment.startsWith("www.")) {
                return properSegment.replace("www.", "http://");
            }
        }

        // A segment with none of the known prefixes, or a baseURI with neither an http nor an
        // https scheme, is returned unchanged.
        return properSegment;
    }

    /**
     * Downloads the image twice. The first pass reads only its dimensions; the second decodes it
     * with a power-of-two sample size that keeps the larger side at or above imageSize while using
     * less memory. Returns null for non-HTTP(S) URLs or for data that BitmapFactory cannot size.
     */
    private Bitmap decodeImage(URL url, int imageSize) throws IOException {
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight are
        // filled. This pass consumes the stream, which is why a second connection is opened for
        // the real decode.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = url.openConnection().getInputStream();
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            boundsStream.close();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The loop doubles the sample size while the halved result would still be at least target.
        // Example: a 1200x800 image with imageSize 200 goes to 2 (600 >= 200), then 4 (300 >=
        // 200), and stops before 8 (150 < 200), so it decodes at about 300x200. Math.max keeps
        // target at 1 or more, so a zero or negative imageSize cannot keep the loop running.
        int target = Math.max(1, imageSize);
        int largest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (largest / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        InputStream imageStream = url.openConnection().getInputStream();
        try {
            return BitmapFactory.decodeStream(imageStream, null, decodeOptions);
        } finally {
            imageStream.close();
        }
    }

    /**
     * Starts a thread that fills in the link's title, description, status and preview image, then
     * posts the callback to the main thread with a null bitmap when no image was made. Only links
     * in NEED_TO_GET_INFO are fetched; for any other status the link is left as it is, and only
     * the storage update and the callback run.
     */
    @Override
    public void FetchWebsiteDataFunction(final MessageLink _messageLink, final int imageSize, final FetchURICallback _fetchURICallback) {
        Thread loadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String title = null, description = null;
                Bitmap finalBitmap = null, infoBitmap = null;

                switch (_messageLink.getURIStatus()) {
                    case NEED_TO_GET_INFO:
                        if (SignalingService.INSTANCE.isOnline()) {
                            try {
                                Document doc = Jsoup.connect(_messageLink.getUri()).userAgent(UserAgent).get();
                                title = doc.title();
                                // attr on the selection returns an empty string, not null, when
                                // the page has no description meta tag.
                                description = doc.select("meta[name=description]").attr("content");

                                //Get image
                                String imageUrl = null;
                                // Image sources in order of precedence: og:image declared with
                                // property, then og:image declared with name, then the src of the
                                // first img on the page, which is accepted only when it contains
                                // "logo".
                                Elements metaOgImage = doc.select("meta[property=og:image]");
                                if (metaOgImage != null && metaOgImage.size() > 0) {
                                    imageUrl = metaOgImage.first().attr("content");
                                } else {
                                    Elements metaOgSecondImage = doc.select("meta[name=og:image]");
                                    if (metaOgSecondImage != null && metaOgSecondImage.size() > 0) {
                                        imageUrl = metaOgSecondImage.first().attr("content");
                                    } else {
                                        Document img2 = null;

                                        // This fallback downloads the page a second time, with
                                        // Jsoup's default user agent.
                                        img2 = Jsoup.connect(_messageLink.getUri()).get();
                                        String url = img2.select("img").attr("src");

                                        if (!TextUtils.isEmpty(url) && url.contains("logo")) {
                                            imageUrl = url;
                                        }
                                    }
                                }
                                // Without an image the link info is ready as it is
                                if (imageUrl != null) {
                                    // Only addresses starting with "/" are resolved; Java URL
                                    // resolution treats //host/path as a new host and /path as a
                                    // path on the link's host. The link URI is lower-cased and
                                    // given the scheme and www form of the page that was actually
                                    // loaded, so the image is requested the same way.
                                    if (imageUrl.startsWith("/")) {
                                        String imageLoadUrl = getCorrectBaseUrl(_messageLink.getUri().toLowerCase(), doc.baseUri());
                                        imageUrl = new URL(new URL(imageLoadUrl), imageUrl).toString();
                                    }

                                    imageUrl = imageUrl.replace("maxresdefault.jpg", "default.jpg");

                                    URL url = new URL(imageUrl);
                                    Bitmap bitmap = null;
                                    // A failed image download or decode is only logged; the link
                                    // still becomes WEB_INFO_IS_READY, just without an image.
                                    try {
                                        bitmap = decodeImage(url, imageSize);
                                    } catch (Exception ex) {
                                        Log.d(TAG, "image IOException  = " + ex.toString());
                                    }
                                    if (bitmap != null) {
                                        boolean isWidthEqualsHeight = (bitmap.getWidth() == bitmap.getHeight());
                                        // Scales the longer side to imageSize and centres the
                                        // result on an imageSize square. Example: a 300x200 decode
                                        // with imageSize 200 gives resize 0.666…, a 200x133
                                        // bitmap, left 0 and top (200-133)/2 = 33.
                                        float resize = (float) imageSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                                        infoBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(infoBitmap);
                                        // White is the background for square images. Non-square
                                        // images leave bands, and those bands are filled with the
                                        // colour of the source's top-left pixel.
                                        canvas.drawColor(Color.WHITE);
                                        if (!isWidthEqualsHeight) {
                                            canvas.drawColor(bitmap.getPixel(0, 0));
                                        }
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * resize), (int) (bitmap.getHeight() * resize), false);
                                        int top = (infoBitmap.getHeight() - scaledBitmap.getHeight()) / 2;
                                        int left = (infoBitmap.getWidth() - scaledBitmap.getWidth()) / 2;
                                        canvas.drawBitmap(scaledBitmap, left, top, null);

                                        // The image directory is created on first use.
                                        File path = new File(PathManager.INSTANCE.getLINK_IMAGE_DIR());
                                        if (!path.exists()) {
                                            path.mkdirs();
                                        }

                                        // The file takes the link's image name and is overwritten
                                        // by a later fetch of the same link; 85 is the JPEG
                                        // quality. An IOException while writing skips the ready
                                        // status, but the composed bitmap is still passed to the
                                        // callback.
                                        File image = new File(path, _messageLink.getImageName() + ".jpg");
                                        FileOutputStream outStream = new FileOutputStream(image);
                                        infoBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
                                        outStream.flush();
                                        outStream.close();
                                    }
                                }
                                // Reached only when no IOException escaped above. This includes
                                // malformed image URLs, since those also throw an IOException.
                                _messageLink.setURIStatus(MessageLinkStatus.WEB_INFO_IS_READY);
                            } catch (IOException e) {
                                // On IOException the status stays NEED_TO_GET_INFO, while title
                                // and description still receive whatever was read before the
                                // failure.
                                Log.d(TAG, "IOException  = " + e.toString());
                            }
                        } else {
                            // When offline nothing is fetched, and the link keeps the status that
                            // makes a later call fetch it.
                            _messageLink.setURIStatus(MessageLinkStatus.NEED_TO_GET_INFO);
                        }
                        // Runs on both the online and the offline path, so going offline leaves
                        // title and description null.
                        _messageLink.setTitle(title);
                        _messageLink.setDescription(description);
                        finalBitmap = infoBitmap;
                        break;
                }

                // Only an existing stored row is updated. A link without one is not inserted here,
                // so its fetched data reaches only the callback.
                MessageLink linkInfoMessageLink = StorageService.INSTANCE.getMessageLink(_messageLink.getUri());
                if (linkInfoMessageLink != null) {
                    StorageService.INSTANCE.updateMessageLink(_messageLink);
                }


                final Bitmap displayBitmap = finalBitmap;
                // Posted to the main looper so the callback runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _fetchURICallback.callback(_messageLink, displayBitmap);
                    }
                });
            }
        });
        loadingThread.start();
    }
}
