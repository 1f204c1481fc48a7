/*
 * Supports a conversation list adapter by measuring message bubble widths, caching emoji-rendered
 * text, setting bubble margins, dimming messages during search and resolving group sender names.
 * Emoji spans go into the companion's mSmileysMap, keyed by message id and shared by every
 * instance. Widths go into dynamicWidthMap and sender names into contactNamesHM, both per
 * instance. calculateEmojiWidthIfNeeded must run before calculateWidth can use an emoji span. Each
 * constructor call replaces mSmileysMap. Location messages are reverse-geocoded on a background
 * executor; the result is written back to the message and saved, and the adapter is told to
 * refresh through the weakly held delegate.
 */
package com.zalrebex.project.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.os.AsyncTask
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.InitialsAvatarBitmap
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.setSafeMarginEnd
import com.zalrebex.project.screens.utils.StickerDefaultAmazonLoader
import com.zalrebex.project.screens.utils.StickerLoader
import com.zalrebex.project.screens.utils.StickerMarketLoader
import com.zalrebex.project.screens.utils.getSpannedTextWidth
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.services.IMediaRecordAndPlayService

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.StringResourceIds

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.math.max

/**
 * Holds the caches and search state for one conversation list. The constructor context is kept
 * only as a weak reference, and callers fall back to the application context when it has been
 * cleared.
 */
class ConversationAdapterHelper(context: Context) {

    private val TAG: String = ConversationAdapterHelper::class.java.simpleName
    /**
     * These four sizes are read from the application resources once, at construction, not from the
     * constructor context.
     */
    private val msgTextSize: Int = MainApplication.mainContext.resources.getDimensionPixelSize(DimensionIds.conversation_messages_text_size)
    private val dateTextSize: Int = MainApplication.mainContext.resources.getDimensionPixelSize(DimensionIds.conversation_date_text_size)
    private val dateTextLeftPadding: Int = MainApplication.mainContext.resources.getDimensionPixelSize(DimensionIds.conversation_outgoing_messages_date_left_start_padding)
    private val dateTextRightPadding: Int = MainApplication.mainContext.resources.getDimensionPixelSize(DimensionIds.conversation_outgoing_messages_date_right_end__padding)
    private val statusIconWidth: Int = ProjectUtils.dpToPx(50)
    /**
     * Extra space added to every measured text width: the 50dp status-icon allowance plus both
     * date paddings. For example, at density 2 with paddings of 8px and 12px, this is 100 + 8 + 12
     * = 120px.
     */
    private val additionalDimensions: Int = statusIconWidth + dateTextLeftPadding + dateTextRightPadding
    /**
     * Extra width added on top of additionalDimensions for reply content and reply titles only:
     * 12dp in total.
     */
    private val additionalDimensionsForReply: Int = ProjectUtils.dpToPx(2) + ProjectUtils.dpToPx(10)
    private val intActivitySizes: IntArray = ProjectUtils.getScreenWithAndHeigth()

    /**
     * 72% of the shorter screen side, computed with integer division. For a 1080x1920 screen this
     * is 1080 * 72 / 100 = 777px. It also caps the width of group sender names.
     */
    var maxBubbleWidth: Int = Math.min(intActivitySizes[0], intActivitySizes[1]) * 72 / 100

    var searchKey: String? = null
    var searchBy: SearchBy? = null
    /**
     * -1 means no message is targeted by search. Any other value is compared with ZangiMessage.id
     * in every setAlpha overload.
     */
    var currentSearchedMessageId: Long = -1
    /**
     * Held weakly, so each callback through it is skipped once the delegate has been collected.
     */
    var delegate: WeakReference<AdapterHelperDelegate>? = null
    private var mContext: WeakReference<Context> = WeakReference(context)
    /**
     * Read by configureIncomingBubblesView to look at the previous message, so it must be set
     * before bubbles are bound.
     */
    var items: List<ZangiMessage>? = null
    private var displayName: String? = null

    /**
     * Maps a msgId to its measured width in pixels. A key that is present means the width was
     * already measured, and calculateWidth then returns -1.
     */
    var dynamicWidthMap: MutableMap<String, Float>? = HashMap()
    /**
     * Keys are numbers normalised by putNameValueInColection. Values pair a display name with a
     * text colour. It is read by getReplyTitle and setGroupChatContactName.
     */
    var contactNamesHM: ConcurrentHashMap<String, ColoredContactName>? = ConcurrentHashMap()

