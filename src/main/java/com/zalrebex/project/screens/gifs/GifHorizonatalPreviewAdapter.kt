/*
 * Shows Giphy results as a horizontal strip of previews. Each row first loads a still thumbnail as
 * a bitmap, and only when it arrives does it start the animated GIF load on top of it, with a
 * loading animation in between. A tap on a fully loaded GIF sends it to the current conversation
 * unless the number is blocked, and a long press goes to the delegate. Binding rows near the end
 * asks the delegate for the next page, which the caller appends through update; clearDataSource
 * empties the list.
 */
package com.zalrebex.project.screens.gifs

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.ProjectUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.lang.ref.WeakReference
import java.util.ArrayList

class GifHorizonatalPreviewAdapter(giphyResults: List<GiphyResult>, private var context: Context) : RecyclerView.Adapter<GifHorizonatalPreviewAdapter.ViewHolder>() {

    /**
     * Callbacks for long presses and for requesting the next page of results at a given offset.
     */
    interface GifHorizonatalPreviewAdapterDelegate {
        fun onGifLongPress(result: GiphyResult)
        fun updateSearch(offset: Int)
    }

    /**
     * Held weakly so the adapter does not keep the delegate alive; when it is null or cleared,
     * callbacks are skipped.
     */
    var delegate: WeakReference<GifHorizonatalPreviewAdapterDelegate>? = null
    val TAG = GifHorizonatalPreviewAdapter::class.java.canonicalName
    var giphyResults = ArrayList<GiphyResult>()
    var searchOffset = 0
    var lastSearchOffset = 0
    /**
     * Step added to searchOffset to form the next page offset.
     */
    private val OFFSET = 25

    companion object {
        var gifsKeyintent = "gifKeyForItem"
    }

    /**
     * Returns false only when a number longer than one character has a block entry, after showing
     * the blocked-contact alert; null and one-character numbers return true, so true means the
     * send may proceed.
     */
    fun checkNumberIsBlocked(e164Number: String?): Boolean {
        if (e164Number == null) return true
        if (e164Number.length > 1) {
            val blockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(e164Number)
            if (blockNumber != null) {
                CallHelper.blockedContactCallOrSendMessageAlert(ConversationManager.activity?.get() as FragmentActivity?, e164Number, null)
                return false
            }
        }
        return true
    }

