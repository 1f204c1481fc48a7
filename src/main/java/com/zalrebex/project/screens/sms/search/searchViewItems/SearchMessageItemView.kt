/*
 * Shows one message found by a chat search as a row laid out by hand: the conversation title, the
 * date, a "you:" prefix with a preview of the message, and an optional link card. fillMessages is
 * the entry point. It stores the message and delegate, sets the date, builds the preview through
 * setLastMsg and setLastMessageText, sets the title from the stored conversation, and then lets
 * configureLink show or hide the card. onMeasure and onLayout place the children at fixed dp
 * offsets instead of using RelativeLayout rules. onLayout also records backFrame, which
 * onTouchEvent tests to choose between opening the link and a normal click. Emoji parsing can run
 * on a background executor, and the message id kept in messageTextView's tag makes a reused row
 * ignore a result for a message it no longer shows.
 */
package com.zalrebex.project.screens.sms.search.searchViewItems

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ChatSearchAdapter
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiDateTimeUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SearchUtils
import java.net.URI
import java.net.URISyntaxException
import kotlin.math.max

/**
 * Row view reused by the search adapter: every bind overwrites the text, tag, delegate, link card
 * and URL, so nothing from an earlier message may be left unset.
 */
class SearchMessageItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val TAG = "SearchMessageItemView"
    private val dateTextView : TextView
    private val dysplayName : TextView
    private val fromtext : TextView
    private val messageTextView : TextView
    private val linkSimpleDraweeView : ImageView
    private val linkDescription : TextView
    private val linkDomain : TextView
    private val backView: View
    /**
     * Falls back to the application context when the view is built with a null context; colors,
     * drawables and strings are resolved through it.
     */
    private val mContext = context ?: MainApplication.mainContext
    /**
     * Side of the square link image and height of the link card, converted from 70 dp to pixels.
     */
    private val ICON_SIZE = 70.getDp()
    var delegate: ChatSearchAdapter.ChatSearchAdapterDelegate? = null
    /**
     * Written by onLayout only while the link card is visible and read by onTouchEvent; stale
     * bounds do no harm because configureLink clears msgUrl whenever the card is hidden.
     */
    var backFrame = Rect()
    /**
     * URI of the first link of the bound message, or null when there is no link card; a tap opens
     * it only when it is non-empty.
     */
    var msgUrl: String? = null
    var zMessage: ZangiMessage? = null

    init {
        background = ContextCompat.getDrawable(mContext, DrawableIds.list_item_or_button_click_riple_hover)
        dateTextView = TextView(context).apply {
            id = View.generateViewId()
            textSize = 14F
            includeFontPadding = false
        }
        dysplayName = TextView(context).apply {
            id = View.generateViewId()
            textSize = 16F
            setTypeface(null, Typeface.BOLD)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
        }
        fromtext = TextView(context).apply {
            id = View.generateViewId()
            textSize = 14F
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
        }
        messageTextView = TextView(context).apply {
            id = View.generateViewId()
            textSize = 14F
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
        }
        linkSimpleDraweeView = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = View.GONE
        }

        linkDescription = TextView(context).apply {
            id = View.generateViewId()
            setTextColor(ContextCompat.getColor(mContext, ColorResources.black))
            setTypeface(null, Typeface.BOLD)
            isSingleLine = true
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 13F
            visibility = View.GONE
        }

        linkDomain = TextView(context).apply {
            id = View.generateViewId()
            setTextColor(ContextCompat.getColor(mContext, ColorResources.black))
            maxLines = 1
            isSingleLine = true
            textSize = 13F
            ellipsize = TextUtils.TruncateAt.END
            visibility = View.GONE
        }

        backView = View(context).apply {
                id = View.generateViewId()
                background = ContextCompat.getDrawable(context ?:MainApplication.mainContext, DrawableIds.search_result_item_back)
        }

        addView(dysplayName)
        addView(fromtext)
        addView(messageTextView)
        addView(dateTextView)
        // Children draw in the order they are added, so backView is drawn beneath the link image,
        // description and domain that sit on top of it.
        addView(backView)
        addView(linkSimpleDraweeView)
        addView(linkDescription)
        addView(linkDomain)
    }

    /**
     * Switches the four link-card views together; onMeasure, onLayout and onTouchEvent look only
     * at linkSimpleDraweeView's visibility as the marker for the whole card, so the four must stay
     * in step.
     */
    private fun isVisiblity(isVisible:Boolean){
        if(isVisible){
            linkSimpleDraweeView.visibility = View.VISIBLE
            linkDomain.visibility = View.VISIBLE
            linkDescription.visibility = View.VISIBLE
            backView.visibility = View.VISIBLE
        }else{
            linkSimpleDraweeView.visibility = View.GONE
            linkDomain.visibility = View.GONE
            linkDescription.visibility = View.GONE
            backView.visibility = View.GONE
        }
    }

    /**
     * Opens the URL with ACTION_VIEW from the activity held by MainActivity.instance; the
     * resolveActivity result is only logged, startActivity is tried whenever that activity exists,
     * and ActivityNotFoundException or SecurityException is caught and logged.
     */
    private fun linkClick(url: String?) {
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val ctx = (MainActivity.instance?.get() as? MainActivity)
        try {
            if (ctx == null) {
                Log.i(TAG, "LK -> ctx == null")
            } else if (intent.resolveActivity(ctx.packageManager) == null) {
                Log.i(TAG, "LK -> intent.resolveActivity(ctx.getPackageManager()) == null")
            }
            if (ctx != null) {
                Log.i(TAG, "LK -> ctx != null && intent.resolveActivity(ctx.getPackageManager()) != null")
                Log.i(TAG, "LK -> startActivity")
                ctx.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Log.i(TAG, "" + e)
        } catch (e: SecurityException) {
            Log.i(TAG, "" + e)
        }
    }

    /**
     * Clears the preview first because the row is reused, then shows either a fixed label for the
     * message type or the message text; only text and non-empty location messages receive
     * searchString for highlighting.
     */
    private fun setLastMsg(msg: ZangiMessage, type: MessageType, searchString: String?, position: Int) {
        messageTextView.text = ""
        fromtext.text = if (!msg.isIncoming) context.getString(StringResourceIds.you) + ": " else ""
        // The tag is set before the null-id return so that a pending background emoji result for
        // an earlier message fails its tag check in setLastMessageText.
        messageTextView.tag = msg.msgId

        if (msg.msgId == null) {
            return
        }

        when (type) {
            MessageType.image, MessageType.thumb_image ->
                if (msg.isGif()) {
                    messageTextView.setText(StringResourceIds.gif_message)
                } else {
                    messageTextView.setText(StringResourceIds.image_message)
                }
            MessageType.sticker -> messageTextView.setText(StringResourceIds.sticker_message)
            MessageType.voice -> messageTextView.setText(StringResourceIds.voice_message)
            MessageType.video, MessageType.thumb_video -> messageTextView.setText(StringResourceIds.video_message)
            MessageType.location -> {
                if (TextUtils.isEmpty(msg.msg)) {
                    messageTextView.setText(StringResourceIds.location_message)
                } else {
                    setLastMessageText(msg, msg.msg, messageTextView, searchString)
                }
            }
            MessageType.file -> {
                // A file message without file info returns here and leaves the preview empty, as
                // cleared above.
                val fileInfo = msg.zangiFileInfo?:return
                val fileExtensionType = ZangiFileUtils.getFileExtensionType(fileInfo.fileType)
                val fileName = msg.fileName
                // Audio comes first: an audio file that has a name still shows the audio label;
                // other files show their name, or the generic file label when the name is null or
                // empty.
                when {
                    fileExtensionType == FileExtensionType.AUDIO -> messageTextView.setText(StringResourceIds.audio_message)
                    fileName != null && fileName.isNotEmpty() -> {messageTextView.setText(fileName)}
                    else -> messageTextView.setText(StringResourceIds.file_message)
                }
            }
            MessageType.text -> setLastMessageText(msg, msg.msg, messageTextView, searchString)
            // Group and system events get their preview text built by SearchUtils rather than from
            // the message body.
            MessageType.join, MessageType.kick, MessageType.leave, MessageType.changename, MessageType.change_avatar, MessageType.delete -> SearchUtils.setInfoText(mContext, messageTextView, msg)
            else -> {
                if (msg.msg != null) {
                    messageTextView.text = msg.msg
                }
                messageTextView.text = ""
            }
        }
    }

    /**
     * Resets first, hiding the card and clearing msgUrl, so a reused row whose new message has no
     * link shows no card; only the first link is used, and only when its URI is non-empty.
     */
    fun configureLink(message: ZangiMessage?) {
        isVisiblity(false)
        msgUrl = null
        if (message == null)return

        if(message.messageLinks.isEmpty())return

        if(TextUtils.isEmpty(message.messageLinks[0].uri))return

        isVisiblity(true)

        val link = message.messageLinks[0]
        // The title falls back to the URI when the link has no title, so the description line is
        // never left with a null title.
        var title = if(link.title != null){
            link.title
        }else if(link.uri != null && link.uri?.isNotEmpty() == true){
            link.uri
        }else{
            ""
        }
        try {
            msgUrl = link.uri
            // If the URI cannot be parsed, the domain and description keep their earlier text
            // while msgUrl is still updated. A parseable URI with no host leaves the domain empty.
            val host: String = URI(link.uri).host ?: ""
            linkDomain.text = host
            linkDescription.text = title
        } catch (e: URISyntaxException) {
        }
        PathManager.LINK_IMAGE_DIR
        message.msgId
        // The preview image is looked up in the memory cache by the message id as a string; on a
        // miss the generic link icon is shown.
        val bitmap: Bitmap? = CacheManager.getBitmapFromMemCache(message.msgId.toString())?.bitmap
        if (bitmap != null) {
            linkSimpleDraweeView.setImageBitmap(bitmap)
        } else {
            linkSimpleDraweeView.setImageResource(DrawableIds.ic_link_icon)
        }
        // A non-empty extra other than "NONE" replaces the title in the description line.
        if (!TextUtils.isEmpty(message.extra) && message.extra != "NONE") {
            linkDescription.text = message.extra
        }
        // Showing or hiding the card changes the row height computed in onMeasure, so a new layout
        // pass is requested.
        requestLayout()
    }

    /**
     * A null message returns at once and leaves the row as it was; otherwise the delegate is
     * replaced on every bind, including by null when none is passed.
     */
    fun fillMessages(position: Int, chatMessage: ZangiMessage?, searchString: String?, delegate: ChatSearchAdapter.ChatSearchAdapterDelegate? = null) {
        if (chatMessage == null) {
            return
        }
        this.delegate = delegate
        zMessage = chatMessage
        dateTextView.text = ZangiDateTimeUtils.getDateForConversationHistory(chatMessage.time, mContext)
        setLastMsg(chatMessage, chatMessage.messageType, searchString, position)
        // configureLink is reached only when a conversation exists for the chat; the title is the
        // display number for conversations marked as from the server and the name otherwise.
        val conversation = StorageService.getConversationItemByChat(chatMessage.chat) ?: return
        if (conversation.isFromServer) {
            this@SearchMessageItemView.dysplayName.text = conversation.displayNumber
        } else {
            this@SearchMessageItemView.dysplayName.text = conversation.name
        }
        configureLink(chatMessage)
    }

    /**
     * Hides the soft keyboard through the view focused in the current MainActivity; it does
     * nothing when there is no activity or no focused view.
     */
    fun hideKeyPad() {
        if (MainActivity.instance?.get() == null) return
        val view = (MainActivity.instance?.get() as? MainActivity)?.currentFocus
        if (view != null) {
            val imm = (MainActivity.instance?.get() as? MainActivity)?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Positions are relative to this view. Example with a width of 400 px, no padding, a date 80
     * px wide and 1 dp = 1 px: the date box spans 304 to 400, and the title runs from 16 to 304.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val margin = 16.getDp()
        val contentWidth = right - left
        var top = paddingTop + 16.getDp()
        dateTextView.layout(contentWidth - paddingRight - dateTextView.measuredWidth - 16.getDp(), top, contentWidth - paddingRight, top + dateTextView.measuredHeight)
        var right = contentWidth - paddingRight
        dysplayName.layout(margin, top, right - dateTextView.measuredWidth - 16.getDp(), top + dysplayName.measuredHeight)
        // The second row starts 8 dp below the title; the preview begins where fromtext ends, so
        // an empty prefix lets it start at the left margin.
        top = top + dysplayName.measuredHeight + 8.getDp()
        fromtext.layout(margin, top, margin + fromtext.measuredWidth, top + fromtext.measuredHeight)
        messageTextView.layout(fromtext.right, top, right - 16.getDp(), top + messageTextView.measuredHeight)
        // The link card starts 8 dp below the taller of the prefix and the preview.
        top += 8.getDp() + max(fromtext.measuredHeight, messageTextView.measuredHeight)
        if(linkSimpleDraweeView.visibility == View.VISIBLE){
            // the link background spans up to the view's right edge in parent coordinates
            backFrame.left = 16.getDp()
            backFrame.top = top
            backFrame.right = contentWidth + left - 16.getDp()
            backFrame.bottom = top + ICON_SIZE
            backView.layout(16.getDp(), top, contentWidth + left - 16.getDp(), top + ICON_SIZE)
        }
        linkSimpleDraweeView.layout(margin, top, margin + ICON_SIZE, top + ICON_SIZE)
        // The description sits 3 dp below the card top, and the domain follows 5 dp (2 + 3) below
        // the description, both right of the image with an 8 dp gap.
        linkDescription.layout(linkSimpleDraweeView.right + 8.getDp(), top + 3.getDp(), right - 16.getDp(), top + 3.getDp() + linkDescription.measuredHeight)
        top += linkDescription.measuredHeight + 2.getDp() + 3.getDp()
        linkDomain.layout(linkSimpleDraweeView.right + 8.getDp(), top, right - 16.getDp(), top + linkDomain.measuredHeight)
    }

    /**
     * super.onMeasure runs RelativeLayout's own pass first; every child is then measured again
     * with the specs below, and those sizes are the ones onLayout uses.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        measureChild(dysplayName, widthMeasureSpec, heightMeasureSpec)
        measureChild(fromtext, widthMeasureSpec, heightMeasureSpec)


        // The preview may use at most the full width minus the prefix and ICON_SIZE: with 400 px,
        // a 40 px prefix and a 70 px icon, it gets up to 290 px.
        var widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - fromtext.measuredWidth - ICON_SIZE, MeasureSpec.AT_MOST)
        measureChild(messageTextView, widthSpec, heightMeasureSpec)
        measureChild(dateTextView, widthMeasureSpec, heightMeasureSpec)

        linkSimpleDraweeView.measure(MeasureSpec.makeMeasureSpec(ICON_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ICON_SIZE, MeasureSpec.EXACTLY))
        // With a 70 px icon the description gets at most 400 − 70 − 70 = 260 px of a 400 px width.
        val widthSpecLink = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - linkSimpleDraweeView.measuredWidth - ICON_SIZE, MeasureSpec.AT_MOST)
        measureChild(linkDescription, widthSpecLink, heightMeasureSpec)
        measureChild(linkDomain, widthMeasureSpec, heightMeasureSpec)

        width = MeasureSpec.getSize(widthMeasureSpec)
        // Example with no padding, a 20 px title, a 17 px prefix, a 51 px three-line preview, a 70
        // px icon and 16 px description and domain: 20 + 51 = 71, plus 70 + 16 + 16 for the card,
        // gives 173.
        var height = paddingTop + paddingBottom + dysplayName.measuredHeight + max(fromtext.measuredHeight, messageTextView.measuredHeight)
        if (linkSimpleDraweeView.visibility == View.VISIBLE) {
            height += linkSimpleDraweeView.measuredHeight + linkDescription.measuredHeight + linkDomain.measuredHeight
            // backView gets the full width and at most the row height here, but onLayout then sets
            // its actual bounds.
            backView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        }else{
            // Without a link card, a fixed 32 dp is added instead of the card heights.
            height += 32.getDp()
        }
        setMeasuredDimension(width, height)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is still reported as consumed.
        event ?: return true
        // Every event is consumed by returning true, so this view receives the whole gesture.
        // A CANCEL from a scrolling parent ends the gesture without a tap.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP) {
            val timeDiff = event.eventTime - event.downTime
            // Only a release that lasts longer than the minimum hold counts as a tap: more than
            // 50 ms for ACTION_UP or ACTION_POINTER_UP. It must also end before the system
            // long-press timeout. Shorter or longer gestures fall through and are still consumed.
            if (timeDiff > 50 && timeDiff < ViewConfiguration.getLongPressTimeout()) {
                // The delegate is told not to close the search view on every accepted tap, before
                // the link-or-click decision.
                delegate?.dontCloseSearchView(true)
                // The touch point is in this view's coordinates and is compared with the card
                // bounds saved by onLayout; outside the card, or with no URL, the tap becomes a
                // normal click.
                if (backFrame.contains(event.getX().toInt(), event.getY().toInt()) && !TextUtils.isEmpty(msgUrl)) {
                    linkClick(msgUrl)
                    hideKeyPad()
                    return true
                } else {
                    super.performClick()
                }
            }
        }
        return true
    }

    /**
     * A null text returns and leaves the preview that setLastMsg cleared. Messages whose info has
     * hasSmile other than 1 or -1 take the synchronous path; those without info, or with hasSmile
     * 1 or -1, are always emoji-parsed in the background.
     */
    fun setLastMessageText(message: ZangiMessage, messageText: String?, textView: TextView, searchString: String?) {
        messageText ?: return
        if (message.zangiMessageInfo != null && (message.zangiMessageInfo?.hasSmile != 1 && message.zangiMessageInfo?.hasSmile != -1)) {
            // The synchronous path parses emojis only when there is a search string to highlight;
            // without one, the raw text is shown as is.
            if (!TextUtils.isEmpty(searchString)) {
                val sb = StringBuilder()
                SmileGetterItem.parseEmojisResult(messageText, sb)
                // The emoji markup built into sb is turned into a Spanned, with SmileGetterItem
                // supplying the images, and then highlighted as a spannable.
                val text = Html.fromHtml(sb.toString(), SmileGetterItem(mContext.resources, false), null)
                setCentredSpan(sb.length, text)
                ProjectUtils.highlightText(textView, text, searchString, TextView.BufferType.SPANNABLE)
            } else {
                textView.text = messageText
            }
        } else {
            // parse emojis in the background and apply only if the view still shows this message
            MainApplication.mainExecutor2.execute {
                val sb = StringBuilder()
                SmileGetterItem.parseEmojisResult(messageText, sb)
                val text = Html.fromHtml(sb.toString(), SmileGetterItem(mContext.resources, false), null)
                setCentredSpan(sb.length, text)
                MainApplication.mainHandler.post {
                    // Applied on the main thread only when the tag still equals this message's id;
                    // a row rebound to another message, or a text view with no tag, drops the
                    // result.
                    if (textView.tag != null && textView.tag == message.msgId) {
                        ProjectUtils.highlightText(textView, text, searchString, TextView.BufferType.SPANNABLE)
                    }
                }
            }
        }
    }
}