    var stickerMarketLoader: StickerMarketLoader? = StickerMarketLoader()
    var stickerLoader: StickerLoader? = StickerLoader()
    var stickerDefaultAmazonLoader: StickerDefaultAmazonLoader? = StickerDefaultAmazonLoader()

    /**
     * Filled in init from private shared preferences, with true as the default when the key is
     * absent.
     */
    var isAutoPlayTurnedOn: Boolean? = false
    /**
     * Captured once at construction. Only setBubbleMargin reads it, and it decides between
     * start/end and left/right margins.
     */
    private var isRTL = OrientationManager.isRtl

    init {
        // Replaces the shared companion map. Constructing a new helper discards emoji spans cached
        // by any earlier instance, and the companion's getTextIfThereSmile depends on this line
        // having run at least once.
        mSmileysMap = HashMap()
        isAutoPlayTurnedOn = MainApplication.mainContext.getSharedPreferences("GIF_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).getBoolean("GIF_SHARED_PREFERENCES_AUTOPLAY_KEY", true)
    }

    /**
     * Measures a message once per msgId. The width is the message text width plus the date text
     * width plus additionalDimensions. For a reply, the result is the largest of that value, the
     * reply text width and the reply title width, where each reply width also adds
     * additionalDimensions and additionalDimensionsForReply. Example: text 200 + date 60 + 120 =
     * 380; reply text 300 + 120 + 24 = 444; the result is 444. The value is cached and returned.
     */
    private fun calculateWidth(item: ZangiMessage, time: Long, spanned: Spanned): Float {
        if (!dynamicWidthMap!!.containsKey(item.msgId)) {

            val context = mContext.get() ?: MainApplication.mainContext
            // The date is rendered the way the conversation shows it, so its measured width
            // matches the label drawn beside the bubble.
            val date = DateTimeUtils.getTimeForConversation(time, context)
            val dateStringBuilder = SpannableString(date)
            var width = getTextWidth(spanned, dateStringBuilder, msgTextSize.toFloat(), dateTextSize.toFloat(), additionalDimensions, MainApplication.mainContext)
            if (item.replyMessage != null) {
                //calculate reply message width
                val replyMessage = item.replyMessage

                var replyMessageSpannedText: Spanned
                // When the replied-to message has a cached emoji span, that span is measured so
                // that emoji images count toward the width. Otherwise its raw text is measured.
                if (mSmileysMap!!.containsKey(replyMessage!!.msgId)) {
                    replyMessageSpannedText = mSmileysMap!![replyMessage.msgId]!!
                } else {
                    replyMessageSpannedText = SpannableString(replyMessage.msg)
                }

                val textSize14Sp = MainApplication.mainContext.resources.getDimensionPixelSize(DimensionIds.text_size_14sp)
                var content = getSpannedTextWidth(replyMessageSpannedText, textSize14Sp.toFloat(), MainApplication.mainContext) + additionalDimensions + additionalDimensionsForReply
                //calculate reply title width
                val title = getReplyTitle(item)
                val titletextSize14Sp = MainApplication.mainContext.resources.getDimensionPixelSize(DimensionIds.text_size_14sp)
                val name = SpannableString(title)
                val titile = getSpannedTextWidth(name, titletextSize14Sp.toFloat(), mContext.get()) + additionalDimensions + additionalDimensionsForReply

                // The content and title widths are Ints and are converted to Float only to compare
                // them with the text-plus-date width.
                width = max(max(content, titile).toFloat(), width)
                Log.d("ReplyWidth", "title = $titile")
                Log.d("ReplyWidth", "reply message = $content")
                Log.d("ReplyWidth", "width =  $width")
            }
            dynamicWidthMap!![item.msgId!!] = width
            return width
        } else {
            // -1 signals that nothing was measured this time because a width is already stored for
            // this msgId.
            return -1f
        }
    }

    /**
     * Builds the label shown above a quoted reply. A reply to the current user's own message gets
     * the "you" string. In a group, the cached contact name is looked up by the number-with-plus
     * of the replied-to sender, and the raw sender id is used when no name is cached. In a
     * one-to-one chat, displayName is used, or the sender id when it is null.
     * ConversationManager.currentConversation must be non-null here.
     */
    private fun getReplyTitle(item: ZangiMessage): String {
        var title = ZangiEngineUtils.getNumberFromJidWithPlus(item.replyMessage?.from)
        var from = if (item.replyMessage != null) item.replyMessage!!.from else null

        title = if (ZangiEngineUtils.getCurrentRegisteredUserId() == from) {
            MainApplication.mainContext.resources.getString(StringResourceIds.you)
        } else {
            if (ConversationManager.currentConversation!!.isGroup) {
                if (this.contactNamesHM!!.containsKey(title)) {
                    this.contactNamesHM!![title]?.name!!
                } else from!!
            } else {
                displayName ?: from!!
            }
        }
        return title
    }

    /**
     * Sums both measured widths and the padding as Ints before converting, so the padding is
     * counted once per call.
     */
    private fun getTextWidth(messageText: Spanned, dateText: Spanned, messageTextSize: Float, dateTextSize: Float, padding: Int, context: Context): Float {
        return (getSpannedTextWidth(messageText, messageTextSize, context) +
                getSpannedTextWidth(dateText, dateTextSize, context) + padding).toFloat()
    }

    /**
     * Joins the manufacturer and the model with one space and compares the result with a single
     * fixed device string. A match switches configureIncomingBubblesView to alternate margin
     * values.
     */
    private fun isHTCDivice(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        var phrase = ""
        phrase += manufacturer + " "


        phrase += model
        return phrase == "htc HTC Desire 310 dual sim"
    }

    /**
     * Only RelativeLayout, LinearLayout and FrameLayout params are changed; a view with any other
     * params type, or none, is left as it is. In RTL the left value becomes the start margin and
     * the right value the end margin. In LTR the absolute setMargins call is used. The params are
     * assigned back to the view so the new margins take effect.
     */
    private fun setBubbleMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (view.layoutParams != null && view.layoutParams is RelativeLayout.LayoutParams) {
            val marginLayoutParams = view.layoutParams as RelativeLayout.LayoutParams
            if (isRTL) {
                marginLayoutParams.setMarginStart(left)
                marginLayoutParams.setSafeMarginEnd(right)
                marginLayoutParams.topMargin = top
                marginLayoutParams.bottomMargin = bottom
            } else {
                marginLayoutParams.setMargins(left, top, right, bottom)
            }
            view.layoutParams = marginLayoutParams
        } else if (view.layoutParams != null && view.layoutParams is LinearLayout.LayoutParams) {
            val marginLayoutParams = view.layoutParams as LinearLayout.LayoutParams
            if (isRTL) {
                marginLayoutParams.setMarginStart(left)
                marginLayoutParams.setSafeMarginEnd(right)
                marginLayoutParams.topMargin = top
                marginLayoutParams.bottomMargin = bottom
            } else {
                marginLayoutParams.setMargins(left, top, right, bottom)
            }
            view.layoutParams = marginLayoutParams
        } else if (view.layoutParams != null && view.layoutParams is FrameLayout.LayoutParams) {
            val marginLayoutParams = view.layoutParams as FrameLayout.LayoutParams
            if (isRTL) {
                marginLayoutParams.setMarginStart(left)
                marginLayoutParams.setSafeMarginEnd(right)
                marginLayoutParams.topMargin = top
                marginLayoutParams.bottomMargin = bottom
            } else {
                marginLayoutParams.setMargins(left, top, right, bottom)
            }
            view.layoutParams = marginLayoutParams
        }
    }

