/*
 * Builds a fixed-size album tile with two thin gray rules at the top, a square center-cropped
 * thumbnail below them, and one text row under the thumbnail that holds the album name and then
 * its count. The init block creates every child once and keeps it in a public field, so callers
 * can set the image and texts afterwards. onMeasure reports the same size every time, ignoring the
 * parent's specs. onLayout places each child at absolute offsets inside that box, sizing the name
 * box to its drawn text so the count follows right after it, or mirroring that order when isRTL is
 * set.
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
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getPx
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.utils.ChatUtils

class GalleryImagesAndVideoFoldersUI(context: Context) : FrameLayout(context) {

    /**
     * The tile is IMAGE_SIZE square plus a TEXT_HEIGHT text row and a topMArgin gap, so in getDp
     * units it is 180 wide and 180 + 28 + 5 = 213 tall.
     */
    val IMAGE_SIZE = getDp(180)
    val TEXT_HEIGHT = getDp(28)
    val linerLeftAndRight = getDp(10)
    val liner1LeftAndRight = getDp(4)
    val textLeftMArgin = getDp(8)
    val topMArgin = getDp(5)
    val leftMArgin = getDp(10)
    /**
     * Read once when the view is constructed; a later change to OrientationManager.isRtl reaches
     * onLayout only if this field is reassigned.
     */
    var isRTL = OrientationManager.isRtl


    var lineView1: View? = null
    var lineView: View? = null
    var photoImageView: ImageView? = null
    var albumName: TextView? = null
    var albumCount: TextView? = null

    /**
     * FrameLayout draws children in the order they are added, so the rules are drawn first and the
     * two text views last, above anything they overlap.
     */
    init {
        crateLineView()
        crateLineView1()
        createPhotoImageView()
        createAlbumName()
        createCount()
    }

    /**
     * Upper rule; onLayout insets it by linerLeftAndRight at each end and places it at the very
     * top.
     */
    fun crateLineView() {
        lineView = View(context)
        lineView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_middle_gray))
        lineView?.setClickable(false)
        addView(lineView)
    }

    /**
     * Lower rule; it sits getDp(2) below the first and is inset only by liner1LeftAndRight, so it
     * is wider than the upper rule.
     */
    fun crateLineView1() {
        lineView1 = View(context)
        lineView1?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_middle_gray))
        lineView1?.setClickable(false)
        addView(lineView1)
    }

    /**
     * Single line, ellipsized at the end; onLayout sizes its box from its own text, so a longer
     * name pushes the count further along the row.
     */
    fun createAlbumName() {
        albumName = TextView(context)
        albumName?.setId(ResourceIds.album_name)
        albumName?.setEllipsize(TextUtils.TruncateAt.END)
        albumName?.setGravity(Gravity.CENTER_VERTICAL)
        albumName?.setMaxLines(1)
        albumName?.setSingleLine(true)
        albumName?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        albumName?.setTextSize(13f)
        addView(albumName)
    }

    /**
     * Gets whatever part of the text row is left after the name box and the gap.
     */
    fun createCount() {
        albumCount = TextView(context)
        albumCount?.setId(ResourceIds.album_count)
        albumCount?.setEllipsize(TextUtils.TruncateAt.END)
        albumCount?.setGravity(Gravity.CENTER_VERTICAL)
        albumCount?.setMaxLines(1)
        albumCount?.setSingleLine(true)
        albumCount?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        albumCount?.setTextSize(13f)
        addView(albumCount)
    }

    /**
     * CENTER_CROP fills the whole square slot, trimming the longer side of the picture.
     */
    fun createPhotoImageView() {
        photoImageView = ImageView(context)
        photoImageView?.setId(ResourceIds.media_photo_image)
        photoImageView?.setScaleType(ImageView.ScaleType.CENTER_CROP)
        addView(photoImageView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        lineView?.layout(linerLeftAndRight,  0, IMAGE_SIZE - linerLeftAndRight, getPx(2))
        lineView1?.layout(liner1LeftAndRight, getDp(2), IMAGE_SIZE - liner1LeftAndRight, getDp(2) + getPx(2))
        photoImageView?.layout(0, topMArgin, IMAGE_SIZE, topMArgin + IMAGE_SIZE)

        // The name box is as wide as its drawn text plus getDp(2), so the count can start right
        // after it instead of at a fixed column.
        val str = albumName?.getText().toString()
        val albumNameWidth = ChatUtils.getTextWidth(str, albumName?.paint) + getDp(2)
        // In RTL the name ends textLeftMArgin before this view's right edge. The count spans from
        // textLeftMArgin up to leftMArgin + getDp(2) short of the name.
        if (isRTL) {
            albumName?.layout(this.width - textLeftMArgin - albumNameWidth, topMArgin + IMAGE_SIZE, this.width - textLeftMArgin, topMArgin + IMAGE_SIZE + TEXT_HEIGHT)
            albumCount?.layout(textLeftMArgin, topMArgin + IMAGE_SIZE, this.width - textLeftMArgin - albumNameWidth - leftMArgin - getDp(2), topMArgin + IMAGE_SIZE + TEXT_HEIGHT)
        } else {
            // Example in getDp units: a name measuring 60 gives albumNameWidth 62, so the name
            // spans 8 to 8 + 62 + 10 = 80, and the count starts at 82 and ends at IMAGE_SIZE.
            albumName?.layout(textLeftMArgin, topMArgin + IMAGE_SIZE, textLeftMArgin + albumNameWidth + leftMArgin, topMArgin + IMAGE_SIZE + TEXT_HEIGHT)
            val countLeft =  textLeftMArgin + albumNameWidth + leftMArgin + getDp(2)
            albumCount?.layout(countLeft, topMArgin + IMAGE_SIZE, IMAGE_SIZE, topMArgin + IMAGE_SIZE + TEXT_HEIGHT)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each child's spec comes from fixed sizes or its own text width, never from the incoming
        // specs.
        lineView?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getPx(1), MeasureSpec.EXACTLY))
        lineView1?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getPx(1), MeasureSpec.EXACTLY))
        photoImageView?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY))

        val str = albumName?.getText().toString()
        val w = ChatUtils.getTextWidth(str, albumName?.paint)
        // AT_MOST caps the name at its text width plus getDp(5) while letting it be narrower; the
        // height is pinned to the text row.
        albumName?.measure(MeasureSpec.makeMeasureSpec((w + getDp(5)), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(TEXT_HEIGHT, MeasureSpec.EXACTLY));

        val countStr = albumCount?.getText().toString()
        val cw = ChatUtils.getTextWidth(countStr, albumCount?.paint)
        albumCount?.measure(MeasureSpec.makeMeasureSpec(cw + getDp(5), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(TEXT_HEIGHT, MeasureSpec.EXACTLY));

        // Width is always IMAGE_SIZE, and height is the image plus the top gap plus the text row.
        setMeasuredDimension(IMAGE_SIZE, TEXT_HEIGHT + IMAGE_SIZE + topMArgin)
    }

}
