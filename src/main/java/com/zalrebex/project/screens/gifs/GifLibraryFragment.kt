/*
 * Shows the stored gifs in a grid inside a LinearLayout that is built in code on first use.
 * onCreateView, and again onConfigurationChanged, make a new adapter from
 * StorageService.getAllGifs() and the current screen width in pixels, with a GridLayoutManager of
 * that many spans and a lookup that sizes each cell from its gif. Long presses go from the adapter
 * through onLongClick to the host's delegate. noGifsLL builds an empty-state message on first
 * read, and the animation methods pass through to the current adapter.
 */
package com.zalrebex.project.screens.gifs

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.ProjectUtils
import app.resources2.ColorResources
import app.resources2.StringResourceIds

class GifLibraryFragment : BaseScreen(), GifLibraryRecyclerViewAdapter.GifLibraryRecyclerViewAdapterDelegate {

    /**
     * Backing field for linearLayout. The getter creates recyclerView as a side effect, so
     * recyclerView stays null until linearLayout is first read.
     */
    private var _linearLayout: LinearLayout? = null
    private val linearLayout: LinearLayout
        get() {
            if (_linearLayout == null) {
                _linearLayout = LinearLayout(context)
                context?.let {
                    recyclerView =  RecyclerView(it)
                }
                val layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT
                )
                _linearLayout!!.layoutParams = layoutParams
                _linearLayout!!.addView(recyclerView)
            }
            return _linearLayout!!
        }

    private var recyclerView: RecyclerView? = null
    /**
     * Index 0 of ProjectUtils.getRealSize, in pixels. It is passed to the adapter and also used as
     * the grid's span count.
     */
    private var deviceWidth = 0
    var layoutManager: GridLayoutManager? = null
    private var _noGifsLL: LinearLayout? = null

    /**
     * The first read builds the header and description and appends them to linearLayout after the
     * recycler view. Later reads return the same instance, so the views are added only once.
     */
    val noGifsLL: LinearLayout
        get() {
            if (_noGifsLL == null) {
                _noGifsLL = LinearLayout(context)

                val llFromParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                llFromParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                _noGifsLL!!.layoutParams = llFromParams
                _noGifsLL!!.orientation = LinearLayout.VERTICAL
                _noGifsLL!!.gravity = Gravity.CENTER

                val tvHeader = TextView(context)
                tvHeader.gravity = Gravity.CENTER
                tvHeader.text = resources.getString(StringResourceIds.no_gifs_title)
                tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)

                // API 23 and up use the themed getColor overload, and older versions use the one
                // without a theme. Both need a context attached at the time of the read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvHeader.setTextColor(
                            resources.getColor(ColorResources.recent_stick_text_color, context!!.theme)
                    )
                } else {
                    tvHeader.setTextColor(resources.getColor(ColorResources.recent_stick_text_color))
                }

                val tvHeaderParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tvHeaderParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                // The 10dp bottom margin separates the title from the smaller description text
                // below it.
                tvHeaderParams.bottomMargin = ProjectUtils.dpToPx(10)
                tvHeader.layoutParams = tvHeaderParams

                _noGifsLL!!.addView(tvHeader)


                val tvDesc = TextView(context)
                tvDesc.gravity = Gravity.CENTER
                tvDesc.text = resources.getString(StringResourceIds.no_gifs_desc)
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvDesc.setTextColor(
                            resources.getColor(ColorResources.recent_stick_text_color, context!!.theme)
                    )
                } else {
                    tvDesc.setTextColor(resources.getColor(ColorResources.recent_stick_text_color))
                }

                val tvDescParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tvDescParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                tvDesc.layoutParams = tvDescParams

                _noGifsLL!!.addView(tvDesc)
                linearLayout.addView(_noGifsLL)

            }
            return _noGifsLL!!
        }

    /**
     * Passes the adapter's long press on to the host. The argument is asserted non-null, and
     * nothing happens when no delegate is set.
     */
    override fun onLongClick(gifObject: GiphyResult?) {
        if (delegate != null) {
            delegate!!.onGifLongPress(gifObject!!)
        }
    }

    /**
     * Left empty, so a send request from the adapter has no effect here.
     */
    override fun sendGif(giphyResult: GiphyResult?) {
    }

    interface GifLibraryFragmentDelegate {
        fun onGifLongPress(giphyObject: GiphyResult)
    }

    private var gifLibraryRecyclerViewAdapter: GifLibraryRecyclerViewAdapter? = null
    /**
     * Set by the host to receive onGifLongPress callbacks.
     */
    var delegate: GifLibraryFragmentDelegate? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * Rebuilds the adapter and grid because the width, and so the span count, can change, for
     * example on rotation. Only this path calls startGifAnimation(false) on the new adapter.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        deviceWidth = ProjectUtils.getRealSize(context)[0]
        // Reloads the gif list from storage each time. If context is null, the previous adapter
        // stays in the field.
        context?.let { gifLibraryRecyclerViewAdapter = GifLibraryRecyclerViewAdapter(StorageService.getAllGifs(), it, deviceWidth) }
        gifLibraryRecyclerViewAdapter?.layoutManager = GridLayoutManager(context, deviceWidth)
        gifLibraryRecyclerViewAdapter?.layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The grid has one span per pixel of screen width, so each gif spans its frame width
            override fun getSpanSize(position: Int): Int {
                // Reads the field when called, so after a rebuild it indexes the new adapter's
                // list.
                val element = gifLibraryRecyclerViewAdapter!!.giphies[position]
                // toInt drops the fraction. With width 1080, a frame of 540.7 takes 540 of 1080
                // spans, which is half a row.
                return element.frame.width.toInt()
            }
        }
        gifLibraryRecyclerViewAdapter?.delegate = this
        gifLibraryRecyclerViewAdapter?.startGifAnimation(false)
        // The recycler view uses the adapter's own GridLayoutManager instance, so both refer to
        // the same one.
        recyclerView?.layoutManager = gifLibraryRecyclerViewAdapter?.layoutManager
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = gifLibraryRecyclerViewAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reading linearLayout first creates recyclerView, so the recyclerView?. calls below reach
        // a real view.
        val v: View = linearLayout

        // Width is measured here and again on each configuration change, and each measurement
        // builds a fresh adapter.
        deviceWidth = ProjectUtils.getRealSize(context)[0]
        context?.let { gifLibraryRecyclerViewAdapter = GifLibraryRecyclerViewAdapter(StorageService.getAllGifs(), it, deviceWidth) }
        gifLibraryRecyclerViewAdapter?.layoutManager = GridLayoutManager(context, deviceWidth)
        gifLibraryRecyclerViewAdapter?.layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The grid has one span per pixel of screen width, so each gif spans its frame width
            override fun getSpanSize(position: Int): Int {
                val element = gifLibraryRecyclerViewAdapter!!.giphies[position]
                return element.frame.width.toInt()
            }
        }
        gifLibraryRecyclerViewAdapter?.delegate = this
        recyclerView?.layoutManager = gifLibraryRecyclerViewAdapter?.layoutManager
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = gifLibraryRecyclerViewAdapter

        return v
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun startGifAnimation() {
        // Does nothing if no adapter exists yet, such as before onCreateView.
        gifLibraryRecyclerViewAdapter?.startGifAnimation()
    }

    fun stopGifAnimation() {
        // Like startGifAnimation, does nothing until an adapter has been created.
        gifLibraryRecyclerViewAdapter?.stopGifAnimation()
    }
}