    private fun setViewAlpha(view: View, alphaValue: Float) {
        view.alpha = alphaValue
    }

    /**
     * Chooses the text to scan: the message body for text messages, the file description for
     * images and videos, and nothing for other types. If zangiMessageInfo is missing, it first
     * asks the delegate to create it. It proceeds only when hasSmile is 1 and the text is
     * non-empty. It then caches one emoji span per msgId and, for text messages only, measures the
     * bubble width.
     */
    fun calculateEmojiWidthIfNeeded(item: ZangiMessage?) {
        val message: String?
        val isText: Boolean
        item ?: return

        when (item.messageType) {
            MessageType.text -> {
                message = item.msg
                isText = true
            }

            MessageType.image,
            MessageType.video -> {
                message = item.fileDescription
                isText = false
            }

            else -> {
                message = null
                isText = false
            }
        }

        if (item.zangiMessageInfo == null) {
            // Whether the delegate fills zangiMessageInfo decides whether anything below runs,
            // because a null info skips all caching.
            delegate?.get()?.updateOrAddZangiMessageInfo(item)
        }

        if (item.zangiMessageInfo != null) {
            if (item.zangiMessageInfo?.hasSmile == 1 && !TextUtils.isEmpty(message)) {

                if (mSmileysMap!!.containsKey(item.msgId)) {
                    // An already-cached span also skips width measuring, so a message is measured
                    // only on the call that first caches its span.
                    return
                }

                val html = StringBuilder()
                SmileGetterItem.parseEmojisResult(message, html)
                val spanned = Html.fromHtml(html.toString(), SmileGetterItem(MainApplication.mainContext.resources, false), null)
                // Centres the emoji spans over the length of the generated HTML before the span is
                // cached and measured.
                setCentredSpan(html.length, spanned!!)

                if (mSmileysMap != null) {
                    mSmileysMap!![item.msgId!!] = spanned
                }

                if (isText) {

                    // A stored width other than -1 counts as already measured, so measuring is
                    // skipped and dynamicWidthMap is not filled for this message.
                    if (item.zangiMessageInfo != null && item.zangiMessageInfo!!.width != -1f) {
                        return
                    }
                    this.calculateWidth(item, item.time, spanned)
                }
            }
        }
    }

