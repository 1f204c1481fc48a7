/*
 * Draws one participant tile for a group call: an avatar masked to a circle or rounded square, a
 * pulsing voice ring, a call status line and, when ConferenceManager.isInitiateByMy, a cancel
 * button whose press goes to the delegate. loadAvatar takes the bitmap from the memory cache or
 * from a queued worker task. setBitmapToView then scales and masks it into avatarBitmap.
 * startVoiceAnimation runs anim1 and anim2 back and forth through animatedValue, whose setter
 * invalidates, and dispatchDraw reads that value to size the rings and to fade their colour
 * between the disabled and blue colours. stopVoiceAnimation only arms a delayed timer, so a start
 * that arrives before the timer fires keeps the pulse running, while mute and hold block starts
 * and trigger stops.
 */
package com.zalrebex.project.screens.groupcall

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.getBottomNavigationBarHeightInPixels
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.Conference.ConferenceMemberHoldState
import com.zalrebex.project.core.Conference.ConferenceMemberMuteState
import com.zalrebex.project.core.Conference.IAvatarAndNameImage
import com.zalrebex.project.core.ZFramework.ZTimer
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.mainThread
import java.lang.ref.WeakReference

/**
 * The ViewConstructor lint is suppressed because only the Context constructor exists, so layout
 * inflation with attributes is not supported.
 */
@SuppressLint("ViewConstructor")
class AvatarAndNameImage constructor(context: Context) : ZView(context), IAvatarAndNameImage {
    /**
     * Side of the square that circular avatars are scaled to; also used to centre the avatar and
     * to place the text lines above or below it.
     */
    private val circleImageSize = getDp(75)
    /**
     * Side length for ROUND_RECT avatars, which is different from the circle size.
     */
    private val rectImageSize = getDp(72)
    /**
     * Extra gap between the status line and the cancel box: bottom items subtract it from the
     * status text's position, while top items add it to the cancel box's position.
     */
    private val topBottomMargin = getDp(18)
    /**
     * Stroke of the two moving rings; paintVoice uses getDp(0.5f) less.
     */
    private val circleStrokeWidth = getDp(4.2f)

    private val paintDefaultAvatarBackground = PaintManager.getDefaultAvatarBackground()
    private val paintUserName = PaintManager.getPaintInAvatarAndNameUserName()
    private val paintCallingAndCancel = PaintManager.getPaintInAvatarAndNameCallingCancel()

    private val animatedRoundRectF = RectF()
    private val roundRectF = RectF()

    private var isAnimating = false
    /**
     * Current ring colour. It is written only by the fade animator of the first paint, each circle
     * draw copies it into all three voice paints, and the setter redraws.
     */
    private var animatedColor = getVoiceAnimateColor(false)
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Pulse driver written by anim1 and anim2 and reset to getDp(0) by removeAnimation. Drawing
     * uses a value above 0 to choose the fade direction and a value above getDp(76) to decide
     * whether the moving rings show.
     */
    private var animatedValue = getDp(0)
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Pending avatar worker, cancelled at the start of each loadAvatar call that has a non-null
     * key.
     */
    private var task: AvatarImageView.Companion.AwatarWorkerTask? = null
    private var anim1: ValueAnimator? = null
    private var anim2: ValueAnimator? = null
    /**
     * Delayed stop armed by stopVoiceAnimation; non-null means a stop is pending. It is read and
     * written under the view's monitor in both start and stop.
     */
    private var animationTimer: ZTimer? = null
    /**
     * True while a fade toward blue runs, so repeated draws do not start duplicate fades;
     * isAnimatedColor2 does the same for the fade back.
     */
    private var isAnimatedColor1 = false
    private var isAnimatedColor2 = false

    private var isAnim2End = false

    private var cancelDrawable : Drawable? = null
    private var cancelText = ""
    private var txtHeight = 0

    private var dstRect: Rect? = null
    private var srcRect: Rect? = null

    /**
     * Blurred copy of the avatar from setBitmapToView; like avatarBitmap, assigning the same
     * instance again skips the redraw.
     */
    private var backgroundBitmap: Bitmap? = null
        set(value) {
            if (field?.hashCode() != value?.hashCode()) {
                field = value
                invalidate()
            }
        }

