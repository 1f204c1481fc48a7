/*
 * Draws a chat bubble that holds link text and a link preview directly on a canvas through
 * StaticLayouts. The preview can include a thumbnail, a canonical URL, a title and a description.
 * updateItem binds a message, turns URLs, phone numbers and emails into spans, filters the preview
 * strings and starts a thumbnail load. bitmapResult later stores the scaled image and requests
 * layout. onMeasure builds every layout and sums the bubble height, onLayout turns those heights
 * into top offsets, and drawText paints at those offsets, so all three must agree on the same
 * fields. Touch handling tells apart link taps, play-button taps, bubble clicks and a delayed long
 * press tracked in longPressBean.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.util.Linkify
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.bottomPanel.LinkTumbnailLoader
import com.zalrebex.project.core.Categories.getSp
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.interfaces.LinkMovementMethodClickListener
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.StaticLayoutUtils
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference

/**
 * Acts as the thumbnail loader's delegate, so a fetched image arrives through bitmapResult after
 * updateItem has started the load.
 */
class LinkItem(context: Context) : BaseItem(context), LinkTumbnailLoader.LinkTumbnailLoaderDelegate {
    /**
     * Message body with link spans, rebuilt on each updateItem; being lateinit, any measure or
     * touch before the first updateItem throws.
     */
    private lateinit var text: Spannable
    var linkTitleText = ""
    var linkDescriptionText = ""
    /**
     * Built only in onMeasure; onLayout, drawText and the touch helpers all read it, so they rely
     * on a measure pass having run.
     */
    private lateinit var textLayout: StaticLayout
    /**
     * Preview layouts are built only when the matching text is non-empty; layout and drawing test
     * the text first, not these nullable fields.
     */
    private var linkDescLayout: StaticLayout? = null
    private var linkTitleLayout: StaticLayout? = null
    private var cannonicalUrlLayout: StaticLayout? = null
    var cannonicalUrlText = ""
    /**
     * Tops in the coordinates drawText uses, written by onLayout from the heights onMeasure
     * produced.
     */
    private var descriptionTop: Int = 0
    private var titleTop = 0
    private var cannonicalUrlTop = 0
    private val leftPadding = getDp(8)
    private val topPadding = getDp(6)
    private val titleTopPadding = getDp(4)
    private val descriptionTopPadding = getDp(3)
    private val rightPadding = getDp(8)
    private val bottomPadding = getDp(6)
    private val linkImageTopPadding = getDp(4)
    private val simpleImageTopPadding = getDp(8)
    private val linkImageBottomPadding = getDp(4)
    private val allLinkTopPadding = getDp(9)
    private val baseItemBottomPadding = getDp(12)

    /**
     * Screen width and height at index 0 and 1; the smaller one is used below so the bubble size
     * does not depend on orientation.
     */
    private val intActivitySizes = ProjectUtils.getScreenWithAndHeigth()

    /**
     * Example: a 1080 by 1920 screen gives min 1080, so 1080 * 75 / 100 = 810 px; onMeasure
     * recomputes it if this comes out 0.
     */
    private var horizontalImageWidth =
        Math.min(intActivitySizes[0], intActivitySizes[1]) * 75 / 100
    /**
     * Integer division runs first: 810 / 16 = 50, then 50 * 11 = 550.
     */
    private val horizontalImageHeight = horizontalImageWidth / 16 * 11

    private val verticalImageWidth = Math.min(intActivitySizes[0], intActivitySizes[1]) * 56 / 100
    private val verticalImageHeight = verticalImageWidth / 12 * 16

    /**
     * Thumbnail after any downscaling; null until bitmapResult delivers one, and reset to null on
     * every updateItem.
     */
    private var bitmap: Bitmap? = null
    private var position = 0
    var contactNameWith = 0

    private var imageTop: Int = 0
    private var imageLeft = 0

    private var textHeight: Int = 0
    private var dateWidth: Int = 0
    private var dateHeight: Int = 0

