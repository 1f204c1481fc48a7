/*
 * Shows one sticker message in a conversation list as a custom view that places its sticker image,
 * an optional centred progress bar, the date label and reactions by hand. updateItem stores the
 * message and its position, then loadSticker picks a loader by the sticker's bucket number and
 * sets stickerWidth and stickerHeight. onMeasure reads those sizes to work out the bubble size,
 * and onLayout places the children inside it. Touch handling tells short taps from long presses
 * through the shared longPressBean state. Taps go to itemClick, which can open the sticker market
 * download screen.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.StickerMarketActivity
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ZProgressBar
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * updateItem must run before each measure pass, because onMeasure and onLayout use message with !!
 * and the sticker sizes that loadSticker sets.
 */
@SuppressLint("ViewConstructor")
class StickerItem(context: Context) : BaseItem(context) {

    /**
     * Held weakly, so this view does not keep the conversation's helper reachable.
     */
    private var conversationAdapterHelper: WeakReference<ConversationAdapterHelper>? = null
    /**
     * Lower bound for the bubble width so a contact name fits. onMeasure caps it at bubbleMaxWith
     * and writes the capped value back to this field.
     */
    private var contactNameWith = 0

    /**
     * Set only by loadSticker from the loader's reported size. onMeasure and onLayout use them as
     * the image bounds.
     */
    private var stickerHeight = 0
    private var stickerWidth = 0
    private val progressBarSize = getDp(32)
    private var stickerLeftPadding = getDp(3)
    private var stickerRightPadding = getDp(3)
    private var stickerTopPadding = getDp(5)
    private var stickerBottomPadding = getDp(5)
    /**
     * Copy of the sticker image bounds from the last layout, used by itemClick to tell a tap on
     * the sticker from a tap elsewhere on the bubble.
     */
    private val stickerImageRect = Rect()
    private var stickerImage: ImageView? = null
    private var position = 0

    /**
     * Created lazily: the first read adds a GONE progress bar to this view. onMeasure and onLayout
     * check mProgressBar directly so they never create it. Only the incoming-sticker loaders in
     * loadSticker receive it.
     */
    private val progressBar: ZProgressBar
        get() {
            if (mProgressBar == null) {
                createProgressBar()
            }
            return mProgressBar!!
        }
    private var mProgressBar: ZProgressBar? = null

    init {
        createStickerImage()
    }

    /**
     * Must set mProgressBar before addView, because addView reads the progressBar getter, which
     * would call this method again while mProgressBar is still null.
     */
    private fun createProgressBar() {
        mProgressBar = ZProgressBar(context)
        mProgressBar?.id = ResourceIds.incoming_sticker_progress_bar
        mProgressBar?.visibility = GONE
        addView(progressBar)
    }

    /**
     * WRAP_CONTENT params are set but not used for sizing, since onMeasure and onLayout give the
     * image its size and position directly.
     */
    private fun createStickerImage() {
        stickerImage = ImageView(context).apply {
            id = ResourceIds.sticker_image_view
        }
        val parms = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        stickerImage?.layoutParams = parms
        stickerImage?.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(stickerImage)
    }

