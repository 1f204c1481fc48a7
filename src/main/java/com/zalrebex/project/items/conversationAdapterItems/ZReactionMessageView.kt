/*
 * Draws one reaction chip for a message: a pill-shaped background, the reaction's emoji, and
 * either a reactor count or up to three overlapping avatar child views. configure must run first.
 * It picks the reaction that matches the emoji, resets and widens reactionWidth, sets colors and
 * text, and requests layout. onMeasure turns that state into the background rectangle and text
 * layouts and fixes the size to reactionWidth by reactionHeight. onLayout then positions the
 * avatars, and dispatchDraw paints the background, the children, the emoji and the count, in that
 * order.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DrawableIds

import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.model.sms.ZReactionModel
import com.zalrebex.project.core.model.sms.ZReactionTimeAndNumberData
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.InitialsAvatarBitmap
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder

import java.text.Bidi

class ZReactionMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        const val TAG = "ZReactionMessageView"
        val REACTION_PADDING: Int = 5.getDp()
        val REACTION_MARGIN: Int = 4.getDp()
        /**
         * The two 3.4dp margins inset bgRectF from the view edges in onMeasure, so a 55dp by 36dp
         * view gets a 48.2dp by 29.2dp pill.
         */
        val REACTION_MARGIN_VERTICAL: Float = 3.4f.getDp()
        val REACTION_MARGIN_HORIZONTAL: Float = 3.4f.getDp()

        val DEFAULT_HEIGHT: Int = 36.getDp()
        val DEFAULT_WIDTH: Int = 55.getDp()
        val BOTTOM_DISTANCE_BETWEEN_DATE: Int = 20.getDp()
        /**
         * Reaction counts above this show a number instead of avatars; at or below it, one avatar
         * is created per reactor, capped at this many.
         */
        const val MAX_AVATAR_COUNT_SIZE = 3
    }

    var message: ZangiMessage? = null
    /**
     * Holds a color resource id, not a resolved color, since createAvatarImageView passes it
     * through ContextCompat.getColor.
     */
    private var bubbleColor: Int = ColorResources.transparent_color
    private var reactionModel: ZReactionModel? = null

    /**
     * Fixed for the view's lifetime; only reactionWidth changes between configure calls.
     */
    val reactionHeight: Int = DEFAULT_HEIGHT
    var reactionWidth: Int = DEFAULT_WIDTH

    var bgRectF = RectF()
    private var emojiTextLayout: StaticLayout? = null
    private var countTextLayout: StaticLayout? = null
    private var emojiPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var countPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var imageViewList: MutableList<ZReactionAvatarImageView> = mutableListOf()
    private var imageViewListRect: Rect = Rect()
    private var reactionModelList: List<ZReactionModel> = listOf()
    private var emojiText: CharSequence = ""
    var countText: String = ""

    val AVATAR_SIZE = AvatarManager.CONTACT_AVATAR_SIZE_REACTION_SMALL
    private var mImageLoader: ContactAvatarAndInitialLoder? = null

    init {
        bgPaint.color = ContextCompat.getColor(context, ColorResources.app_main_blue_color)
        emojiPaint.textSize = 18f.getDp()
        countPaint.textSize = 12f.getDp()
        countPaint.typeface = Typeface.DEFAULT_BOLD
        mImageLoader = ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar)

        setClipToOutline(false)
        setClipToOutline(false)
        // Avatar children are not clipped to their own bounds when drawn.
        setClipChildren(false)
    }

    /**
     * Detaches every current avatar with removeFromSuperview and starts an empty list, so a new
     * configure does not stack old avatars under new ones.
     */
    private fun clearImageViewList() {
        imageViewList.forEach { it?.removeFromSuperview() }
        imageViewList.clear()
        imageViewList = mutableListOf()
    }

    private fun createAndLoadAvatarWithNumbers(list: List<ZReactionTimeAndNumberData>?) {
        // The whole body runs inside mainThread because it adds and removes child views.
        mainThread {
            clearImageViewList()
            if (!list.isNullOrEmpty()) {
                // At most MAX_AVATAR_COUNT_SIZE avatars, each one widening the view by half an avatar
                val size = if (list.size > MAX_AVATAR_COUNT_SIZE ) MAX_AVATAR_COUNT_SIZE else list.size
                // reactionWidth is reset to DEFAULT_WIDTH in configure and increased here and
                // there for the avatars and the count.
                reactionWidth += 1.getDp()
                for (item in 0 until size) {
                    // createAvatarImageView reads reactionModel for its colors, so configure sets
                    // that field before this runs. Its addView call also requests a new layout
                    // that picks up the widened reactionWidth.
                    val imageView = createAvatarImageView()
                    imageViewList.add(imageView)

                    mImageLoader?.loadImage(list[item].number, imageViewList[item], DrawableIds.ic_default_contact_avatar, InitialsAvatarBitmap.AvatarType.REACTION)

                    // Three avatars add 1dp plus 3 × AVATAR_SIZE/2 to the 55dp default; the
                    // integer division drops half a pixel per avatar when AVATAR_SIZE is odd.
                    reactionWidth += (AVATAR_SIZE/2)
                }
            } else {
                // With no numbers, no avatars are added and the width stays as configure left it;
                // only a new layout pass is requested.
                requestLayout()
            }
        }
    }

    /**
     * If the current user is among the reactors, both circle colors are the main blue. Otherwise
     * the first uses the bubble color and the second the other-user reaction color.
     */
    private fun createAvatarImageView(): ZReactionAvatarImageView {
        val imageView = ZReactionAvatarImageView(context)
        if (reactionModel?.containsNumber(AppUserManager.userNumber) == true) {
            imageView.circleColor1 = ContextCompat.getColor(imageView.context, ColorResources.app_main_blue_color)
            imageView.circleColor2 = ContextCompat.getColor(imageView.context, ColorResources.app_main_blue_color)
        } else {
            imageView.circleColor1 = ContextCompat.getColor(imageView.context, bubbleColor)
            imageView.circleColor2 = ContextCompat.getColor(imageView.context, ColorResources.reaction_message_from_another_user_color)
        }
        addView(imageView)
        return imageView
    }

    // Left-to-right text keeps the normal alignment, anything else is aligned opposite
    private fun createLayout(sequence: CharSequence, paint: TextPaint, width: Int): StaticLayout {
        // With the default-LTR flag, the base level comes from the first strong character and
        // falls back to left-to-right when there is none, as with emoji or digits; a base level of
        // 0 means LTR.
        val bidi = Bidi(sequence.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
        val isLTR = bidi.baseLevel == Bidi.DIRECTION_LEFT_TO_RIGHT
        return if (isLTR) {
            StaticLayout(
                sequence,
                0,
                sequence.length,
                paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        } else {
            StaticLayout(
                sequence,
                0,
                sequence.length,
                paint,
                width,
                Layout.Alignment.ALIGN_OPPOSITE,
                1.0f,
                0.0f,
                false
            )
        }
    }

    /**
     * Skips drawing when onMeasure set countTextLayout to null because countText was empty. The
     * count origin is x = 5 + 1 + 4 + 26 = 36dp, y = 8 + 4 = 12dp, which is 26dp right of the
     * emoji.
     */
    private fun drawCountTextIfNeeded(canvas: Canvas) {
        if (countTextLayout == null) return
        val y = 8f.getDp() + REACTION_MARGIN
        val x = REACTION_PADDING + 1f.getDp() + REACTION_MARGIN + 26.getDp()

        canvas.save()
        canvas.translate(x.toFloat(), y.toFloat())
        countTextLayout?.draw(canvas)
        canvas.restore()
    }

    /**
     * The emoji origin is x = 5 + 1 + 4 = 10dp and y = 3.1 + 4 = 7.1dp from the view's top-left.
     * Before the first measure the layout is null and nothing is drawn.
     */
    private fun drawEmoji(canvas: Canvas) {
        val y = 3.1f.getDp() + REACTION_MARGIN
        val x = REACTION_PADDING + 1f.getDp() + REACTION_MARGIN

        canvas.save()
        canvas.translate(x.toFloat(), y.toFloat())
        emojiTextLayout?.draw(canvas)
        canvas.restore()
    }

    /**
     * Only the width and height of the result are used, by measureImageViewListRect; with
     * bottomDistance at 0, both equal AVATAR_SIZE.
     */
    private fun getAvatarImageViewRect(index: Int): Rect {
        val rect = Rect()
        val bottomDistance = 0.getDp()
        rect.right = reactionWidth - REACTION_PADDING + (index * AVATAR_SIZE / 2) + bottomDistance
        rect.left = rect.right - AVATAR_SIZE - bottomDistance
        rect.top = (reactionHeight - AVATAR_SIZE)/2 - bottomDistance
        rect.bottom = rect.top + AVATAR_SIZE + bottomDistance
        return rect
    }

    /**
     * Index 0 sits rightmost, ending 2dp + 4dp = 6dp before reactionWidth. Each later index moves
     * left by AVATAR_SIZE/2, so neighbors overlap by half; for example, index 2 ends at
     * reactionWidth − 6dp − AVATAR_SIZE. The top is 6dp from the view's top.
     */
    private fun getImageViewRect(index: Int): Rect {
        val rect = Rect()
        val bottomDistance = 0.getDp()
        rect.right = reactionWidth - (2.getDp() + index * (AVATAR_SIZE / 2 + bottomDistance)) - REACTION_MARGIN
        rect.left = rect.right - AVATAR_SIZE
        rect.top = REACTION_MARGIN + 2.getDp()
        rect.bottom = rect.top + AVATAR_SIZE
        return rect
    }

    private fun layoutImageView(index: Int) {
        val rect = getImageViewRect(index)
        val imageView: View? = imageViewList[index]
        imageView?.layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Places every avatar, then records the row's bounds: left, top and bottom from avatar 0 and
     * right from the last avatar.
     */
    private fun layoutImageViewListRect() {
        if (imageViewList.isEmpty()) return
        for (index in imageViewList.indices) {
            layoutImageView(index)
        }
        imageViewListRect.left = imageViewList[0]?.left ?: 0
        imageViewListRect.top = imageViewList[0]?.top ?: 0
        imageViewListRect.right = imageViewList[imageViewList.lastIndex]?.right ?: 0
        imageViewListRect.bottom = imageViewList[0]?.bottom ?: 0
    }

    /**
     * Each avatar gets AVATAR_SIZE for both arguments, passed straight in as measure specs.
     */
    private fun measureImageViewListRect() {
        val rect = getAvatarImageViewRect(0)
        if (imageViewList.isEmpty()) return
        for (index in imageViewList.indices) {
            imageViewList[index]?.measure(rect.width(), rect.height())
        }
    }

    /**
     * Emoji.replaceEmoji receives the emoji font metrics and the current reactionWidth. If it
     * returns null or empty, the raw text is kept. The StaticLayout itself is built later in
     * onMeasure.
     */
    private fun setEmojiText(emojiText: CharSequence) {
        val charSequence = Emoji.replaceEmoji(
            emojiText,
            emojiPaint.getFontMetricsInt(),
            true,
            reactionWidth,
            IntArray(1),
            true
        )
        this.emojiText = if (charSequence.isNullOrEmpty()) emojiText else charSequence
        requestLayout()
    }

    /**
     * reactionCount selects the mode: above MAX_AVATAR_COUNT_SIZE a number is shown, otherwise
     * avatars. The first three fields are stored even when no reaction matches.
     */
    fun configure(reactions: List<ZReactionModel>, emoji: String?, message: ZangiMessage, bubbleColor: Int, reactionCount: Int) {
        this.message = message
        this.bubbleColor = bubbleColor
        this.reactionModelList = reactions

        // When no reaction's emoji matches, the method stops here, leaving the earlier
        // reactionModel, width, text, colors and avatars in place.
        val reactionModel = reactions.firstOrNull { it.emoji == emoji } ?: return
        this.reactionModel = reactionModel
        // The reset must come before setEmojiText and the additions below, since both read or grow
        // reactionWidth.
        reactionWidth = DEFAULT_WIDTH

        setEmojiText(reactionModel.emoji)

        if (reactionCount > MAX_AVATAR_COUNT_SIZE ) {
            // The number shown is the size of the matched reaction's timeAndNumberList, not
            // reactionCount. Two or more digits widen the chip by 3dp per digit, so "12" gives 55
            // + 6 = 61dp.
            countText = reactionModel.timeAndNumberList.size.toString()
            if (countText.length > 1) {
                reactionWidth += countText.length * 3.getDp()
            }
            // Avatars left from an earlier configure are dropped in count mode.
            clearImageViewList()
        } else {
            countText = ""
            createAndLoadAvatarWithNumbers(reactionModel.timeAndNumberList)
        }

        // A reaction the user took part in gets a blue pill with a white count; any other gets the
        // other-user color with a black count.
        if (reactionModel.containsNumber(AppUserManager.userNumber)) {
            bgPaint.color = ContextCompat.getColor(context, ColorResources.app_main_blue_color)
            countPaint.color = ContextCompat.getColor(context, ColorResources.color_white_all_mode)
        } else {
            bgPaint.color = ContextCompat.getColor(context, ColorResources.reaction_message_from_another_user_color)
            countPaint.color = ContextCompat.getColor(context, ColorResources.color_black)
        }
        requestLayout()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // 50dp exceeds half the pill's 29.2dp height, so the ends are drawn as half circles.
        val radius = 50f.getDp()
        canvas.drawRoundRect(bgRectF, radius, radius, bgPaint)
        // The background goes under the avatar children, and the emoji and count are drawn over
        // them.
        super.dispatchDraw(canvas)
        drawEmoji(canvas)
        drawCountTextIfNeeded(canvas)
    }

    fun layout(rect: Rect) {
        layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * The width and height go in directly as measure specs; onMeasure ignores them for this view's
     * own size.
     */
    fun measure(rect: Rect) {
        measure(rect.width(), rect.height())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutImageViewListRect()
    }

    /**
     * The incoming specs only reach super.onMeasure. The final size is always reactionWidth by
     * reactionHeight, and both text layouts are rebuilt on every measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = reactionWidth
        val height = reactionHeight
        bgRectF.also {
            it.left = REACTION_MARGIN_HORIZONTAL
            it.right = (width - REACTION_MARGIN_HORIZONTAL).toFloat()
            it.top = REACTION_MARGIN_VERTICAL
            it.bottom = (height - REACTION_MARGIN_VERTICAL).toFloat()
        }

        emojiTextLayout = createLayout(emojiText, emojiPaint, width)
        // countTextLayout is null when there is no count, which drawCountTextIfNeeded relies on.
        countTextLayout = if (countText.isNotEmpty()) createLayout(countText, countPaint, reactionWidth) else null

        measureImageViewListRect()
        setMeasuredDimension(width, height)
    }
}