    /**
     * Body text paint; initPaint replaces it at construction and setLinkSelected swaps its link
     * color while a link is pressed.
     */
    private var paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var linkImageWidth: Int = 0
    private var linkImageHeight: Int = 0
    private var urlPaint: TextPaint
    private var titlePaint: TextPaint
    private var descriptionPaint: TextPaint
    private var linePaint: Paint
    private var parentTop: Int = 0
    private var parentLeft: Int = 0
    private var isLinkSelected = false

    private var whiteDrawable: Drawable?
    private var playVideoDrawable: Drawable?
    private val none = "NONE"
    private val faild = "faild"
    /**
     * True when the scaled thumbnail is under 400 px on both sides; such an image is squeezed into
     * a simpleImageSize square at the right, beside the preview text.
     */
    private var isSimpleImage = false
    private val simpleLinkCheckedSize = 400
    private var simpleImageSize = getDp(80)

    var isVideoUrl = false
    var isYoutubeVideoUrl = false
    /**
     * Offset from the bubble top where the white preview background starts when no large image
     * sits above it; set in onMeasure.
     */
    private var heightForWhiteBackground = 0
    private var playDrawableSize = 0
    private var playDrawableLeft: Int = 0
    private var playDrawableTop: Int = 0
    private var playDrawableRight: Int = 0
    private var playDrawableBottom: Int = 0

    private val loader = LinkTumbnailLoader()

    init {
        urlPaint = PaintManager.getUrlPaintInLinkItem()
        titlePaint = PaintManager.getTitlePaintInLinkItem()
        descriptionPaint = PaintManager.getDescriptionPaintInLinkItem()
        linePaint = PaintManager.getLinePaintInLinkItem()
        whiteDrawable = DrawableManager.linkBackgroundDrawable
        playVideoDrawable = DrawableManager.playVideoDrawable
        // The loader holds this item only through a weak reference, so a pending load does not by
        // itself keep the view reachable.
        loader.delegate = WeakReference(this)
        id = ResourceIds.text_item_view_group
        initPaint()
    }

    /**
     * Images wider than horizontalImageWidth are scaled down with their aspect ratio kept; smaller
     * ones are never scaled up. Example: 1600x900 with width 810 gives newHeight 900 * 810 / 1600
     * = 455. A 300x200 image stays as is and becomes a simple image. A null result is ignored and
     * leaves the current state.
     */
    override fun bitmapResult(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        var mBitmap = bitmap
        val width = bitmap.width
        val height = bitmap.height
        if (width > horizontalImageWidth && horizontalImageWidth != 0) {
            // Scale down to the horizontal width, keeping the aspect ratio
            val newHeight = height * horizontalImageWidth / width
            mBitmap = Bitmap.createScaledBitmap(bitmap, horizontalImageWidth, newHeight, false)
        }
        linkImageWidth = mBitmap.width
        linkImageHeight = mBitmap.height
        isSimpleImage =
            linkImageWidth < simpleLinkCheckedSize && linkImageHeight < simpleLinkCheckedSize

        this.bitmap = mBitmap
        requestLayout()
    }

    /**
     * Counts preview blocks with text, from 0 to 3; setLinkInfo has already blanked sentinel
     * values, so only real content counts. onMeasure uses it to add one topPadding per block.
     */
    private fun getLayoutsCount(): Int {
        var count = 0
        if (!TextUtils.isEmpty(linkDescriptionText))
            count++
        if (!TextUtils.isEmpty(linkTitleText))
            count++
        if (!TextUtils.isEmpty(cannonicalUrlText))
            count++
        return count
    }