    init {
        // Copies the given list into the adapter's own ArrayList, so update and clearDataSource
        // change only this copy.
        this.giphyResults.addAll(giphyResults)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var simpleDraweeView: ImageView = itemView.findViewById<ImageView>(ResourceIds.taburetka)
        var gifView: ImageView = itemView.findViewById<ImageView>(ResourceIds.taburetka_gif)
        var loadingView : LottieAnimationView = itemView.findViewById<LottieAnimationView>(ResourceIds.media_animation_view)

        init {
            // Set once per holder, since holders are reused across positions.
            loadingView.setAnimation("gifLoading.json")
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(LayoutIds.gifs_recycler_view_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Scales the width down by how many times targetHeight fits into the frame height, with at
     * least 1: a 480x360 frame gives coeff 3 and width 160, while a 200-high frame gives coeff 1
     * and keeps its width.
     */
    private fun getIndividualItemSize(position: Int, targetHeight: Int = 120): Int {
        val coeff: Int = (giphyResults[position].frame.height / targetHeight).toInt().coerceAtLeast(1)
        return (giphyResults[position].frame.width.div(coeff.toDouble())).toInt()
    }

    /**
     * Uses the horizontal physical dpi over the default density of 160: 10 dp at an xdpi of 320
     * gives 20 px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        val xdpi = displayMetrics.xdpi
        return Math.round(dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Holders are recycled, so visibility left over from a previous row is reset before
        // loading.
        holder.gifView.visibility = View.GONE
        holder.simpleDraweeView.visibility = View.VISIBLE

        val individualItemWidth = getIndividualItemSize(position)
        holder.simpleDraweeView.layoutParams = RelativeLayout.LayoutParams(ProjectUtils.dpToPx(individualItemWidth), ProjectUtils.dpToPx(100))
        Glide.with(context)
                .asBitmap()
                .load(giphyResults[position].urlThumb)
                .listener(object : RequestListener<Bitmap?> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    // The GIF load starts only after the thumbnail is ready; returning false lets
                    // Glide still place the bitmap into the view.
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        holder.loadingView.visibility = View.VISIBLE
                        holder.loadingView.playAnimation()
                        holder.gifView.visibility = View.VISIBLE
                        holder.simpleDraweeView.visibility = View.VISIBLE
                        holder.gifView.layoutParams = RelativeLayout.LayoutParams(ProjectUtils.dpToPx(individualItemWidth), ProjectUtils.dpToPx(100))
                        
                        val requestListener: RequestListener<GifDrawable?> = object : RequestListener<GifDrawable?> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable?>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            // Once the GIF is shown, the thumbnail and loading animation are
                            // hidden; this hidden loading view is what enables taps.
                            override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                holder.loadingView.visibility = View.GONE
                                holder.loadingView.cancelAnimation()
                                holder.simpleDraweeView.visibility = View.GONE
                                holder.gifView.visibility = View.VISIBLE
                                return false
                            }
                        }
                        // The position is read when the callback fires; if the holder is no longer
                        // bound it can be -1, the lookup throws, and the exception is caught and
                        // logged.
                        try {
                            Glide
                                    .with(context)
                                    .asGif()
                                    .load(giphyResults[holder.adapterPosition].urlGif)
                                    .listener(requestListener)
                                    .into(holder.gifView)
                        } catch (e: Exception) {
                            Log.e(TAG, "Crash when scrolling gif")
                            Log.e(TAG, e.localizedMessage)
                        }

                        holder.gifView.setOnClickListener {
                            // Ignores taps until the animated GIF has finished loading.
                            if(holder.loadingView.visibility == View.GONE){
                                ConversationManager.currentConversation?.let { currentConversation ->
                                    if(checkNumberIsBlocked(currentConversation.e164number)){
                                        // Guards against a holder whose position has gone stale
                                        // since binding.
                                        val result = giphyResults.getOrNull(holder.adapterPosition) ?: return@setOnClickListener
                                        // Sending runs on the background executor; the pending
                                        // reply is cleared afterwards so the next message is not
                                        // sent as a reply too.
                                        MainApplication.Companion.projectWrapperExecutor.execute {
                                            ZangiMessagingService.getInstance().sendGif(
                                                    result,
                                                    currentConversation.conversationJid,
                                                    currentConversation.isGroup, true, ConversationManager.mReplyMessage
                                            )
                                            ConversationManager.mReplyMessage = null
                                        }
                                    }
                                }
                            }
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also send the GIF.
                        holder.gifView.setOnLongClickListener {
                            delegate?.get()?.onGifLongPress(giphyResults[holder.adapterPosition])
                            true
                        }
                        return false
                    }
                })
                .into(holder.simpleDraweeView)
        // Ask the delegate for the next page when the list end comes near
        if (position >= 20) {
            // A request is made only when the last page came back full and this offset has not
            // already been requested: with searchOffset 0 and 25 items, binding position 21 asks
            // for offset 25, unless lastSearchOffset is already 25.
            if (position > giphyResults.size - 5 && lastSearchOffset != searchOffset + OFFSET) {
                if (giphyResults.size == searchOffset + OFFSET) {
                    delegate?.get()?.updateSearch(searchOffset + OFFSET)
                }
            }
        }
    }

    fun clearDataSource() {
        giphyResults.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return giphyResults.size
    }

    /**
     * Appends rather than replaces and rebinds every row.
     */
    fun update(giphyResults: List<GiphyResult>) {
        this.giphyResults.addAll(giphyResults)
        notifyDataSetChanged()
    }

}
