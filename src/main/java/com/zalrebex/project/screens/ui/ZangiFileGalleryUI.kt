/*
 * Builds a fixed-size gallery tile with a square cropped image, thin separator strips above it,
 * and a one-line album name followed by a count below it. The constructor adds the children, and
 * their order of addition is their drawing order. onMeasure sizes every child and then the tile
 * itself. onLayout positions the children, and the name and count positions rely on the widths set
 * in onMeasure. lineView1 is created only if crateLineView1 is called, so until then the safe
 * calls skip it.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.ResourceIds
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.px
import com.zalrebex.project.utils.ChatUtils

class ZangiFileGalleryUI(context: Context) : FrameLayout(context) {
    /**
     * Side length of the square image and the basis for the tile's width, which is IMAGE_SIZE plus
     * 5dp.
     */
    val IMAGE_SIZE = 180.dp

    /**
     * Height given to both text rows, both in their measure specs and in their layout bounds.
     */
    val TEXT_HEIGHT = 28.dp

    var photoImageView: ImageView? = null

    var albumName: TextView? = null

    var albumCount: TextView? = null

    var lineView: View? = null
    var lineView1: View? = null

    init {
        crateLineView()
        createPhotoImageView()
        createAlbumName()
        createCount()
    }

    fun crateLineView() {
        lineView = View(context)
        lineView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_middle_gray))
        lineView?.isClickable = false
        addView(lineView)
    }

    fun crateLineView1() {
        lineView1 = View(context)
        lineView1?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_middle_gray))
        lineView1?.isClickable = false
        addView(lineView1)
    }

    fun createAlbumName() {
        albumName = TextView(context)
        albumName?.id = ResourceIds.album_name
        albumName?.ellipsize = TextUtils.TruncateAt.END
        albumName?.gravity = Gravity.CENTER_VERTICAL
        albumName?.setMaxLines(1)
        albumName?.setSingleLine(true)
        albumName?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        albumName?.setTextSize(13F)
        albumName?.text = "fsddddddddddddddd"
        addView(albumName)
    }

    fun createCount() {
        albumCount = TextView(context)
        albumCount?.id = ResourceIds.album_count
        albumCount?.ellipsize = TextUtils.TruncateAt.END
        albumCount?.gravity = Gravity.CENTER_VERTICAL
        albumCount?.setMaxLines(1)
        albumCount?.setSingleLine(true)
        albumCount?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        albumCount?.setTextSize(13F)
        addView(albumCount)
    }

    fun createPhotoImageView() {
        photoImageView = ImageView(context)
        photoImageView?.id = ResourceIds.media_photo_image
        photoImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(photoImageView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val xPos = 10.dp
        val padding = 3.dp
        // Top strip: it runs from 10dp inside each edge, spans the top 1dp, and is laid out at
        // that size whatever height it was measured with.
        lineView?.layout(xPos, 0, width - xPos, 1.dp)
        lineView1?.layout(padding, 2.dp, width - padding, 4.dp)
        // The image starts 5dp down, so both texts start at 5dp + IMAGE_SIZE, directly under it.
        photoImageView?.layout(0, 5.dp, IMAGE_SIZE, 5.dp + IMAGE_SIZE)
        // The name's measured width already includes the 2dp slack given in onMeasure, so the
        // count follows the name as it is drawn.
        val nameWidth = albumName?.measuredWidth ?: 0
        // the count text is measured with the album name's paint
        val countWidth = ChatUtils.getTextWidth(albumCount?.getText().toString(), albumName?.paint) + 2.dp
        // The right edge is the left edge plus the measured width plus 10dp. With a 100dp measured
        // name, the name spans 8dp to 118dp.
        albumName?.layout(8.dp, 5.dp + IMAGE_SIZE, 8.dp + albumName!!.measuredWidth + 10.dp, 5.dp + IMAGE_SIZE + TEXT_HEIGHT)
        // The count starts where the name's measured width ends rather than at the name's laid-out
        // right edge. With a 100dp name, the count begins at 108dp.
        albumCount?.layout(8.dp + nameWidth, 5.dp + IMAGE_SIZE, 8.dp + 10.dp + 4.dp + nameWidth + countWidth, 5.dp + IMAGE_SIZE + TEXT_HEIGHT)
    }

    /**
     * Parent specs are ignored for this view's own size. Texts get EXACTLY specs sized to their
     * measured text plus 2dp; the name is capped so the count still fits in the tile.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        lineView?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1.px, MeasureSpec.EXACTLY))
        lineView1?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1.px, MeasureSpec.EXACTLY))
        photoImageView?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY))
        // The count is measured first because the name's cap is derived from the count's width.
        val countTextWidth = ChatUtils.getTextWidth(albumCount?.getText().toString(), albumCount?.paint)
        // The cap is what remains of the tile width after insets and slack. For example, with a
        // 30dp count: 180 + 5 - 8 - 10 - 4 - 2 - 2 - 30 gives a cap of 129dp.
        val nameMaxWidth = IMAGE_SIZE + 5.dp - 8.dp - 10.dp - 4.dp - 2.dp - 2.dp - countTextWidth
        // If the count is wider than the space left, the cap goes negative, and clamping it to 0
        // keeps the spec non-negative. In that case the name gets only its 2dp slack.
        val nameTextWidth = minOf(ChatUtils.getTextWidth(albumName?.getText().toString(), albumName?.paint), nameMaxWidth).coerceAtLeast(0)
        albumName?.measure(MeasureSpec.makeMeasureSpec(nameTextWidth + 2.dp, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(TEXT_HEIGHT, MeasureSpec.EXACTLY))
        albumCount?.measure(MeasureSpec.makeMeasureSpec(countTextWidth + 2.dp, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(TEXT_HEIGHT, MeasureSpec.EXACTLY))
        setMeasuredDimension(IMAGE_SIZE + 5.dp, IMAGE_SIZE + TEXT_HEIGHT)
    }
}