    /**
     * Paints in a fixed order: body text, white preview background, divider line, thumbnail, play
     * icon, then URL, title and description. Later items land on top of the background drawn just
     * before them.
     */
    override fun drawText(canvas: Canvas) {
        val textX = parentLeft + leftPadding
        val textY = parentTop + topPadding
        canvas.save()
        canvas.translate(textX.toFloat(), textY.toFloat())
        textLayout.draw(canvas)
        canvas.restore()

        // With a large image, the background starts right under the image. Otherwise it starts
        // under the body text block, whose height onMeasure stored as text height plus top and
        // bottom padding.
        var whiteBackgroundTop =
            if (linkImageHeight > 0 && !isSimpleImage) (imageTop + linkImageHeight) else parentTop + heightForWhiteBackground
        whiteDrawable?.setBounds(
            parentLeft,
            whiteBackgroundTop,
            parentLeft + baseItemWidth,
            parentTop + baseItemHeight
        )
        whiteDrawable?.draw(canvas)

        // A line only 0.2 px tall, in effect a horizontal divider along the top edge of the
        // background.
        canvas.drawLine(
            parentLeft.toFloat(),
            whiteBackgroundTop.toFloat(), (parentLeft + baseItemWidth).toFloat(),
            (whiteBackgroundTop + 0.2).toFloat(), linePaint
        )

        bitmap?.let {
            // A simple image is drawn into a fixed square, stretching it to that shape; a large
            // one is drawn at its own pixel size.
            if (isSimpleImage) {
                canvas.drawBitmap(
                    it, null,
                    Rect(imageLeft, imageTop, imageLeft + simpleImageSize, imageTop + simpleImageSize),
                    paint
                )
            } else {
                canvas.drawBitmap(it, imageLeft.toFloat(), imageTop.toFloat(), paint)
            }

            // The play bounds were computed in onLayout; without a video URL they are all zero.
            if (isVideoUrl) {
                playVideoDrawable?.setBounds(
                    playDrawableLeft,
                    playDrawableTop,
                    playDrawableRight,
                    playDrawableBottom
                )
                playVideoDrawable?.draw(canvas)
            }
        }

        // Each block is drawn at the textX offset and the top that onLayout assigned to it.
        if (!TextUtils.isEmpty(cannonicalUrlText) && cannonicalUrlText != none && cannonicalUrlText != faild) {
            canvas.save()
            canvas.translate(textX.toFloat(), cannonicalUrlTop.toFloat())
            cannonicalUrlLayout?.draw(canvas)
            canvas.restore()
        }

        if (!TextUtils.isEmpty(linkTitleText) && linkTitleText != none && linkTitleText != faild) {
            canvas.save()
            canvas.translate(textX.toFloat(), titleTop.toFloat())
            linkTitleLayout?.draw(canvas)
            canvas.restore()
        }

        if (!TextUtils.isEmpty(linkDescriptionText) && linkDescriptionText != none && linkDescriptionText != faild) {
            canvas.save()
            canvas.translate(textX.toFloat(), descriptionTop.toFloat())
            linkDescLayout?.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Converts the heights from onMeasure into positions. The date is pinned to the bottom-right
     * corner, and the thumbnail goes either under the body text or at the right. The URL, title
     * and description are then stacked from baseTop downwards.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        parentTop = top
        parentLeft = left
        imageTop = 0
        imageLeft = left
        var baseTop = 0
        // The date sits timeBottomPadding above the bottom edge, nudged 2dp lower, and
        // timeRightPadding from the right edge.
        val date_top = measuredHeight - messageDate.measuredHeight - timeBottomPadding + getDp(2)
        val date_left = measuredWidth - messageDate.measuredWidth - timeRightPadding
        messageDate.layout(
            date_left, date_top, date_left + messageDate.measuredWidth,
            date_top + messageDate.measuredHeight
        )

        bitmap?.let {
            // A simple image keeps its square at the right edge, starting simpleImageTopPadding
            // below the text block. A large image spans from the left edge, linkImageTopPadding
            // below the text block.
            if (isSimpleImage) {
                playDrawableSize = getDp(20)
                imageTop =
                    parentTop + textLayout.height + topPadding + bottomPadding + simpleImageTopPadding
                baseTop = imageTop + simpleImageSize
                imageLeft = right - rightPadding - simpleImageSize
            } else {
                playDrawableSize = getDp(60)
                imageTop =
                    parentTop + textLayout.height + topPadding + bottomPadding + linkImageTopPadding
                baseTop = imageTop + linkImageHeight
                imageLeft = parentLeft
            }
           // The play icon is centered on the image as drawn (a small one fills the simpleImageSize
           // square), offset by where the image was placed. Without video, the rectangle is zeroed
           // so that touch hit tests miss.
           if (isVideoUrl) {
                // This local shadows the imageLeft field, so the field is reached through
                // this@LinkItem. Example: an 810 px wide large image gives 405 - playDrawableSize
                // / 2 as the offset; a simple image uses half the square instead.
                val imageLeft = (if (isSimpleImage) simpleImageSize else bitmap?.width ?: 0) / 2 - playDrawableSize / 2
                playDrawableLeft = this@LinkItem.imageLeft + imageLeft
                playDrawableTop =
                    this@LinkItem.imageTop + ((if (isSimpleImage) simpleImageSize else bitmap?.height ?: 0) / 2 - playDrawableSize / 2)

                playDrawableRight = playDrawableLeft + playDrawableSize
                playDrawableBottom = playDrawableTop + playDrawableSize
            } else {
                playDrawableTop = 0
                playDrawableLeft = 0
                playDrawableBottom = 0
                playDrawableRight = 0
            }
        } ?: run {
            // With no thumbnail, the preview text starts right after the body text block plus
            // allLinkTopPadding.
            imageTop = 0
            imageLeft = 0

            baseTop =
                parentTop + textLayout.height + topPadding + bottomPadding + allLinkTopPadding
        }
        // For a simple image the preview text does not go under the square: it restarts after the
        // body text, beside the image. A large image instead pushes the text below it, plus
        // allLinkTopPadding.
        if (bitmap != null && isSimpleImage) {
            baseTop = parentTop + textLayout.height + topPadding + bottomPadding + allLinkTopPadding
        } else if (bitmap != null) {
            baseTop += allLinkTopPadding
        }

        // Each block advances baseTop by its height plus topPadding. Title and description take
        // that topPadding back off and use their own smaller gap. Example: URL height 40 at
        // baseTop B puts the title at B + 40 + titleTopPadding.
        if (!TextUtils.isEmpty(cannonicalUrlText)) {
            cannonicalUrlTop = baseTop
            baseTop += (cannonicalUrlLayout?.height ?: 0) + topPadding
        }

        if (!TextUtils.isEmpty(linkTitleText)) {
            titleTop = baseTop - topPadding + titleTopPadding
            baseTop = titleTop + (linkTitleLayout?.height ?: 0) + topPadding
        }

        if (!TextUtils.isEmpty(linkDescriptionText)) {
            descriptionTop = baseTop - topPadding + descriptionTopPadding
        }

       layoutReactionView()
    }

    /**
     * Width comes from the thumbnail mode. Height is the body text plus the date height, plus
     * addPadding (image and preview blocks), allLinkTopPadding, baseItemBottomPadding and the
     * reaction margin.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        baseItemHeight = 0
        baseItemWidth = 0
        val countOfLayout = getLayoutsCount()
        var addPadding = 0
        // Covers a zero width from construction by using the configuration service's screen size.
        if (horizontalImageWidth == 0) {
            horizontalImageWidth =
                Math.min(ZangiConfigurationService.screenWidth, ZangiConfigurationService.screenHeight) * 75 / 100
        }
        bitmap?.let {
            if (linkImageHeight != 0) {
                // Simple images and bubbles without an image use 75 percent of the short screen
                // side plus 4dp; a large image makes the bubble exactly as wide as the image.
                if (isSimpleImage) {
                    baseItemWidth = horizontalImageWidth + getDp(4)
                    addPadding = topPadding * 2
                } else {
                    baseItemWidth = linkImageWidth
                    addPadding = linkImageHeight + linkImageTopPadding + linkImageBottomPadding
                }
            }
        } ?: run {
            baseItemWidth = horizontalImageWidth + getDp(4)
        }


        val textLayoutWidth = baseItemWidth - rightPadding - leftPadding
        // Beside a simple image the text must leave room for the square plus 20dp. Example: width
        // 814 and square 240 give 554. A negative result falls back to the full bubble width.
        val minTextWidth = baseItemWidth - simpleImageSize - getDp(20)
        var cheakingTextLayoutWidth = if (isSimpleImage && linkImageHeight != 0) {
            minTextWidth
        } else {
            textLayoutWidth
        }
        if (cheakingTextLayoutWidth < 0) {
            cheakingTextLayoutWidth = baseItemWidth
        }

        textLayout = StaticLayoutUtils.createLayout(cheakingTextLayoutWidth, text, paint)
        messageDate.let {
            val messageDateWidthSpec = View.MeasureSpec.makeMeasureSpec(
                messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding,
                View.MeasureSpec.AT_MOST
            )
            val messageHeightSpec = View.MeasureSpec.makeMeasureSpec(
                messageDate.getTextHeightPaint(),
                View.MeasureSpec.EXACTLY
            )
            messageDate.measure(messageDateWidthSpec, messageHeightSpec)
        }
        dateWidth = messageDate.measuredWidth
        dateHeight = messageDate.measuredHeight
        textHeight = textLayout.height
        baseItemHeight = textHeight + dateHeight
        heightForWhiteBackground =
            textLayout.height + topPadding + bottomPadding
        // Still zero means no image contributed a height. Example with no thumbnail and three
        // blocks: topPadding + 3 * topPadding, i.e. four top paddings.
        if (addPadding == 0) {
            addPadding = if (linkImageHeight < 1 && !isSimpleImage) {
                topPadding + countOfLayout * topPadding
            } else {
                countOfLayout * topPadding
            }
        }
        if (!TextUtils.isEmpty(cannonicalUrlText)) {
            cannonicalUrlLayout =
                StaticLayoutUtils.createLayout(
                    cheakingTextLayoutWidth,
                    cannonicalUrlText,
                    urlPaint
                )

            // With any image, the URL block carries an extra topPadding gap below it.
            addPadding += if (isSimpleImage || linkImageHeight > 0) {
                cannonicalUrlLayout!!.height.plus(topPadding)
            } else {
                cannonicalUrlLayout!!.height
            }
        }

        if (!TextUtils.isEmpty(linkTitleText)) {
            linkTitleLayout =
                StaticLayoutUtils.createLayout(cheakingTextLayoutWidth, linkTitleText, titlePaint)
            var canonialHeightPlusTopTextHight =
                (cannonicalUrlLayout?.height ?: 0) + topPadding
            // While the square still extends past the URL, works out how many title lines fit
            // beside it. Example: square 240, URL plus padding 60, line height 45 gives (240 - 60)
            // / 45 + 1 = 5. generateStaticLayout is then given both the narrow and the full width
            // along with that count.
            if (isSimpleImage && bitmap != null && simpleImageSize > canonialHeightPlusTopTextHight) {
                val lineHeight = if ((linkTitleLayout?.lineCount ?: 0) != 0) {
                    (linkTitleLayout?.height ?: 0) / (linkTitleLayout?.lineCount ?: 1)
                } else {
                    linkTitleLayout?.height ?: 0
                }
                val countOfLines =
                    (simpleImageSize - canonialHeightPlusTopTextHight) / lineHeight + 1
                linkTitleLayout = StaticLayoutUtils.generateStaticLayout(linkTitleText,
                    titlePaint,
                    textLayoutWidth,
                    minTextWidth,
                    countOfLines,
                    100)
            }
            // The title's share of height depends on the mode: one titleTopPadding beside a simple
            // image, none with no image, two under a large image.
            val staticLayoutTextHeight = if (isSimpleImage) {

                (linkTitleLayout?.height ?: 0) + titleTopPadding
            } else if (linkImageHeight <= 0) {
                linkTitleLayout?.height ?: 0
            } else {
                (linkTitleLayout?.height ?: 0) + titleTopPadding * 2
            }


            addPadding += staticLayoutTextHeight

            // When the title is the last block and its last line leaves room for the date beside
            // it, the date shares that line and its height is taken back. This is skipped while a
            // simple image sits alongside the title.
            if (TextUtils.isEmpty(linkDescriptionText) && (!isSimpleImage || canonialHeightPlusTopTextHight > simpleImageSize)) {
                val lineCount = linkTitleLayout?.lineCount ?: 0
                if (lineCount > 0) {
                    if (linkTitleLayout?.getLineWidth(lineCount - 1)
                            ?: 0f < (baseItemWidth.minus(leftPadding) - rightPadding - dateWidth))
                        addPadding -= dateHeight
                }
            }
        }


        if (!TextUtils.isEmpty(linkDescriptionText)) {
            // Measured at the full text width first, then rebuilt for a simple image when the
            // square still reaches past the URL and title.
            linkDescLayout =
                StaticLayoutUtils.createLayout(
                    textLayoutWidth,
                    linkDescriptionText,
                    descriptionPaint
                )
            val canonialHeightPlusTopTextHight =
                (cannonicalUrlLayout?.height ?: 0) + (linkTitleLayout?.height ?: 0) + topPadding
            if (isSimpleImage && bitmap != null && simpleImageSize > canonialHeightPlusTopTextHight) {
                // Uses the title's line height, not the description's, to estimate the lines
                // beside the square; a zero line height gives a count of 0 instead of dividing.
                var lineHeight = if ((linkTitleLayout?.lineCount ?: 0) != 0) {
                    (linkTitleLayout?.height ?: 0) / (linkTitleLayout?.lineCount ?: 1)
                } else {
                    linkTitleLayout?.height ?: 0
                }
                var countOfLines =
                    if (lineHeight != 0) (simpleImageSize - canonialHeightPlusTopTextHight) / lineHeight + 1 else 0

                linkDescLayout = StaticLayoutUtils.generateStaticLayout(linkDescriptionText,
                    descriptionPaint,
                    textLayoutWidth,
                    minTextWidth,
                    countOfLines,
                    100)
            }
            val staticLayoutTextHeight = if (isSimpleImage) {
                linkDescLayout!!.height.plus(descriptionTopPadding)
            } else if (linkImageHeight <= 0) {
                linkDescLayout!!.height
            } else {
                linkDescLayout!!.height.plus(descriptionTopPadding * 2)
            }
            addPadding += staticLayoutTextHeight
            linkDescLayout!!.let {
                val lineCount = it.lineCount
                if (lineCount > 0) {
                    // Same date-sharing rule as for the title: a short last description line lets
                    // the date sit beside it, so dateHeight is removed.
                    if (it.getLineWidth(lineCount - 1) < (baseItemWidth.minus(leftPadding) - rightPadding - dateWidth))
                        addPadding -= dateHeight
                }
            }
        }

        // The preview area is never shorter than the simple image's square.
        if (isSimpleImage && linkImageHeight > 0) {
            if (addPadding < simpleImageSize) {
                addPadding = simpleImageSize
            }
        }

        baseItemHeight = baseItemHeight.plus(addPadding + allLinkTopPadding + baseItemBottomPadding)

        // Leaves room for the date and a reaction margin on each side when computing the widest
        // content the base item allows.
        val mRightDate = ZReactionMessageView.REACTION_MARGIN * 2 + messageDate.measuredWidth
        maxBaseItemWidth = baseItemWidth - mRightDate

        measureReactionView()
        baseItemHeight += getReactionMarginHeight()


        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    /**
     * Hands the touch to movementMethod, with the body text offsets, to test whether a link in the
     * text was hit. A null event or no movementMethod counts as no link.
     */
    private fun checkLinkPreviewMotionEvent(event: MotionEvent?, movingRect: Rect): Boolean {
        event?.let {
            return movementMethod?.onTouchEvent(
                leftPadding,
                topPadding,
                textLayout,
                text,
                event,
                movingRect,
            ) ?: false
        }
        return false
    }

    /**
     * Long-press counterpart: movementMethod decides whether the press landed on a link; false
     * tells the caller to fall back to the item's own long-press action.
     */
    private fun checkLinkPreviewOnLongClick(point: CGPoint): Boolean {
        val movingRect = Rect(
            leftPadding,
            topPadding,
            baseItemWidth + leftPadding,
            topPadding + textLayout.height
        )
        return movementMethod?.onLongClickListener(
            leftPadding,
            topPadding,
            textLayout,
            text,
            point,
            movingRect
        ) ?: false

    }

    /**
     * Ignores all touches while a voice recording runs. On up it decides between a play tap, a
     * link tap and a bubble click. Moves past the slop cancel the long press. A down highlights a
     * pressed link and schedules the long press; returning true keeps the rest of the gesture
     * coming here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (VoiceManager.isRecording())
            return false
        event?.let {
            val contentRect = Rect(
                leftPadding,
                topPadding,
                baseItemWidth + leftPadding,
                topPadding + baseItemHeight
            )

            val movingRect = Rect(
                leftPadding,
                topPadding,
                baseItemWidth + leftPadding,
                topPadding + textLayout.height
            )

           val youtubePlayRect = Rect(
               playDrawableLeft - imageLeft,
               playDrawableTop,
               playDrawableRight,
               playDrawableBottom
            )

            // The content test shifts the touch point by 5dp, which widens the hit area a little.
            val isEventInRect = contentRect.contains(
                event.x.toInt() + getDp(5),
                event.y.toInt() + getDp(5)
            )

            if (event.action == MotionEvent.ACTION_CANCEL
                || event.action == MotionEvent.ACTION_UP
                || event.action == MotionEvent.ACTION_POINTER_UP
            ) {
                restartTouchedPositionForLongPress(0f, 0f)
                setLinkSelected(false)

                // Example: down at 1000 ms and up at 1150 ms gives 150 ms; if that is under the
                // long-press timeout and inside the bubble, it counts as a tap.
                val clickDuration = event.eventTime - event.downTime
                if (clickDuration > 0
                    && clickDuration < ViewConfiguration.getLongPressTimeout()
                    && isEventInRect
                    && event.action != MotionEvent.ACTION_CANCEL
                ) {

                    // Tests the play rectangle with the touch point shifted 15dp each way, giving
                    // a margin around the icon.
                    if ((isYoutubeVideoUrl) && youtubePlayRect.contains(
                            event.x.toInt() + getDp(15),
                            event.y.toInt() + getDp(15)
                        ) || youtubePlayRect.contains(
                            event.x.toInt() - getDp(15),
                            event.y.toInt() - getDp(15)
                    )) {
                       delegate?.playYoutubeVideo(message)
                    } else {
                        // A tap that is not on a link in the body text becomes a click on the
                        // whole bubble; message must be bound by then.
                        if (!checkLinkPreviewMotionEvent(event, movingRect)) {
                            delegate?.bubbleClick(position, message!!)
                        }
                    }
                    return true
                }
            }

            if (event.action == MotionEvent.ACTION_MOVE
                || event.action == MotionEvent.ACTION_HOVER_MOVE
                || event.action == MotionEvent.ACTION_SCROLL
            ) {
                // Moving farther than the touch slop cancels the pending long press
                longPressBean.dx = Math.abs(event.x.minus(longPressBean._x))
                longPressBean.dy = Math.abs(event.y.minus(longPressBean._y))
                if (longPressBean.dx < getDp(5f)
                    && longPressBean.dy < getDp(5f)
                ) return false
                longPressBean.isLongPressed = false
                return false
            }

            if (event.action == MotionEvent.ACTION_DOWN
                || event.action == MotionEvent.ACTION_POINTER_DOWN
            ) {
                if (!isItemInSelectedMode() && movingRect.contains(
                        event.x.toInt(),
                        event.y.toInt()
                    ) &&
                    isLinkPressed(event, movingRect)
                ) {
                    setLinkSelected(true)
                }

                // The origin is recorded only when the previous gesture ended with up or cancel,
                // which set isTouchDowned through restartTouchedPositionForLongPress.
                if (longPressBean.isTouchDowned) {
                    saveTouchedPositionForLongPress(event.x, event.y)
                }
                makeLongPressIfNeeded(isEventInRect, CGPoint(
                    event.x,
                    event.y
                )
                )
                return true
            }
            return super.onTouchEvent(event)
        }

        return false
    }

    private fun isLinkPressed(event: MotionEvent, movingRect: Rect): Boolean {
        movementMethod?.let {
            return it.isLinkPressed(leftPadding, topPadding, textLayout, text, event, movingRect)
        }
        return false
    }

    /**
     * Each call bumps the generation, so a callback from an older down sees a mismatch and does
     * nothing. Moves and ups clear isLongPressed, which cancels a press that is still pending. The
     * action fires only inside the bubble and while no options menu exists.
     */
    private fun makeLongPressIfNeeded(
        isEventInRect: Boolean,
        point: CGPoint
    ) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (longPressBean.isLongPressed) {
                if (isEventInRect && !ZConversationOptionsMenuManager.isMenuCreated) {
                    ImpactFeedbackGeneratorManager.playByDuration(48)
                    setLinkSelected(false)
                    // A long press on a link in the body text is handled by movementMethod;
                    // otherwise the adapter's item long-press action runs.
                    if (!checkLinkPreviewOnLongClick(point)) {
                        delegate?.itemsOnLongClickFunctionality(position)
                    }
                    longPressBean.isLongPressed = false
                }
            }
        }, longPressBean.defaultLongPressTimeout)
    }

    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * Swaps the body text link color and requests layout, so the next onMeasure rebuilds
     * textLayout from the updated paint.
     */
    private fun setLinkSelected(selected: Boolean) {
        isLinkSelected = selected

        if (selected) {
            paint.linkColor =
                ContextCompat.getColor(context, ColorResources.selected_link_color)
        } else {
            paint.linkColor = ContextCompat.getColor(context, ColorResources.link_color)
        }
        requestLayout()
    }

    /**
     * Rebinds a recycled item. The bitmap and image sizes are cleared before setLinkInfo starts
     * the new load, so the previous message's thumbnail is not measured or drawn. Search matches
     * are highlighted when a search string is given.
     */
    fun updateItem(
        message: ZangiMessage,
        position: Int,
        conversationAdapterHelper: ConversationAdapterHelper,
        pressedLinkListener: LinkMovementMethodClickListener?,
        searchString: String?
    ) {
        this.position = position
        this.message = message
        this.bitmap = null
        mConversationAdapterHelper = conversationAdapterHelper
        text = if (searchString.isNullOrEmpty()) {
            SpannableString(message.msg)
        } else {
            ProjectUtils.highlightText(message.msg, searchString) ?: SpannableString(message.msg)
        }

        isVideoUrl = message.isVideoUrl
        isYoutubeVideoUrl = message.isYouTubeVideoUrl

        linkImageWidth = 0
        linkImageHeight = 0
        heightForWhiteBackground = 0
        // Adds web, phone and email spans in turn; phone and email matches get the tel: and
        // mailto: schemes prefixed.
        Linkify.addLinks(text, Linkify.WEB_URLS)
        Linkify.addLinks(
            text,
            ConversationAdapterHelper.Companion.pattern,
            "tel:"
        )
        Linkify.addLinks(
            text,
            ConversationAdapterHelper.Companion.emailPattern,
            "mailto:"
        ) // MailTo Link recognized

        setLinkInfo(message)

        // Outgoing messages leave extra room before the date for its trailing drawable; incoming
        // ones use none.
        if (!message.isIncoming) {
            this.timeRightDrawableLeftPadding = getDp(3)
            this.timeRightPadding = getDp(7)
        } else {
            this.timeRightDrawableLeftPadding = 0
            this.timeRightPadding = getDp(9)
        }
        initReactionView()
    }

    /**
     * Falls back to the application context when the view context is null.
     */
    private fun initPaint() {
        paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = getSp(16f)
        paint.color =
            ContextCompat.getColor(
                context
                    ?: MainApplication.mainContext,
                ColorResources.color_black
            )
        paint.linkColor =
            ContextCompat.getColor(
                context
                    ?: MainApplication.mainContext,
                ColorResources.link_color
            )
    }

    /**
     * title, description and msg must be non-null, or the !! operators throw. Sentinel and empty
     * values become empty strings, and the canonical URL is shown uppercased. A thumbnail load
     * starts only when the message has an image URL.
     */
    private fun setLinkInfo(message: ZangiMessage) {
        val cannonicalUrl = message.cannonicalUrl
        val title = message.title!!
        val description = message.description!!
        cannonicalUrlText = if (!TextUtils.isEmpty(cannonicalUrl) && cannonicalUrl != none && cannonicalUrl != faild)
                cannonicalUrl!!.uppercase()
            else
                ""

        linkTitleText = if (!TextUtils.isEmpty(title)
            && title != none && title != faild
        )
            title
        else
            ""

        linkDescriptionText = if (!TextUtils.isEmpty(description)
            && description != none && description != faild
        )
            description
        else
            ""

        if (!TextUtils.isEmpty(message.imageUrl)) {
            loader?.let {
                it.loadLinck(message.imageUrl ?: "", message.msg!!, context)
            }
        }
    }
}
