/*
 * Draws a conversation's background bitmap scaled to cover the display, cropping evenly from the
 * side that overflows. setBitmapByConversation classifies the conversation's backgroundPath as
 * default, custom or plain colour and stores the result either directly or through setBitmap.
 * setBitmap also requests a redraw and replaces a null bitmap with the default background. Custom
 * backgrounds missing from the manager are loaded asynchronously and applied through setBitmap in
 * the callback. onDraw recomputes both rectangles from the display size on every pass.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import app.resources2.ColorResources

import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.interfaces.BackgroundLoadCallBack
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen

class ConversationBackgroundImageView(context: Context) : View(context) {
    private var srcRect: Rect? = null
    private var dstRect: Rect? = null
    private var backgroundBitmap: Bitmap? = null

    private val bitmap: Bitmap?
        get() = backgroundBitmap

    private fun setBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            ConversationManager.loadDefaultBackground()
            // The default background is loaded before it is read back.
            this.backgroundBitmap = ConversationManager.getDefaultBackground()
        } else {
            this.backgroundBitmap = bitmap
        }
        // setBitmap is also reached from the background load callbacks, so the redraw goes through
        // mainThread.
        mainThread{
            invalidate()
        }

    }

    // Scales the bitmap to cover the view, centering the part that overflows.
    private fun viewAndBitmapRelation(bitmap: Bitmap?, viewwidth: Int, viewheight: Int) {
        if (bitmap == null) {
            return
        }
        val koefV = viewwidth.toDouble() / bitmap.width.toDouble()
        val koefH = viewheight.toDouble() / bitmap.height.toDouble()

        srcRect = Rect(0, 0, bitmap.width, bitmap.height)


        var left = 0
        var right = viewwidth
        var top = 0
        var bottom = viewheight


        // The larger ratio is used so both dimensions are covered. For a 1080x1920 view and a
        // 1000x1000 bitmap, koefV is 1.08 and koefH is 1.92, so the else branch scales the width
        // to 1920, overflow 840, giving dstRect (-420, 0, 1500, 1920).
        if (koefV > koefH) {
            val resizedCoeficient = (bitmap.height.toDouble() * koefV).toInt()
            if (resizedCoeficient > bottom) {
                // Integer halving puts any odd leftover pixel on the bottom or right side.
                val diffCoeficient = (resizedCoeficient - bottom) / 2
                top -= diffCoeficient
                bottom = resizedCoeficient - diffCoeficient
            }
            dstRect = Rect(left, top, (bitmap.width * koefV).toInt(), bottom)
        } else {
            val resizedCoeficient = (bitmap.width.toDouble() * koefH).toInt()
            if (resizedCoeficient > right) {
                val diffCoeficient = (resizedCoeficient - right) / 2
                left -= diffCoeficient
                right = resizedCoeficient - diffCoeficient
            }
            dstRect = Rect(left, top, right, (bitmap.height.toDouble() * koefH).toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (bitmap != null) {
            canvas.save()
            val bmp = bitmap

            // The size comes from the current activity's display, else ProjectUtils.displaySize;
            // the view's own width and height are not used.
            val width = (ConversationManager.activity?.get() as? FragmentActivity)?.windowManager?.defaultDisplay?.width ?: ProjectUtils.displaySize.x
            val height = (ConversationManager.activity?.get() as? FragmentActivity)?.windowManager?.defaultDisplay?.height ?: ProjectUtils.displaySize.y

            viewAndBitmapRelation(bmp, width, height)
            try {
                if(bitmap!=null && dstRect!=null){
                    canvas.drawBitmap(bitmap!!, srcRect, dstRect!!, null)
                }

            } catch (ex: Exception) {
                Log.e("ConversationBackgroundImageView", ex.message.toString())
            }
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }

    fun setBitmapByConversation(conversation: Conversation?, isAnimate: Boolean) {
        if (conversation == null) {
            val defaultBitmap = ConversationManager.getDefaultBackground()
            // With isAnimate the change goes through setBitmap and is redrawn; otherwise the field
            // is set without an invalidate.
            if (isAnimate) {
                setBitmap(defaultBitmap)
            } else {
                this.backgroundBitmap = defaultBitmap
            }
            return
        }
        var resultBitmap: Bitmap? = null
        // An empty path or the default path gives DEF_BG; another path starting with "def" gives
        // NO_BG; anything else gives CUSTOM_BG.
        val bgType = if (!conversation.backgroundPath.isNullOrEmpty()
                && conversation.backgroundPath != ConversationManager.getDefaultBackgroundPath()) {
            if (conversation.backgroundPath!!.startsWith("def")) {
                ConversationScreen.BgType.NO_BG
            } else {
                ConversationScreen.BgType.CUSTOM_BG
            }
        } else {
            ConversationScreen.BgType.DEF_BG
        }

        when (bgType) {

            ConversationScreen.BgType.DEF_BG -> if (ConversationManager.getDefaultBackground() != null) {
                resultBitmap = ConversationManager.getDefaultBackground()
            }

            ConversationScreen.BgType.CUSTOM_BG -> {
                val chatBackgroundByBackgroundPath = ConversationManager.getChatBackgroundByBackgroundPath(conversation.backgroundPath ?: "")
                if (chatBackgroundByBackgroundPath == null) {
                    // Meanwhile resultBitmap stays null. With isAnimate, setBitmap shows the
                    // default until the callback arrives; without it, the field becomes null and
                    // onDraw falls back to super.onDraw.
                    ConversationManager.loadChatBackground(conversation, object : BackgroundLoadCallBack {
                        override fun onLoadComplite(bitmap: Bitmap?) {
                            setBitmap(bitmap)
                        }

                        override fun onError() {
                            setBitmap(ConversationManager.getDefaultBackground())
                        }
                    })
                } else {
                    resultBitmap = chatBackgroundByBackgroundPath
                }
            }

            ConversationScreen.BgType.NO_BG -> {
                // Builds a new display-sized bitmap on each call and fills it with the tab
                // background colour.
                resultBitmap = Bitmap.createBitmap((ConversationManager.activity!!.get()!! as FragmentActivity).windowManager
                        .defaultDisplay.width,
                        (ConversationManager.activity!!.get()!! as FragmentActivity).windowManager
                                .defaultDisplay.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(resultBitmap)
                canvas.drawColor(ContextCompat.getColor(context, ColorResources.extra_tab_bg_color))
            }

        }
        if (isAnimate) {
            setBitmap(resultBitmap)
        } else {
            this.backgroundBitmap = resultBitmap
        }
    }
}
