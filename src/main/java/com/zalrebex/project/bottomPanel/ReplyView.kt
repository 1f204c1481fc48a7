/*
 * Builds a reply preview strip in code: a RelativeLayout with a reply icon, an optional square
 * thumbnail, a text container (a vertical line, a bold sender title and a one-line message) and a
 * close button. The constructor decides from the type value and messageUrl whether to add the
 * thumbnail, and only then builds the text container, which places itself next to the thumbnail if
 * there is one. configureView fills the view for one message: setMessage sets the title through a
 * background lookup and picks the panel height, setSpannableMessage sets the message text, and a
 * per-type branch loads the thumbnail. dispatchDraw adds a thin bottom separator, and the close
 * button reports to the delegate.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.bumptech.glide.request.RequestOptions

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.toBitmap
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.items.conversationAdapterItems.FileItemPreviewImage
import com.zalrebex.project.screens.setSafeMarginEnd
import com.zalrebex.project.screens.utils.ExtensionBitmap
import com.zalrebex.project.screens.utils.StickerDefaultAmazonLoader
import com.zalrebex.project.screens.utils.StickerLoader
import com.zalrebex.project.screens.utils.StickerMarketLoader
import com.zalrebex.project.utils.EsyLoader
import com.zalrebex.project.utils.ProjectUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import java.io.File
import java.io.FileInputStream

/**
 * The type argument is compared with MessageType values to decide whether a thumbnail slot is
 * created. A non-empty messageUrl creates one for any type.
 */
class ReplyView(context: Context, type:Int, private var messageUrl:String?) : RelativeLayout(context) {

    /**
     * The close button's click handler dereferences this with !!, so it has to be assigned before
     * the view can be tapped.
     */
    var delegate: ReplyViewDelegate? = null
    private var lineAndTitleAndMessageContainer: RelativeLayout? = null
    private var replyIcon: ImageView? = null
    private var replayedViewLineView: View? = null
    private var replyMessage: TextView? = null
    private var replyTitle: TextView? = null
    /**
     * Stays null unless init created it; the text container and configureView branch on that null.
     */
    private var replyImage: ImageView? = null
    private var replyCancel: ImageView? = null
    private var spannableMessage: CharSequence? = null
    /**
     * Paint for the bottom separator drawn in dispatchDraw: 0.7dp wide, light gray, anti-aliased.
     */
    private val bottomLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var message: ZangiMessage? = null
    private var msgTypeOrdinal:Int? = null
    /**
     * Set by setMessage from SmileGetterItem.parseEmojisResult, and chooses the taller of the two
     * panel heights.
     */
    var isEmojy = false

