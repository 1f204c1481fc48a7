/*
 * Builds and fills a compact preview strip for a message being replied to. The strip holds a
 * coloured vertical bar, an optional thumbnail, and a container with a bold one-line sender title
 * above a one-line message snippet. The constructor creates the children in a fixed order.
 * configureView then reads the given message's replyMessage, takes the title from a process-wide
 * name cache or the own-user string, and branches on the reply's MessageType to pick the thumbnail
 * source and the snippet text. Sender names are resolved on a background thread and posted back to
 * the main thread, where they also refresh the shared cache. getReplyWidth estimates the strip's
 * width from the bar, the thumbnail and the longer of the two texts.
 */
@file:Suppress(
    "FoldInitializerAndIfToElvis",
    "DEPRECATION",
    "RemoveExplicitTypeArguments",
    "RedundantSemicolon"
)

package com.zalrebex.project.screens

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.toBitmap
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.items.conversationAdapterItems.BaseItem
import com.zalrebex.project.screens.utils.StickerDefaultAmazonLoader
import com.zalrebex.project.screens.utils.StickerLoader
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.screens.widget.ReplyImageView
import com.zalrebex.project.utils.ProjectUtils
import java.io.File
import java.util.HashMap

/**
 * smilesMap holds prebuilt spanned texts keyed by message id; getReplyMessage uses an entry when
 * one exists instead of parsing the reply text again, and never adds entries itself.
 */
