/*
 * Resolves a GIF id to a local file path and reports it to a weakly held delegate, passing obj
 * back unchanged. A file already at ANIMATIONS_DIR/<id>.gif is reported at once. Otherwise the
 * presenter looks up the id, GiphyUtils downloads the GIF and then its thumbnail, and the GIF's
 * path is reported only after both downloads succeed. Any failed step reports null instead.
 */
package com.zalrebex.project.core.gifs

import com.zalrebex.project.core.services.impl.PathManager
import java.io.File
import java.lang.ref.WeakReference

class MediaSearchPresenterWrapper : IMediaSearchPresenterWrapper {
    val mediaSearchPresenter: MediaSearchPresenter = MediaSearchPresenter()
    /**
     * Held weakly so this wrapper does not keep the listener alive. setListener must run before
     * getGifsById, and results are dropped if the delegate has been collected.
     */
    var delegate: WeakReference<IMediaSearchPresenterWrapperDelegate>? = null
    override fun getGifsById(id: String, obj: Any?) {
        val filePath = File(PathManager.ANIMATIONS_DIR).absolutePath + "/" + id + ".gif"
        if (File(filePath).exists()) {
            delegate?.get()?.onCompleted(filePath, obj)
        } else {
            mediaSearchPresenter.getSearchedResponceDataWithId(id) { giphyResponse ->
                if (giphyResponse == null) {
                    delegate?.get()?.onCompleted(null, obj)
                } else {
                    // The thumbnail download starts only inside the GIF download's success
                    // callback, so the two run one after the other.
                    GiphyUtils.getGifFile(id, giphyResponse.urlGif, object : GiphyUtils.GifDownloadListener {
                        override fun onFail(message: String) {
                            delegate?.get()?.onCompleted(null, obj)
                        }
                        override fun onResult(file: File, w: Int, h: Int) {
                            val gifFile = file
                            GiphyUtils.getGifThumb(id, giphyResponse.urlThumb, object : GiphyUtils.GifDownloadListener {
                                override fun onFail(message: String) {
                                    delegate?.get()?.onCompleted(null, obj)
                                }
                                override fun onResult(file: File, w: Int, h: Int) {
                                    // Reports the gif file's path, not the thumbnail's.
                                    delegate?.get()?.onCompleted(gifFile.absolutePath, obj)
                                }
                            })
                        }
                    })
                }
            }
        }
    }

    override fun setListener(delegate: IMediaSearchPresenterWrapperDelegate) {
        this.delegate = WeakReference<IMediaSearchPresenterWrapperDelegate>(delegate)
    }
}
