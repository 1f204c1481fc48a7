/*
 * Shows one text message as a chat bubble: it builds a styled Spannable from the message, lays it
 * out with a StaticLayout, sizes the bubble around the text, date stamp and reactions, and draws
 * the text at a padded origin. updateItem must run before the view is measured, because it fills
 * the lateinit text that onMeasure turns into textLayout through createLayout. It runs emoji
 * handling, then link detection and Linkify, then group-tag spans, so later steps style the text
 * that earlier ones produced. Touch handling separates taps, link presses and delayed long
 * presses, using the shared longPressBean. Link previews are fetched asynchronously and written
 * back through StorageService before the delegate refreshes the row.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.core.content.ContextCompat

import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.bottomPanel.GroupMemberTagModel
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ReplyedView
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.UrlDetectManager
import com.zalrebex.project.voice.managers.VoiceManager

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.ResourceIds

import java.text.Bidi
import java.util.regex.Pattern

import kotlin.math.abs
import kotlin.math.max

class TextItem(context: Context) : BaseItem(context) {
    /**
     * Vertical origin of the text layout inside the view. onLayout sets it to topPadding, and
     * drawing and link hit-testing use it as the translate offset.
     */
    var mTop: Int = 0
    var parentTop: Int = 0
    /**
     * Minimum bubble width requested from outside. onMeasure widens the bubble to it, capped at
     * maxBubbleWidth.
     */
    var contactNameWith: Int = 0
    private var isLinkSelected: Boolean = false
    private var emojiSize = 0
    private val leftPadding = getDp(8)
    private val topPadding = getDp(6)
    private val rightPadding = getDp(8)
    private val bottomPadding = getDp(6)
    private lateinit var textLayout: StaticLayout
    private lateinit var text: Spannable
    private var textWidth: Int = 0
    private var textHeight: Int = 0
    private var dateWidth: Int = 0
    private var dateHeight: Int = 0
    private var mLeft: Int = 0
    /**
     * Main text paint. Its link color is swapped by setLinkSelected, and it feeds createLayout, so
     * any change needs a re-measure to show.
     */
    private var paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Paints whose font metrics size emoji spans, one for each emoji-only count case chosen in
     * checkEmojiOnly.
     */
    private var paint1 = PaintManager.getPaint1InTextItem()
    private var paint2 = PaintManager.getPaint2InTextItem()
    private var paint3 = PaintManager.getPaint3InTextItem()
    private var paint4 = PaintManager.getPaint4InTextItem()

    private var currentItemWidth: Int = 0
    private var mReplyView: ReplyedView? = null
    private var parentLeft: Int = 0
    /**
     * Upper limit on bubble width. The text wrap width and every later width clamp in onMeasure
     * derive from it.
     */
    private var maxBubbleWidth = bubbleMaxWith
    private var position: Int = 0
    val TAG: String = "TextItem"

    /**
     * Sentinel written into empty preview fields, so stored messages keep a non-empty value once
     * the link has been processed.
     */
    private val none = "NONE"
    /**
     * Sentinel written into the preview fields when link detection reports an error.
     */
    private val faild = "faild"

    init {
        paint.textSize = getSp(16f)
        paint.linkColor = ContextCompat.getColor(context, ColorResources.link_color)
        paint.color = ContextCompat.getColor(context, ColorResources.conversation_messages_text_color)

        // The view id is fixed so every instance shares the same id.
        id = ResourceIds.text_item_view_group
    }

    /**
     * An EMOJI_LOADED notification re-measures the item, which rebuilds textLayout. Registered on
     * attach and removed on detach.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationType.EMOJI_LOADED) { requestLayout() }
    }

    private fun addRegextoTextForWebUrlAndPhoneNumbers(spannable: Spannable) {
        // Runs built-in URL and phone detection first, then the custom patterns. Each pass adds
        // URLSpans on top of earlier ones.
        Linkify.addLinks(spannable, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS)
        // Bare digit runs of 5 to 13 digits, with an optional leading plus, become tel: links, for
        // example "+37412345678".
        Linkify.addLinks(spannable, Pattern.compile("[+]?[0-9]{5,13}"), "tel:")
        Linkify.addLinks(spannable, ConversationAdapterHelper.emailPattern, "mailto:")
    }

    /**
     * Sets text from one of four sources: the cached Spanned in mSmileysMap, HTML-parsed smileys
     * when the message info says it has smiles, search highlighting of the raw message, or plain
     * emoji replacement. The one-slot array i is passed to Emoji.replaceEmoji and then read by
     * checkEmojiOnly to pick the emoji size.
     */
    private fun checkEmoji(message: ZangiMessage, s: String?) {
        val ms = StringBuilder()
        val i = IntArray(1)
        val zangiMessageInfo = message.zangiMessageInfo
        val spanned: Spanned? = ConversationAdapterHelper.mSmileysMap?.get(message.msgId)
        // The HTML smiley path runs only when there is no cached Spanned and the info row marks
        // the message as having smiles.
        if (spanned == null && zangiMessageInfo != null && zangiMessageInfo.hasSmile != 0) {
            if (SmileGetterItem.parseEmojisResult(message.msg, ms)) {

                val smileGetter = SmileGetterItem(context.resources, false)
                val rv = Html.fromHtml(ms.toString(), smileGetter, null)

                val length = ms.length
                setCentredSpan(length, rv)
                // highlightText may return null. In that case the text falls back to plain emoji
                // replacement, not to the parsed HTML.
                val customText = ProjectUtils.highlightText(rv, s)
                text = customText ?: SpannableString(Emoji.replaceEmoji(message.msg, paint.fontMetricsInt, false, emojiSize, i, true))
            } else {
                text = SpannableString(Emoji.replaceEmoji(message.msg, paint.fontMetricsInt, false, emojiSize, i, true))
            }
        } else if (spanned != null) {
            // On the cached path, i is never passed to replaceEmoji, so its slot stays 0 and
            // checkEmojiOnly picks the 20sp default.
            text = SpannableString(spanned)
        } else if (!TextUtils.isEmpty(s)) {
            val customText = ProjectUtils.highlightText(message.msg, s)
            text = customText ?: SpannableString(Emoji.replaceEmoji(message.msg, paint.fontMetricsInt, false, emojiSize, i, true))
        } else {
            text = SpannableString(Emoji.replaceEmoji(message.msg, paint.fontMetricsInt, false, emojiSize, i, true))
        }

        checkEmojiOnly(i)
    }

    /**
     * Maps the value in the first slot to an emoji size and paint: 1 gives 38sp, 2 gives 32sp and
     * 3 gives 26sp. Zero, null or any other count gives 20sp with paint4. Every EmojiSpan in text
     * then gets the chosen metrics, so fewer emoji render larger.
     */
    private fun checkEmojiOnly(ints: IntArray?) {
        val emojiOnly = ints?.get(0)
        val currentPaint: Paint = when (emojiOnly) {
            1 -> {
                emojiSize = getSp(38)
                paint1
            }

            2 -> {
                emojiSize = getSp(32)
                paint2
            }

            3 -> {
                emojiSize = getSp(26)
                paint3
            }

            else -> {
                emojiSize = getSp(20)
                paint4
            }
        }
        text.getSpans(0, text.length, Emoji.EmojiSpan::class.java)?.forEach {
            it.replaceFontMetrics(currentPaint.fontMetricsInt, emojiSize)
        }
    }

    private fun checkLinkPreviewMotionEvent(event: MotionEvent): Boolean {
        // Text hit area: starts at the padding and is baseItemWidth wide and as tall as the
        // laid-out text.
        val textFrame = Rect(leftPadding, topPadding, baseItemWidth + leftPadding, topPadding + textLayout.height)
        // Without a movementMethod the touch is reported as not consumed by a link.
        return movementMethod?.onClickListener(this.mLeft, this.mTop, textLayout, text, event, textFrame) ?: false
    }

    private fun checkLinkPreviewOnLongClick(state: CGPoint): Boolean {
        val textFrame = Rect(leftPadding, topPadding, baseItemWidth + leftPadding, topPadding + textLayout.height)
        // Same frame as the tap check. A false result lets the long-press handler fall back to the
        // item long-click.
        return movementMethod?.onLongClickListener(this.mLeft, this.mTop, textLayout, text, state, textFrame) ?: false
    }

    private fun checkTags(message: ZangiMessage) {
        // Tags are applied only to text messages whose msgInfo is non-null and non-empty, because
        // msgInfo is what the tag models are parsed from.
        if (message.messageType == MessageType.text && message.msgInfo != null && message.msgInfo!! != "") {
            setupGroupMembersTagsArrayIfNedded(message, text)
        }
    }

    /**
     * Bidi's base level is 0 for a left-to-right paragraph, so such text is left-aligned with
     * normal spacing. Any other level, for right-to-left text, uses ALIGN_OPPOSITE and a 1.1 line
     * spacing multiplier. API M and above use StaticLayout.Builder, older releases use the
     * constructor with the same settings.
     */
    private fun createLayout(maxWidth: Int) {
        val textText = text.toString()
        val layoutDirection = Bidi(textText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseLevel
        when {
            layoutDirection == 0 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0F, 1.0f).setIncludePad(false)
                        .setMaxLines(Int.MAX_VALUE)
                    textLayout = builder.build()
                } else {
                    textLayout = StaticLayout(text, 0, text.length, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0F, false)
                }
            }

            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
                        .setAlignment(Layout.Alignment.ALIGN_OPPOSITE).setLineSpacing(0F, 1.1f).setIncludePad(false)
                        .setMaxLines(Int.MAX_VALUE)
                    textLayout = builder.build()
                } else {
                    textLayout = StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.1f, 0.0F, false)
                }
            }
        }
    }

    /**
     * Requires mSmileysMap to be non-null, because it is unwrapped with !!. A cached Spanned
     * replaces text only when highlighting returns a result, otherwise the text from checkEmoji
     * stays. The link lookup runs unless the info row says hasLink is 0, and Linkify always runs
     * last on the final text.
     */
    private fun createLinkView(message: ZangiMessage, s: String?, i: Int) {
        val map = ConversationAdapterHelper.mSmileysMap!!
        var spanned: Spanned?
        if (map.containsKey(message.msgId)) {
            spanned = map[message.msgId]

            val customText = ProjectUtils.highlightText(spanned, s)
            if (customText != null) {
                text = customText
            }
        } else {
            val zangiMessageInfo = message.zangiMessageInfo
            if (zangiMessageInfo == null || zangiMessageInfo.hasSmile == 0) {
                spanned = map[message.msgId]
                val customText = ProjectUtils.highlightText(spanned, s)
                if (customText != null) {
                    text = customText
                }
            }
        }
        val zangiMessageInfo = message.zangiMessageInfo
        // A missing info row is treated as a possible link, so the first bind of a new message
        // also runs the lookup.
        if (zangiMessageInfo == null || zangiMessageInfo.hasLink != 0) {
            loadLinkInfo(message, text, i)
        }
        addRegextoTextForWebUrlAndPhoneNumbers(text)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.save()
        // The text is drawn at the padded origin set in onLayout, because the StaticLayout draws
        // from (0,0).
        canvas.translate(this.mLeft.toFloat(), this.mTop.toFloat())
        this.textLayout.draw(canvas)
        canvas.restore()
    }

    /**
     * Handles link taps itself only on an up event, for a message whose info says hasLink is 0,
     * and only while no alert dialog is showing. Inside textFrame, the touch maps to a character
     * offset via the line at (y - offsetY) and the x position (x - offsetX). Outside it, offset 1
     * is tested. The first ClickableSpan at that offset is clicked and true is returned. Non-up
     * events, and messages without info or with hasLink other than 0, return true.
     */
    fun isEvent(offsetX: Int, offsetY: Int, layout: Layout, buffer: Spannable, event: MotionEvent, textFrame: Rect): Boolean {
        if (event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_POINTER_UP) {
            val message = message
            if (message != null) {
                val info = message.zangiMessageInfo
                if (info != null && info.hasLink == 0) {
                    if (AlertDialogUtils.getCurrentDialog() == null || !AlertDialogUtils.getCurrentDialog()!!.isShowing) {
                        var eventX = event.x.toInt()
                        var eventY = event.y.toInt()
                        var directOffset = 1
                        if (textFrame.contains(eventX, eventY)) {
                            // A touch above or left of the text origin would give a negative
                            // layout coordinate, so it is rejected.
                            if (eventY < offsetY) return false
                            if (eventX < offsetX) return false
                            val line = layout.getLineForVertical(eventY - offsetY)
                            directOffset = layout.getOffsetForHorizontal(line, (eventX - offsetX).toFloat())
                        }
                        val links = buffer.getSpans(
                                directOffset,
                                directOffset,
                                ClickableSpan::class.java)

                        if (links.isNotEmpty()) {
                            links[0].onClick(this)
                            return true
                        }
                    }
                    return false
                }
            }
        }
        return true
    }

    private fun isLinkPressed(event: MotionEvent, textFrame: Rect): Boolean {
        return movementMethod?.isLinkPressed(this.mLeft, this.mTop, this.textLayout, this.text, event, textFrame) ?: false
    }

    /**
     * hasLink holds three states: -1 while a lookup is pending, 0 for no link, and 1 once a link
     * is confirmed or its preview is stored. Returns early when a preview was already saved,
     * meaning an imageUrl exists or both title and description are set. Otherwise it may mark the
     * link at once and then, when online, fetch the preview and refresh the row through the
     * delegate.
     */
    private fun loadLinkInfo(message: ZangiMessage, t: Spannable, position: Int) {
        var spannable = t
        if (!TextUtils.isEmpty(message.imageUrl) || (!TextUtils.isEmpty(message.description) && !TextUtils.isEmpty(message.title))) {
            return
        }
        val urlDetectManager = UrlDetectManager
        val message1 = spannable.toString()
        val isLinkOrNo = urlDetectManager.checkIsLinkOrNo(message1)
        val zangiMessageInfo = message.zangiMessageInfo
        // A quick local link check sets hasLink to 1 and refreshes the row on the UI thread before
        // any network result arrives.
        if (zangiMessageInfo != null && isLinkOrNo && zangiMessageInfo.hasLink != 1) {
            zangiMessageInfo.hasLink = 1
            StorageService.updateMessageInfo(zangiMessageInfo)
            val weakReference = mActivity
            if (weakReference != null) {
                // mActivity is held weakly, so the refresh is skipped if the activity is already
                // gone.
                val activity = weakReference.get() as Activity?
                if (activity != null) {
                    activity.runOnUiThread {
                        val updateMessage = StorageService.getMessageById(message.msgId)
                        if (updateMessage != null) {
                            delegate?.updateLinkItem(updateMessage, position)
                        }
                    }
                }
            }
        }
        // Offline, nothing is fetched and hasLink keeps whatever value it had, so a later bind can
        // try again.
        if (ZangiNetworkService.isOnline()) {
            urlDetectManager.detectAndGetUrl(context, spannable.toString(), message.msgId, false) { modul ->
                var messageInfo = message.zangiMessageInfo
                // A message with no info row gets one with -1 markers for smile, link and widths,
                // saved and attached to the message before any result is recorded.
                if (messageInfo == null) {
                    val mInfo = ZangiMessageInfo()
                    mInfo.hasSmile = -1
                    mInfo.hasLink = -1
                    mInfo.msgId = message.msgId
                    mInfo.setlWidth(-1f)
                    mInfo.width = -1f
                    StorageService.addMessageInfo(mInfo)
                    message.zangiMessageInfo = mInfo
                    StorageService.updateMessage(message)
                    messageInfo = mInfo
                } else {
                    messageInfo.hasLink = -1
                }
                // No link found: hasLink is stored as 0, which stops later lookups and makes
                // isEvent handle taps. No row refresh follows.
                if (!modul.isLink) {
                    messageInfo.hasLink = 0
                    StorageService.updateMessageInfo(messageInfo)
                    return@detectAndGetUrl
                } else {
                    // Empty preview fields are stored as "NONE", so the early-return check in this
                    // method sees a title and description on the next bind.
                    if (android.text.TextUtils.isEmpty(modul.cannonicalUrl)) {
                        message.cannonicalUrl = none
                    } else {
                        message.cannonicalUrl = modul.cannonicalUrl
                    }
                    if (android.text.TextUtils.isEmpty(modul.title)) {
                        message.title = none
                    } else {
                        message.title = modul.title ?: ""
                    }
                    if (android.text.TextUtils.isEmpty(modul.desctiprion)) {
                        message.description = none
                    } else {
                        message.description = modul.desctiprion
                    }
                    message.isVideoUrl = modul.isVideoUrl
                    message.isYouTubeVideoUrl = modul.isYoutubeVideoUrl
                    StorageService.updateDescription(message)
                    StorageService.updateTitle(message)
                    StorageService.updateCannonicalUrl(message)
                    StorageService.updateIsVideoUrl(message)

                    // A returned image sets the aspect ratio and an image path of LINK_IMAGE_DIR +
                    // msgId + ".jpg", for example message 42 gives ".../42.jpg", then marks
                    // hasLink as 1.
                    val bitmap = modul.image
                    if (bitmap != null) {
                        val aspectRatio = ZangiFileUtils.getAspectRatioFromBitmap(bitmap)
                        message.aspectRatio = aspectRatio
                        StorageService.updateAspectRatio(message)
                        message.imageUrl = PathManager.LINK_IMAGE_DIR + message.msgId + ".jpg"
                        StorageService.updateImageUrl(message)
                        messageInfo.hasLink = 1
                        StorageService.updateMessageInfo(messageInfo)
                    } else if (modul.isInProgress.get()) {
                        StorageService.updateImageUrl(message)
                        StorageService.updateMessageInfo(messageInfo)
                        val updateMessage = StorageService.getMessageById(message.msgId)
                        if (updateMessage != null) {
                            delegate?.updateLinkItem(updateMessage, position)
                        }
                        return@detectAndGetUrl
                    } else {
                        // On an error, title, description and canonical URL are all set to
                        // "faild", which also satisfies the early-return check later.
                        if (modul.error != null) {
                            message.description = faild
                            message.title = faild
                            message.cannonicalUrl = faild
                            StorageService.updateImageUrl(message)
                        } else {
                            StorageService.updateMessageStatus(message)
                        }

                        messageInfo.hasLink = 1
                        StorageService.updateMessageInfo(messageInfo)
                    }
                }
                val weakReference1 = mActivity
                if (weakReference1 != null) {
                    // The final refresh runs only if the activity is still referenced. It reloads
                    // the message from storage so the delegate gets the saved preview fields.
                    val activity: Activity = weakReference1.get() as Activity? ?: return@detectAndGetUrl
                    activity.runOnUiThread {
                        val updateMessage = StorageService.getMessageById(message.msgId)
                        if (updateMessage != null) {
                            delegate?.updateLinkItem(updateMessage, position)
                        }
                    }
                }
            }
        }

    }

    /**
     * Each call bumps longPressBean.generation and captures the new value. A delayed runnable from
     * an earlier press sees a newer generation and does nothing. It also does nothing if
     * isLongPressed was cleared by a move or release first. It fires only when the press began on
     * the bubble and no options menu exists.
     */
    private fun makeLongPressIfNeeded(canItCopy: Boolean, state: CGPoint) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (!longPressBean.isLongPressed) return@postDelayed
            if (canItCopy && !ZConversationOptionsMenuManager.isMenuCreated) {
                ImpactFeedbackGeneratorManager.playByDuration(48L)
                setLinkSelected(false)
                // A link-preview long press takes priority. The generic item long-click runs only
                // when the movement method did not handle it.
                if (!checkLinkPreviewOnLongClick(state)) {
                    delegate?.itemsOnLongClickFunctionality(position)
                }
                longPressBean.isLongPressed = false
            }
        }, longPressBean.defaultLongPressTimeout)
    }

    /**
     * Called on every release or cancel. It clears the long-press flag and marks the next down
     * event as a fresh touch whose position should be recorded.
     */
    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    /**
     * Records the down position that move events measure drift against. Clearing isTouchDowned
     * keeps a second pointer from overwriting it.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * The new link color only shows after requestLayout, because the color is baked into
     * textLayout when onMeasure calls createLayout.
     */
    private fun setLinkSelected(state: Boolean) {
        isLinkSelected = state
        if (state) {
            paint.linkColor = ContextCompat.getColor(context, ColorResources.selected_link_color)
        } else {
            paint.linkColor = ContextCompat.getColor(context, ColorResources.link_color)
        }
        requestLayout()
    }

    /**
     * Tags whose range upper bound is past the end of the text are skipped, so stale tag models
     * cannot set spans out of range. Each kept tag gets a blue color span and a clickable span
     * over the same range. In selection mode, the click selects the item instead of opening the
     * tagged member.
     */
    private fun setTagsAttributes(text: Spannable?, items: ArrayList<GroupMemberTagModel>) {
        if (text == null || text.isEmpty()) return
        items.forEach { tag ->
            if (tag.range.getUpperBound() <= text.length) {
                text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, ColorResources.app_main_blue_color)), tag.range.startIndex, tag.range.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        if (isItemInSelectedMode()) {
                            delegate?.itemsOnClickFunctionality(position)
                        } else {
                            delegate?.onGroupTagMemberClick(tag)
                        }
                    }
                }, tag.range.startIndex, tag.range.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Tag models come from the controller stored for the current conversation. Without a
     * controller, or when it returns null, an empty list is applied and no tag spans are added.
     */
    private fun setupGroupMembersTagsArrayIfNedded(message: ZangiMessage, spannable: Spannable) {
        var getController = GroupMemberTagChooseViewController.map.get(ConversationManager.currentConversation)
        (getController as? GroupMemberTagChooseViewController)?.let {
            val tagModes = it.getGroupMembersTagModels(message.msgInfo!!)
            if (tagModes != null) {
                setTagsAttributes(spannable, tagModes)
                return
            }
        }
        setTagsAttributes(spannable, arrayListOf())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(this.mLeft.toFloat(), this.mTop.toFloat())
        this.textLayout.draw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, offsetLeft: Int, offsetTop: Int, right: Int, bottom: Int) {
        parentTop = offsetTop
        parentLeft = offsetLeft
        // The date stamp is pinned to the bottom-right corner, inset by the time paddings, so it
        // lands after the last text line or on the extra row that onMeasure added.
        val top = measuredHeight - messageDate.measuredHeight - timeBottomPadding
        val left = measuredWidth - messageDate.measuredWidth - timeRightPadding

        messageDate.layout(left, top, left + messageDate.measuredWidth, top + messageDate.measuredHeight)

        // The text origin is always the fixed left and top padding. Only the date and reactions
        // depend on the measured size.
        layoutReactionView()

        mLeft = leftPadding
        mTop = topPadding
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        baseItemHeight = 0
        currentItemWidth = maxBubbleWidth

        createLayout(currentItemWidth - rightPadding - leftPadding)

        messageDate.measure(MeasureSpec.makeMeasureSpec(messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding,
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint(), MeasureSpec.EXACTLY))

        dateWidth = messageDate.measuredWidth
        dateHeight = messageDate.measuredHeight

        textHeight = textLayout.height
        val lastLineWidth = textLayout.getLineWidth(textLayout.lineCount - 1)

        textWidth = 0
        // Scans every line for the widest one, because wrapped lines are often narrower than the
        // wrap width.
        for (i in 1..textLayout.lineCount) {
            textWidth = max(textWidth, textLayout.getLineWidth(textLayout.lineCount - i).toInt())
        }

        if (textWidth > (currentItemWidth - rightPadding - leftPadding)) {
            textWidth = currentItemWidth - rightPadding - leftPadding
        }

        if (textLayout.lineCount > 1) {
            // Multi-line bubbles shrink to the widest line plus padding, instead of staying at the
            // full wrap width.
            currentItemWidth = textWidth + timeRightPadding + leftPadding
        }


        var lastLineWithDate = lastLineWidth + dateWidth + timeRightPadding * 2 + leftPadding * 2
        // The second condition skips the date-row logic when the bubble is too narrow even for the
        // date and paddings alone.
        if (lastLineWithDate > currentItemWidth && currentItemWidth > dateWidth + timeRightPadding * 2 + leftPadding * 2) {
            baseItemHeight = textHeight + dateHeight + topPadding + bottomPadding
            // If widening by the date's width still fits in maxBubbleWidth, the date goes inline
            // and the extra row is dropped.
            if (textWidth + dateWidth + timeRightPadding * 2 + leftPadding * 2 <= maxBubbleWidth) {
                currentItemWidth = textWidth + dateWidth + timeRightPadding * 2 + leftPadding * 2
                baseItemHeight = textHeight + topPadding + bottomPadding
            }
            baseItemWidth = currentItemWidth
        } else {
            if (textLayout.lineCount == 1) {
                baseItemWidth = textWidth + dateWidth + timeRightPadding + timeLeftPadding + leftPadding
                baseItemHeight = textHeight + topPadding + bottomPadding
            } else {
                // A short multi-line text narrower than the date takes the date-based width, so
                // the stamp is not clipped.
                if (textWidth < (dateWidth + timeRightPadding + timeLeftPadding)) {
                    baseItemWidth = textWidth + dateWidth + timeRightPadding + timeLeftPadding + rightPadding
                } else {
                    baseItemWidth = textWidth + leftPadding * 2
                }
                baseItemHeight = textHeight + topPadding + bottomPadding
            }
        }

        // The contact name width can only widen the bubble, and it is capped at maxBubbleWidth
        // first.
        if (baseItemWidth < contactNameWith) {
            if (contactNameWith > maxBubbleWidth) {
                contactNameWith = maxBubbleWidth
            }
            baseItemWidth = contactNameWith
        }

        // A visible reply preview can widen the bubble up to maxBubbleWidth but never shrink it.
        val view = mReplyView
        if (view != null && view.visibility == View.VISIBLE) {
            val width = view.getReplyWidth()
            if (baseItemWidth < width) {
                baseItemWidth = if (width > maxBubbleWidth) maxBubbleWidth else width
            }
        }
        maxBaseItemWidth = maxBubbleWidth
        measureReactionView()
        // Reaction margins are added after every clamp, so the final size can go past
        // maxBubbleWidth by those margins.
        baseItemWidth += getReactionMarginWidth()
        baseItemHeight += getReactionMarginHeight()

        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // All touches are ignored while voice recording is active, so a later up event does not
        // turn into a bubble click.
        if (VoiceManager.isRecording()) return false
        if (event == null) return false

        val viewframe = Rect(leftPadding, topPadding, baseItemWidth + leftPadding, topPadding + baseItemHeight)
        val textFrame = Rect(leftPadding, topPadding, baseItemWidth + leftPadding, topPadding + textLayout.height)
        // The bubble hit test shifts the touch by 5dp, which moves the accepted area up and left
        // by that much.
        val isEventOnText = viewframe.contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))

        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_POINTER_UP) {
            restartTouchedPositionForLongPress(0f, 0f)
            setLinkSelected(false)
            val diff = event.eventTime - event.downTime
            // A release counts as a tap only if it is shorter than the system long-press timeout
            // and on the bubble. A cancel resets state but never clicks. A tap handled by the link
            // movement method also skips bubbleClick.
            if (diff > 0 && diff < ViewConfiguration.getLongPressTimeout() && isEventOnText) {
                if (event.action != MotionEvent.ACTION_CANCEL && !checkLinkPreviewMotionEvent(event)) {
                    delegate?.bubbleClick(position, message!!)
                }
                return true
            }
        }

        if (event.action == MotionEvent.ACTION_SCROLL || event.action == MotionEvent.ACTION_HOVER_MOVE||
            event.action == MotionEvent.ACTION_MOVE) {
            longPressBean.dx = abs(event.x - longPressBean._x)
            longPressBean.dy = abs(event.y - longPressBean._y)
            // Drift under 5dp on both axes keeps the pending long press alive. Larger drift clears
            // isLongPressed, so the delayed runnable does nothing.
            if (longPressBean.dx<getDp(5f) && longPressBean.dy<getDp(5f)) return false
            longPressBean.isLongPressed = false
            return false
        }

        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
            // A pressed link is highlighted at once on down, but not in selection mode, where taps
            // select items instead.
            if (!isItemInSelectedMode() && textFrame.contains(event.x.toInt(), event.y.toInt()) && isLinkPressed(event, textFrame)) {
                setLinkSelected(true)
            }
            if (longPressBean.isTouchDowned) {
                saveTouchedPositionForLongPress(event.x, event.y)
            }
            makeLongPressIfNeeded(isEventOnText, CGPoint(event.x, event.y))
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Order matters: checkEmoji builds text, createLinkView may replace and linkify it, and
     * checkTags styles the final text. currentItemWidth is reset and the time paddings are set
     * here, before the next onMeasure reads them.
     */
    fun updateItem(message: ZangiMessage, position: Int, conversationAdapterHelper: ConversationAdapterHelper, isAdminOrCreator: Boolean, s: String?, viewReply: ReplyedView?) {
        this.position = position
        mReplyView = viewReply
        mConversationAdapterHelper = conversationAdapterHelper

        checkEmoji(message, s)

        createLinkView(message, s, position)

        checkTags(message)

        currentItemWidth = 0

        // The message is stored only after the text steps run, so those steps work from the passed
        // message rather than this.message.
        this.message = message

        // Outgoing messages reserve space for a status drawable next to the time and use the
        // outgoing end padding. Incoming messages get no drawable gap.
        if (!message.isIncoming) {
            timeRightDrawableLeftPadding = context.resources?.getDimension(DimensionIds.conversation_messages_date_right_drawable_left_padding)?.toInt() ?: 0
            timeRightPadding = context.resources?.getDimension(DimensionIds.conversation_outgoing_messages_date_right_end_padding)?.toInt() ?: 0
        } else {
            timeRightDrawableLeftPadding = 0
            timeRightPadding = context.resources?.getDimension(DimensionIds.conversation_incoming_messages_date_right_end_padding)?.toInt() ?: 0
        }

        initReactionView()
    }

}
