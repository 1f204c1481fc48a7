/*
 * A horizontal strip of GIF search results: the constructor builds a RecyclerView backed by
 * GifHorizontalPreviewAdapter, but attaches only an overlay that holds a loading animation and a
 * no-results message. A caller sets searchedText and calls update(), which shows the spinner and
 * starts a search from position 0. searchGipysWithText asks the presenter for results at the
 * adapter's current offset. Its callback either shows the no-results text or hides the overlay and
 * attaches the list. The adapter calls back through GifPreviewListener to request more results or
 * to report long presses, which go on to delegate.
 */
package com.zalrebex.zangi.screens.gifs

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.zangi.core.gif.GiphyResult
import com.zalrebex.zangi.core.gif.GifSearchPresenter
import com.zalrebex.zangi.core.gif.GifSearchPresenterImpl
import com.zalrebex.zangi.utils.DensityUtils
import com.brilliant.connect.com.bd.R

class GifLinearLayout(context: Context) : LinearLayout(context), GifHorizontalPreviewAdapter.GifPreviewListener {
    private var adapterView: RecyclerView? = null
    /**
     * Text of the last search started. It starts as null, so the first update() with empty text
     * still counts as changed and runs.
     */
    private var lastSearchText: String? = null
    private var loadingView: LottieAnimationView? = null
    private var presenter: GifSearchPresenter = GifSearchPresenterImpl()
    private var gifHorizonatalPreviewAdapter: GifHorizontalPreviewAdapter? = null
    /**
     * Backing list handed to the adapter when the adapter is built.
     */
    private var list = ArrayList<GiphyResult>()

    var searchedText: String? = null
    private var textView: TextView? = null
    private var noResultView: RelativeLayout? = null
    var delegate: GifLongPressListener? = null

    init {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        adapterView = RecyclerView(context)
        loadingView = LottieAnimationView(context)
        textView = TextView(context)
        gifHorizonatalPreviewAdapter = GifHorizontalPreviewAdapter(list, context)
        gifHorizonatalPreviewAdapter?.setGifPreviewListener(this)
        adapterView!!.layoutManager = layoutManager
        adapterView!!.layoutParams = layoutParams
        adapterView!!.setHasFixedSize(true)
        adapterView!!.adapter = gifHorizonatalPreviewAdapter
        // Only the overlay is attached here, and the recycler is added later, once a search
        // returns results. loadingView and textView must already exist, because getNoResult()
        // configures and adds them.
        addView(getNoResult())
    }

    private fun getNoResult(): RelativeLayout {
        // The overlay is built once and reused, so later calls only return it and do not re-add
        // its children.
        if (noResultView == null) {
            noResultView = RelativeLayout(context)
            val params = RelativeLayout.LayoutParams(-1, -1)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            noResultView!!.layoutParams = params
            noResultView!!.setBackgroundColor(context.resources.getColor(R.color.color_black_trans_60))

            // The spinner and the no-results text both start hidden, and update() and the search
            // callback toggle them.
            loadingView!!.setAnimation("loading.json")
            loadingView!!.loop(true)
            val layoutParams2 = RelativeLayout.LayoutParams(DensityUtils.dpToPx(50), DensityUtils.dpToPx(50))
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT)

            loadingView!!.layoutParams = layoutParams2
            loadingView!!.visibility = View.GONE
            noResultView!!.addView(loadingView)

            textView!!.text = resources.getString(R.string.no_results)
            textView!!.gravity = Gravity.CENTER
            textView!!.visibility = View.GONE
            val textParams = RelativeLayout.LayoutParams(-1, -1)
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            textView!!.layoutParams = textParams
            noResultView!!.addView(textView)

        }
        return noResultView!!
    }

    fun update() {
        // Example: with searchedText and lastSearchText both null, searchedText becomes "", which
        // differs from null, so the loading state is shown.
        if (searchedText == null) {
            searchedText = ""
        }
        if (lastSearchText == searchedText) {
            return
        }
        // With the list detached, only the overlay and its spinner stay visible until results
        // arrive.
        removeView(adapterView)
        getNoResult().visibility = View.VISIBLE
        textView!!.visibility = View.GONE
        loadingView!!.visibility = View.VISIBLE
        loadingView!!.playAnimation()
        // When tag equals 0, the view stays in the loading state and no request is sent.
        if (tag == 0) {
            return
        }
        searchGipysWithText(searchedText, 0)
    }

    fun searchGipysWithText(s: String?, i: Int) {
        // Results are cleared only when the text differs from the last search. A repeat call with
        // the same text keeps the current results and asks for more from the adapter's offset.
        val sameText = lastSearchText == s
        if (!sameText) {
            gifHorizonatalPreviewAdapter?.clearResults()
        }
        lastSearchText = searchedText
        // Passing -1 skips both selecting and scrolling.
        if (i != -1) {
            gifHorizonatalPreviewAdapter!!.selectPosition(i)
            gifHorizonatalPreviewAdapter!!.scrollToPosition(i)
        }
        // Empty or null text is sent as "", and the paging offset comes from the adapter, not from
        // i.
        presenter.search(searchedText?.takeIf { it.isNotEmpty() } ?: "", gifHorizonatalPreviewAdapter!!.getCurrentOffset()) { result ->
            loadingView!!.visibility = View.GONE
            loadingView!!.cancelAnimation()
            if (result == null || result.isEmpty()) {
                getNoResult().visibility = View.VISIBLE
                textView!!.visibility = View.VISIBLE
            } else {
                textView!!.visibility = View.GONE
                getNoResult().visibility = View.GONE
                // The parent check keeps the recycler from being added twice across repeated
                // searches.
                if (adapterView!!.parent == null) {
                    addView(adapterView)
                }
            }
            // Any non-null result, even an empty one, is passed to the adapter.
            if (result != null) {
                gifHorizonatalPreviewAdapter?.updateList(result)
            }
        }
    }

    interface GifLongPressListener {
        fun onGifLongPressFromGifLinearLayout(result: GiphyResult)
    }

    override fun onGifLongPress(result: GiphyResult) {
        delegate?.onGifLongPressFromGifLinearLayout(result)
    }

    override fun updateSearch(offset: Int) {
        searchGipysWithText(searchedText, offset)
    }
}
