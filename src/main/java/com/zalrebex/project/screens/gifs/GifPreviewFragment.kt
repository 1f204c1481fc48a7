/*
 * Shows a full-screen dimmed preview of one GIF and, at the same time, opens a bottom sheet
 * offering to send it and to save or delete it. onCreateView reads the GiphyResult from the
 * arguments and builds the view in getLinearLayout, which loads the GIF from its stored file when
 * that file exists, else from its URL. stringResources holds the string id of each menu row in the
 * same order as the adapter items, so onBottomSheetClick can map a clicked position back to an
 * action. Choosing an action, pressing back or tapping the view all close the screen through the
 * activity's back handling, and onDestroy notifies the delegate.
 */
package com.zalrebex.project.screens.gifs

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.BottomSheetAdapter
import com.zalrebex.project.adapter.BottomSheetAdapter.BottomSheetAdapterItem
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Giphy
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.contacts.BottomSheetMenu
import com.bumptech.glide.Glide
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import java.io.File

class GifPreviewFragment : BaseScreen() {
    /**
     * Callback for the host, invoked from onDestroy once this preview is torn down.
     */
    interface GifPreviewFragmentDelegate {
        fun gifPreviewDestroyed()
    }

    private var activity1: AppCompatActivity? = null
    var giphyResult: GiphyResult? = null
    var delegate: GifPreviewFragmentDelegate? = null

    /**
     * Read once when the fragment object is constructed, so it is the chat that was current at
     * that moment; the send branch dereferences it with !!.
     */
    private val conversation: Conversation? = ZangiMessagingService.getInstance().getCurrChat()

    private var myBottomSheet: BottomSheetMenu? = null
    /**
     * Filled in getLinearLayout; because it is lateinit, onBottomSheetClick must not run before
     * the view has been built.
     */
    private lateinit var stringResources: ArrayList<Int>

