/*
 * Forwards presenter requests to the model and passes each model result straight to the caller's
 * completion. getSearchGifsWithText and getSearchedResponceWithThumbs make the same
 * searchGifsWithText call.
 */
package com.zalrebex.project.core.gifs

class MediaSearchPresenter : IMediaSearchPresenter {

    /**
     * Created eagerly, which runs the model's client setup. A null model makes every request
     * return without calling completion.
     */
    var model: IMediaSearchModel? = MediaSearchModel()

    override fun getSearchGifsWithText(text: String, end: Int, completion: (List<GiphyResult>) -> Unit) {
        model?.searchGifsWithText(text, end) { result -> completion.invoke(result) }
    }

    override fun getSearchedResponceDataWithId(id: String, completion: (GiphyResult?) -> Unit) {
        model?.searchGifsWithId(id) { result -> completion.invoke(result) }
    }

    override fun getSearchedResponceWithThumbs(text: String, end: Int, completion: (List<GiphyResult>) -> Unit) {
        model?.searchGifsWithText(text, end) { result -> completion.invoke(result) }
    }

    override fun cancelRequest() {
        TODO("not implemented")
    }

    override fun cancelSearchWithId(canceldImageId: String) {
        TODO("not implemented")
    }
}