    /**
     * The image spans from the left padding to baseItemWidth minus the right padding. Its bottom
     * edge is stickerHeight plus the bottom padding, taken from the sizes set by loadSticker.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        stickerImage?.layout(
            stickerLeftPadding,
            stickerTopPadding,
            baseItemWidth - stickerRightPadding,
            stickerHeight + stickerBottomPadding
        )
        stickerImageRect.set(
            stickerLeftPadding,
            stickerTopPadding,
            baseItemWidth - stickerRightPadding,
            stickerHeight + stickerBottomPadding
        )

        // The progress bar is centred in the bubble. For example, with a 200 px wide bubble and a
        // 64 px bar, the left edge is (200 - 64) / 2 = 68.
        if (mProgressBar != null && mProgressBar?.visibility == VISIBLE) {
            val defaultHorizontalMargin = (baseItemWidth - progressBarSize) / 2
            val defaultVerticalMargin = (baseItemHeight - progressBarSize) / 2
            progressBar.layout(
                defaultHorizontalMargin,
                defaultVerticalMargin,
                defaultHorizontalMargin + progressBarSize,
                defaultVerticalMargin + progressBarSize
            )
        }

        val xMessageDate: Int
        val yMeessageDate: Int
        val xMessageDateR: Int
        val yMeessageDateB: Int


        // Without a reply, the date sits at the bottom on the side that matches direction and
        // sender. Incoming LTR and outgoing RTL pin it to a small left inset, and the other two
        // cases pin it to the right end.
        if (message?.replyMessage == null) {
            if (message!!.isIncoming) {
                if (isRTL) {
                    xMessageDate = width - timeRightPadding - messageDate.measuredWidth
                    yMeessageDate = height - timeBottomPadding - messageDate.measuredHeight
                    xMessageDateR = xMessageDate + messageDate.measuredWidth
                    yMeessageDateB = height - timeBottomPadding
                } else {
                    // For incoming LTR the date starts 7dp from the left edge, and its right edge
                    // is its measured width plus that same 7dp.
                    xMessageDate = getDp(
                        7
                    )
                    yMeessageDate = height - timeBottomPadding - messageDate.measuredHeight
                    xMessageDateR = messageDate.measuredWidth + getDp(
                        7
                    )
                    yMeessageDateB = height - timeBottomPadding
                }
            } else {
                if (!isRTL) {
                    xMessageDate = width - timeRightPadding - messageDate.measuredWidth
                    yMeessageDate = height - timeBottomPadding - messageDate.measuredHeight
                    xMessageDateR = xMessageDate + messageDate.measuredWidth
                    yMeessageDateB = height - timeBottomPadding
                } else {
                    // For outgoing RTL the right edge adds an extra 3dp on top of the left inset
                    // plus the measured width, so the box is 3dp wider than the text.
                    xMessageDate = getDp(
                        3
                    )
                    yMeessageDate = height - timeBottomPadding - messageDate.measuredHeight
                    xMessageDateR = xMessageDate + messageDate.measuredWidth + getDp(
                        3
                    )
                    yMeessageDateB = height - timeBottomPadding
                }
            }

        } else {
            // With a reply, the date is always pinned to the bottom-right corner, whatever the
            // direction or sender.
            xMessageDate = (width - timeRightPadding - messageDate.measuredWidth)
            yMeessageDate = (height - timeBottomPadding - messageDate.measuredHeight)
            xMessageDateR = (width - timeRightPadding)
            yMeessageDateB = (height - timeBottomPadding)
        }

        // Reactions are laid out before the date, and the date's position does not depend on them.
        layoutReactionView()
        messageDate.layout(
            xMessageDate,
            yMeessageDate,
            xMessageDateR,
            yMeessageDateB
        )
    }

    /**
     * Height is the top and bottom sticker padding, plus stickerHeight, plus the date's text
     * height, plus timeBottomPadding. With 10 px padding each side, a 300 px sticker, 30 px text
     * and 2 px padding, that gives 352 before reactions.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var _height = stickerTopPadding + stickerBottomPadding
        // The raw pixel sizes are passed as measure specs. Their mode bits are zero (UNSPECIFIED),
        // so the values act only as size hints.
        stickerImage?.measure(stickerWidth, stickerHeight)
        _height += stickerHeight


        // Measured only when it already exists and is shown, so the lazy getter does not create it
        // here.
        if (mProgressBar != null && mProgressBar?.visibility == VISIBLE) {
            progressBar.measure(progressBarSize, progressBarSize)
        }

        // The date width is capped at its text width plus the space reserved left of the status
        // drawable. The height is fixed exactly to the text height.
        messageDate.measure(
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding,
                MeasureSpec.AT_MOST
            ),
            MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint(), MeasureSpec.EXACTLY)
        )
        _height += messageDate.getTextHeightPaint() + timeBottomPadding

        // This widens narrow stickers by 20dp. The 220 compared here is raw pixels, while the
        // amount added is in dp. The widened value is kept local, so repeated measures give the
        // same width.
        var itemWidth = stickerWidth
        if (itemWidth < 220) itemWidth += getDp(20)
        // Reply bubbles are at least half of bubbleMaxWith wide, so the quoted message has room.
        if (message!!.replyMessage != null && itemWidth < bubbleMaxWith / 2) {
            itemWidth = bubbleMaxWith / 2
        }
        baseItemWidth = itemWidth
        // A contact name wider than the sticker widens the bubble, but never past bubbleMaxWith.
        if (baseItemWidth < contactNameWith) {
            if (contactNameWith > bubbleMaxWith) {
                contactNameWith = bubbleMaxWith
            }
            baseItemWidth = contactNameWith
        }
        baseItemHeight = _height
        measureReactionView()
        // The reaction margins are added after the width and height floors, so they always add to
        // the final measured size.
        baseItemWidth += getReactionMarginWidth()
        baseItemHeight += getReactionMarginHeight()
        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // While voice recording is active, every touch is refused and passes to the parent.
        if (VoiceManager.isRecording()) return false
        if (event == null) {
            return true
        }

        // Hit area is the measured bubble, offset by the view padding.
        val itemRect = Rect(
            paddingLeft,
            paddingTop,
            paddingLeft + baseItemWidth,
            paddingTop + baseItemHeight
        )
        // Both coordinates are shifted by 5dp before the check. At 2x density, a touch at x = 195
        // in a 200 px bubble with no padding tests 205 and counts as outside.
        val isInsideRect = itemRect.contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))
        // Every up or cancel resets the long-press state, so a later move or delayed callback
        // cannot fire a long press from this gesture.
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP) {
            restartTouchedPositionForLongPress(0f, 0f)
            val timeDiff = event.eventTime - event.downTime

            // A short tap is one that lasted less than the system long-press timeout, ended inside
            // the bubble and had a positive duration. It goes to itemClick. Longer or outside
            // releases fall through to the checks below.
            if (timeDiff > 0 && timeDiff < ViewConfiguration.getLongPressTimeout() && isInsideRect) {
                itemClick(event)
                return true
            }
        }
        // Movement of 5dp or more from the saved down position clears isLongPressed, so a pending
        // long press is dropped when the delayed callback reaches makeLongPress.
        if (event.action == MotionEvent.ACTION_HOVER_MOVE || event.action == MotionEvent.ACTION_SCROLL || event.action == MotionEvent.ACTION_MOVE) {
            longPressBean.dx = abs(event.x - longPressBean._x)
            longPressBean.dy = abs(event.y - longPressBean._y)
            if (longPressBean.dx < getDp(5f)
                && longPressBean.dy < getDp(5f)
            ) {
                return false
            }
            // Moves are always refused (false) so the list can take over scrolling.
            longPressBean.isLongPressed = false
            return false
        }
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
            // The position is saved only if the last up or cancel re-armed isTouchDowned. A second
            // pointer down in the same gesture keeps the first position.
            if (longPressBean.isTouchDowned) saveTouchedPositionForLongPress(event.x, event.y)
            makeLongPressIfNeeded(isInsideRect)
        } else {
            return super.onTouchEvent(event)
        }
        return true
    }

    /**
     * Stores the start point for the move-distance check and disarms saving until
     * restartTouchedPositionForLongPress runs.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * Called with (0, 0) on every release. It re-arms saving and cancels any long press that is
     * pending.
     */
    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    /**
     * Each down bumps the generation counter. A delayed callback whose captured generation is
     * stale does nothing, so only the most recent press can trigger.
     */
    private fun makeLongPressIfNeeded(isInsideRect: Boolean) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed(
            { if (generation == longPressBean.generation) makeLongPress(isInsideRect) },
            longPressBean.defaultLongPressTimeout
        )
    }

    /**
     * Fires only if no release or large move cleared the flag, the press began inside the bubble
     * and no options menu is open. After firing it clears the flag so the press is handled once.
     */
    private fun makeLongPress(isInsideRect: Boolean) {
        if (!longPressBean.isLongPressed) return
        if (isInsideRect && !ZConversationOptionsMenuManager.isMenuCreated) {
            ImpactFeedbackGeneratorManager.playByDuration(48L)
            delegate?.itemsOnLongClickFunctionality(position)
            longPressBean.isLongPressed = false
        }
    }

    /**
     * Taps on the sticker image get special handling only for incoming messages (or when message
     * is null, since the != false check lets null through). Outgoing taps and taps outside the
     * image go straight to bubbleClick.
     */
    private fun itemClick(event: MotionEvent): Boolean {
        if (stickerImageRect.contains(event.x.toInt(), event.y.toInt())) {
            if (message?.isIncoming != false) {
                // In selection mode a tap toggles selection instead of opening anything.
                if (baseItemDelegate?.get() != null && baseItemDelegate?.get()?.isItemInSelectedMode() == true) {
                    delegate?.itemsOnClickFunctionality(position)
                    return true
                }

                val zangiStickerService = ZangiStickerServiceImpl.getInstance()
                var md: ZangiStickerServiceImpl.StickerMarketData? = null
                if (zangiStickerService != null) {
                    md = zangiStickerService.getStickerDataFromInfo(
                        message?.msgInfo
                    )
                }
                // Bucket numbers of 2000 and up are handled as sticker-market packs. If such a
                // pack is not downloaded on this device, the tap opens the download screen instead
                // of the normal bubble click. A buckName that is not numeric is treated as 0 here,
                // as in loadSticker.
                if (md != null && (md.buckName.toIntOrNull() ?: 0) >= 2000) {
                    // If the sticker service is missing, the pack counts as not downloaded and the
                    // download screen is shown.
                    if (zangiStickerService == null || !zangiStickerService.isBucketDownloaded(
                            md.getStickName(true)
                        )
                    ) {
                        if (message != null) {
                            (showDownloadStickerScreen(message!!))
                        }
                        return true
                    }
                }

                // Reached for incoming stickers outside the market range or whose pack is already
                // downloaded.
                if (message != null) {
                    delegate?.bubbleClick(position, message!!)
                }
            } else {
                if (message != null) {
                    delegate?.bubbleClick(position, message!!)
                }

            }
        } else {
            if (message != null) {
                delegate?.bubbleClick(position, message!!)
            }
        }
        return true
    }

    /**
     * Offline, only a toast is shown. Online, it stores the sticker group id in configuration,
     * where the market screen can read it, and then starts that screen.
     */
    private fun showDownloadStickerScreen(message: ZangiMessage) {
        if (ZangiNetworkService.isOnline()) {
            val context: Context = MainApplication.mainContext
            // The sticker group id is the first "_"-separated part of the message info
            var md = message.msgInfo!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Integer.valueOf throws NumberFormatException if the first part is not numeric, and
            // msgInfo!! throws if it is null. For "2005_7", md[0] is "2005" and 2005 is stored.
            val id = Integer.valueOf(md[0])
            ZangiConfigurationService.putInt(Constants.STICKERS_GROUP_ID, id)
            val intent = Intent(context, StickerMarketActivity::class.java)
            // NEW_TASK is needed because the application context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            BaseScreen.showCustomToast(
                MainApplication.mainContext,
                StringResourceIds.not_connected_system_error
            )
        }
    }

    /**
     * Forwards a long click for this item's position; the event argument is not read.
     */
    private fun itemLongClick(event: MotionEvent){
        delegate?.itemsOnLongClickFunctionality(position)
    }

    /**
     * Set by the caller before measuring. onMeasure uses it as the lower bound for the bubble
     * width.
     */
    fun setContactNameWith(contactNameWith: Int) {
        this.contactNameWith = contactNameWith
    }

    /**
     * Binds the view to a message. loadSticker sets the sticker sizes and paddings here, which the
     * next measure and layout depend on. initReactionView runs last, after the message is stored.
     */
    fun updateItem(
        message: ZangiMessage,
        position: Int,
        conversationAdapterHelper: ConversationAdapterHelper,
        isLastMessage: Boolean
    ) {
        this.position = position
        this.conversationAdapterHelper = WeakReference(conversationAdapterHelper)
        this.message = message
        this.isLastMessage = isLastMessage

        // Runs before the padding setup below. The two don't depend on each other, but both must
        // finish before the next measure.
        loadSticker(message, conversationAdapterHelper)

        // Reply bubbles align the date to the top and take the bottom padding from resources.
        // Other bubbles use a fixed 1dp.
        if (message.replyMessage != null) {
            messageDate.gravity = Gravity.TOP
            timeBottomPadding = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_messages_date_bottom_padding) ?: 0
        } else {
            timeBottomPadding = getDp(1)
        }

        // Outgoing dates reserve extra space left of the right-side drawable. Incoming dates
        // reserve none and use their own end padding.
        if (!message.isIncoming) {
            timeRightPadding = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_outgoing_messages_date_right_end_padding) ?: 0
            timeRightDrawableLeftPadding = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_messages_date_right_drawable_left_padding) ?: 0
        } else {
            timeRightPadding = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_messages_date_right_end_padding) ?: 0
            timeRightDrawableLeftPadding = 0
        }
        initReactionView()
    }

    /**
     * Picks a loader by bucket number: 2000 and up uses the market loader, 1000 to 1999 the
     * sticker loader, and 0 the stickerChanges remap or the default loader. Buckets 1 to 999 and
     * negative ones match no branch, so the sizes keep their previous values.
     */
    private fun loadSticker(message: ZangiMessage, helper: ConversationAdapterHelper) {
        val md = try {
            ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(message.msgInfo)
        } catch (e: Exception) {
            null
        }
        // A missing service result or a non-numeric buckName both give 0, which sends the sticker
        // down the bucket-0 path.
        val bucketNumber = try {
            md!!.buckName.toInt()
        } catch (e: Exception) {
            0
        }
        if (message.isIncoming) {
            // An incoming sticker flagged for download only starts the download and leaves the
            // sizes unchanged. The name is buckName plus the screen density name.
            if (message.needToDownload) {
                val stickerData = ZangiStickerServiceImpl.getInstance()
                    .getStickerDataFromInfo(message.msgInfo)
                ZangiStickerServiceImpl.getInstance()
                    .downloadSingleSticker(
                        stickerData?.buckName.toString() + ZangiFileUtils.getDensityName(MainApplication.mainContext),
                        stickerData?.getStickName(true),
                        message.msgId
                    )
            } else {
                // The placeholder's size is used first. If the loader returns positive bounds,
                // they replace it. Passing progressBar here creates it if needed.
                if (bucketNumber >= 2000) {
                    val sampleSize =
                        helper.stickerMarketLoader?.getResourceSize(DrawableIds.sticker_loading)
                    stickerHeight = sampleSize?.outHeight ?: 0
                    stickerWidth = sampleSize?.outWidth ?: 0
                    val bitmap = helper.stickerMarketLoader?.loadSticker(
                        progressBar,
                        message,
                        stickerImage, DrawableIds.sticker_loading
                    )
                    // Zero or negative bounds are ignored, so the placeholder size stays in place.
                    if (bitmap != null && bitmap.outHeight > 0 && bitmap.outWidth > 0) {
                        stickerHeight = bitmap.outHeight
                        stickerWidth = bitmap.outWidth
                    }
                } else if (bucketNumber >= 1000) {
                    val sampleSize = helper.stickerLoader?.getStickerSize(message.msgInfo)
                    stickerHeight = sampleSize?.outHeight ?: 0
                    stickerWidth = sampleSize?.outWidth ?: 0
                    helper.stickerLoader?.loadImage(message.msgInfo, stickerImage, 0)
                } else if (bucketNumber == 0) {
                    val msgInfo = message.msgInfo
                    // The !! throws if the helper has no stickerLoader.
                    if (helper.stickerLoader?.stickerChanges!!.containsKey(msgInfo)) {
                        val stickerData = helper.stickerLoader!!.stickerChanges[msgInfo]
                        val sampleSize = helper.stickerLoader?.getStickerSize(stickerData)
                        stickerHeight = sampleSize?.outHeight ?: 0
                        stickerWidth = sampleSize?.outWidth ?: 0
                        helper.stickerLoader!!.loadImage(stickerData, stickerImage, 0)
                    } else {
                        // Same placeholder-then-actual sizing as the market branch, using the
                        // default loader field.
                        val sampleSize = helper.stickerDefaultAmazonLoader?.getResourceSize(DrawableIds.sticker_loading)
                        stickerHeight = sampleSize?.outHeight ?: 0
                        stickerWidth = sampleSize?.outWidth ?: 0
                        val bitmap = helper.stickerDefaultAmazonLoader?.loadSticker(
                            progressBar,
                            message,
                            stickerImage, DrawableIds.sticker_loading
                        )
                        if (bitmap != null && bitmap.outHeight > 0 && bitmap.outWidth > 0) {
                            stickerHeight = bitmap.outHeight
                            stickerWidth = bitmap.outWidth
                        }
                    }
                }
            }
        } else {
            // Outgoing market stickers load without a progress bar, so the lazy bar is never
            // created on this path.
            if (bucketNumber >= 2000) {
                val sampleSize = helper.stickerMarketLoader?.getResourceSize(DrawableIds.sticker_loading)
                stickerHeight = sampleSize?.outHeight ?: 0
                stickerWidth = sampleSize?.outWidth ?: 0
                val bitmap = helper.stickerMarketLoader?.loadSticker(
                    message,
                    stickerImage, DrawableIds.sticker_loading
                )
                if (bitmap != null && bitmap.outHeight > 0 && bitmap.outWidth > 0) {
                    stickerHeight = bitmap.outHeight
                    stickerWidth = bitmap.outWidth
                }
            } else if (bucketNumber >= 1000) {
                // Unlike the incoming path, the !! here throws if there is no loader or no size,
                // instead of falling back to 0.
                val sampleSize = helper.stickerLoader?.getStickerSize(message.msgInfo)
                stickerHeight = sampleSize!!.outHeight
                stickerWidth = helper.stickerLoader?.getStickerSize(message.msgInfo)!!.outWidth
                helper.stickerLoader?.loadImage(message.msgInfo, stickerImage, 0)
            } else if (bucketNumber == 0) {
                val msgInfo = message.msgInfo
                // An empty msgInfo skips the remap lookup and goes straight to the default loader
                // below.
                if (!TextUtils.isEmpty(msgInfo)) {
                    if (helper.stickerLoader?.stickerChanges!!.containsKey(msgInfo)) {
                        val stickerData = helper.stickerLoader!!.stickerChanges[msgInfo]
                        val sampleSize = helper.stickerLoader?.getStickerSize(stickerData)
                        stickerHeight = sampleSize!!.outHeight
                        stickerWidth = helper.stickerLoader?.getStickerSize(stickerData)!!.outWidth
                        helper.stickerLoader!!.loadImage(stickerData, stickerImage, 0)
                        // Return early so the default-loader fallback below does not overwrite the
                        // remapped sticker.
                        return
                    }
                }
                // Reached when msgInfo is empty or not in stickerChanges.
                val sampleSize = helper.stickerDefaultAmazonLoader?.getResourceSize(DrawableIds.sticker_loading)
                stickerHeight = sampleSize?.outHeight ?: 0
                stickerWidth = sampleSize?.outWidth ?: 0
                val bitmap = helper.stickerDefaultAmazonLoader?.loadSticker(
                    message,
                    stickerImage, DrawableIds.sticker_loading
                )
                if (bitmap != null && bitmap.outHeight > 0 && bitmap.outWidth > 0) {
                    stickerHeight = bitmap.outHeight
                    stickerWidth = bitmap.outWidth
                }
            }
        }
    }

    /**
     * Sets standard click and long-click listeners on the bubble and on the sticker image. Each
     * lambda captures the position and message passed in, not the fields.
     */
    private fun makeClickListeners(
        position: Int,
        message: ZangiMessage,
        helper: ConversationAdapterHelper
    ) {
        setOnClickListener {
            delegate?.bubbleClick(position, message)
        }
        setOnLongClickListener {
            delegate?.itemsOnLongClickFunctionality(position)
            true
        }

        // Outgoing taps on the image always act as a bubble click.
        if (!message.isIncoming) {
            stickerImage?.setOnClickListener {
                delegate?.bubbleClick(position, message)
            }
        } else {
            stickerImage?.setOnClickListener {
                val stickerClickedInSelectionMode = baseItemDelegate?.get() != null && baseItemDelegate?.get()?.isItemInSelectedMode() == true

                if (stickerClickedInSelectionMode) {
                    delegate?.itemsOnClickFunctionality(position)
                    return@setOnClickListener
                }
                val md = ZangiStickerServiceImpl.getInstance()
                    .getStickerDataFromInfo(message.msgInfo)
                if (md != null && (md.buckName.toIntOrNull() ?: 0) >= 2000 && !ZangiStickerServiceImpl.getInstance().isBucketDownloaded(
                        md.getStickName(true)
                    )
                ) {
                    showDownloadStickerScreen(message)
                } else {
                    delegate?.bubbleClick(position, message)
                }
            }
        }
        // A long click on the image reports the same position as a long click on the bubble.
        stickerImage?.setOnLongClickListener {
            delegate?.itemsOnLongClickFunctionality(position)
            true
        }
    }
}