class ReplyedView(
    context: Context,
    messageUrl: String?,
    messageWidth: Int,
    var smilesMap: Map<String, Spanned>
) : RelativeLayout(context) {

    /**
     * Per-view cache from message id to the phone number chosen for a contact avatar;
     * setContactAvatar creates it lazily and only adds to it.
     */
    private var contactNumbersMap: HashMap<String, String>? = null
    /**
     * Thumbnail side length in pixels. Each configureView call resets the thumbnail to this size
     * because the contact branch enlarges it to 40dp.
     */
    private var imagesSize = 34.getDp()
    private var replyMessage: TextView? = null
    private var replyTitle: TextView? = null
    private var spannableMessage: CharSequence? = null
    /**
     * Scratch rectangle reused by getTextWidth; its last measured width stays in it between calls.
     */
    private var bounds = Rect()
    /**
     * Holds the replied-to message passed to setMessage, not the outer message given to
     * configureView; getMessage and rel read it.
     */
    private var message: ZangiMessage? = null
    private var replyImage: ReplyImageView? = null
    /**
     * Resolved once at construction and shown as the title when the reply is known to be outgoing.
     */
    private var titleName = context.resources.getString(StringResourceIds.you)
    private var messageUrl: String? = messageUrl
    var replyStartVerticalLine: View? = null
    var titleAndMessageContainer: RelativeLayout? = null

    /**
     * Children are created bar first, then thumbnail, then text container, because the thumbnail
     * anchors to the bar's id and the container anchors to the thumbnail's id.
     */
    init {
        var replyMessageWidth = messageWidth
        // Zero or negative widths become WRAP_CONTENT. For example, a messageWidth of 0 gives a
        // strip that sizes to its children while its height stays fixed at 34dp.
        if (replyMessageWidth <= 0) {
            replyMessageWidth = LayoutParams.WRAP_CONTENT
        }
        var params = LayoutParams(replyMessageWidth, 34.getDp())
        // These RelativeLayout rules only take effect when the parent is a RelativeLayout that
        // contains a view with the mic_background id.
        params.addRule(RIGHT_OF, ResourceIds.mic_background)
        params.addRule(ALIGN_PARENT_TOP)
        layoutParams = params
        minimumHeight = 34.getDp()
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_dark_gray_full_trans))
        createReplyStartVerticalLine()
        createReplyImage()
        createTitleAndMessageContainer()
    }

    /**
     * Must run after titleAndMessageContainer exists, since the title is added to it. Its
     * reply_title id is what the message view positions itself below.
     */
    private fun createReplyTitle() {
        replyTitle = TextView(context)
        replyTitle!!.id = ResourceIds.reply_title
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_TOP)
        replyTitle?.layoutParams = params
        // RelativeLayout.CENTER_VERTICAL (15) is passed as the gravity value
        replyTitle?.gravity = CENTER_VERTICAL
        replyTitle?.maxLines = 1
        replyTitle?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(DimensionIds.reply_title_text_size)
        )
        replyTitle?.typeface = Typeface.DEFAULT_BOLD
        replyTitle?.ellipsize = TextUtils.TruncateAt.END
        replyTitle?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_screen_contact_name_color))
        titleAndMessageContainer?.addView(replyTitle)
    }

    /**
     * Placed after the bar with an 8dp start margin and centred in the strip. It starts visible;
     * configureView hides it for plain text and voice replies.
     */
    private fun createReplyImage() {
        replyImage = ReplyImageView(context)
        replyImage!!.id = ResourceIds.reply_image
        replyImage?.avatarSizeType = AvatarSizeType.SMALL
        val params = LayoutParams(imagesSize, imagesSize)
        params.addRule(CENTER_IN_PARENT)
        params.addRule(END_OF, ResourceIds.blue_line)
        params.setMarginStart(8.getDp())
        replyImage?.layoutParams = params
        addView(replyImage)
    }

    /**
     * Runs after createReplyTitle inside the same container, so the BELOW rule finds reply_title
     * among the container's children. The text sits at the bottom and aligns to the end edge in
     * right-to-left layouts.
     */
    private fun createReplyMessage() {
        replyMessage = TextView(context)
        replyMessage!!.id = ResourceIds.reply_message
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(BELOW, ResourceIds.reply_title)
        replyMessage?.layoutParams = params
        replyMessage?.gravity =
            if (OrientationManager.isRtl) Gravity.END or Gravity.BOTTOM else Gravity.START or Gravity.BOTTOM
        replyMessage?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(DimensionIds.reply_title_text_size)
        )
        replyMessage?.maxLines = 1
        replyMessage?.setTextColor(
            ContextCompat.getColor(context, ColorResources.conversation_messages_text_color)
        )
        replyMessage?.ellipsize = TextUtils.TruncateAt.END
        // Both specs of 0 are UNSPECIFIED measure specs, so the view takes its natural size before
        // it is attached.
        replyMessage?.measure(0, 0)
        if (titleAndMessageContainer != null) {
            titleAndMessageContainer!!.addView(replyMessage)
        }
    }

    /**
     * Width and height come from dimension resources, with 0 as the fallback. The contact branch
     * of configureView later raises the height to 40dp.
     */
    private fun createReplyStartVerticalLine() {
        replyStartVerticalLine = View(context)
        replyStartVerticalLine!!.id = ResourceIds.blue_line
        val width = if (context != null)
            context.resources?.getDimensionPixelOffset(DimensionIds.reply_vertical_line_width)
                ?: 0
        else 0
        val height = if (context != null)
            context.resources?.getDimensionPixelOffset(DimensionIds.reply_vertical_line_height)
                ?: 0
        else 0
        val params = LayoutParams(width, height)
        params.addRule(ALIGN_PARENT_START)
        params.addRule(CENTER_VERTICAL)
        params.safeMarginEnd = 2.getDp()
        params.setMarginStart(9.getDp())
        replyStartVerticalLine?.layoutParams = params
        replyStartVerticalLine?.setBackgroundResource(DrawableIds.reply_line_shape)
        addView(replyStartVerticalLine)
    }

    /**
     * Anchors after the thumbnail when it exists, otherwise after the bar. Because init runs
     * createReplyImage first, the thumbnail anchor is the one used. The title and message are
     * added before the container joins the strip.
     */
    private fun createTitleAndMessageContainer() {
        titleAndMessageContainer = RelativeLayout(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, 34.getDp())
        if (replyImage != null) {
            params.addRule(END_OF, replyImage!!.id)
        } else {
            params.addRule(END_OF, ResourceIds.blue_line)
        }
        params.setMarginStart(10.getDp())
        params.safeMarginEnd = 7.getDp()
        params.addRule(CENTER_VERTICAL)
        titleAndMessageContainer?.layoutParams = params
        createReplyTitle()
        createReplyMessage()
        addView(titleAndMessageContainer)
    }

    /**
     * Returns the cached Spanned for the reply's msgId when smilesMap has one. Otherwise it
     * flattens emoji codes into a plain builder, renders the result as HTML with SmileGetterItem
     * supplying inline images, and applies setCentredSpan over the builder's length. The freshly
     * built text is not stored back into smilesMap.
     */
    private fun getReplyMessage(message: ZangiMessage): CharSequence? {
        var replyMessage: CharSequence? = if (!smilesMap.containsKey(
                message.replyMessage?.msgId
            )
        ) {
            val messageText = StringBuilder()
            SmileGetterItem.parseEmojisResult(
                message.replyMessage?.msg,
                messageText
            )
            val smileGetterItem = SmileGetterItem(this.context.resources, false)
            @Suppress("DEPRECATION")
            val spanned = Html.fromHtml(messageText.toString(), smileGetterItem, null)
            setCentredSpan(messageText.length, spanned!!)
            spanned
        } else {
            smilesMap.getValue(message.replyMessage?.msgId!!)
        }
        return replyMessage
    }

    /**
     * Measures the view's full text with its own paint into the shared bounds rect. When the view
     * or its paint is null, nothing is measured and the width from the previous call is returned,
     * which is 0 on the first call.
     */
    private fun getTextWidth(textView: TextView?): Int {
        if (textView != null) {
            val textPaint = textView.paint
            if (textPaint != null) {
                val text = textView.text.toString()
                textPaint.getTextBounds(text, 0, textView.text?.length ?: 0, bounds)
            }
        }
        return bounds.width()
    }

    /**
     * Chooses which number to show an avatar for, using the per-message cache first. For example,
     * with contacts A (zangi false, fullNumber "+1", number "1") and B (zangi true, fullNumber "",
     * number "22"), B is picked and its empty fullNumber falls back to "22". If no contact has
     * zangi true, the result is "" and then falls back to A's "+1".
     */
    private fun setContactAvatar(m: ZangiMessage) {
        var tempNumber: String?
        if (contactNumbersMap == null) {
            contactNumbersMap = HashMap()
        }
        if (contactNumbersMap!!.containsKey(m.msgId)) {
            tempNumber = contactNumbersMap!![m.msgId].toString()
        } else {
            val list = m.contactMessageInfo
            if (list.size > 0) {
                var i = 0
                val n = list.size
                // Prefer the number of the first contact that uses the app
                while (true) {
                    if (i >= n) {
                        tempNumber = ""
                        break
                    }
                    if (list[i].zangi == true) {
                        tempNumber = list[i].fullNumber ?: ""
                        if (tempNumber == null || tempNumber == "") {
                            tempNumber = list[i].number
                        }
                        break
                    }
                    i++
                }
                // Reached when no app-using contact was found or it had no number; the first
                // contact's fullNumber, then its plain number, are tried in turn.
                if (tempNumber == null || tempNumber == "") {
                    tempNumber = list[0].fullNumber
                }
                if (tempNumber == null || tempNumber == "") {
                    tempNumber = list[0].number
                }
                // A null result is stored as "", so later calls for the same message skip the
                // search. An empty contact list is not cached.
                contactNumbersMap!![m.msgId!!] = tempNumber ?: ""
            } else {
                tempNumber = ""
            }
        }
        replyImage?.loadAvatar(tempNumber ?: "")
    }

    /**
     * Shows the raw number with plus first, then resolves a display name off the main thread.
     * Priority is: the own-user string when the sender's profile key equals our own, then the
     * stored contact's name, then the profile-derived name (or the profile key if that is null),
     * else the number itself.
     */
    private fun setName(message: ZangiMessage, textView: TextView) {
        val number = ZangiEngineUtils.getNumberFromJidWithPlus(message.from)
        var name: String? = number
        // Each branch posts its result to the main handler, which updates the title and the shared
        // dynamicNameMap keyed by number. configureView uses that map on later calls to show a
        // name immediately.
        Thread {
            val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number)
            val ownProfile = ZangiProfileServiceImpl.getInstance().getMyProfile()
            // Both profiles must be present and share the same key; otherwise the sender is
            // treated as someone else.
            if (profile != null && ownProfile != null && profile.key == ownProfile.key) {
                name = context.resources.getString(StringResourceIds.you)
                MainApplication.mainHandler.post {
                    textView.text = name
                    if (dynamicNameMap != null) {
                        dynamicNameMap!![number!!] = name!!
                    }
                }
            } else {
                var contact: Contact? = null
                // A null lookup result leaves contact null, so the profile branch or the
                // raw-number branch is used.
                val n = StorageService.getContactNumber(number, null)
                if (n != null) {
                    contact = n.firstContact
                }
                if (contact != null) {
                    name = contact.name
                    MainApplication.mainHandler.post {
                        textView.text = name
                        if (dynamicNameMap != null) {
                            dynamicNameMap!![number!!] = name!!
                        }
                    }
                } else if (profile != null) {
                    val key = profile.key
                    name = ZangiProfileServiceImpl.setNameByProfile(profile, key)
                    if (name == null) {
                        name = key
                    }
                    MainApplication.mainHandler.post {
                        textView.text = name
                        if (dynamicNameMap != null) {
                            dynamicNameMap!![number!!] = name!!
                        }
                    }
                } else {
                    // Nothing more was found, so the number captured before the thread started is
                    // posted as the title and cached.
                    MainApplication.mainHandler.post {
                        textView.text = name
                        if (dynamicNameMap != null) {
                            dynamicNameMap!![number!!] = name!!
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * A null message clears the title instead of starting a name lookup. The stored message is
     * replaced either way.
     */
    fun setMessage(message: ZangiMessage?) {
        if (message != null) {
            setName(message, replyTitle!!)
        } else {
            replyTitle!!.text = ""
        }
        this.message = message
    }

    /**
     * Passes the text through Emoji.replaceEmoji with the message paint's font metrics and an 18dp
     * pixel size. It then ellipsizes the result at the end to BaseItem.bubbleMaxWith pixels using
     * the message paint.
     */
    private fun setSpannableMessage(spannableMessage: CharSequence?) {
        val OFFSET: IntArray = intArrayOf(0 )

        val toEllipsize = Emoji.replaceEmoji(
            spannableMessage,
            replyMessage?.paint?.fontMetricsInt,
            false,
            ProjectUtils.dpToPx(18),
            OFFSET,
            true
        )
        val ellipsize = TextUtils.ellipsize(
            toEllipsize,
            replyMessage?.paint,
            BaseItem.bubbleMaxWith.toFloat(),
            TextUtils.TruncateAt.END
        )
        // An empty ellipsize result, for example from empty input, falls back to showing the
        // unprocessed text.
        if (TextUtils.isEmpty(ellipsize)) {
            replyMessage?.text = spannableMessage
        } else {
            replyMessage?.text = ellipsize
        }
    }

    /**
     * Expects a message whose replyMessage is set; the title, thumbnail and snippet are all taken
     * from that reply.
     */
    fun configureView(message: ZangiMessage) {
        val number = ZangiEngineUtils.getNumberFromJidWithPlus(message.replyMessage?.from)
        // A null or true isIncoming shows the cached name for the sender if one exists; otherwise
        // the title keeps its text until setName posts a result. A false value shows the own-user
        // string.
        if (message.replyMessage?.isIncoming == null || message.replyMessage?.isIncoming!!) {
            if (dynamicNameMap!!.containsKey(number)) {
                replyTitle?.text = dynamicNameMap!![number]
            }
        } else {
            replyTitle?.text = titleName
        }
        setMessage(message.replyMessage)
        // Restores the default thumbnail size and gravity, because the contact branch sets 40dp
        // and the sticker and premium gift branches centre the image.
        var params: ViewGroup.LayoutParams? = replyImage?.layoutParams
        params?.width = imagesSize
        params = replyImage?.layoutParams
        params?.height = imagesSize
        replyImage?.gravity = Gravity.NO_GRAVITY
        // Each branch sets the thumbnail's visibility and source and the snippet text. Absent
        // captions fall back to a per-type string resource.
        when (message.replyMessage!!.messageType) {
            MessageType.text -> {
                // Only a reply whose info marks hasLink as 1 gets a preview thumbnail from
                // imageUrl.
                if (message.replyMessage != null && message.replyMessage!!.zangiMessageInfo != null && message.replyMessage!!.zangiMessageInfo!!.hasLink == 1) {
                    replyImage?.visibility = View.VISIBLE
                    replyImage?.loadImageThumb(
                        message.replyMessage?.imageUrl,
                        imagesSize,
                        imagesSize
                    )
                    // A usable link title is shown instead of the message body. Empty, "NONE" and
                    // "faild" titles fall through to the body text, and then the thumbnail is
                    // hidden again.
                    if (!TextUtils.isEmpty(message.replyMessage?.title) && message.replyMessage?.title != "NONE" && message.replyMessage?.title != "faild") {
                        setSpannableMessage(message.replyMessage?.title)
                    } else {
                        setSpannableMessage(getReplyMessage(message))
                        var typeface: Typeface? = replyMessage?.typeface
                        replyMessage?.setTypeface(typeface, Typeface.NORMAL)
                        replyImage?.visibility = View.GONE
                    }
                } else {
                    replyImage?.visibility = View.GONE
                    // An empty body is shown as the deleted-message string in italics. Otherwise
                    // the body is shown in the normal style of the same typeface.
                    if (TextUtils.isEmpty(message.replyMessage?.msg)) {
                        setSpannableMessage(context.resources.getString(StringResourceIds.deleted_message_title_for_reply_messages))
                        var typeface: Typeface? = replyMessage?.typeface
                        replyMessage?.setTypeface(typeface, Typeface.ITALIC)
                    } else {
                        setSpannableMessage(getReplyMessage(message))
                        var typeface: Typeface? = replyMessage?.typeface
                        replyMessage?.setTypeface(typeface, Typeface.NORMAL)
                    }
                }
            }

            // The caption is used when present, otherwise a GIF or photo label depending on isGif.
            MessageType.image -> {
                replyImage?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(message.replyMessage?.msg)) {
                    setSpannableMessage(message.replyMessage?.msg)
                } else {
                    if (message.replyMessage != null && message.replyMessage!!.isGif()) {
                        setSpannableMessage(context.getString(StringResourceIds.gif_message))
                    } else {
                        setSpannableMessage(context.getString(StringResourceIds.photo_galery))
                    }
                }
                // GIFs load from the local file resolved from the remote path, or from a null path
                // when no file is returned. Other images load the thumbnail TEMP_DIR plus rel plus
                // ".jpg"; for example, rel 42 gives a file named 42.jpg in that directory.
                if (message.replyMessage != null && message.replyMessage!!.isGif()) {
                    val file =
                        ZangiFileUtils.getGiphyFileStatus(message.replyMessage!!.fileRemotePath)
                    replyImage?.loadImageThumb(file?.absolutePath, imagesSize, imagesSize)
                } else {
                    replyImage?.loadImageThumb(
                        PathManager.TEMP_DIR + message.replyMessage?.rel + ".jpg",
                        imagesSize,
                        imagesSize
                    )
                }
            }

            // Uses the same TEMP_DIR thumbnail naming as images, with the video label when there
            // is no caption.
            MessageType.video -> {
                replyImage?.visibility = View.VISIBLE
                replyImage?.loadImageThumb(
                    PathManager.TEMP_DIR + message.replyMessage?.rel + ".jpg",
                    imagesSize,
                    imagesSize
                )
                if (!TextUtils.isEmpty(message.replyMessage?.msg)) {
                    setSpannableMessage(message.replyMessage?.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.vieo_galery))
                }
            }

            // Contacts get a taller 40dp bar and a 40dp avatar with a default contact image.
            // setContactAvatar then picks the number whose avatar is loaded.
            MessageType.contact -> {
                if (replyStartVerticalLine != null) {
                    val replyStartVerticalLineParams: ViewGroup.LayoutParams? =
                        replyStartVerticalLine?.layoutParams
                    replyStartVerticalLineParams?.height = 40.getDp()
                }
                replyImage?.visibility = View.VISIBLE
                replyImage?.defaultImageResId = DrawableIds.default_contact_avatar_big
                var params: ViewGroup.LayoutParams? = replyImage?.layoutParams
                params?.width = 40.getDp()
                params = replyImage?.layoutParams
                params?.height = 40.getDp()
                if (!TextUtils.isEmpty(message.replyMessage?.msg)) {
                    setSpannableMessage(message.replyMessage?.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.indicator_contacts))
                }
                if (message.replyMessage != null) {
                    setContactAvatar(message.replyMessage!!)
                }
            }

            // Uses the cached map thumbnail when the file exists. Otherwise it draws the map
            // drawable as a bitmap at the thumbnail size.
            MessageType.location -> {
                replyImage?.visibility = View.VISIBLE
                val smallImage =
                    PathManager.TEMP_DIR + message.replyMessage?.rel + ".jpg"
                if (File(smallImage).exists()) {
                    replyImage?.loadImageThumb(smallImage, imagesSize, imagesSize)
                } else {
                    replyImage?.setBitmapToView(
                        ContextCompat.getDrawable(
                            context,
                            DrawableIds.map
                        )?.toBitmap(imagesSize, imagesSize)
                    )
                }
                if (!TextUtils.isEmpty(message.replyMessage?.msg)) {
                    setSpannableMessage(message.replyMessage?.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.location_title))
                }
            }

            // The thumbnail is chosen from the file type, using "" when no type is known.
            MessageType.file -> {
                replyImage?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(message.replyMessage?.msg)) {
                    setSpannableMessage(message.replyMessage?.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.file_title))
                }
                replyImage?.loadImageWithType(
                    message.replyMessage?.zangiFileInfo?.fileType ?: "",
                    imagesSize,
                    imagesSize
                )
            }

            // Voice replies show only a label, with no thumbnail.
            MessageType.voice -> {
                replyImage?.visibility = View.GONE
                setSpannableMessage(context.getString(StringResourceIds.voice))
            }

            // The sticker-loading drawable stays as the default image while the sticker loads.
            MessageType.sticker -> {
                replyImage?.visibility = View.VISIBLE
                replyImage?.defaultImageResId = DrawableIds.sticker_loading
                replyImage?.gravity = Gravity.CENTER
                setSpannableMessage(context.getString(StringResourceIds.sticker_message))
                // Stays 0 when reading the sticker info or parsing its bucket number throws, so
                // that case is handled by the bucket 0 path.
                var buckName = 0
                try {
                    buckName = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(
                        message.replyMessage?.msgInfo
                    ).buckName.toInt()
                } catch (e: Exception) {
                }

                val stickerLoader = StickerLoader()
                // The bucket number decides where the sticker image is loaded from
                if (replyImage != null) {
                    // For example, bucket "2500" loads by the name from getStickName(true), and
                    // bucket "1500" passes the raw msgInfo as the id. Buckets from 1 to 999 and
                    // negative values load nothing beyond the default image.
                    if (buckName >= 2000) {
                        val stickerData = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(
                            message.replyMessage?.msgInfo
                        )
                        replyImage?.loadStickerWithId(stickerData.getStickName(true), imagesSize, imagesSize)
                    } else if (buckName >= 1000) {
                        replyImage?.loadStickerWithId(
                            message.replyMessage!!.msgInfo!!,
                            imagesSize,
                            imagesSize
                        )
                    } else if (buckName == 0) {
                        // A replacement recorded in stickerChanges for this msgInfo takes
                        // priority; otherwise the default loader fetches the sticker for the
                        // reply.
                        if (stickerLoader.stickerChanges.containsKey(message.replyMessage?.msgInfo)) {
                            stickerLoader.loadImage(
                                stickerLoader.stickerChanges[message.replyMessage?.msgInfo],
                                replyImage,
                                0
                            )
                        } else {
                            StickerDefaultAmazonLoader().loadImage(
                                message.replyMessage,
                                replyImage,
                                DrawableIds.sticker_loading
                            )
                        }
                    }
                }
            }

            // Premium gifts show a fixed gift drawable, rendered at the thumbnail size and
            // centred.
            MessageType.premium_gift -> {
                setSpannableMessage(context.getString(StringResourceIds.premium))
                replyImage?.visibility = View.VISIBLE
                replyImage?.defaultImageResId = DrawableIds.ic_gift_premium_rectangle_svg
                replyImage?.setBitmapToView(
                    ContextCompat.getDrawable(
                        context,
                        DrawableIds.ic_gift_premium_rectangle_svg
                    )?.toBitmap(imagesSize, imagesSize)
                )
                replyImage?.gravity = Gravity.CENTER
            }

            else -> if (!TextUtils.isEmpty(message.replyMessage?.msg)) {
                // Other types show the body when present, otherwise the deleted-message string.
                // Visibility and typeface are left as they were.
                setSpannableMessage(message.replyMessage?.msg)
            } else {
                setSpannableMessage(context.getString(StringResourceIds.deleted_message_title_for_reply_messages))
            }
        }
    }

    fun getMessage(): ZangiMessage? {
        return message
    }

    /**
     * Looks up the message referenced by the stored reply's rel and returns its id, or -1 when
     * there is no stored message or no match.
     */
    val rel: Long
        get() = StorageService.getMessageById(message?.rel)?.id ?: -1L

    /**
     * Starts from 35dp of fixed spacing and adds 10dp plus imagesSize when the thumbnail is
     * visible. It then adds the measured width of whichever text has the larger text size times
     * length. For example, a title of 5 characters at 14px (70) against a message of 20 characters
     * at 14px (280) measures the message; ties also measure the message.
     */
    fun getReplyWidth(): Int {
        val width = 15.getDp() + 10.getDp() + 10.getDp()
        return width + (if (replyImage != null && replyImage!!.visibility == View.VISIBLE) 10.getDp() + imagesSize else 0) + if (replyTitle!!.textSize.toInt() * replyTitle!!.text?.length!! > replyMessage!!.textSize.toInt() * replyMessage!!.text?.length!!) getTextWidth(
            replyTitle
        ) else getTextWidth(replyMessage)
    }

    companion object {
        /**
         * Shared by every ReplyedView in the process and keyed by number with plus. setName fills
         * it on the main thread and configureView reads it.
         */
        private var dynamicNameMap: HashMap<String, String>? = HashMap()
    }

}