    init {
        msgTypeOrdinal = type
        this.bottomLinePaint.strokeWidth = 0.7f.getDp()
        this.bottomLinePaint.color = ContextCompat.getColor(context, ColorResources.color_light_gray)
        // The height starts at reply_view_height_for_smile, or 55dp when resources are null.
        // END_OF mic_background only takes effect when the parent RelativeLayout has a sibling
        // with that id.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources()?.getDimensionPixelOffset(DimensionIds.reply_view_height_for_smile) ?: 55.getDp())
        layoutParams.addRule(RelativeLayout.END_OF, ResourceIds.mic_background)
        this.layoutParams = layoutParams
        // reply_view_height is the floor the view will not shrink below, whatever height
        // setMessage later writes into layoutParams.
        minimumHeight = context.getResources()?.getDimensionPixelOffset(DimensionIds.reply_view_height) ?: 0
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_dark_gray_full_trans))
        createReplyIcon()
        // These are the message types that configureView gives a thumbnail. Voice, text and the
        // fallback types get none unless messageUrl is set.
        if (type == MessageType.image.value || type == MessageType.video.value || type == MessageType.location.value ||
                type == MessageType.contact.value || type == MessageType.file.value || type == MessageType.sticker.value
                || type == MessageType.premium_gift.value) {
            createReplyImage()
        }

        if(!messageUrl.isNullOrEmpty()){
            createReplyImage()
        }
        // Must run after any createReplyImage call, because the container reads replyImage to
        // choose its anchor and margins.
        createLineAndTitleAndMessageContainer()
        createReplyCancel()
    }

    /**
     * With a thumbnail, the container sits END_OF it with an 11dp gap. Without one, a fixed 52dp
     * start margin clears the icon: 13dp margin + 20dp width = 33dp, leaving a 19dp gap.
     */
    private fun createLineAndTitleAndMessageContainer() {
        this.lineAndTitleAndMessageContainer = RelativeLayout(context)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (this.replyImage != null) {
            layoutParams.addRule(RelativeLayout.END_OF, this.replyImage!!.id)
            layoutParams.setMarginStart(11.getDp())
            // The end margin is the same in both branches, conversation_bottom_sheet_right_margin,
            // which keeps the text clear of the close button at the end.
            layoutParams.setSafeMarginEnd(context.resources.getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_right_margin))
        } else {
            layoutParams.setMargins(52.getDp(),4.getDp(), context.resources.getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_right_margin),0)
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        this.lineAndTitleAndMessageContainer!!.layoutParams = layoutParams
        // The line, title and message get ids in these methods (reply_blue_line, reply_title), and
        // the title and message rules refer to those ids to sit beside the line and below the
        // title.
        createReplyLineView()
        createReplyTitle()
        createReplyMessage()
        this.addView(this.lineAndTitleAndMessageContainer)
    }

    /**
     * Builds a 36dp square close button, vertically centred at the parent's end with a 9dp end
     * margin. A tap is forwarded to delegate.replyCancelButtonClick.
     */
    private fun createReplyCancel() {
        this.replyCancel = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(36.getDp(), 36.getDp())
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.setSafeMarginEnd(9.getDp())
        this.replyCancel!!.layoutParams = layoutParams
        this.replyCancel!!.setImageResource(DrawableIds.ic_close_action)
        this.replyCancel!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
        this.replyCancel!!.setOnClickListener {
            delegate!!.replyCancelButtonClick()
        }
        this.addView(this.replyCancel)
    }

    /**
     * The icon has id reply_icon and is 20dp wide at the parent's start with a 13dp start margin.
     * Its width and margin are the numbers the 52dp fallback margin in the container is based on.
     */
    private fun createReplyIcon() {
        replyIcon = ImageView(context)
        replyIcon!!.id = ResourceIds.reply_icon
        val layoutParams = RelativeLayout.LayoutParams(20.getDp(), ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.setMarginStart(13.getDp())
        layoutParams.bottomMargin = 10.getDp()
        replyIcon!!.layoutParams = layoutParams
        replyIcon!!.setImageResource(DrawableIds.reply_panel_icon)
        this.addView(replyIcon)
    }

    /**
     * The thumbnail is 34dp square and is offset 61dp from the parent's start rather than anchored
     * to the icon. With the icon ending at 33dp, that leaves a 28dp gap. CENTER_CROP fills the
     * square; the sticker branch switches it to FIT_CENTER.
     */
    private fun createReplyImage() {
        replyImage = ImageView(context)
        replyImage!!.id = ResourceIds.reply_image
        val layoutParams = RelativeLayout.LayoutParams(34.getDp(), 34.getDp())
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.setMarginStart(61.getDp())
        replyImage!!.layoutParams = layoutParams
        replyImage!!.scaleType = ImageView.ScaleType.CENTER_CROP
        this.addView(replyImage)
    }

    /**
     * A 2dp by 36dp bar with id reply_blue_line, the anchor that the title and message sit beside.
     */
    private fun createReplyLineView() {
        replayedViewLineView = View(context)
        replayedViewLineView?.id = ResourceIds.reply_blue_line
        val lineLayoutParams = RelativeLayout.LayoutParams(2.getDp(), 36.getDp())
        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        replayedViewLineView?.layoutParams = lineLayoutParams
        replayedViewLineView?.background = ContextCompat.getDrawable(context, DrawableIds.reply_line_shape)
        lineAndTitleAndMessageContainer?.addView(replayedViewLineView)
    }

    private fun createReplyMessage() {
        this.replyMessage = TextView(context)
        this.replyMessage!!.id = ResourceIds.reply_message

        val messageLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        messageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        messageLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.reply_title)
        // LEFT_OF/RIGHT_OF are absolute sides, so the side and the margin are mirrored by hand
        // from OrientationManager.isRtl.
        if (OrientationManager.isRtl) {
            messageLayoutParams.addRule(RelativeLayout.LEFT_OF, ResourceIds.reply_blue_line)
            messageLayoutParams.rightMargin = 14.getDp()
        } else {
            messageLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds.reply_blue_line)
            messageLayoutParams.leftMargin = 14.getDp()
        }

        this.replyMessage!!.layoutParams = messageLayoutParams
        this.replyMessage!!.gravity = if (OrientationManager.isRtl) Gravity.BOTTOM or Gravity.END else Gravity.BOTTOM or Gravity.START
        this.replyMessage!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.reply_message_text_size))
        this.replyMessage!!.ellipsize = TextUtils.TruncateAt.END
        this.replyMessage!!.maxLines = 1
        this.replyMessage!!.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        // MeasureSpec 0 is UNSPECIFIED, so the view gets a measuredWidth before the first layout
        // pass. setSpannableMessage later ellipsizes against measuredWidth.
        this.replyMessage!!.measure(0, 0)

        lineAndTitleAndMessageContainer?.addView(replyMessage)
    }

    /**
     * The title sits at the top of the container, beside the line on the side chosen by isRtl. It
     * is one line, bold and truncated at the end; setName fills its text.
     */
    private fun createReplyTitle() {
        this.replyTitle = TextView(context)
        this.replyTitle!!.id = ResourceIds.reply_title
        val titleLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        if (OrientationManager.isRtl) {
            titleLayoutParams.addRule(RelativeLayout.LEFT_OF, ResourceIds.reply_blue_line)
            titleLayoutParams.rightMargin = 14.getDp()
        } else {
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds.reply_blue_line)
            titleLayoutParams.leftMargin = 14.getDp()
        }
        this.replyTitle!!.layoutParams = titleLayoutParams
        this.replyTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.reply_title_text_size))
        this.replyTitle!!.maxLines = 1
        this.replyTitle!!.typeface = Typeface.SANS_SERIF
        this.replyTitle!!.typeface = Typeface.DEFAULT_BOLD
        this.replyTitle!!.ellipsize = TextUtils.TruncateAt.END
        this.replyTitle!!.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_screen_contact_name_color))

        lineAndTitleAndMessageContainer?.addView(this.replyTitle)
    }

    /**
     * Decodes the image file at url and rounds its corners through ZangiFileUtils. Any exception,
     * such as a missing file, is printed and gives null, and setImageBitmap(null) leaves the
     * thumbnail empty.
     */
    private fun getBitmap(url: String): Bitmap? {
        try {
            val f = File(url)
            val o = BitmapFactory.Options()
            o.outWidth = 34.getDp()
            o.outHeight = 34.getDp()
            o.inPreferredConfig = Bitmap.Config.ARGB_8888
            return ZangiFileUtils.getRoundedCornerBitmap(BitmapFactory.decodeStream(FileInputStream(f), null, o))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Example of how the number is picked: with contacts [A not an app user, B app user with empty
     * fullNumber and number "5"], the loop passes A, takes B's number "5" and stops. If no entry
     * is an app user, it falls back to the first entry's fullNumber, then its number. A null or
     * empty list leaves number empty.
     */
    private fun setContactAvatar(message: ZangiMessage) {
        var number: String? = ""
        if (message.contactMessageInfo != null && message.contactMessageInfo!!.size > 0) {
            // Prefer the number of the first contact that is an app user
            for (i in 0 until message.contactMessageInfo!!.size) {
                if (message.contactMessageInfo!![i].zangi == true) {
                    number = message.contactMessageInfo!![i].fullNumber
                    if (number == null || number == "") {
                        number = message.contactMessageInfo!![i].number
                    }
                    break
                }
                number = ""
            }
            if (number == null || number == "") {
                number = message.contactMessageInfo!![0].fullNumber
            }
            if (number == null || number == "") {
                number = message.contactMessageInfo!![0].number
            }
        }
        // Relies on init having created replyImage, which it does for the contact type.
        EsyLoader.loadAvatar(context, this.replyImage, number!!, null, false, DrawableIds.ic_default_contact_avatar)
    }

    // Resolves the sender's display name off the main thread and posts it to the given view
    private fun setName(message: ZangiMessage, view: TextView) {
        val thread = Thread {
            val from = message.from
            // The sender JID becomes a number with a leading plus. That number is both the lookup
            // key and the name shown when nothing else matches.
            val number = ZangiEngineUtils.getNumberFromJidWithPlus(from)
            var name = number
            val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number)
            val profileImpl = ZangiProfileServiceImpl.getInstance().myProfile
            // When the sender's profile key equals the current user's profile key, the title shows
            // the localized "you" string instead of a name.
            if ((profile != null && profileImpl != null) && (profile.key.equals(profileImpl.key))) {
                name = context!!.resources.getString(StringResourceIds.you)
                MainApplication.mainHandler.post( Runnable{
                    view.text = name
                })
            } else {
                var contact: Contact? = null
                // A local contact's name takes priority over any profile name.
                val contactNumber = StorageService.getContactNumber(number, null)
                if (contactNumber != null) contact = contactNumber.firstContact
                if (contact != null) {
                    name = contact.name
                    MainApplication.mainHandler.post( Runnable{
                        view.text = name
                    })
                } else if (profile != null) {
                    // setNameByProfile may return null, in which case the profile key is shown.
                    name = ZangiProfileServiceImpl.setNameByProfile(profile, profile.key)
                    if (name == null) name = profile.key
                    MainApplication.mainHandler.post( Runnable{
                        view.text = name
                    })
                } else {
                    // Every branch posts to mainHandler because TextView text may only be changed
                    // on the UI thread, and this code runs on the worker thread.
                    MainApplication.mainHandler.post( Runnable{
                        view.text = name
                    })
                }
            }
        }
        thread.start()
    }

    /**
     * The work is posted to the TextView's queue, so it runs on the UI thread after pending layout
     * and reads an up-to-date measuredWidth.
     */
    private fun setSpannableMessage(msg: CharSequence?) {
        if (this.replyMessage == null) return
        this.replyMessage!!.post(Runnable {
            // An out-array handed to Emoji.replaceEmoji; its value is not read here.
            val emojiSize = IntArray(1)
            val fontMetricsInt = if (this.replyMessage == null || this.replyMessage!!.paint == null) null else this.replyMessage!!.paint.fontMetricsInt
            // Replaces emoji in msg with 18dp images sized against the view's font metrics, if the
            // paint is present.
            val spannableMessage = Emoji.replaceEmoji(msg, fontMetricsInt, false,
                    ProjectUtils.dpToPx(18), emojiSize, true)
            // Cuts the text to the content width. For example, measuredWidth 200 with paddings 8
            // and 8 gives 184px.
            val ellipsize = TextUtils.ellipsize(spannableMessage,
                    this.replyMessage?.paint,
                    (this.replyMessage!!.measuredWidth - this.replyMessage!!.paddingRight - this.replyMessage!!.paddingLeft).toFloat(),
                    TextUtils.TruncateAt.END)
            // TextUtils.ellipsize returns an empty string when not even the ellipsis fits, for
            // example at width 0. The raw msg is then shown unchanged, without emoji replacement.
            if (TextUtils.isEmpty(ellipsize)) {
                this.replyMessage!!.setText(msg)
            } else {
                this.replyMessage!!.setText(ellipsize)
            }

        })
    }

    /**
     * setMessage runs first, so the title lookup and the height choice happen for every type. The
     * branch then sets the message text and the thumbnail for each MessageType.
     */
    fun configureView(message: ZangiMessage, messageText: CharSequence) {
        val fileExtensionType: FileExtensionType?
        setMessage(message)
        when (message.messageType) {
            MessageType.text -> {
                if (message.imageUrl != null) {
                    val imageUrl = message.imageUrl
                    if (imageUrl != null) {
                        this.replyImage?.setImageBitmap(getBitmap(imageUrl))
                    }
                }
                val extra = message.extra
                // Text replies show extra when it holds anything other than empty, "NONE" or
                // "faild"; otherwise they show the caller's messageText.
                if (TextUtils.isEmpty(extra) || extra == "NONE" || extra == "faild") {
                    setSpannableMessage(messageText)
                } else {
                    setSpannableMessage(message.extra)
                }
            }


            // A caption wins over the label. Without one, the label is "GIF" or "photo" depending
            // on isGif, and the thumbnail is decoded from thumbPath.
            MessageType.image -> {
                if (!TextUtils.isEmpty(message.msg)) {
                    setSpannableMessage(message.msg)
                } else {
                    if (message.isGif()) {
                        setSpannableMessage(context.getString(StringResourceIds.gif_message))
                    } else {
                        setSpannableMessage(context.getString(StringResourceIds.photo_galery))
                    }
                }
                this.replyImage?.setImageBitmap(getBitmap(message.thumbPath))
            }

            // Same pattern as the image branch: caption or video label, with the thumbnail decoded
            // from thumbPath.
            MessageType.video -> {
                if (!TextUtils.isEmpty(message.msg)) {
                    setSpannableMessage(message.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.vieo_galery))
                }
                this.replyImage?.setImageBitmap(getBitmap(message.thumbPath))
            }

            // Loads the thumbnail as a contact avatar and shows the caption or the contacts label.
            MessageType.contact -> {
                setContactAvatar(message)
                if (!TextUtils.isEmpty(message.msg)) {
                    setSpannableMessage(message.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.indicator_contacts))
                }

            }

            MessageType.location -> {
                // Glide center-crops the map thumbnail and rounds it with a 6px corner radius,
                // showing the map drawable until it loads. replyImage!! holds because the location
                // type always creates the thumbnail in init.
                val options = RequestOptions()
                options.placeholder(DrawableIds.map)
                options.transform(CenterCrop(), RoundedCorners(6))
                Glide.with(context)
                        .asBitmap()
                        .apply(options)
                        .load(message.thumbPath)
                        .into(this.replyImage!!)
                if (!TextUtils.isEmpty(message.msg)) {
                    setSpannableMessage(message.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.location_title))
                }
            }

            MessageType.file -> {
                if (!TextUtils.isEmpty(message.msg)) {
                    setSpannableMessage(message.msg)
                } else {
                    setSpannableMessage(context.getString(StringResourceIds.file_title))
                }
                // The tile is picked from the file type. For PDF, a cached preview keyed by msgId
                // replaces the tile when one exists. Either bitmap is cropped by
                // ProjectUtils.getCroppedBitmap.
                fileExtensionType = ZangiFileUtils.getFileExtensionType(message.zangiFileInfo?.fileType)
                var myBitmap = ExtensionBitmap(context).getTile(fileExtensionType, context)
                if (fileExtensionType == FileExtensionType.PDF) {
                    val bitm = FileItemPreviewImage.getBitmapFromCache(message.msgId ?: "")
                    if (bitm != null) {
                        myBitmap = bitm
                    }
                }
                this.replyImage?.setImageBitmap(ProjectUtils.getCroppedBitmap(myBitmap))
            }

            // Voice replies have no thumbnail slot, so only the label is set.
            MessageType.voice -> {
                setSpannableMessage(context.getString(StringResourceIds.voice))
            }

            // FIT_CENTER shows the whole sticker instead of cropping it to the square.
            MessageType.sticker -> {
                this.replyImage?.scaleType = ImageView.ScaleType.FIT_CENTER
                setSpannableMessage(context.getString(StringResourceIds.sticker_message))
                // buckName parsed as an int picks the loader. For example, "2005" uses the market
                // loader and "1500" uses StickerLoader. A parse or lookup failure leaves 0, which
                // checks stickerChanges first and then falls back to the default loader. Values
                // from 1 to 999 load nothing.
                var bundle = 0
                try {
                    val data = ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(message.msgInfo)
                    bundle = Integer.valueOf(data.buckName)
                } catch (ignore: Exception) {
                }

                val stickerLoader = StickerLoader()
                if (bundle >= 2000) {
                    val loader = StickerMarketLoader()
                    loader.loadImage(message, replyImage, DrawableIds.sticker_loading)
                } else if (bundle >= 1000) {
                    stickerLoader.loadImage(message.msgInfo, replyImage, 0)
                } else if (bundle == 0) {
                    val msgInfo = message.msgInfo
                    if (stickerLoader.stickerChanges.containsKey(msgInfo)) {
                        stickerLoader.loadImage(stickerLoader.stickerChanges[msgInfo], replyImage, 0)
                    } else {
                        val loader = StickerDefaultAmazonLoader()
                        loader.loadImage(message, replyImage, DrawableIds.sticker_loading)
                    }
                }
                // Sets the thumbnail height back to the same 34dp it was created with.
                replyImage?.layoutParams?.height = 34.getDp()
            }
            // The gift drawable is turned into a bitmap to fill the thumbnail slot, which init
            // creates for this type.
            MessageType.premium_gift -> {
                setSpannableMessage(context.getString(StringResourceIds.premium))
                replyImage?.visibility = View.VISIBLE
                replyImage?.setImageBitmap(ContextCompat.getDrawable(context,DrawableIds.ic_gift_premium_rectangle_svg)?.toBitmap())
            }
            else -> if (!TextUtils.isEmpty(message.msg)) {
                setSpannableMessage(message.msg)
            } else {
                setSpannableMessage(context.getString(StringResourceIds.deleted_message_title_for_reply_messages))
            }
        }
    }

    /**
     * Draws after the children so the separator lies on top of them. The y value is height -
     * strokeWidth/2 so the whole stroke stays inside the bounds. For example, at density 2 the
     * stroke is 1.4px, and at height 110 the line is at y = 109.3.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawLine(0f, this.height -this.bottomLinePaint.strokeWidth * 0.5f,
                this.width.toFloat(), this.height -this.bottomLinePaint.strokeWidth * 0.5f, this.bottomLinePaint)
    }

    fun getMessage(): ZangiMessage? {
        return message
    }

    /**
     * For a non-null message, starts the name lookup and picks the panel height from whether the
     * text is emoji-only. For null, it only clears the title. Both paths need replyTitle, which
     * init always creates.
     */
    fun setMessage(message: ZangiMessage?) {
        if (message != null) {
            setName(message, replyTitle!!)
            val strBuilder = StringBuilder()
            isEmojy = SmileGetterItem.parseEmojisResult(message.msg, strBuilder)
            // Emoji-only messages get the taller panel height
            if (isEmojy) {
                // Writes the height into the existing layoutParams. It falls back to 0 when
                // mainContext is null, and minimumHeight still applies on top of that.
                layoutParams?.height = MainApplication.mainContext?.resources?.getDimension(DimensionIds.reply_view_height_for_smile)?.toInt() ?: 0
            } else {
                layoutParams?.height = MainApplication.mainContext?.resources?.getDimension(DimensionIds.reply_view_height)?.toInt() ?: 0
            }

        } else {
            replyTitle!!.text = ""
        }
    }

    /**
     * Implemented by the owner of the panel. Its only callback is invoked by the close button.
     */
    interface ReplyViewDelegate {
        fun replyCancelButtonClick()
    }
}