    /**
     * intervalIboolean true shows the avatar and the small bubble, loads the sender's avatar, and
     * gives the card a 5dp start margin (7dp on the matched device). False hides both and indents
     * cardRl by 46dp (53dp on the matched device in RTL), with 1dp top and bottom margins on the
     * card.
     */
    fun configureIncomingBubblesView(item: ZangiMessage, holder: ConversationAdapter.BaseViewHolder, position: Int, intervalIboolean: Boolean) {
        if (intervalIboolean) {
            holder.avatarImage.visibility = View.VISIBLE
            holder.smallBubble.visibility = View.VISIBLE
            val jid = item.from
            holder.avatarImage.loadAvatar(jid, false)
            setBubbleMargin(holder.cardRl, 0, ProjectUtils.dpToPx(1), 0, ProjectUtils.dpToPx(4))
            if (isHTCDivice()) {
                setBubbleMargin(holder.mainCardView, ProjectUtils.dpToPx(7), 0, 0, ProjectUtils.dpToPx(4))
            } else {
                setBubbleMargin(holder.mainCardView, ProjectUtils.dpToPx(5), 0, 0, ProjectUtils.dpToPx(4))
            }
        } else {
            holder.avatarImage.visibility = View.GONE
            holder.smallBubble.visibility = View.GONE
            setBubbleMargin(holder.mainCardView, 0, ProjectUtils.dpToPx(1), 0, ProjectUtils.dpToPx(1))
            if (isHTCDivice()) {
                if (isRTL) {
                    setBubbleMargin(holder.cardRl, ProjectUtils.dpToPx(53), 0, 0, 0)
                } else {
                    setBubbleMargin(holder.cardRl, ProjectUtils.dpToPx(46), 0, 0, 0)
                }
            } else {
                setBubbleMargin(holder.cardRl, ProjectUtils.dpToPx(46), 0, 0, 0)
            }
        }
        // Adds a 6dp top gap when the previous message is outgoing. Example: at position 3 with
        // items[2] outgoing, the top margin is 6dp; if items[2] is incoming, it is 0. Position 0,
        // or a list of one item, always gets 0.
        if (position >= 1 && items!!.size > 1) {
            val previousIndex = position - 1
            val previousItem = items!![previousIndex]
            if (!previousItem.isIncoming) {
                setBubbleMargin(holder.layoutCloudView, 0, ProjectUtils.dpToPx(6), 0, 0)
            } else {
                setBubbleMargin(holder.layoutCloudView, 0, 0, 0, 0)
            }
        } else {
            setBubbleMargin(holder.layoutCloudView, 0, 0, 0, 0)
        }
    }

