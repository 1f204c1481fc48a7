package com.zalrebex.project.screens.gifs

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.gifs.MediaSearchPresenter
import com.zalrebex.project.utils.ProjectUtils
import app.resources2.ColorResources
import java.lang.ref.WeakReference

/**
 * Horizontal GIF strip for the text typed in the conversation input; shows a loading or
 * no-results overlay until results arrive, and adds the list view only once results exist.
 * The tag is 0 while the strip only shows the loading state and 1 once a search may run.
 */
class GifLinearLayout(context: Context) : LinearLayout(context), GifHorizonatalPreviewAdapter.GifHorizonatalPreviewAdapterDelegate {

    interface GifLinearLayoutDelegate {
        fun onGifLongPressFromGifLinearLayout(giphyResult: GiphyResult)
    }

    var delegate: WeakReference<GifLinearLayoutDelegate>? = null
    var searchedText: String? = null

    private var clearGifDataSourceListener: WeakReference<ClearGifDataSourceListener>? = null
    private var lastSearchText: String? = null
    private val presenter = MediaSearchPresenter()
    private val adapterView: RecyclerView = RecyclerView(context)
    private val loadingView: LottieAnimationView = LottieAnimationView(context)
    private val textView: TextView = TextView(context)
    private var noResultView: RelativeLayout? = null
    private val gifHorizonatalPreviewAdapter = GifHorizonatalPreviewAdapter(ArrayList(), context)

    init {
        gifHorizonatalPreviewAdapter.delegate = WeakReference(this)
        adapterView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapterView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        adapterView.setHasFixedSize(true)
        adapterView.adapter = gifHorizonatalPreviewAdapter
        // Only the overlay is attached at first; the list view is added once results arrive.
        addView(getNoResult())
    }

    fun setClearGifDataSourceListener(listener: WeakReference<ClearGifDataSourceListener>?) {
        clearGifDataSourceListener = listener
    }

    /**
     * Builds the overlay once and caches it, so repeated calls never add the children twice.
     */
    private fun getNoResult(): RelativeLayout {
        var view = noResultView
        if (view == null) {
            view = RelativeLayout(context)
            view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            view.setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_black_trans_60))

            loadingView.setAnimation("gifLoading.json")
            loadingView.loop(true)
            val loadingParams = RelativeLayout.LayoutParams(ProjectUtils.dpToPx(50), ProjectUtils.dpToPx(50))
            loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            loadingView.layoutParams = loadingParams
            loadingView.visibility = View.GONE
            view.addView(loadingView)

            textView.text = resources.getString(StringResourceIds.no_results)
            textView.gravity = Gravity.CENTER
            textView.visibility = View.GONE
            val textParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            textView.layoutParams = textParams
            view.addView(textView)
            noResultView = view
        }
        return view
    }

    /**
     * Starts a new search for searchedText, unless it is the text already shown.
     */
    fun update() {
        if (searchedText == null) {
            searchedText = ""
        }
        if (lastSearchText == searchedText) {
            return
        }
        removeView(adapterView)
        getNoResult().visibility = View.VISIBLE
        textView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        loadingView.playAnimation()
        // With a tag of 0 only the loading state is shown and no search starts.
        if (tag == 0) {
            return
        }
        searchGifsWithText(searchedText, 0)
    }

    /**
     * Loads the page of results that starts at offset; a new text first empties the strip and the
     * choose-by-name data.
     */
    private fun searchGifsWithText(text: String?, offset: Int) {
        if (lastSearchText != text || offset == 0) {
            gifHorizonatalPreviewAdapter.clearDataSource()
            gifHorizonatalPreviewAdapter.searchOffset = 0
            clearGifDataSourceListener?.get()?.clearGifChooseNameDataSource()
        }
        lastSearchText = text
        gifHorizonatalPreviewAdapter.searchOffset = offset
        presenter.getSearchGifsWithText(text ?: "", offset) { result ->
            post {
                // A reply for a text that is no longer searched is dropped.
                if (lastSearchText != text) {
                    return@post
                }
                loadingView.visibility = View.GONE
                loadingView.cancelAnimation()
                if (result.isEmpty() && gifHorizonatalPreviewAdapter.itemCount == 0) {
                    getNoResult().visibility = View.VISIBLE
                    textView.visibility = View.VISIBLE
                } else {
                    textView.visibility = View.GONE
                    getNoResult().visibility = View.GONE
                    if (adapterView.parent == null) {
                        addView(adapterView)
                    }
                }
                gifHorizonatalPreviewAdapter.update(result)
            }
        }
    }

    override fun onGifLongPress(result: GiphyResult) {
        delegate?.get()?.onGifLongPressFromGifLinearLayout(result)
    }

    override fun updateSearch(offset: Int) {
        searchGifsWithText(searchedText, offset)
    }
}