    private var roundRectRadius = getDp(4.0f).toFloat()
    /**
     * Chooses circle or rounded-rect drawing and masking; set it before loadAvatar, which uses it
     * for the cache key and the scale size.
     */
    var avatarBitmapType = AvatarBitmapEnum.CIRCLE

    /**
     * Holds the already scaled and masked avatar; null makes both draw paths fall back to
     * DrawableManager.defaultAvatarBitmap. It is assigned only when hash codes differ, so setting
     * the same instance twice does not relayout.
     */
    var avatarBitmap: Bitmap? = null
        set(value) {
            if (field?.hashCode() != value?.hashCode()) {
                field = value
                requestLayout()
            }
        }


    /**
     * Height and width are used as-is by onMeasure; if left at 0, the view measures as zero size.
     */
    var iteHeight = 0
    var itemWith = 0
    /**
     * Lifts the avatar, rings and name by getItemBottomMargin() and moves the status line and
     * cancel box above the avatar instead of below it.
     */
    var itemIsBottom = false
    /**
     * Reassigned on every draw to the canvas most recently given to drawItem.
     */
    var canvas: Canvas? = null
    private var mMuteState: ConferenceMemberMuteState = ConferenceMemberMuteState.memberUnmute
    private var mHoldState: ConferenceMemberHoldState = ConferenceMemberHoldState.memberUnhold

    /**
     * A cancel press reaches delegate only while this is non-null.
     */
    var position: Int? = null
    var delegate: AvatarAndNameImageDelegate? = null
    // Cache key of the loaded avatar
    private var key: String? = null

    /**
     * When true, no voice rings are drawn around a circular avatar.
     */
    var isPersonal = false
    /**
     * An empty value hides both the status line and the cancel box, and clears cancelDrawable
     * during the next draw; the setter redraws.
     */
    var callingText = ""
        set(value) {
            field = value
            invalidate()
        }

    var name = ""

    var colorResourceId = 0

    /**
     * Loads the cancel background and label once. anim1 is built here and reused, while anim2 is
     * rebuilt before every restart in anim1's end listener.
     */
    init {
        cancelDrawable = ContextCompat.getDrawable(context, DrawableIds.call_cancel_btn_beckground)
        cancelText = context.getString(StringResourceIds.cancel)
        createAnim1()
        createAnim2()
    }