    /**
     * Reverse-geocodes the "latitude*longitude" held in msgInfo on
     * MainApplication.requestServiceExecutor, asking for at most one address. The UI thread then
     * shows the address in textView, stores it as the message text, saves the message and asks the
     * adapter to refresh. An IOException is logged and leaves the address list null, so nothing is
     * shown.
     */
    fun detectAddress(textView: TextView, zangiMessage: ZangiMessage) {
        object : AsyncTask<Void, Void, Void>() {
            @SuppressLint("StaticFieldLeak")
            override fun doInBackground(vararg voids: Void): Void? {
                if (zangiMessage.msgInfo != null && zangiMessage.msgInfo!!.length != 0) {
                    // The weak context must still be alive here, because the Geocoder is built
                    // from it.
                    val context = mContext.get()!!
                    val geocoder = Geocoder(context, Locale.getDefault())
                    var addresses: List<Address>? = null
                    // msgInfo holds "latitude*longitude"
                    val coordinates = zangiMessage.msgInfo!!.split("*")
                    try {
                        addresses = geocoder.getFromLocation(java.lang.Double.parseDouble(coordinates[0]), java.lang.Double.parseDouble(coordinates[1]), 1)
                    } catch (e: IOException) {
                        Log.w(TAG, "detect location adress IOException: $e")
                        e.printStackTrace()
                    }

                    val finalAddresses = addresses
                    // Views may only be changed on the main thread, so the result is posted there
                    // through the screen service.
                    BaseScreen.getScreenService()!!.runOnUiThread(Runnable {

                        if (finalAddresses != null && !finalAddresses.isEmpty()) {
                            val obj = finalAddresses[0]
                            var cLine: String? = ""

                            // Prefers the first address line and falls back to the street name
                            // when the address line is null.
                            cLine += if (obj.getAddressLine(0) != null) {
                                obj.getAddressLine(0)
                            } else {
                                obj.thoroughfare
                            }
                            cLine += " "
                            // When both the address line and the street name are null, Kotlin
                            // string concatenation produces "null ", and the message is left
                            // unchanged.
                            if (cLine == "null " || zangiMessage.msgInfo!!.length <= 1) {
                                return@Runnable
                            }
                            textView.visibility = View.VISIBLE
                            textView.text = cLine
                            // Stores the address as the message body, saves the message, and then
                            // asks the adapter to redraw.
                            zangiMessage.msg = cLine
                            StorageService.updateMessage(zangiMessage)
                            delegate?.get()?.notifyAdapter()
                        }
                    })
                }
                return null
            }
        }.executeOnExecutor(MainApplication.requestServiceExecutor)

    }

    /**
     * Normalises the key with getNumberFromJid, then skips a result that is null, empty or equal
     * to "none". An existing entry for the same number is overwritten.
     */
    fun putNameValueInColection(numberAsKey: String, coloredContactName: ColoredContactName) {
        val numberAsKeyAfterParse = ZangiEngineUtils.getNumberFromJid(numberAsKey)
        if (numberAsKeyAfterParse != null && !TextUtils.isEmpty(numberAsKeyAfterParse) && numberAsKeyAfterParse != "none") {
            this.contactNamesHM!![numberAsKeyAfterParse] = coloredContactName
        }
    }

    /**
     * The colour is either one picked from the contact identifier or the name view's current text
     * colour.
     */
    class ColoredContactName(var color: Int, var name: String?)

    /**
     * Implemented by the adapter's owner. The helper calls it to refresh rows, to fill missing
     * message info and to show or hide the search overlay.
     */
    interface AdapterHelperDelegate {
        fun notifyAdapter()
        fun showTransparentLayer(show: Boolean)
        fun updateOrAddZangiMessageInfo(item: ZangiMessage)
        fun notifyAdapterByPosition(position: Int)
        fun notifyAdapterRemovedByPosition(position: Int)
    }

