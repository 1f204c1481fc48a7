/*
 * Renders a location message in a conversation as a custom view: a rounded map thumbnail, an
 * optional description, a bold navigator link under it, and the date label and reactions handled
 * by BaseItem. updateItem binds a message. It loads the thumbnail through Glide, or asks the
 * delegate to load the map and shows a placeholder, then fills the description and sets the date
 * paddings for incoming or outgoing messages. onMeasure sizes the image from the screen's shorter
 * side and measures the description and link only when the description is visible. onLayout places
 * the children and records the rectangles that onTouchEvent later hit-tests, so a touch only
 * routes correctly after a layout pass. Touches are classified by hand: a short up inside the item
 * goes to the link, image or bubble handler, and a held down schedules a delayed long press
 * through longPressBean.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.map.ZMapView
import com.zalrebex.project.map.ZSnapshotReadyCallback
import com.zalrebex.project.screens.sms.MapLocationPickerActivity
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.managers.VoiceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import kotlin.math.abs

class LocationItem(context: Context) : BaseItem(context) {

    private var imageView: ImageView? = null
    private var descriptionLayout: StaticLayout? = null
    private var mLinkDescription: TextView? = null
    private var navigatorLinkLayout: StaticLayout? = null
    private var mNavigatorLink: TextView? = null
    /**
     * Adapter position of the bound message, set in updateItem and passed to every delegate
     * callback.
     */
    private var position: Int = 0

    /**
     * A 2dp inset on each side of the map image. The left and right insets add to baseItemWidth,
     * and the top and bottom insets add to the measured height.
     */
    private val imageLeftPadding = 2.getDp()
    private val imageTopPadding = 2.getDp()
    private val imageRightPadding = 2.getDp()
    private val imageBottomPadding = 2.getDp()

    /**
     * Each dimension falls back to 0 when resources are unavailable.
     */
    private val descriptionLeftPadding: Int = context.resources?.getDimensionPixelOffset(DimensionIds.link_description_left_padding) ?: 0
    private val descriptionTopPadding =  context.resources?.getDimensionPixelOffset(DimensionIds.link_description_top_padding) ?: 0
    private val descriptionRightPadding =  context.resources?.getDimensionPixelOffset(DimensionIds.link_description_right_padding) ?: 0
    private val descriptionBottomPadding =  context.resources?.getDimensionPixelOffset(DimensionIds.link_description_bottom_padding) ?: 0

    /**
     * True from a down inside navigatorLinkRect until the next up, cancel or fired long press; it
     * only drives the link colour.
     */
    private var isNavigatorLinkSelected = false
    /**
     * One RequestOptions instance shared by every loadImage call on this item.
     */
    val options = RequestOptions()
    val radius = 6.getDp()

    /**
     * Index 0 and 1 are the screen sizes; the shorter one is used so the bubble width is the same
     * in either orientation.
     */
    private val intActivitySizes = ProjectUtils.getScreenWithAndHeigth()
    /**
     * Integer division truncates at each step: on a 1080x2340 screen the width is 1080*75/100 =
     * 810, and the height is 810/16 = 50, times 11 = 550.
     */
    private val horizontalImageWidth = intActivitySizes[0].coerceAtMost(intActivitySizes[1]) * 75 / 100
    private val horizontalImageHeight = horizontalImageWidth / 16 * 11

    /**
     * Filled in onLayout in this view's own coordinates; itemClick and onTouchEvent compare raw
     * event coordinates against them.
     */
    private val imageViewRect = Rect()
    private val navigatorLinkRect = Rect()
    /**
     * Pixel bounds of the link text, measured once when the link is created; their width becomes
     * the width of the link's tap area.
     */
    val navigatorLinkTextBounds = Rect()

    private var descriptionPadding = 0

    /**
     * Width is fixed here from the screen size plus the image insets, and onMeasure reports it
     * regardless of the parent's width spec. Only the image is created now; the description and
     * link are created lazily.
     */
    init {
        baseItemWidth = horizontalImageWidth + imageLeftPadding + imageRightPadding
        descriptionPadding = if (isRTL) 120 else 40
        createMapImage()
    }

    /**
     * Delegates to ZMapView.snapshot and does nothing when the view is null.
     */
    private fun captureMapSnapshot(view: ZMapView?, callback: ZSnapshotReadyCallback) {
        view?.snapshot(callback)
    }

    /**
     * Wraps the description text at maxWidth with normal alignment, single line spacing and no
     * extra padding. onMeasure uses the layout's width and height as exact specs for the TextView.
     * Always returns true.
     */
    private fun createDescriptionLayout(maxWidth: Int): Boolean {
        this.descriptionLayout = StaticLayout(getLinkDescription().text, 0, getLinkDescription().text.length, getLinkDescription().paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        return true
    }

    /**
     * Created on the first getLinkDescription call and added as a child. It starts GONE, so
     * onMeasure and onLayout skip it until updateItem makes it visible.
     */
    private fun createLinkDescription() {
        mLinkDescription = TextView(context)
        getLinkDescription().id = ResourceIds.location_row_link_description
        mLinkDescription?.maxLines = 2
        mLinkDescription?.maxWidth = context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_max_width) ?: 0
        mLinkDescription?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_messages_desc_text_color))
        val descriptionTextSize = context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_text_size)?.toFloat() ?: 0f
        mLinkDescription?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            descriptionTextSize
        )
        mLinkDescription?.visibility = View.GONE
        addView(getLinkDescription())
    }

    /**
     * CENTER_CROP with clipToOutline fills the image rectangle; the rounded corners on the bitmap
     * itself come from Glide's RoundedCorners transform.
     */
    private fun createMapImage() {
        imageView = ImageView(context).apply {
            this.id = ResourceIds.location_image_view
        }
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView?.clipToOutline = true
        addView(imageView)
    }

    /**
     * The link text comes from a fixed string resource, so its size can be measured once at
     * creation.
     */
    private fun createNavigatorLink() {
        mNavigatorLink = TextView(context).apply {
            this.id = ResourceIds.location_row_navigator_link
        }
        mNavigatorLink?.maxLines = 2
        mNavigatorLink?.maxWidth = context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_max_width) ?: 0
        mNavigatorLink?.text = context.getString(StringResourceIds.open_with_navigator_text)
        mNavigatorLink?.setTextColor(ContextCompat.getColor(context, ColorResources.link_color))
        val textSize = context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_text_size)?.toFloat() ?: 0f
        mNavigatorLink?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textSize
        )
        mNavigatorLink?.setTypeface(Typeface.DEFAULT_BOLD)
        mNavigatorLink?.visibility = View.GONE

        // This runs after the text size and bold typeface are set, so the bounds reflect the final
        // paint; measuring earlier would use the default paint and give a wrong tap width.
        getNavigatorLink().getPaint().getTextBounds(
            getNavigatorLink().getText().toString(),
            0,
            getNavigatorLink().getText().length,
            navigatorLinkTextBounds
        )
        addView(mNavigatorLink)
    }

    /**
     * Same wrapping rules as createDescriptionLayout, applied to the link text with the same
     * width.
     */
    private fun createNavigatorLinkLayout(maxWidth: Int): Boolean {
        this.navigatorLinkLayout = StaticLayout(getNavigatorLink().text, 0, getNavigatorLink().text.length, getNavigatorLink().paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        return true
    }

    /**
     * Lazy getter. Creating the view also attaches it, so the result is never null and is added
     * only once.
     */
    private fun getLinkDescription(): TextView {
        if (mLinkDescription == null) {
            this.createLinkDescription()
        }
        return mLinkDescription!!
    }

    private fun getNavigatorLink(): TextView {
        if (mNavigatorLink == null) {
            this.createNavigatorLink()
        }
        return mNavigatorLink!!
    }

    /**
     * Only an existing, non-empty file counts. A zero-length file sends updateItem down the
     * map-loading path instead of Glide.
     */
    private fun hasThumbnail(message: ZangiMessage): Boolean {
        val file = File(message.thumbPath)
        return file.exists() && file.length() > 0
    }

    /**
     * The link rectangle is tested before the image rectangle, and anything else counts as a
     * bubble click. In selected mode both the link and the image forward to
     * itemsOnClickFunctionality instead of opening a map. Always returns true, so the up event is
     * consumed.
     */
    private fun itemClick(event: MotionEvent?): Boolean {
        if (navigatorLinkRect.contains(event!!.x.toInt(), event.y.toInt())) {
            if (baseItemDelegate?.get() != null && (baseItemDelegate?.get() as BaseItemDelegate).isItemInSelectedMode()) {
                delegate?.itemsOnClickFunctionality(position)
                return true
            }
            if (message == null) {
                return true
            }
            onMapNavigatorLinkClickHandler(message!!.msgInfo!!)
        } else if (imageViewRect.contains(event.x.toInt(), event.y.toInt())) {
            if (baseItemDelegate?.get() != null && (baseItemDelegate?.get() as BaseItemDelegate).isItemInSelectedMode()) {
                delegate?.itemsOnClickFunctionality(position)
                return true
            }
            if (message == null) {
                return true
            }
            onMapImageClickHandler(message!!.msgInfo!!)
        } else {
            message?.let {
                delegate?.bubbleClick(position, it)
            }
        }
        return true
    }

    /**
     * Forwards a long click for the bound position; the event itself is not read.
     */
    private fun itemLongClick(event: MotionEvent?) {
        delegate?.itemsOnLongClickFunctionality(position)
    }

    /**
     * The load is posted to the main dispatcher, so it runs after the current call returns. The
     * identity check drops it if updateItem has meanwhile rebound this recycled view to a
     * different message.
     */
    private fun loadImage(message: ZangiMessage) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // bitmap.
        options.transform(CenterCrop(), RoundedCorners(radius)).placeholder(DrawableIds.map)
        CoroutineScope(Dispatchers.Main).launch {
            if (this@LocationItem.message !== message) return@launch
            Glide.with(MainApplication.mainContext).asBitmap().apply(options)
                .load(message.thumbPath)
                .listener(object : RequestListener<Bitmap> {
                    // Both callbacks return false, which lets Glide continue its normal handling:
                    // it shows the result in imageView, or the error or placeholder drawable on
                    // failure.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                }).into(imageView!!)
        }
    }

    /**
     * Wires standard click listeners on the item and the image for a fixed position and message,
     * using the same selected-mode rule as itemClick.
     */
    private fun makeClickListeners(pos: Int, message: ZangiMessage) {
        setOnClickListener { delegate?.bubbleClick(pos, message) }
        setOnLongClickListener { delegate?.itemsOnLongClickFunctionality(pos); true }
        imageView?.setOnClickListener {
            if (baseItemDelegate?.get() != null && (baseItemDelegate?.get() as BaseItemDelegate).isItemInSelectedMode()) {
                delegate?.itemsOnClickFunctionality(pos)
                return@setOnClickListener
            }
            onMapImageClickHandler(message.msgInfo!!)
        }
        imageView?.setOnLongClickListener { delegate?.itemsOnLongClickFunctionality(pos); true }
    }

    /**
     * Each down increments generation, and the delayed runnable acts only if no later down has
     * happened. For example, a down at 0 ms sets generation 1 and a second down at 200 ms sets 2;
     * the first runnable sees 1 ≠ 2 and returns. A move beyond 5dp or an up clears isLongPressed,
     * which also cancels the press. canShowTooltip is the onX bounds test from onTouchEvent.
     */
    private fun makeLongPressIfNeeded(canShowTooltip: Boolean) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (!longPressBean.isLongPressed) {
                return@postDelayed
            }
            if (!canShowTooltip) {
                return@postDelayed
            }
            // Nothing fires while a conversation options menu already exists. Otherwise the link
            // highlight is cleared before the delegate takes over.
            if (!ZConversationOptionsMenuManager.isMenuCreated) {
                ImpactFeedbackGeneratorManager.playByDuration(48L)
                setNavigatorLinkSelected(false)
                delegate?.itemsOnLongClickFunctionality(position)
                longPressBean.isLongPressed = false
            }
        }, longPressBean.defaultLongPressTimeout)
    }

    /**
     * msgInfo is split on '*', and its first two fields are read as latitude and longitude. For
     * example, "40.1*44.5*" splits into ["40.1","44.5",""]; dropLastWhile removes the trailing
     * empty field, giving latitude 40.1 and longitude 44.5. A missing field or non-numeric text
     * throws, which is caught and logged, so the click does nothing.
     */
    private fun onMapImageClickHandler(messageInfo: String) {
        try {
            val info = messageInfo.split(Regex("\\*")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val latitude = info[0].toDouble()
            val longitude = info[1].toDouble()
            openMapApp(context, latitude, longitude)
        } catch (ex: Exception) {
            Log.e("dddddddddd", ex.message, ex)
        }
    }

    /**
     * Parses msgInfo exactly like onMapImageClickHandler, but opens the map-app chooser instead of
     * a geo view.
     */
    private fun onMapNavigatorLinkClickHandler(messageInfo: String) {
        try {
            val info = messageInfo.split(Regex("\\*")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val latitude = info[0].toDouble()
            val longitude = info[1].toDouble()
            shareLocation(context, latitude, longitude)
        } catch (ex: Exception) {
            Log.e("dddddddddd", ex.message, ex)
        }
    }

    /**
     * resolveActivity is checked before each startActivity because starting an intent with no
     * handler throws ActivityNotFoundException. The chain goes from a geo URI, to a web map URL,
     * to a toast.
     */
    private fun openMapApp(context: Context, latitude: Double, longitude: Double) {
        val locationUri = "geo:$latitude,$longitude"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(locationUri))

        // Check if there is an app to handle the map intent
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            // If there is no map app (e.g., Google Maps), open a web browser with the location on a map
            val browserUri = "https://www.google.com/maps/search/?api=1&query=$latitude,$longitude"
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(browserUri))

            // Check if there is a browser app to handle the web intent
            if (browserIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(browserIntent)
            } else {
                // If no app is available to handle the intent, show a toast
                mainThread {
                    // The toast is posted through mainThread so it is shown on the UI thread.
                    Toast.makeText(context, "No application available to view maps", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Explicit intent to the in-app map screen, with the coordinates as Double extras under the
     * keys "latitude" and "longitude". Any failure is logged and swallowed.
     */
    private fun openScreenMapActivity(latitude: Double, longitude: Double, context: Context) {
        try {
            val intent = Intent(context, MapLocationPickerActivity::class.java)
            intent.putExtra("latitude", latitude)
            intent.putExtra("longitude", longitude)
            context.startActivity(intent)
        } catch (ex: Exception) {
            Log.e("dddddddddd", ex.message, ex)
        }
    }

    /**
     * Called on up or cancel with (0,0). It sets isTouchDowned so the next down records its own
     * origin, and clears isLongPressed so any pending long-press runnable exits early.
     */
    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    /**
     * Stores the down position as the origin for move-distance checks. Clearing isTouchDowned
     * stops a second pointer's down from overwriting the origin before the next up.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * Only recolours the link. If the link has not been created yet, it just records the flag.
     */
    private fun setNavigatorLinkSelected(selected: Boolean) {
        isNavigatorLinkSelected = selected
        if (selected) {
            mNavigatorLink?.setTextColor(ContextCompat.getColor(context, ColorResources.selected_link_color))
        } else {
            mNavigatorLink?.setTextColor(ContextCompat.getColor(context, ColorResources.link_color))
        }
    }

    /**
     * The geo URI carries the same coordinates as its query. Each copy of the intent is pinned to
     * one package by setPackage, so the chooser lists only those apps.
     */
    private fun shareLocation(context: Context, latitude: Double, longitude: Double) {
        val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            putExtra(Intent.EXTRA_TEXT, "Check out this location!")
        }

        // Package names of the map apps to target
        val packageNames =
            listOf("ru.yandex.yandexnavi", "com.google.android.apps.maps", "com.mapswithme.maps.pro", "com.waze")

        // Create a list to store intents for each map app
        val intentList = ArrayList<Intent>()

        // Only listed packages that are installed get an intent pinned to them. If none is
        // installed, the list stays empty and the else branch runs.
        for (packageName in packageNames) {
            if (context.packageManager.getLaunchIntentForPackage(packageName) == null) continue
            val mapIntent = Intent(intent).apply {
                setPackage(packageName)
            }

            intentList.add(mapIntent)
        }

        // Offer the first map app as the chooser target and the rest as initial intents
        if (intentList.isNotEmpty()) {
            // Removing the first intent keeps it from being listed twice. For example, with two
            // installed targets, the first becomes the chooser's main intent and the second is
            // passed as an initial intent.
            val initialIntent = intentList.removeAt(0)
            val chooserIntent =
                Intent.createChooser(
                    initialIntent,
                    context.getString(StringResourceIds.share_location_via_text)
                )
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
            context.startActivity(chooserIntent)
        } else {
            // Fall back to the in-app map screen
            openScreenMapActivity(latitude, longitude, context)
        }
    }

    /**
     * Falls back through smaller deductions until the width is non-negative. With baseItemWidth
     * 814, paddings of 16 each and a date width of 120, the width is 662. With a date width of
     * 900, the first result is negative and the second gives 782. It reads
     * messageDate.measuredWidth, so the date must be measured first.
     */
    private fun withStaticLayoutOfDescription(): Int {
        var maxWidth = baseItemWidth - descriptionLeftPadding - descriptionRightPadding - messageDate.measuredWidth
        if (maxWidth < 0) {
            maxWidth = baseItemWidth - descriptionLeftPadding - descriptionRightPadding
        }
        if (maxWidth < 0) {
            maxWidth = baseItemWidth - descriptionLeftPadding
        }
        if (maxWidth < 0) {
            maxWidth = baseItemWidth
        }
        if (maxWidth < 0) {
            maxWidth = 0
        }
        return maxWidth
    }

    /**
     * The image runs from the left inset to baseItemWidth minus the right inset. The date is
     * pinned to the bottom-right of the actual view size. The image rectangle is saved for
     * hit-testing.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val imageLeft = imageLeftPadding
        val imageTop = imageTopPadding
        val imageRight = baseItemWidth - imageRightPadding
        val imageBottom = imageTop + horizontalImageHeight

        imageView?.layout(imageLeft, imageTop, imageRight, imageBottom)
        imageViewRect.set(imageLeft, imageTop, imageRight, imageBottom)

        messageDate.layout(
            width - messageDate.measuredWidth - timeRightPadding,
            height - messageDate.measuredHeight - timeBottomPadding,
            width - timeRightPadding,
            height - timeBottomPadding
        )

        // The description and link are placed only when visible; otherwise navigatorLinkRect keeps
        // its previous value.
        if (mLinkDescription != null && mLinkDescription?.visibility == View.VISIBLE) {
            val desLeft = descriptionLeftPadding
            val desTop = imageBottom + descriptionTopPadding
            // The description's right edge stops at the date's left edge, so the two never overlap
            // horizontally.
            val desRight = width - messageDate.measuredWidth - timeRightPadding
            val desBottom = desTop + getLinkDescription().measuredHeight + 2.getDp()
            getLinkDescription().layout(desLeft, desTop, desRight, desBottom)

            // Set the rectangle for the navigator link
            navigatorLinkRect.set(desLeft, desBottom + 2.getDp(), desLeft + navigatorLinkTextBounds.width(), desBottom + getNavigatorLink().measuredHeight + 4.getDp())
            getNavigatorLink().run {
                layout(
                    navigatorLinkRect.left, navigatorLinkRect.top,
                    navigatorLinkRect.right, navigatorLinkRect.bottom
                )
            }
        }
        // Reactions are placed after the children so they use the final item size.
        layoutReactionView()
    }

    /**
     * Height is built up from the image insets plus the image height. It then adds either the
     * description, the link, twice the top padding and the bottom padding, or, with no visible
     * description, the date height plus the time bottom padding. The reaction margin is added
     * last.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // measure map image view
        var height = imageBottomPadding + imageTopPadding
        imageView?.measure(
            horizontalImageWidth,
            horizontalImageHeight
        )
        height += horizontalImageHeight
        // measure messageDate
        messageDate.measure(
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding,
                MeasureSpec.AT_MOST
            ), MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint(), MeasureSpec.EXACTLY)
        )
        if (mLinkDescription != null && mLinkDescription?.visibility == View.VISIBLE) {
            createDescriptionLayout(withStaticLayoutOfDescription())
            createNavigatorLinkLayout(withStaticLayoutOfDescription())
            getLinkDescription().measure(
                MeasureSpec.makeMeasureSpec(descriptionLayout?.width ?: 0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(descriptionLayout?.height ?: 0, MeasureSpec.EXACTLY)
            )

            getNavigatorLink().measure(
                MeasureSpec.makeMeasureSpec(navigatorLinkLayout?.width ?: 0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(navigatorLinkLayout?.height ?: 0, MeasureSpec.EXACTLY)
            )
            height += (getLinkDescription().measuredHeight + getNavigatorLink().measuredHeight + descriptionTopPadding * 2 + descriptionBottomPadding)
        } else {
            height += (messageDate.getTextHeightPaint() + timeBottomPadding)
        }
        baseItemHeight = height
        // Leaves room for one default-width reaction view with a margin on each side.
        maxBaseItemWidth = baseItemWidth - (ZReactionMessageView.DEFAULT_WIDTH + ZReactionMessageView.REACTION_MARGIN * 2)
        measureReactionView()
        baseItemHeight += getReactionMarginHeight()
        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    /**
     * Returns false while voice recording, so the item ignores touches then.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (VoiceManager.isRecording()) {
            return false
        }
        if (event == null) {
            return true
            }

        // The point is shifted 5dp right and down before the bounds test. With paddingLeft 0, a
        // 5dp value of 15px and a width of 814, x is accepted from -15 up to 798.
        val onX = android.graphics.Rect(paddingLeft, paddingTop, paddingLeft + this.baseItemWidth, paddingTop + this.baseItemHeight).contains(
            event.x.toInt() + 5.getDp(), event.y.toInt() + 5.getDp()
        )

        // On release or cancel, the highlight and long-press state are always reset first. A click
        // fires only if the press lasted longer than 0 and less than the system long-press timeout
        // and was inside onX. A cancel in that window returns false, and longer presses fall
        // through to super.
        if ((event.action == MotionEvent.ACTION_CANCEL)
            or (event.action == MotionEvent.ACTION_UP)
            or (event.action == MotionEvent.ACTION_POINTER_UP)
        ) {
            setNavigatorLinkSelected(false)
            restartTouchedPositionForLongPress(0f, 0f)
            val actionDuration = event.eventTime - event.downTime
            if (actionDuration > 0 && actionDuration < ViewConfiguration.getLongPressTimeout() && onX) {
                    if (event.action != MotionEvent.ACTION_CANCEL) {
                        return itemClick(event)
                    } else {
                        return false
                }
            }
        }
        // Moving 5dp or more from the down origin on either axis cancels the pending long press.
        // The return inside run exits onTouchEvent, so moves always report false.
        if (event.action == MotionEvent.ACTION_SCROLL
            || event.action == MotionEvent.ACTION_HOVER_MOVE
            || event.action == MotionEvent.ACTION_MOVE
        ) {
            longPressBean.dx = abs(event.x - longPressBean._x)
            longPressBean.dy = abs(event.y - longPressBean._y)
            run {
                if ((longPressBean.dx >= 5f.getDp()) || (longPressBean.dy >= 5f.getDp()) ) {
                    longPressBean.isLongPressed = false
                }
                return false
            }
        } else if ((event.action == MotionEvent.ACTION_DOWN) or (event.action == MotionEvent.ACTION_POINTER_DOWN)) {
            if (!isItemInSelectedMode() && navigatorLinkRect.contains(event.x.toInt(), event.y.toInt())) {
                setNavigatorLinkSelected(true)
            }
            if (longPressBean.isTouchDowned) {
                saveTouchedPositionForLongPress(event.x, event.y)
            }
            makeLongPressIfNeeded(onX)
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * The message is stored before loadImage runs, so loadImage's identity check matches this
     * binding.
     */
    fun updateItem(
        message: ZangiMessage,
        position: Int,
        conversationAdapterHelper: ConversationAdapterHelper,
        isBubbleHiden: Boolean
    ) {
        this.position = position
        this.message = message
        this.isLastMessage = isBubbleHiden

        // Clearing Glide for the image cancels any earlier request, so a late bitmap from the
        // previously bound message cannot replace the placeholder.
        if (!hasThumbnail(message)) {
            delegate?.loadMap(this.message)
            imageView?.let { Glide.with(MainApplication.mainContext).clear(it) }
            imageView?.setImageResource(DrawableIds.map)
        } else {
            loadImage(message)
        }
        // Only non-empty message text shows the description and the link. Null or empty text hands
        // the description view to detectAddress instead.
        if (message.msg != null) {
            if(message.msg!!.isNotEmpty()){
                getLinkDescription().visibility = View.VISIBLE
                getNavigatorLink().visibility = View.VISIBLE
                getLinkDescription().text = message.msg
            }else {
                conversationAdapterHelper.detectAddress(getLinkDescription(), message)
            }
            } else {
            conversationAdapterHelper.detectAddress(getLinkDescription(), message)
        }
        // Outgoing messages reserve space for the date's right-hand drawable and use the outgoing
        // end padding; incoming messages reserve none. onMeasure and onLayout read both values.
        if (!message.isIncoming) {
            timeRightDrawableLeftPadding = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_messages_date_right_drawable_left_padding) ?: 0
            timeRightPadding = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_outgoing_messages_date_right_end_padding) ?: 0
        } else {
            timeRightDrawableLeftPadding = 0
            timeRightPadding = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_messages_date_right_end_padding) ?: 0
        }
        initReactionView()
    }

    /**
     * Measures and lays out the map view at its current size, then copies the drawing cache into a
     * new bitmap before disabling the cache. It does nothing when the view is null.
     */
    private fun captureMapSnapshot(view: ZMapView?, callback: (Bitmap) -> Unit) {
        view?.let { view ->
            view.isDrawingCacheEnabled = true
            view.measure(
                MeasureSpec.makeMeasureSpec(view.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.height, MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val bitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false
            callback.invoke(bitmap)
        }
    }
}
