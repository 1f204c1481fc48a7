/*
 * Full-screen in-call view that draws everything itself: a blurred, darkened copy of the group
 * avatar as the background, the group name at the top, a centered info message, and a close button
 * with its label near the bottom. The avatar is requested at construction. When it arrives, it is
 * copied, blurred and stored on the main thread, and then the view redraws. The message layout is
 * rebuilt on every measure pass, and onDraw relies on that pass having run.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getBottomNavigationBarHeightInPixels
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.AvatarImageView.Companion.AwatarWorkerTask
import com.zalrebex.project.core.utils.AvatarImageView.Companion.AwatarWorkerTaskItem

import java.lang.ref.WeakReference

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

@SuppressLint("ViewConstructor")
class ErrorScreenInCall : View {

    private val screenWith: Int
    private val screenHeight: Int

    private val topTextPaint: TextPaint = PaintManager.getTopPaintInCallErrorScreen()
    private val centerTextPaint: TextPaint = PaintManager.getCenterPaintInCallErrorScreen()
    private val closeTextPaint: TextPaint = PaintManager.getClosePaintInCallErrorScreen()

    private var backgroundBitmap: Bitmap? = null

    private var task: AwatarWorkerTask? = null

    /**
     * Built in onMeasure. Until the first measure it is null, and drawCenterText draws nothing.
     */
    private var staticLayout: StaticLayout? = null
    /**
     * drawCloseButton sets these bounds and onTouchEvent reuses them as the hit area, so touches
     * only register once a draw has placed the icon.
     */
    private val closeDrawable: Drawable?
    private var dstRect: Rect? = null
    private var srcRect: Rect? = null
    private val groupName: String?

    var infoMessage: String? = null
        set(value) {
            // Only a non-null message asks for a new layout. Setting null keeps the previous
            // StaticLayout until something else triggers a measure.
            field = value
            if (value != null) requestLayout()
        }

    constructor(context: Context, screenWith: Int, screenHeight: Int, groupName: String?, avatarId: String?) : super(context) {
        this.groupName = groupName
        this.screenWith = screenWith
        this.screenHeight = screenHeight

        closeDrawable = ContextCompat.getDrawable(context, DrawableIds.end_btn)

        loadBackground(avatarId, true)
    }

    /**
     * The text is centered with no extra line spacing. A null message gives an empty layout.
     */
    private fun createStaticLayout(paint: TextPaint, message: String?, width: Int) {
        this.staticLayout = StaticLayout(
            message ?: "",
            0,
            message?.length ?: 0,
            paint,
            width,
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            false
        )
    }

    private fun drawCenterText(canvas: Canvas) {
        // Centers the layout both ways, then lifts it by the bottom offset so it sits above the
        // navigation area.
        val x: Float = ((measuredWidth - (staticLayout?.width ?: 0)) / 2).toFloat()
        var y: Float = ((measuredHeight - (staticLayout?.height ?: 0)) / 2).toFloat()
        y -= getBottomNavigationBarHeight()
        canvas.save()
        canvas.translate(x, y)
        staticLayout?.draw(canvas)
        canvas.restore()
    }

    private fun drawCloseButton(canvas: Canvas) {
        val text = context.getString(StringResourceIds.close)
        val textRect = Rect()
        closeTextPaint.getTextBounds(text, 0, text.length, textRect)
        var x: Float = ((measuredWidth - textRect.width()) / 2).toFloat()
        // The label is centered horizontally. Its baseline sits 16dp plus the bottom offset above
        // the bottom edge.
        var y: Float = (measuredHeight - getDp(16) - getBottomNavigationBarHeight()).toFloat()
        canvas.drawText(text, x, y, closeTextPaint)

        // The 57dp icon is centered, and its bottom sits 13dp above the top of the label: y moves
        // up by the icon size, the label's text height and the gap. These bounds also become the
        // touch target.
        x = ((measuredWidth - getDp(57)) / 2).toFloat()
        y = y - getDp(57) - textRect.height() - getDp(13)
        closeDrawable?.setBounds(x.toInt(), y.toInt(), (x + getDp(57)).toInt(), (y + getDp(57)).toInt())
        closeDrawable?.draw(canvas)
    }

    private fun drawTopText(canvas: Canvas) {
        val text = groupName ?: " "
        val textRect = Rect()
        topTextPaint.getTextBounds(text, 0, text.length, textRect)
        var x: Float = 0f
        var newText: String = text
        // A name wider than the view minus 20dp per side is ellipsized to that width and starts at
        // 20dp. A shorter name is centered. The baseline is fixed at 72dp.
        if (textRect.width() > measuredWidth - getDp(40)) {
            x = getDp(20).toFloat()
            newText = TextUtils.ellipsize(text, topTextPaint, (measuredWidth - getDp(40)).toFloat(), TextUtils.TruncateAt.END).toString()
        } else {
            x = ((measuredWidth - textRect.width()) / 2).toFloat()
        }
        val y: Float = getDp(72).toFloat()
        canvas.drawText(newText, x, y, topTextPaint)
    }

    private fun getBottomNavigationBarHeight(): Int {
        // Bottom offset shared by the center text and the close button: navigation bar height plus
        // 36dp, or 0 without a context.
        return if (context != null) com.zalrebex.project.core.getBottomNavigationBarHeightInPixels(context) + getDp(36) else 0
    }


    private fun loadBackground(avatarId: String?, isGroup: Boolean = false) {
        if (avatarId == null) return

        // Cancels any earlier request so its late result cannot overwrite this one.
        task?.cancel()

        val item = AwatarWorkerTaskItem()
        item.avatarId = avatarId
        item.isGroup = isGroup
        // The weak reference keeps the queued task from holding the context alive.
        item.context = WeakReference(context)
        item.sizeType = AvatarSizeType.BIG
        item.isCache = false
        item.isCrop = false

        item.callBackInCall = object : AvatarAndNameImage.AvatarListenerInCall {
            override fun updateAvatar(bitmap: Bitmap, clear: Boolean) {
                setBitmapToView(bitmap, clear)
            }
        }

        task = AwatarWorkerTask(item)
        AvatarImageView.queue.postRunnable(task!!)
    }

    private fun setBackgroundBitmap(bitmap: Bitmap?) {
        // Stores and redraws only when the hash codes differ. Because null?.hashCode() is null,
        // clearing an already empty background does nothing.
        if (backgroundBitmap?.hashCode() != bitmap?.hashCode()) {
            backgroundBitmap = bitmap
            invalidate()
        }
    }

    private fun setBitmapToView(bitmap: Bitmap?, clear: Boolean) {
        if (bitmap != null) {
            if (clear) {
                setBackgroundBitmap(null)
            } else {
                // Only the mutable copy is made on this new thread. blureImage is called inside
                // the posted block, so it runs on the main thread together with the store and
                // invalidate.
                Thread {
                    val bit = bitmap.copy(bitmap.config, true)
                    MainApplication.mainHandler.post {
                        setBackgroundBitmap(ZangiMessagingService.getInstance().blureImage(bit, 15))
                    }
                }.start()
            }
        } else {
            setBackgroundBitmap(null)
        }
    }

    // Scales the bitmap to cover the view, centering the part that overflows.
    private fun viewAndBitmapRelation(bitmap: Bitmap?, viewWidth: Int, viewHeigth: Int) {
        bitmap?.let {
            // The larger scale is used so the bitmap covers both dimensions, and the overflowing
            // side starts at minus half the excess. Example: a 500x500 bitmap in a 1080x1920 view
            // gives scaleX 2.16 and scaleY 3.84. The else branch scales the width to 1920, d is
            // 420, and the destination is Rect(-420, 0, 1500, 1920).
            val scaleX = viewWidth.toDouble() / bitmap.width.toDouble()
            val scaleY = viewHeigth.toDouble() / bitmap.height.toDouble()
            srcRect = Rect(0, 0, bitmap.width, bitmap.height)
            dstRect = if (scaleX > scaleY) {
                val dstH = (bitmap.height * scaleX).toInt()
                var newH = 0
                var newY = 0
                if (dstH > viewHeigth) {
                    val d = (dstH - viewHeigth) / 2
                    newY = newH - d
                    newH = dstH - d
                } else {
                    newY = newH
                    newH = viewHeigth
                }
                Rect(0, newY, (bitmap.width * scaleX).toInt(), newH)
            } else {
                val dstW = (bitmap.width * scaleY).toInt()
                var newW = 0
                var newX = 0
                if (dstW > viewWidth) {
                    val d = (dstW - viewWidth) / 2
                    newX = newW - d
                    newW = dstW - d
                } else {
                    newX = newW
                    newW = viewWidth
                }
                Rect(newX, 0, newW, (bitmap.height * scaleY).toInt())
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Both rectangles are recomputed on every draw. The calling_bg_layer_color fill is painted
        // over the bitmap before the text and the button.
        backgroundBitmap?.let { bit ->
            viewAndBitmapRelation(bit, width, height)
            dstRect?.let {
                canvas.drawBitmap(bit, srcRect, it, null)
                canvas.drawColor(ContextCompat.getColor(context, ColorResources.calling_bg_layer_color))
            }
        }
        drawTopText(canvas)
        drawCenterText(canvas)
        drawCloseButton(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width comes from getDp(screenWith), so the view's own measure spec does not affect
        // how the message wraps.
        createStaticLayout(centerTextPaint, infoMessage, getDp(screenWith) - getDp(40))

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        if (closeDrawable?.bounds?.contains(event.x.toInt(), event.y.toInt()) == true) {
            if (event.action == MotionEvent.ACTION_DOWN
                    || event.action == MotionEvent.ACTION_POINTER_DOWN
                    || event.action == MotionEvent.ACTION_MOVE
                    || event.action == MotionEvent.ACTION_HOVER_MOVE) {
                closeDrawable?.alpha = 95
                invalidate()
                return true
            } else if (event.action == MotionEvent.ACTION_UP
                    || event.action == MotionEvent.ACTION_POINTER_UP
                    || event.action == MotionEvent.ACTION_CANCEL) {
                // Release or cancel inside the icon restores full alpha. An active AVSession is
                // then hung up. Otherwise an Activity context gets a back press.
                closeDrawable?.alpha = 255
                invalidate()
                val session = AVSession.getActiveSession()
                if (session == null) {
                    val activity: Activity? = (context as? Activity)
                    activity?.onBackPressed()
                } else {
                    session.hangUpCall()
                }
                return true
            }
        }
        // Any event outside the icon clears the dimmed state, so dragging off the icon drops the
        // pressed look.
        closeDrawable?.alpha = 255
        invalidate()
        return super.onTouchEvent(event)
    }
}