    /**
     * Incoming messages dim cardRl and outgoing ones dim layoutCloudView. A date search keeps
     * everything opaque and leaves the overlay untouched. With no target id, everything is opaque
     * and the overlay is hidden. With a target id, the target is opaque, every other message is
     * set to 0.4 alpha, and the overlay is shown.
     */
    fun setAlpha(item: ZangiMessage, holder: ConversationAdapter.BaseViewHolder?) {
        holder ?: return
        val bubble: View = if (item.isIncoming) {
            holder.cardRl
        } else {
            holder.layoutCloudView
        }

        if (searchBy == SearchBy.DATE) {
            setViewAlpha(bubble, 1.0f)
            if (holder.avatarImage != null) {
                setViewAlpha(holder.avatarImage, 1.0f)
            }

            if (holder.groupText != null) {
                setViewAlpha(holder.groupText!!, 1.0f)
            }

            return
        }

        if (currentSearchedMessageId == -1L) {
            setViewAlpha(bubble, 1.0f)
            if (holder.avatarImage != null) {
                setViewAlpha(holder.avatarImage, 1.0f)
            }

            if (holder.groupText != null) {
                setViewAlpha(holder.groupText!!, 1.0f)
            }
            delegate?.get()?.showTransparentLayer(false)
        } else {
            if (currentSearchedMessageId == item.id) {
                setViewAlpha(bubble, 1.0f)
                if (holder.avatarImage != null) {
                    setViewAlpha(holder.avatarImage, 1.0f)
                }
                if (holder.groupText != null) {
                    setViewAlpha(holder.groupText!!, 1.0f)
                }
            } else {
                setViewAlpha(bubble, 0.4f)
                if (holder.avatarImage != null) {
                    setViewAlpha(holder.avatarImage, 0.4f)
                }
                if (holder.groupText != null) {
                    setViewAlpha(holder.groupText!!, 0.4f)
                }
            }
            delegate?.get()?.showTransparentLayer(true)
        }
    }

    /**
     * Looks for a cached name whose key starts with the sender's number without its plus, for
     * example a key "374991" for "+37499". The first such key ends the search, even if its name is
     * empty. Without a name, it shows the email or the number, then tries the contact list, the
     * user profile and the email in turn, caching each name it finds.
     */
    fun setGroupChatContactName(contactNameTextView: TextView, item: ZangiMessage) {
        var contactDisplayName: String? = null
        val parseNumberFromJIDWITHPlus = ZangiEngineUtils.getNumberFromJidWithPlus(item.from)
        contactNameTextView.visibility = View.VISIBLE
        contactNameTextView.maxWidth = this.maxBubbleWidth
        var wasDetected = false
        val keys = contactNamesHM!!.keys
        for (`val` in keys)
            // Any key that begins with the sender's digits matches, so a longer number sharing the
            // same leading digits can supply the name.
            if (`val`.startsWith(parseNumberFromJIDWITHPlus!!.replace("+", ""))) {
                wasDetected = (contactNamesHM!![`val`])?.name != null && !TextUtils.isEmpty((contactNamesHM!![`val`])?.name)
                if (wasDetected) {
                    contactNameTextView.text = (contactNamesHM!![`val`])?.name


                    contactNameTextView.setTextColor(contactNameTextView.resources.getColor(ColorResources.conversation_screen_contact_name_color))
                    contactNameTextView.setTypeface(FontManager.fontHindVadodaraBold())
                }
                break
            }

        if (!wasDetected) {
            if (!TextUtils.isEmpty(item.email)) {
                contactNameTextView.text = item.email
            } else {
                contactNameTextView.text = parseNumberFromJIDWITHPlus
            }

            contactNameTextView.setTextColor(contactNameTextView.resources.getColor(ColorResources.conversation_screen_contact_name_color))
            contactNameTextView.setTypeface(FontManager.fontHindVadodaraBold())

            val contact = ContactList.getContactByFullNumberOrEmail(item.from, item.email)
            if (contact != null) {

                val pickColor = InitialsAvatarBitmap(contactNameTextView.context, false).pickColor(contact.identifire.toLong())
                contactDisplayName = contact.name
                putNameValueInColection(parseNumberFromJIDWITHPlus!!, ColoredContactName(pickColor, contactDisplayName))
            } else {
                val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(parseNumberFromJIDWITHPlus)
                if (profile != null) {
                    contactDisplayName = profile.displayName
                    putNameValueInColection(parseNumberFromJIDWITHPlus!!, ColoredContactName(contactNameTextView.currentTextColor, contactDisplayName))
                } else if (!TextUtils.isEmpty(item.email)) {
                    contactDisplayName = item.email
                    putNameValueInColection(parseNumberFromJIDWITHPlus!!, ColoredContactName(contactNameTextView.currentTextColor, contactDisplayName))
                }

            }

            // Whichever source supplied a name, that name replaces the fallback text and is cached
            // again.
            if (!TextUtils.isEmpty(contactDisplayName)) {
                contactNameTextView.text = contactDisplayName
                putNameValueInColection(parseNumberFromJIDWITHPlus!!, ColoredContactName(contactNameTextView.currentTextColor, contactDisplayName))

                contactNameTextView.setTextColor(contactNameTextView.resources.getColor(ColorResources.conversation_screen_contact_name_color))

            }
        }
    }


