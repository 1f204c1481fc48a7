/*
 * Draws a horizontally scrolling row of icon tabs for a ViewPager of smile and sticker pages, with
 * a highlight that slides between tabs as pages scroll. setViewPager must be called first: it
 * registers PageListener and calls notifyDataSetChanged, which rebuilds the row from the adapter's
 * IconTabProvider items, adding a leading market tab when the sticker market is enabled and a
 * trailing settings tab. PageListener stores the scrolled page shifted by
 * deltaWhenStickerMarketEnabled, together with the scroll fraction, and onDraw uses both to place
 * the highlight and to auto-scroll the strip once per scroll event. Bucket icons load through the
 * ImageLoader built in init, and a star marks buckets not yet seen.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.bottomPanel.StickerView
import com.zalrebex.project.bottomPanel.VisibleBucket
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sticker.Bucket
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.sms.smile.model.SmileItem
import com.zalrebex.project.screens.sms.smile.model.SmileType
import com.zalrebex.project.screens.utils.ImageLoader
import com.zalrebex.project.utils.ProjectUtils
import java.io.File

class SmilesTabHostStrip(
    context: Context,
    val stickerView: StickerView
) : HorizontalScrollView(context) {
    private var tabsContainer: LinearLayout? = null
    private var pager: ViewPager? = null
    private var tabCount = 0
    /**
     * Fraction from 0 to 1 of the way toward the next page, as reported by onPageScrolled; onDraw
     * blends the two tab positions with it.
     */
    private var currentPositionOffset = 0f
    private val densityName: String
    private val pageListener = PageListener()
    /**
     * Child index in tabsContainer of the highlighted tab, which is the page index plus
     * deltaWhenStickerMarketEnabled.
     */
    private var lastTabHostPos = 0
    private val selectedBackground: Drawable?
    private var backgroundFram = Rect()
    /**
     * Holds only the star of the most recently added icon tab; setStarIconVisibility acts on
     * whatever this points to.
     */
    private var starIcon: ImageView? = null
    private var padding = ProjectUtils.dpToPx(4)
    /**
     * Allows one auto-scroll in onDraw; PageListener sets it back to true on each scroll event.
     */
    private var canDraw = true
    private var imageLoader: ImageLoader? = null

    init {
        densityName = ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext())
        // The first selection skips the market tab when that tab occupies child 0.
        lastTabHostPos = deltaWhenStickerMarketEnabled

        selectedBackground = DrawableManager.selectedBackground
        // Needed so onDraw runs for this ViewGroup; without it the highlight is never painted.
        setWillNotDraw(false)
        setFillViewport(true)
        setBackgroundColor(
            ContextCompat.getColor(
                getContext(),
                ColorResources.background_color
            )
        )
        setFitsSystemWindows(true)

        var context = getContext()
        imageLoader = object : ImageLoader(true) {
            override fun processBitmap(data: Any): Bitmap? {
                val bucket: Bucket = data as Bucket
                val bucketName = bucket.key
                var bitmap: Bitmap? = null
                // Buckets that are info-only or not downloaded use the shared icon.png and fetch
                // it if it is missing.
                if (bucket.isForInfoOnly || !bucket.isDownloaded) {
                    val stickerPath = File(
                        PathManager.STICKERS_DIR + bucketName + densityName + "/icon.png"
                    )
                    if (!stickerPath.exists()) {
                        ZangiStickerServiceImpl.getInstance()
                            .downloadSingleSticker(bucketName.toString() + densityName, "icon.png", "")
                    }
                    // Checked again after the download attempt, so the bitmap stays null if the
                    // file is still absent.
                    if (stickerPath.exists()) {
                        bitmap = ZangiFileUtils.convertToBlackWhite(BitmapFactory.decodeFile(stickerPath.absolutePath))
                    }
                } else {
                    // The built-in bucket uses a bundled resource, while other downloaded buckets
                    // read other/icon.png from their own folder.
                    if (bucketName == Constants.NATIVE_STICKER_BUCKET_KAY) {
                        bitmap = BitmapFactory.decodeResource(
                            context.getResources(),
                            DrawableIds.def_sticker_indikator_image
                        )
                    } else {
                        bitmap = BitmapFactory.decodeFile(
                            File(
                                PathManager.STICKERS_DIR + bucketName + densityName + "/other/icon.png"
                            ).getAbsolutePath()
                        )
                    }
                }
                return bitmap
            }
        }

        tabsContainer = LinearLayout(getContext())
        tabsContainer!!.setOrientation(LinearLayout.HORIZONTAL)
        tabsContainer?.setLayoutParams(
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
        )
        addView(tabsContainer)
    }

    private fun addIconTab(position: Int, tab: SmileItem) {
        val iconTabContainer = RelativeLayout(getContext())
        val relativeLayoutParamsForTabContainer = RelativeLayout.LayoutParams(
            ProjectUtils.dpToPx(44),
            ProjectUtils.dpToPx(40)
        )
        relativeLayoutParamsForTabContainer.addRule(RelativeLayout.CENTER_HORIZONTAL)
        relativeLayoutParamsForTabContainer.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR)
        iconTabContainer.setLayoutParams(relativeLayoutParamsForTabContainer)

        val tabIcon = AppCompatImageView(getContext())
        tabIcon.setFocusable(true)
        tabIcon.setId(ResourceIds.image_view_emoji_item)
        tabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        val imageViewLayoutParams = RelativeLayout.LayoutParams(
            32.getDp(),
            32.getDp()
        )
        imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tabIcon.setLayoutParams(imageViewLayoutParams)
        tabIcon.setPadding(padding, padding, padding, padding)
        // A click is ignored when the adapter is an IconTabProvider that refuses canScrollToTab
        // for this position; otherwise the pager moves to the page.
        tabIcon.setOnClickListener(OnClickListener { v: View? ->
            if ((pager!!.getAdapter() is IconTabProvider) &&
                !(pager!!.getAdapter() as IconTabProvider).canScrollToTab(position)
            ) {
                return@OnClickListener
            }
            pager?.setCurrentItem(position)
        })
        iconTabContainer.addView(tabIcon)

        // Created before setTabDrawable runs at the end of this method, so the field points at
        // this tab's star when setStarIconVisibility is called for it.
        starIcon = ImageView(getContext())
        starIcon!!.setImageResource(DrawableIds.sticker_downloaded_selection)
        starIcon?.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        starIcon?.setTag(position)
        starIcon?.setVisibility(GONE)

        val relativeLayoutParamsForStar = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        // Pins the star to the bottom-left corner of the icon, using the id set on tabIcon above.
        relativeLayoutParamsForStar.addRule(RelativeLayout.ALIGN_BOTTOM, tabIcon.getId())
        relativeLayoutParamsForStar.addRule(RelativeLayout.ALIGN_LEFT, tabIcon.getId())
        relativeLayoutParamsForStar.addRule(RelativeLayout.ALIGN_START, tabIcon.getId())
        starIcon?.setLayoutParams(relativeLayoutParamsForStar)
        starIcon?.setPadding(4.getDp(), 0, 0, 4.getDp())
        iconTabContainer.addView(starIcon)

        tabsContainer?.addView(iconTabContainer)

        tabIcon.setSelected(position == lastTabHostPos)

        setTabDrawable(tab, tabIcon, position)
    }

    private fun addSettingsTab(position: Int, drawbleRes: Int) {
        val iconTabContainer = RelativeLayout(getContext())
        val relativeLayoutParamsForTabContainer = RelativeLayout.LayoutParams(
            ProjectUtils.dpToPx(44),
            ProjectUtils.dpToPx(40)
        )
        relativeLayoutParamsForTabContainer.addRule(RelativeLayout.CENTER_HORIZONTAL)
        relativeLayoutParamsForTabContainer.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR)
        iconTabContainer.setLayoutParams(relativeLayoutParamsForTabContainer)

        val tabIcon = AppCompatImageView(getContext())
        tabIcon.setFocusable(true)
        tabIcon.setImageResource(drawbleRes)
        tabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        val imageViewLayoutParams = RelativeLayout.LayoutParams(
            32.getDp(),
            32.getDp()
        )
        imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        tabIcon.setPadding(padding, padding, padding, padding)
        tabIcon.setLayoutParams(imageViewLayoutParams)
        // Settings-style tabs do not move the pager; they pass their position to
        // stickerView.openActivitis, for example 0 for the market tab.
        tabIcon.setOnClickListener(OnClickListener { v: View? ->
            stickerView.openActivitis(
                position
            )
        })
        iconTabContainer.addView(tabIcon)

        tabsContainer?.addView(iconTabContainer)

        tabIcon.setSelected(position == lastTabHostPos)
    }

    private fun setTabDrawable(tab: SmileItem, tabIcon: AppCompatImageView, position: Int) {
        when (tab.smileType) {
            SmileType.EMOJI -> tabIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    MainApplication.Companion.getMainContext(),
                    DrawableIds.ic_stickerpanel_emoji
                )
            )

            SmileType.RECENT -> tabIcon.setImageResource(DrawableIds.ic_stickerpanel_recent)
            SmileType.SETTINGS -> tabIcon.setImageResource(DrawableIds.ic_stickerpanel_settings)
            SmileType.MARKET -> tabIcon.setImageResource(DrawableIds.ic_stickerpanel_add)
            // The bucket icon loads through imageLoader with the given background resource; the
            // star is shown only for buckets not yet seen.
            SmileType.BUCKET -> {
                val bucket = tab.bucket
                imageLoader?.loadImage(bucket, tabIcon, DrawableIds.white_radius_corner_background)
                if (bucket.isStickerSeen) {
                    setStarIconVisibility(GONE, null, position)
                } else {
                    setStarIconVisibility(
                        VISIBLE,
                        VisibleBucket(bucket, false),
                        position
                    )
                }
            }

            else -> {}
        }
    }

    private fun updateTabStyles() {
        // Applies the fixed 44x40dp size with weight 1 to the first tabCount children only.
        for (i in 0..<tabCount) {
            val v = tabsContainer?.getChildAt(i)
            val lp = LinearLayout.LayoutParams(
                44.getDp(),
                40.getDp(),
                1f
            )
            v?.setLayoutParams(lp)
        }
    }

    fun notifyDataSetChanged() {
        // Rebuilds every tab from scratch, and pager must already be set, or the !! throws.
        tabsContainer?.removeAllViews()
        tabCount = pager!!.getAdapter()!!.getCount()

        // The market tab takes child 0, which is why page indexes are shifted by
        // deltaWhenStickerMarketEnabled elsewhere.
        if (Constants.IS_STICKER_MARKET_ENABLED) {
            addSettingsTab(0, DrawableIds.ic_stickerpanel_add)
        }

        for (i in 0..<tabCount) {
            if (pager!!.getAdapter() is IconTabProvider) {
                addIconTab(i, (pager!!.getAdapter() as IconTabProvider).getPageIconDrawable(i))
            }
        }

        if (pager!!.getAdapter() is IconTabProvider) {
            // The settings tab gets position tabCount, one past the last page index.
            addSettingsTab(tabCount, DrawableIds.ic_stickerpanel_settings)
        }
        updateTabStyles()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn in the layout editor or before any tabs exist.
        if (isInEditMode() || tabCount == 0) {
            return
        }

        val tabView = tabsContainer?.getChildAt(lastTabHostPos)
        var lineLeft = if (tabView != null) tabView.getLeft().toFloat() else 0f
        var lineRight = if (tabView != null) tabView.getRight().toFloat() else 0f

        // Blends toward the next tab while a scroll is in progress. For example, current tab
        // 100..144, next tab 144..188 and offset 0.5 give 122..166, with a centre of 144.
        if (this.currentPositionOffset > 0f && this.lastTabHostPos < (tabCount - 1)) {
            var nextTabView = tabsContainer?.getChildAt(this.lastTabHostPos + 1)
            var nextTabLeft = if (nextTabView != null) nextTabView.getLeft().toFloat() else 0f
            var nextTabRight = if (nextTabView != null) nextTabView.getRight().toFloat() else 0f

            lineLeft = (currentPositionOffset * nextTabLeft + (1.0f - currentPositionOffset) * lineLeft)
            lineRight = (currentPositionOffset * nextTabRight + (1.0f - currentPositionOffset) * lineRight)
        }
        val positionScroll = ((lineLeft.toInt() + lineRight.toInt()) / 2)

        // The highlight is a 32dp square centred horizontally on the blended tab centre, starting
        // at the top.
        backgroundFram[positionScroll - 16.getDp(), 0, positionScroll + 16.getDp()] = 32.getDp()

        // When the highlight centre is less than half the strip width from its right edge, the
        // strip scrolls to centre it. For example, width 400 and centre 250 give 150 < 200, so it
        // scrolls to x = 50. canDraw limits this to once per scroll event.
        if (this.canDraw && (getWidth() - positionScroll) < width / 2) {
            scrollTo(positionScroll - width + width / 2, getBottom())
            this.canDraw = false
        }
        selectedBackground?.setBounds(backgroundFram)
        selectedBackground?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The tab row is measured again with the strip's height spec after the default measure
        // pass.
        tabsContainer?.measure(1, heightMeasureSpec)
    }

    fun setStarIconVisibility(visibilty: Int, bucket: VisibleBucket?, position: Int) {
        val currentBucket = bucket?.bucket
        // Acts only for a non-null bucket not yet seen: it marks the bucket seen in the sticker
        // service and sets the star's visibility. A null bucket, as with the GONE call in
        // setTabDrawable, changes nothing.
        currentBucket?.let {
            if (!it.isStickerSeen) {
                val zangiStickerServiceImpl = ZangiStickerServiceImpl.getInstance()
                zangiStickerServiceImpl.setBucketSeenByKey(it.id, true)
                starIcon?.visibility = visibilty
            }
        }
    }

    fun setViewPager(pager: ViewPager) {
        this.pager = pager
        // An adapter is required because notifyDataSetChanged reads its page count right away.
        if (pager.getAdapter() == null) {
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }

        pager.setOnPageChangeListener(pageListener)
        notifyDataSetChanged()
    }

    interface IconTabProvider {
        fun getPageIconDrawable(position: Int): SmileItem
        fun canScrollToTab(position: Int): Boolean
    }

    private inner class PageListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Shifted by the market-tab offset so the value indexes children of tabsContainer, and
            // invalidate() then redraws the highlight.
            this@SmilesTabHostStrip.lastTabHostPos = position + deltaWhenStickerMarketEnabled
            this@SmilesTabHostStrip.currentPositionOffset = positionOffset
            this@SmilesTabHostStrip.canDraw = true
            invalidate()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Selecting any page expands the sticker view.
            this@SmilesTabHostStrip.stickerView.setExpanded()
        }
    }


    companion object {
        /**
         * Equals 1 when the market tab sits at child 0, otherwise 0.
         */
        var deltaWhenStickerMarketEnabled = if (Constants.IS_STICKER_MARKET_ENABLED) 1 else 0
        var unRemovableItemCount: Int = 1
    }

}