    /**
     * Static ring around a non-personal circle, and the outline of the rounded rect while
     * animatedValue is above 0.
     */
    private val paintVoice by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getVoiceAnimateColor(false)
            style = Paint.Style.STROKE
            strokeWidth = circleStrokeWidth - getDp(0.5f)
        }
    }

    /**
     * Outer moving ring, whose radius grows as animatedValue rises.
     */
    private val paintAnimateVoiceTop by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getVoiceAnimateColor(true)
            style = Paint.Style.STROKE
            strokeWidth = circleStrokeWidth
        }
    }

    /**
     * Inner moving ring, whose radius shrinks as animatedValue rises.
     */
    private val paintAnimateVoiceBottom by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getVoiceAnimateColor(true)
            style = Paint.Style.STROKE
            strokeWidth = circleStrokeWidth
        }
    }

    /**
     * Callback through which the worker task hands back the loaded avatar; loadAvatar implements
     * it.
     */
    interface AvatarListenerInCall {
        fun updateAvatar(bitmap: Bitmap, fromCache: Boolean)
    }

    /**
     * Receives presses on the drawn cancel box; see onTouchEvent.
     */
    interface AvatarAndNameImageDelegate {
        fun cancelButtonClick()
    }

    /**
     * Expansion half of the pulse: animatedValue goes from just above getDp(76) to getDp(76) +
     * getDp(4) in 400 ms. For example, if getDp(76) is 152 and getDp(4) is 8, it runs from 153 to
     * 160, so every frame stays above getDp(76) and the moving rings are drawn throughout.
     */
    private fun createAnim1() {
        anim1 = ValueAnimator.ofInt(getDp(76) + 1, getDp(76) + getDp(4)).apply {
            duration = 400
            addUpdateListener {
                this@AvatarAndNameImage.animatedValue = it.animatedValue as Int
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isAnim2End = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // If the member was muted or held during the pulse, a stop is armed instead of
                    // continuing the loop.
                    if (mMuteState == ConferenceMemberMuteState.memberMute || mHoldState == ConferenceMemberHoldState.memberHold) {
                        stopVoiceAnimation()
                        return
                    }

                    if (isAnimating) {
                        // anim2 is rebuilt and started from a posted runnable rather than inside
                        // this callback; Handler() binds to the current thread's looper.
                        Handler().postDelayed({
                            createAnim2()
                            anim2?.start()
                        }, 0)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Contraction half, running from one above anim1's end down to getDp(76) - getDp(4); with the
     * numbers above, 161 to 144. The moving rings show only while the value is above getDp(76), so
     * they disappear for the latter part of this run.
     */
    private fun createAnim2() {
        anim2 = ValueAnimator.ofInt(getDp(76) + getDp(4) + 1, getDp(76) - getDp(4)).apply {
            duration = 400
            addUpdateListener {
                this@AvatarAndNameImage.animatedValue = it.animatedValue as Int
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnim2End = false
                    // Loops back into anim1 while isAnimating is set; removeAnimation clears that
                    // flag before cancelling, so a cancel does not restart the loop.
                    if (isAnimating) {
                        Handler().postDelayed({
                            anim1?.start()
                        }, 0)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnim2End = false
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
    }

    /**
     * CIRCLE mode paints no background, while ROUND_RECT fills the whole canvas with the
     * transparent colour resource.
     */
    private fun drawBackgroundColor(canvas: Canvas) {
        if (avatarBitmapType == AvatarBitmapEnum.CIRCLE) {
            return
        } else if (avatarBitmapType == AvatarBitmapEnum.ROUND_RECT) {
            canvas.drawColor(ContextCompat.getColor(context, ColorResources.transparent_color))
        }
    }

    /**
     * Any other avatarBitmapType draws no avatar.
     */
    private fun drawBitmap(canvas: Canvas) {
        if (avatarBitmapType == AvatarBitmapEnum.CIRCLE) {
            drawCroppedBitmap(canvas)
        } else if (avatarBitmapType == AvatarBitmapEnum.ROUND_RECT) {
            drawRoundRectBitmap(canvas)
        }
    }

    /**
     * Lift applied to bottom items: the navigation bar height plus getDp(12), or getDp(30) when
     * context is null.
     */
    fun getItemBottomMargin(): Int {
        return if (context != null) {
            val bottomHeigth = getBottomNavigationBarHeightInPixels(context as Context)
            bottomHeigth + getDp(12)
        } else {
            getDp(30)
        }
    }

    /**
     * Called from dispatchDraw after the children. It draws the background, then the avatar with
     * its rings, then the status line and the cancel box for whichever side the item is on.
     */
    private fun drawItem(canvas: Canvas) {
        this.canvas = canvas

        //background color
        drawBackgroundColor(canvas)

        //bitmap
        drawBitmap(canvas)

        //text if bottom
        if (itemIsBottom) {
            if (callingText.isNullOrEmpty()) {
                // Clearing the drawable also turns off the cancel hit test in onTouchEvent; in
                // this class only init assigns it a drawable.
                cancelDrawable = null
            } else {
                // Only the conference initiator gets a cancel box; the status line is drawn either
                // way.
                if (ConferenceManager.isInitiateByMy) {
                    drawCancelTextInBottom(canvas)
                }
                drawCallStatusTextINBottom(canvas, callingText)
            }
        }
        //text if top
        else {
            if (callingText.isNullOrEmpty()) {
                cancelDrawable = null
            } else {
                drawCallStatusTextINTop(canvas, callingText)
                if (ConferenceManager.isInitiateByMy) {
                    drawCancelTextInTop(canvas)
                }
            }
        }
    }

    /**
     * Draws the masked avatar centred (shifted up for bottom items) and, unless isPersonal, the
     * voice rings around that same centre.
     */
    private fun drawCroppedBitmap(canvas: Canvas) {
        var imageBitmap = avatarBitmap
        if (imageBitmap == null) {
            imageBitmap = DrawableManager.defaultAvatarBitmap
        }
        var y = ((height - circleImageSize) / 2).toFloat()
        if (itemIsBottom) {
            y -= getItemBottomMargin().toFloat()
        }
        imageBitmap?.let {
            canvas.drawBitmap(it, ((width - circleImageSize) / 2).toFloat(), y, null)
        }
        if (!isPersonal) {
            val cx = (width / 2).toFloat()
            var cy = (height / 2).toFloat()
            if (itemIsBottom) {
                cy = (height / 2).toFloat() - getItemBottomMargin()
            }
            val sw = getDp(6.5f)
            val size = getDp(76f)

            // Static ring at radius getDp(38) + sw, just outside a circle of diameter getDp(76).
            canvas.drawCircle(cx, cy, (getDp(38) + sw).toFloat(), paintVoice)

            // Each draw picks the fade direction from animatedValue: a pulse fades toward blue,
            // and rest fades back to the disabled colour. The start helpers do nothing while a
            // fade in that direction runs or when animatedColor already matches its target.
            if (animatedValue > 0) {
                startAnimateColor1(paintVoice, paintAnimateVoiceBottom, paintAnimateVoiceTop)
                paintVoice.color = animatedColor
                paintAnimateVoiceBottom.color = animatedColor
                paintAnimateVoiceTop.color = animatedColor
                // With size = getDp(76f) and animatedValue = size + d, the top ring's radius is
                // size/2 + d/2 + sw and the bottom ring's is size/2 - d/2 + sw, so both move apart
                // evenly around the static ring. For example, size 152 and value 160 give radii of
                // 80 + sw and 72 + sw.
                if (animatedValue > getDp(76)) {
                    canvas.drawCircle(cx, cy, (animatedValue / 2f) + sw, paintAnimateVoiceTop)
                    canvas.drawCircle(cx, cy, (size - animatedValue / 2f) + sw, paintAnimateVoiceBottom)
                }
            } else {
                startAnimateColor2(paintVoice, paintAnimateVoiceBottom, paintAnimateVoiceTop)
                paintVoice.color = animatedColor
                paintAnimateVoiceBottom.color = animatedColor
                paintAnimateVoiceTop.color = animatedColor

                paintAnimateVoiceTop.strokeWidth = circleStrokeWidth
                paintAnimateVoiceBottom.strokeWidth = circleStrokeWidth
            }
        }
    }

    /**
     * The rect matches the bitmap size, offset by half of paintVoice's stroke so the outline stays
     * inside the view's top-left edge.
     */
    private fun drawRoundRectBitmap(canvas: Canvas) {
        var imageBitmap = avatarBitmap
        if (imageBitmap == null) {
            imageBitmap = DrawableManager.defaultAvatarBitmap
        }

        imageBitmap?.let { bitmap ->
            val strokeOffset = paintVoice.strokeWidth * 0.5f
            roundRectF.left = strokeOffset
            roundRectF.top = strokeOffset
            roundRectF.right = bitmap.width + strokeOffset
            roundRectF.bottom = bitmap.height + strokeOffset

            if (avatarBitmap == null) {
                // The flat default background is filled only when no avatar has been loaded.
                drawRoundRect(canvas, roundRectF, roundRectRadius, roundRectRadius, paintDefaultAvatarBackground)
            }
            val transparentOffset = strokeOffset * 0.75f
            canvas.drawBitmap(bitmap, transparentOffset, transparentOffset, null)

            // This path never fades colours; the paints keep whatever colour they currently have.
            if (animatedValue > 0) {
                drawRoundRect(canvas, roundRectF, roundRectRadius, roundRectRadius, paintVoice)

                if (animatedValue > getDp(76)) {
                    // The outer outline grows by animatedValue * 0.02 on each side, less a quarter
                    // of its stroke; a value of 160 gives 3.2 before that adjustment.
                    val scale = animatedValue * 0.02f
                    val animBigRectOffset = paintAnimateVoiceTop.strokeWidth * 0.25f
                    animatedRoundRectF.left = roundRectF.left - scale + animBigRectOffset
                    animatedRoundRectF.top = roundRectF.top - scale + animBigRectOffset
                    animatedRoundRectF.right = roundRectF.right + scale - animBigRectOffset
                    animatedRoundRectF.bottom = roundRectF.bottom + scale - animBigRectOffset
                    drawRoundRect(canvas, animatedRoundRectF, roundRectRadius, roundRectRadius, paintAnimateVoiceTop)
                }
            }
        }
    }

    private fun drawRoundRect(canvas: Canvas, rect: RectF, x: Float, y: Float, paint: Paint) {
        canvas.drawRoundRect(rect.left, rect.top, rect.width(), rect.height(), x, y, paint)
    }

    /**
     * Status line for bottom items, placed above the avatar. Its baseline is the avatar's top
     * minus getDp(16), topBottomMargin and the lift, plus a further getDp(27) when the cancel box
     * sits in between. It is centred horizontally, or starts at 0 if wider than the view.
     */
    private fun drawCallStatusTextINBottom(canvas: Canvas, text: String) {
        val bounds = Rect()
        paintCallingAndCancel.getTextBounds(text, 0, text.length, bounds)
        val totalWidth = width
        val totalHeight = height
        val y: Int =
            if (ConferenceManager.isInitiateByMy) (totalHeight - circleImageSize) / 2 - getDp(16) - getDp(27) - topBottomMargin - getItemBottomMargin()
            else (((totalHeight - circleImageSize) / 2 - getDp(16)) - topBottomMargin - getItemBottomMargin())
        val textY = y.toFloat()
        val textX = (if (bounds.width() < totalWidth) (totalWidth - bounds.width()) / 2 else 0).toFloat()
        canvas.drawText(text, textX, textY, paintCallingAndCancel)
    }

    /**
     * Status line for top items, with its baseline 2 * txtHeight + 2 * getDp(12) below the
     * avatar's bottom edge.
     */
    private fun drawCallStatusTextINTop(canvas: Canvas, text: String) {
        val bounds = Rect()
        paintCallingAndCancel.getTextBounds(text, 0, text.length, bounds)
        val totalWidth = width
        val totalHeight = height
        val y = ((totalHeight - circleImageSize) / 2 + circleImageSize + txtHeight + getDp(12) + txtHeight + getDp(12))
        val textY = y.toFloat()
        val textX = (if (bounds.width() < totalWidth) (totalWidth - bounds.width()) / 2 else 0).toFloat()
        canvas.drawText(text, textX, textY, paintCallingAndCancel)
    }

    /**
     * The box top sits getDp(16) + getDp(27) above the avatar's top (plus the lift), so the
     * getDp(27)-tall box ends getDp(16) above the avatar and starts topBottomMargin below the
     * status baseline. The bounds set here are what onTouchEvent hit-tests.
     */
    private fun drawCancelTextInBottom(canvas: Canvas) {
        val text = cancelText
        val bounds = Rect()
        paintCallingAndCancel.getTextBounds(text, 0, text.length, bounds)
        val totalWidth = width
        val totalHeight = height
        val y = ((totalHeight - circleImageSize) / 2 - getDp(16) - getDp(27) - getItemBottomMargin())
        val textY = y.toFloat()
        val textX = (if (bounds.width() < totalWidth) (totalWidth - bounds.width()) / 2 else 0).toFloat()

        cancelDrawable?.let {
            // Pads the label by getDp(12) on the left and right.
            it.setBounds((textX - getDp(12)).toInt(), textY.toInt(), (textX + getDp(12) + bounds.width()).toInt(), (textY + getDp(27)).toInt())
        }

        cancelDrawable?.draw(canvas)
        // The baseline centres the label in the box: a box 27 high with text 11 high gives top + 8
        // + 11, which is top + 19, using integer halving.
        canvas.drawText(text, textX, (textY + (getDp(27) - bounds.height()) / 2 + bounds.height()).toInt().toFloat(), paintCallingAndCancel)
    }

    /**
     * Top-item variant; the box starts topBottomMargin below the baseline used by
     * drawCallStatusTextINTop.
     */
    private fun drawCancelTextInTop(canvas: Canvas) {
        val text = cancelText
        val bounds = Rect()
        paintCallingAndCancel.getTextBounds(text, 0, text.length, bounds)
        val totalWidth = width
        val totalHeight = height
        val y = ((totalHeight - circleImageSize) / 2 + circleImageSize + txtHeight + getDp(12) + txtHeight + getDp(12) + topBottomMargin)
        val textY = y.toFloat()
        val textX = (if (bounds.width() < totalWidth) (totalWidth - bounds.width()) / 2 else 0).toFloat()

        cancelDrawable?.let {
            it.setBounds((textX - getDp(12)).toInt(), textY.toInt(), (textX + getDp(12) + bounds.width()).toInt(), (textY + getDp(27)).toInt())
        }

        cancelDrawable?.draw(canvas)
        canvas.drawText(text, textX, (textY + (getDp(27) - bounds.height()) / 2 + bounds.height()).toInt().toFloat(), paintCallingAndCancel)
    }

    private fun drawTextName(canvas: Canvas, text: String) {
        val bounds = Rect()
        val ellipsiseStr = TextUtils.ellipsize(text, paintUserName, (width - getDp(80)).toFloat(), TextUtils.TruncateAt.END).toString()
        paintUserName.getTextBounds(text, 0, ellipsiseStr.length, bounds)
        val totalWidth = width
        val totalHeight = height

        txtHeight = if (txtHeight == 0) {
            bounds.height()
        } else {
            txtHeight
        }

        val y = ((totalHeight - circleImageSize) / 2 + circleImageSize + txtHeight + getDp(12))
        val textY = y.toFloat()
        val textX = (if (bounds.width() < totalWidth) (totalWidth - bounds.width()) / 2 else getDp(40)).toFloat()
        canvas.drawText(ellipsiseStr, textX, if (itemIsBottom) textY - getItemBottomMargin() else textY, paintUserName)
    }

    /**
     * true gives the active blue and false the disabled colour; the rings and both fades use only
     * these two.
     */
    private fun getVoiceAnimateColor(enable: Boolean): Int {
        return if (enable) {
            ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_main_blue_color)
        } else {
            ContextCompat.getColor(MainApplication.mainContext, ColorResources.voice_animation_disable_color)
        }
    }

    /**
     * Masks a scaled bitmap to the current shape; anything other than ROUND_RECT gets the circle
     * mask.
     */
    private fun getBitmap(bitmap: Bitmap): Bitmap {
        return when (avatarBitmapType) {
            AvatarBitmapEnum.CIRCLE -> {
                getCroppedBitmap(bitmap)
            }
            AvatarBitmapEnum.ROUND_RECT -> {
                getRoundRectBitmap(bitmap)
            }
            else -> {
                getCroppedBitmap(bitmap)
            }
        }
    }

    /**
     * Draws an opaque disc, then draws the bitmap with SRC_IN so only pixels inside the disc
     * remain. The radius is half the width, so it expects a square input, which setBitmapToView
     * supplies.
     */
    private fun getCroppedBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe
        canvas.drawCircle((bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat(), (bitmap.width / 2).toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    /**
     * Same SRC_IN masking, but with a rounded rectangle of radius roundRectRadius.
     */
    private fun getRoundRectBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe
        drawRoundRect(canvas, rectF, roundRectRadius, roundRectRadius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    /**
     * Children are drawn first, so the avatar and texts paint over them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawItem(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration here is paired with removal in onDetachedFromWindow; the handler block does
        // nothing.
        NotificationCenter.addObserver(this, { }, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, NotificationCenter.NotificationType.PROFILE_CHANGED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs entirely.
        this.setMeasuredDimension(itemWith, iteHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)

        cancelDrawable?.let {
            if (it.bounds.contains(event.x.toInt(), event.y.toInt())) {
                // The press inside the cancel bounds is consumed even when position is null. In
                // that case the delegate is simply not told.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (position != null) {
                        delegate?.cancelButtonClick()
                    }
                    return true
                }
            }
        }
        // Presses outside the cancel box, and any non-DOWN event inside it, go to the default
        // handling.
        return super.onTouchEvent(event)
    }
    /**
     * A null key clears the stored key and returns without cancelling the pending task. In
     * ROUND_RECT mode the stored key gets a suffix so the two shapes are cached apart; for
     * example, "k" becomes "kROUND_RECT". A memory-cache hit goes straight to setBitmapToView with
     * fromThread true, and a miss queues a worker on AvatarImageView.queue.
     */
    fun loadAvatar(key: String?, isGroup: Boolean = false, isCache: Boolean) {
        this.key = key

        if (key == null) {
            return
        }

        task?.cancel()
        this.key = if (avatarBitmapType == AvatarBitmapEnum.ROUND_RECT) key + "ROUND_RECT" else key
        // The lookup appends the BIG avatar size to the stored key.
        val conversationBitmap = CacheManager.getBitmapFromMemCache(this.key + AvatarManager.getAvatarSize(AvatarSizeType.BIG))
        val bitmap = conversationBitmap?.bitmap

        if (bitmap != null) {
            setBitmapToView(bitmap, true)
        } else {
            val item = AvatarImageView.Companion.AwatarWorkerTaskItem().apply {
                avatarId = key
                this.isGroup = isGroup
                context = WeakReference(this@AvatarAndNameImage.context)
                sizeType = AvatarSizeType.CONFERENCE
                // The worker itself does not cache; the callback stores the result when the
                // caller's isCache is true.
                this.isCache = false
                isCrop = false
                callBackInCall = object : AvatarListenerInCall {
                    override fun updateAvatar(bitmap: Bitmap, fromCache: Boolean) {
                        if (isCache) {
                            // this.key is read when the callback runs, so a later loadAvatar call
                            // changes the key used here.
                            CacheManager.addBitmap(this@AvatarAndNameImage.key ?: "", bitmap)
                        }
                        setBitmapToView(bitmap, fromCache)
                    }
                }

            }

            task = AvatarImageView.Companion.AwatarWorkerTask(item).apply {
                AvatarImageView.queue.postRunnable(this)
            }
        }
    }

    /**
     * With fromThread true, the blurred background is cleared. With false, a mutable copy is
     * blurred with radius 15 on a new thread and assigned back through the main handler. The
     * bitmap is then scaled without filtering to a square of the shape's size, ignoring aspect
     * ratio, and masked; null clears the avatar so the default is drawn.
     */
    fun setBitmapToView(bitmap: Bitmap?, fromThread: Boolean) {
        if (bitmap != null) {
            if (fromThread) {
                backgroundBitmap = null
            } else {
                Thread(Runnable {
                    val backgroundBitmapCopy = bitmap.copy(bitmap.config, true)
                    MainApplication.mainHandler.post {
                        backgroundBitmap = ZangiMessagingService.getInstance().blureImage(backgroundBitmapCopy, 15)
                    }
                }).start()
            }

            if (avatarBitmapType == AvatarBitmapEnum.CIRCLE) {
                val localBitmap = Bitmap.createScaledBitmap(bitmap, circleImageSize, circleImageSize, false)
                avatarBitmap = getBitmap(localBitmap)
            } else {
                val localBitmap = Bitmap.createScaledBitmap(bitmap, rectImageSize, rectImageSize, false)
                avatarBitmap = getBitmap(localBitmap)
            }

        } else {
            avatarBitmap = null
        }
    }

    private fun viewAndBitmapRelation(bitmap: Bitmap?, vWidth: Int, vHeight: Int) {
        bitmap?.let {
            val dv = vWidth.toDouble() / bitmap.width
            val db = vHeight.toDouble() / bitmap.height
            srcRect = Rect(0, 0, bitmap.width, bitmap.height)

            dstRect = if (dv > db) {
                val h = (bitmap.height * (vWidth.toDouble() / bitmap.width)).toInt()

                val top: Int
                val bottom: Int
                if (h > vHeight) {
                    val offset = (h - vHeight) / 2
                    top = 0 - offset
                    bottom = h - offset
                } else {
                    top = 0
                    bottom = vHeight
                }
                Rect(0, top, (bitmap.width * (vWidth.toDouble() / bitmap.width)).toInt(), bottom)
            } else {
                val w = (bitmap.width * (vHeight.toDouble() / bitmap.height)).toInt()
                val left: Int
                val right: Int
                if (w > vWidth) {
                    val offset = (w - vWidth) / 2
                    left = 0 - offset
                    right = w - offset
                } else {
                    left = 0
                    right = vWidth
                }
                Rect(left, 0, right, (bitmap.height * (vHeight.toDouble() / bitmap.height)).toInt())
            }
        }
    }

    override fun getMuteState(): ConferenceMemberMuteState {
        return mMuteState
    }

    /**
     * Muting arms a stop on every call, even when the state is unchanged, and unmuting does not
     * restart the pulse.
     */
    override fun setMuteState(value: ConferenceMemberMuteState) {
        if (mMuteState != value) {
            mMuteState = value
        }

        when(mMuteState) {
            ConferenceMemberMuteState.memberMute -> stopVoiceAnimation()
            else -> {}
        }
    }

    /**
     * Unlike setMuteState, this acts only when the state actually changes.
     */
    override fun setHoldState(value: ConferenceMemberHoldState) {
        if (mHoldState != value) {
            mHoldState = value

            when(mHoldState) {
                ConferenceMemberHoldState.memberHold -> stopVoiceAnimation()
                else -> {}
            }
        }
    }

    /**
     * Refused at once while muted or held. The rest runs through mainThread, so true may be
     * returned before anim1 starts. anim1 starts only if not already animating, and any armed stop
     * timer is cancelled, so a start within the stop delay keeps the pulse going.
     */
    override fun startVoiceAnimation() : Boolean {
        if (mMuteState == ConferenceMemberMuteState.memberMute || mHoldState == ConferenceMemberHoldState.memberHold) {
            return false
        }

        mainThread {
            if (!isAnimating) {
                isAnimating = true
                anim1?.start()
            }
            synchronized(this@AvatarAndNameImage) {
                if (mMuteState == ConferenceMemberMuteState.memberMute || mHoldState == ConferenceMemberHoldState.memberHold) {
                    return@synchronized
                }
                if (animationTimer != null) {
                    animationTimer?.invalidate()
                    animationTimer = null
                }
            }
        }
        return true
    }

    /**
     * Does not stop at once: it arms a ZTimer with 1.0 that calls removeAnimation. If a timer is
     * already armed, nothing changes, so repeated stops do not push the deadline back.
     */
    override fun stopVoiceAnimation() {
        synchronized(this@AvatarAndNameImage) {
            if (animationTimer == null) {
                animationTimer = ZTimer.schedule(1.0, false) {
                    removeAnimation()
                }
            }
        }
    }

    /**
     * isAnimating is cleared before cancelling so the end listeners do not start the next half.
     * Resetting animatedValue redraws the view at rest, where the circle path fades back to the
     * disabled colour.
     */
    private fun removeAnimation() {
        isAnimating = false
        anim1?.cancel()
        anim2?.cancel()
        animatedValue = getDp(0)
        animationTimer?.invalidate()
        animationTimer = null
    }

    /**
     * Starts one fade per paint, all toward blue; only index 0 writes animatedColor, which each
     * draw then copies into every paint.
     */
    private fun startAnimateColor1(vararg paints: Paint) {
        if (!isAnimatedColor1) {
            if (animatedColor != getVoiceAnimateColor(true)) {
                paints.forEachIndexed { i, paint ->
                    fadColorAnimation1(paint, i).start()
                }
            }
        }
    }

    private fun startAnimateColor2(vararg paints: Paint) {
        if (!isAnimatedColor2) {
            if (animatedColor != getVoiceAnimateColor(false)) {
                paints.forEachIndexed { i, paint ->
                    fadColorAnimation2(paint, i).start()
                }
            }
        }
    }

    /**
     * Animates the paint's color property from the disabled colour to blue in 270 ms;
     * isAnimatedColor1 blocks new fades until this one ends.
     */
    private fun fadColorAnimation1(paint: Paint, i: Int): ObjectAnimator {
        return ObjectAnimator.ofObject(paint, "color", ArgbEvaluator(), getVoiceAnimateColor(false), getVoiceAnimateColor(true))
            .apply {
                duration = 270
                addUpdateListener {
                    if (i <= 0) {
                        animatedColor = it.animatedValue as Int
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        isAnimatedColor1 = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isAnimatedColor1 = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
    }

    /**
     * Reverse fade from blue to the disabled colour, guarded by isAnimatedColor2 in the same way.
     */
    private fun fadColorAnimation2(paint: Paint, i: Int): ObjectAnimator {
        return ObjectAnimator.ofObject(paint, "color", ArgbEvaluator(), getVoiceAnimateColor(true), getVoiceAnimateColor(false))
            .apply {
                duration = 270
                addUpdateListener {
                    if (i <= 0) {
                        animatedColor = it.animatedValue as Int
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        isAnimatedColor2 = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isAnimatedColor2 = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }
    }
}