    /**
     * Applies the same search rules as the holder overload to the whole item view, and writes
     * alpha only when it differs from the target value.
     */
    fun setAlpha(item: ZangiMessage, baseView: ConversationItemView) {
        if (searchBy == SearchBy.DATE) {
            baseView.alpha = 1.0f
            return
        }
        if (currentSearchedMessageId == -1L) {
            baseView.alpha = 1.0f
            delegate?.get()?.showTransparentLayer(false)
        } else {
            if (currentSearchedMessageId == item.id) {
                if (baseView.alpha != 1.0f) {
                    baseView.alpha = 1.0f
                }
            } else {
                if (baseView.alpha != 0.4f) {
                    baseView.alpha = 0.4f
                }
            }
            delegate?.get()?.showTransparentLayer(true)
        }
    }

    /**
     * Applies the same search rules as the holder overload, where null avatar or group-name views
     * are skipped.
     */
    fun setAlpha(item: ZangiMessage, bubble: View, avatar: View?, groupContact: View?) {
        if (searchBy == SearchBy.DATE) {
            setViewAlpha(bubble, 1.0f)
            avatar?.let { setViewAlpha(it, 1.0f) }
            groupContact?.let { setViewAlpha(it, 1.0f) }
            return
        }

        if (currentSearchedMessageId == -1L) {
            setViewAlpha(bubble, 1.0f)
            avatar?.let { setViewAlpha(it, 1.0f) }
            groupContact?.let { setViewAlpha(it, 1.0f) }
            delegate?.get()?.showTransparentLayer(false)
        } else {
            if (currentSearchedMessageId == item.id) {
                setViewAlpha(bubble, 1.0f)
                avatar?.let { setViewAlpha(it, 1.0f) }
                groupContact?.let { setViewAlpha(it, 1.0f) }
            } else {
                setViewAlpha(bubble, 0.4f)
                avatar?.let { setViewAlpha(it, 0.4f) }
                groupContact?.let { setViewAlpha(it, 0.4f) }
            }
            delegate?.get()?.showTransparentLayer(true)
        }
    }

    companion object {
        val res: Resources
            get() = MainApplication.mainContext.resources

        val recordService: IMediaRecordAndPlayService
            get() = (Engine.getInstance() as Engine).recordService

        /**
         * Matches 9 to 20 digits, with or without a leading plus.
         */
        var pattern: Pattern = Pattern
                .compile("((\\+[0-9]{9,20}))|(([0-9]{9,20}))")

        /**
         * Anchored to the whole string and case-insensitive, so lowercase addresses match the
         * uppercase character classes.
         */
        var emailPattern: Pattern = Pattern.compile(
                "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
                Pattern.CASE_INSENSITIVE)

        /**
         * Stays null until the first helper is constructed, so getTextIfThereSmile throws if it is
         * called before then.
         */
        var mSmileysMap: MutableMap<String, Spanned>? = null

        /**
         * Returns the cached span for messageId when one exists. Otherwise it parses the string:
         * if emojis are found, it returns a newly built, centred span without adding it to the
         * cache; if none are found, it returns the original string.
         */
        fun getTextIfThereSmile(messageId: String, string: String): CharSequence {
            var spanned: CharSequence? = string
            if (!mSmileysMap!!.containsKey(messageId)) {
                val html = StringBuilder()
                if (SmileGetterItem.parseEmojisResult(string, html)) {
                    val tempSpanned: Spanned? = Html.fromHtml(html.toString(), SmileGetterItem(res, false), null)
                    spanned = tempSpanned
                    if (tempSpanned != null) {
                        setCentredSpan(html.length, tempSpanned)
                    }

                    if (spanned == null) {
                        // An empty value stands in when Html.fromHtml yields null, so the non-null
                        // return holds.
                        spanned = ZangiStringUtils.emptyValue()
                    }
                }
            } else {
                // A cached entry is returned as is, so its emoji spans are kept.
                spanned = mSmileysMap!![messageId] ?: string
            }
            return spanned!!
        }
    }
}
