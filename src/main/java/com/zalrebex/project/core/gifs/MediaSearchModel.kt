/*
 * Fetches GIF metadata from the Giphy service and turns it into GiphyResult values handed to
 * callbacks. The init block configures the Giphy SDK and builds one client, and every request goes
 * through that client. searchGifsWithText picks either trending or search, and both routes feed
 * onCompleted, which filters and converts the returned media list. searchGifsWithId converts a
 * single media item. Results arrive asynchronously through the SDK's CompletionHandler, and a null
 * client means no request is made and no callback runs.
 */
package com.zalrebex.project.core.gifs

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.Log
import com.giphy.sdk.core.GiphyCore
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.core.network.api.CompletionHandler
import com.giphy.sdk.core.network.api.GPHApiClient
import com.giphy.sdk.core.network.response.ListMediaResponse
import com.giphy.sdk.core.network.response.MediaResponse

class MediaSearchModel : IMediaSearchModel {

    var client: GPHApiClient? = null
    private val API_KEY = "YOUR_GIPHY_API_KEY"
    /**
     * If either step throws, the error is only logged and client stays null, because the
     * assignment runs after configure.
     */
    init {
        try {
            GiphyCore.configure(MainApplication.mainContext, API_KEY)
            client = GPHApiClient(API_KEY)
        } catch (e: Exception) {
            Log.e("MediaSearchModel", e.localizedMessage)
        }
    }

    override fun searchGifsWithId(id: String, giphyResult: (GiphyResult?) -> Unit) {
        client?.gifById(id, object: CompletionHandler<MediaResponse> {
            override fun onComplete(result: MediaResponse?, e: Throwable?) {
                // An error is only logged, so the outcome depends solely on whether result is
                // null.
                e?.let {
                    Log.e("MediaSearchModel", it.localizedMessage)
                }
                if(result == null) {
                    giphyResult(null)
                } else {
                    // Each field is null when any link in the chain is missing. The id and
                    // thumbnail come from the downsizedStill rendition, and the animated URL and
                    // size come from downsized.
                    val idGif: String? = result.data?.images?.downsizedStill?.mediaId
                    val urlGif: String? = result.data?.images?.downsized?.gifUrl
                    val urlThumb: String? = result.data?.images?.downsizedStill?.gifUrl

                    // Missing dimensions fall back to 0f. For example, a downsized rendition of
                    // 200 by 150 gives width 200f, height 150f and a rect of (0, 0, 200, 150).
                    val width: Float = result.data?.images?.downsized?.width?.toFloat() ?: 0f
                    val height: Float = result.data?.images?.downsized?.height?.toFloat() ?: 0f
                    val rect = CGRect(0f, 0f, result.data?.images?.downsized?.width?.toFloat() ?: 0f, result.data?.images?.downsized?.height?.toFloat() ?: 0f)
                    giphyResult(GiphyResult(idGif, urlGif, urlThumb, width, height, rect))
                }
            }
        })
    }

    /**
     * Calls giphyResult exactly once. It passes an empty list when result or its data is null, and
     * otherwise passes the converted items in the order the service returned them.
     */
    fun onCompleted(result: ListMediaResponse?, giphyResult: (List<GiphyResult>) -> Unit) {
        var list = ArrayList<GiphyResult>()
        if (result == null) {
            giphyResult(list)
        } else {
            result.data?.let {
                for (media: Media in it) {
                    // Items without a still id or still URL are dropped, so the list can be
                    // shorter than the returned page. The downsized URL is not checked and may
                    // still be null.
                    if (media.images.downsizedStill?.mediaId != null
                        && media.images.downsizedStill?.gifUrl != null) {
                        val idGif: String? = media.images.downsizedStill?.mediaId
                        val urlGif: String? = media.images.downsized?.gifUrl
                        val urlThumb: String? = media.images.downsizedStill?.gifUrl
                        val rect = CGRect(0f, 0f, media.images.downsized?.width?.toFloat() ?: 0f, media.images.downsized?.height?.toFloat() ?: 0f)
                        val width: Float = media.images.downsized?.width?.toFloat() ?: 0f
                        val height: Float = media.images.downsized?.height?.toFloat() ?: 0f
                        list.add(GiphyResult(idGif, urlGif, urlThumb, width, height, rect))
                    }
                }
                giphyResult(list)
            } ?: giphyResult(list)
        }
    }

    /**
     * An empty text asks for trending gifs instead of a search; end is passed as the offset of the
     * page (the number of results already shown), the limit is left to the service.
     */
    override fun searchGifsWithText(text: String, end: Int, giphyResult: (List<GiphyResult>) -> Unit) {
        try {
            if (text.isEmpty()) {
                // The trending and search calls get end as the offset and null for their other
                // optional parameters.
                client?.trending(MediaType.gif, null, end, null, object: CompletionHandler<ListMediaResponse> {
                    override fun onComplete(result: ListMediaResponse?, e: Throwable?) {
                        e?.let {
                            Log.e("MediaSearchModel", it.localizedMessage)
                        }
                        Log.i("MediaSearchModel", "  result  " + result + " giphyResult " + giphyResult)
                        onCompleted(result, giphyResult)
                    }
                })
            } else {
                client?.search(text, MediaType.gif, null, end, null, null, object: CompletionHandler<ListMediaResponse> {
                    override fun onComplete(result: ListMediaResponse?, e: Throwable?) {
                        e?.let {
                            Log.e("MediaSearchModel", it.localizedMessage)
                        }
                        Log.i("MediaSearchModel", "  result  " + result + " giphyResult " + giphyResult)
                        onCompleted(result, giphyResult)
                    }
                })
            }
        } catch (ex: Exception) {
            // An exception thrown while starting a request is logged and answered with an empty
            // list through onCompleted(null).
            Log.e("MediaSearchModel", ex.localizedMessage)
            onCompleted(null, giphyResult)
        }
    }
}