    /**
     * Scales by the physical horizontal dots per inch over 160 rather than by the logical density;
     * for example 320 dp at an xdpi of 480 gives 320 * 3 = 960 px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return Math.round((dp * (context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)))
    }

    private fun getLinearLayout(): View {
        val layout = LinearLayout(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layout.setBackgroundColor(
            ContextCompat.getColor(
                context ?: MainApplication.mainContext,
                ColorResources.parcent_80_black_transparent_color
            )
        )
        layout.layoutParams = layoutParams
        // Being clickable makes the dimmed background take touches instead of letting them fall
        // through to the screen underneath.
        layout.isClickable = true
        layout.gravity = Gravity.CENTER


        val gifLayout = ImageView(context)
        // The GIF is 320 dp high with a wrapped width, and FIT_CENTER keeps its aspect ratio
        // inside that box.
        val dpValue = dpToPx(320, context!!)
        val layoutParams1 = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            dpValue
        )
        layoutParams1.gravity = Gravity.CENTER
        gifLayout.scaleType = ImageView.ScaleType.FIT_CENTER
        gifLayout.isClickable = true

        if (giphyResult?.id != null) {
            // Prefer the locally stored GIF file, otherwise load it from its URL
            val giphyFile = giphyResult?.id?.let { ZangiFileUtils.getGiphyFileStatus(it) }?.absolutePath

            // The stored file is used only if a path was found and the file is still on disk;
            // otherwise Glide fetches urlGif.
            if (giphyFile != null && File(ZangiFileUtils.getGiphyFileStatus(giphyResult?.id!!)?.absolutePath).exists()) {
                Glide.with(context!!)
                    .asGif()
                    .load(File(ZangiFileUtils.getGiphyFileStatus(giphyResult?.id!!)?.absolutePath))
                    .into(gifLayout)
            } else {
                Glide.with(context!!)
                    .asGif()
                    .load(giphyResult?.urlGif)
                    .into(gifLayout)
            }
        }

        gifLayout.layoutParams = layoutParams1
        layout.addView(gifLayout)


        activity1 = activity as AppCompatActivity?
        val items = ArrayList<BottomSheetAdapterItem>()
        stringResources = ArrayList()

        val gif: Giphy? = StorageService.getGifById(giphyResult?.id)

        // Row 0 is always send; row 1 is delete when a Giphy with this id is already stored,
        // otherwise save, and both lists are kept index-aligned.
        stringResources.add(0, StringResourceIds.send_gif)
        items.add(0, BottomSheetAdapterItem(DrawableIds.ic_action_send, StringResourceIds.send_gif))
        if (gif != null) {
            stringResources.add(1, StringResourceIds.delete_gif)
            items.add(1, BottomSheetAdapterItem(DrawableIds.ic_action_delete, StringResourceIds.delete_gif))

        } else {
            stringResources.add(1, StringResourceIds.save_gif)
            items.add(1, BottomSheetAdapterItem(DrawableIds.ic_action_save, StringResourceIds.save_gif))
        }

        val mAdapter = BottomSheetAdapter(context, items)
        myBottomSheet = BottomSheetMenu()
        val bundle = Bundle()
        bundle.putBoolean("DimAmountMinValue", true)
        myBottomSheet?.arguments = bundle
        myBottomSheet?.setOnItemClickListener { position ->
            onBottomSheetClick(position)
        }

        myBottomSheet?.setAdapter(mAdapter)

        // The sheet is shown only while the activity exists, is not finishing and has a fragment
        // manager.
        if (activity != null && !activity!!.isFinishing && activity1?.supportFragmentManager != null && myBottomSheet != null) {
            myBottomSheet?.show(activity1?.supportFragmentManager!!, "")
        }
        return layout
    }
    private fun onBottomSheetClick(position: Int) {
        // Converts the clicked row into its string id; for example, position 1 for a stored GIF
        // yields delete_gif.
        val itemPosition = stringResources[position]

        when (itemPosition) {
            StringResourceIds.send_gif -> {
                // Both branches send to the same conversation; the fourth argument is true only
                // when no stored Giphy matches the id, and the pending reply message is cleared
                // after use so it is not attached to a later message.
                if (StorageService.getGifById(giphyResult?.id) == null) {
                    Log.w("GIPHY ","bottom menu clic ->     send_gif     ->   giphyResult?.id == null")
                    ZangiMessagingService.getInstance().sendGif(giphyResult, conversation!!.conversationJid, conversation!!.isGroup, true, ConversationManager.mReplyMessage)
                    ConversationManager.mReplyMessage = null
                } else {
                    Log.w("GIPHY ","bottom menu clic ->     send_gif     ->   giphyResult?.id != null")
                    ZangiMessagingService.getInstance().sendGif(giphyResult, conversation!!.conversationJid, conversation!!.isGroup, false, ConversationManager.mReplyMessage)
                    ConversationManager.mReplyMessage = null
                }
            }
            StringResourceIds.delete_gif -> {
                Log.w("GIPHY ","bottom menu clic ->     delete_gif ")

                ZangiMessagingService.getInstance().deleteGif(giphyResult)
            }
            StringResourceIds.save_gif -> {
                Log.w("GIPHY ","bottom menu click ->     save_gif ")

                ZangiMessagingService.getInstance().saveGif(giphyResult)
            }
        }
        // Every choice ends by going back, which closes the preview.
        activity!!.onBackPressed()

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments
        // The cast is to a non-null type, so a missing "giphyResult" argument throws here.
        giphyResult = args?.get("giphyResult") as GiphyResult
        return getLinearLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate?.gifPreviewDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.isFocusableInTouchMode = true
        // Focus is needed for the key listener below to receive the back key.
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity?.let { it.supportFragmentManager.beginTransaction()?.remove(this@GifPreviewFragment)?.commit() }
                    activity?.onBackPressed()
                }
                // Every key-down is consumed, not only back; only non-down events fall through as
                // unhandled.
                return@setOnKeyListener true
            }
            false
        }
        view.isClickable = true
        // A tap anywhere on the root removes this fragment and then goes back, the same as the
        // back key.
        view.setOnClickListener {
            activity?.let { it.supportFragmentManager.beginTransaction()?.remove(this@GifPreviewFragment)?.commit() }
            activity?.onBackPressed()
        }
    }
}
