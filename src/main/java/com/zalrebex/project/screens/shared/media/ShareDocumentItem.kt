/*
 * Shows one shared-document message as a fixed-height row: a file icon or cached PDF preview, the
 * file name, and a line of size, type, date and time above a bottom divider. The init block
 * creates the child views. configureItem fills them from a message and requests a new layout.
 * onMeasure sizes each text view from a StaticLayout of its current text. onLayout places the
 * views through one of two mirrored routines, chosen by isRtl.
 */
package com.zalrebex.project.screens.shared.media

import android.content.Context
import android.graphics.Bitmap
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.items.conversationAdapterItems.FileItemPreviewImage
import com.zalrebex.project.screens.utils.setFileBackgroundByType
import com.zalrebex.project.utils.DateTimeUtils

import java.util.Locale

import app.resources2.ColorResources
import app.resources2.DimensionIds

/**
 * isRtl picks the mirrored arrangement in onLayout and must be non-null by the first layout pass,
 * because it is unwrapped with !!.
 */
class ShareDocumentItem(context: Context, private var isRtl: Boolean?) : FrameLayout(context) {
    /**
     * Fixed row height in pixels; onMeasure reports it as the measured height, and its midpoint
     * splits the name (upper half) from the details line (lower half).
     */
    private var PARENT_VIEW_HEIGHT: Int = context.getResources()
        .getDimension(DimensionIds.shared_document_item_height)
        .toInt()
    /**
     * Side of the square icon slot, converted from 36 dp to pixels.
     */
    private var IMAGE_SIZE: Int = getDp(36)
    lateinit var imageView: ImageView
    lateinit var displayName: TextView
    lateinit var textSize: TextView
    lateinit var fileType: TextView
    lateinit var tvDate: TextView
    lateinit var fileTime: TextView
    private lateinit var devider: View
    /**
     * Scratch layout that createLayout overwrites for each text view in turn; its size is only
     * meaningful right after the matching createLayout call.
     */
    private lateinit var descriptionLayout: StaticLayout

    /**
     * The order of addView calls sets child order, so the divider is added, and therefore drawn,
     * last.
     */
    init {
        createImageView()
        createDisplayName()
        createTextSise()
        createfileType()
        createTvDate()
        createFileTime()
        createDevider()
    }

    private fun createDevider() {
        devider = View(getContext())
        devider.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.divider_color))
        addView(devider)
    }

    private fun createDisplayName() {
        displayName = TextView(getContext())
        displayName.setTextColor(ContextCompat.getColor(getContext(), ColorResources.color_black))
        displayName.setTextSize(16f)
        displayName.setIncludeFontPadding(false)
        displayName.ellipsize = TextUtils.TruncateAt.END
        displayName.setMaxLines(1)
        addView(displayName)
    }

    private fun createFileTime() {
        fileTime = TextView(getContext())
        fileTime.setTextColor(ContextCompat.getColor(getContext(), ColorResources.app_gray_3))
        fileTime.setTextSize(12f)
        addView(fileTime)
    }

    private fun createImageView() {
        imageView = ImageView(getContext())
        addView(imageView)
    }

    /**
     * Lays out the view's whole current text with its own paint at the given width, wrapping onto
     * as many lines as needed, and stores the result in descriptionLayout for the next measure
     * call.
     */
    private fun createLayout(width: Int, textView: TextView): Boolean {
        descriptionLayout = StaticLayout(textView.getText(),
            0,
            textView.getText().length,
            textView.getPaint(),
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        return true
    }

    private fun createTextSise() {
        textSize = TextView(getContext())
        textSize.setTextColor(ContextCompat.getColor(getContext(), ColorResources.app_gray_3))
        textSize.setTextSize(12f)
        addView(textSize)
    }

    private fun createTvDate() {
        tvDate = TextView(getContext())
        tvDate.setTextColor(ContextCompat.getColor(getContext(), ColorResources.app_gray_3))
        tvDate.setTextSize(12f)
        addView(tvDate)
    }

    private fun createfileType() {
        fileType = TextView(getContext())
        fileType.setTextColor(ContextCompat.getColor(getContext(), ColorResources.app_gray_3))
        fileType.setTextSize(12f)
        addView(fileType)
    }

    /**
     * Returns early without file info, so a reused row keeps whatever texts and image it showed
     * before.
     */
    fun configureItem(message: ZangiMessage) {
        var fileType: String = ""
        var fileSize: String = ""
        if (message.zangiFileInfo == null) return
        val fileExtensionType = ZangiFileUtils.getFileExtensionType(message.zangiFileInfo!!.fileType)
        // Only PDFs try a preview bitmap cached under the message id; every other type, and a PDF
        // with no cached bitmap, gets the background chosen by setFileBackgroundByType.
        if (fileExtensionType == FileExtensionType.PDF) {
            val bitmap: Bitmap? = FileItemPreviewImage.getBitmapFromCache(message.msgId ?: "")
            if (bitmap != null) imageView.setImageBitmap(bitmap) else {
                setFileBackgroundByType(getContext(), imageView, fileExtensionType!!)
            }
        } else {
            setFileBackgroundByType(getContext(), imageView, fileExtensionType!!)
        }
        if (message.zangiFileInfo!!.fileSize != null) {
            // The trailing comma joins the size to the type shown next to it, so the line reads as
            // size then type.
            fileSize = ZangiFileUtils.humanReadableByteCount(message.fileSize, false) + ","
        }
        if (message.zangiFileInfo!!.fileType != null) {
            fileType = message.zangiFileInfo!!.fileType
        }
        textSize.setText(fileSize)
        // Uses the default locale, so a type like "pdf" becomes "PDF".
        fileType = fileType.uppercase(Locale.getDefault())
        this.fileType.setText(fileType)
        val time = message.time
        val tmp = DateTimeUtils.getDateWithoutTime(time)
        // trim with it <= ' ' strips spaces and control characters; the comma then separates the
        // date from the time that fileTime shows beside it.
        val date = tmp.trim { it <= ' ' } + ","
        tvDate.setText(date)
        fileTime.setText(
            DateTimeUtils.getTimeForSharedDocument(
                MainApplication.getMainContext(),
                time
            )
        )
        // Unknown and unsupported types show the message body as the name, and other types show
        // the file name; if that value is absent, displayName keeps its old text.
        if (fileExtensionType === FileExtensionType.UNKNOWN || fileExtensionType === FileExtensionType.UNSUPPORTED_DOCUMENT) {
            if (message.msg != "") {
                displayName.setText(message.msg)
            }
        } else {
            if (message.fileName != null) {
                displayName.setText(message.zangiFileInfo!!.fileName)
            }
        }
        // The texts changed length, and onMeasure sizes views from their text, so a new measure
        // and layout pass is required.
        this.requestLayout()
    }

    /**
     * Mirrored arrangement used when isRtl is true: the icon sits at the right edge and the date
     * and time start from the left. With density 1 and width 360, the icon spans x 310 to 346 and
     * y 14 to 50.
     */
    fun isLeft(changed: Boolean, leftPosition: Int, topPosition: Int, rightPosition: Int, bottomPosition: Int) {
        val width = rightPosition - leftPosition
        imageView.layout(
            width - getDp(14) - IMAGE_SIZE,
            getDp(14),
            width - getDp(14),
            getDp(14) + IMAGE_SIZE
        )

        // The name's bottom edge sits exactly on the row's midpoint, so a taller name grows
        // upward.
        displayName.layout(
            width - (IMAGE_SIZE + getDp(14) * 2 + displayName.measuredWidth),
            PARENT_VIEW_HEIGHT / 2 - displayName.measuredHeight,
            width - IMAGE_SIZE + getDp(14) * 2,
            PARENT_VIEW_HEIGHT / 2
        )

        fileType.layout(
            width - (getDp(14) * 2 + IMAGE_SIZE + fileType.measuredWidth),
            PARENT_VIEW_HEIGHT / 2,
            width - getDp(14) * 2 + IMAGE_SIZE,
            PARENT_VIEW_HEIGHT + textSize.measuredHeight - getDp(1)
        )

        // The size sits to the left of the type, so read right to left it still comes first,
        // matching its trailing comma.
        textSize.layout(
            width - (getDp(14) * 2 + IMAGE_SIZE + textSize.measuredWidth + fileType.measuredWidth),
            PARENT_VIEW_HEIGHT / 2,
            width - (getDp(14) * 2 + IMAGE_SIZE + fileType.measuredWidth),
            PARENT_VIEW_HEIGHT + textSize.measuredHeight - getDp(1)
        )

        // The date keeps a 14 dp left margin, and the time follows immediately to its right.
        tvDate.layout(
            getDp(14),
            PARENT_VIEW_HEIGHT / 2,
            getDp(14) + tvDate.measuredWidth,
            PARENT_VIEW_HEIGHT + textSize.measuredHeight - getDp(1)
        )

        fileTime.layout(
            getDp(14) + tvDate.measuredWidth,
            PARENT_VIEW_HEIGHT / 2,
            getDp(14) + fileTime.measuredWidth + tvDate.measuredWidth,
            PARENT_VIEW_HEIGHT + textSize.measuredHeight - getDp(1)
        )
        // A divider runs along the bottom edge from the left side up to the icon column, leaving
        // the icon area undivided.
        devider.layout(
            0,
            PARENT_VIEW_HEIGHT - getDp(1),
            width - (getDp(14) * 2 + IMAGE_SIZE),
            PARENT_VIEW_HEIGHT
        )
    }

    /**
     * Left-to-right arrangement: the icon sits at the left with 14 dp margins, and the text column
     * starts at IMAGE_SIZE plus 28 dp, which is 64 px at density 1.
     */
    fun isRight(changed: Boolean, leftPosition: Int, topPosition: Int, rightPosition: Int, bottomPosition: Int) {
        val width = rightPosition - leftPosition
        imageView.layout(getDp(14), getDp(14), getDp(14) + IMAGE_SIZE, getDp(14) + IMAGE_SIZE)
        displayName.layout(
            IMAGE_SIZE + getDp(14) * 2,
            PARENT_VIEW_HEIGHT / 2 - displayName.measuredHeight,
            width - getDp(14),
            PARENT_VIEW_HEIGHT / 2
        )

        textSize.layout(
            IMAGE_SIZE + getDp(14) * 2,
            PARENT_VIEW_HEIGHT / 2,
            IMAGE_SIZE + getDp(14) * 2 + textSize.measuredWidth,
            PARENT_VIEW_HEIGHT + textSize.measuredHeight - getDp(1)
        )

        fileType.layout(
            IMAGE_SIZE + getDp(14) * 2 + textSize.measuredWidth,
            PARENT_VIEW_HEIGHT / 2,
            IMAGE_SIZE + getDp(14) * 2 + textSize.measuredWidth + fileType.measuredWidth,
            PARENT_VIEW_HEIGHT + fileType.measuredHeight - getDp(1)
        )
        // The time is right-aligned to a 14 dp margin, and the date is placed directly to its
        // left, so the pair reads date, time.
        fileTime.layout(
            width - getDp(14) - fileTime.measuredWidth,
            PARENT_VIEW_HEIGHT / 2,
            width - getDp(14),
            PARENT_VIEW_HEIGHT + fileType.measuredHeight - getDp(1)
        )
        tvDate.layout(
            width - getDp(14) - fileTime.measuredWidth - tvDate.measuredWidth,
            PARENT_VIEW_HEIGHT / 2,
            width - getDp(14) - fileTime.measuredWidth,
            PARENT_VIEW_HEIGHT + fileType.measuredHeight - getDp(1)
        )

        // The divider starts at the text column and runs to the right edge, under the text only.
        devider.layout(
            IMAGE_SIZE + getDp(14) * 2,
            PARENT_VIEW_HEIGHT - getDp(1),
            width,
            PARENT_VIEW_HEIGHT
        )
    }

    /**
     * Delegates to one of the two mirrored routines, passing the same bounds through.
     */
    override fun onLayout(changed: Boolean, leftPosition: Int, topPosition: Int, rightPosition: Int, bottomPosition: Int) {
        if (isRtl!!) isLeft(changed, leftPosition, topPosition, rightPosition, bottomPosition)
        else isRight(changed, leftPosition, topPosition, rightPosition, bottomPosition)
    }

    /**
     * Every child must be measured here before onLayout, because both layout routines read the
     * children's measuredWidth and measuredHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The icon is exactly IMAGE_SIZE wide and at most IMAGE_SIZE tall.
        imageView.measure(
            MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.AT_MOST)
        )

        // The name is measured with at most the height its text needs when wrapped at the full row
        // width.
        createLayout(width, displayName)
        displayName.measure(
            MeasureSpec.makeMeasureSpec(this.getWidth() - (getDp(14) * 3) - IMAGE_SIZE, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout.height,MeasureSpec.AT_MOST)
        )

        // A StaticLayout's width equals the width passed in, so each detail text may be up to the
        // full row width wide. Its height is fixed to that of its text laid out at that width.
        createLayout(width, textSize)
        textSize.measure(
            MeasureSpec.makeMeasureSpec(descriptionLayout.width,MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout.height,MeasureSpec.EXACTLY)
        )

        createLayout(width, fileType)
        fileType.measure(
            MeasureSpec.makeMeasureSpec(descriptionLayout.width,MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout.height,MeasureSpec.EXACTLY)
        )

        createLayout(width, fileTime)
        fileTime.measure(
            MeasureSpec.makeMeasureSpec(descriptionLayout.width,MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout.height,MeasureSpec.EXACTLY)
        )

        createLayout(width, tvDate)
        tvDate.measure(
            MeasureSpec.makeMeasureSpec(descriptionLayout.width,MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(descriptionLayout.height,MeasureSpec.EXACTLY)
        )

        // The divider is measured at full width and 1 px high; each layout routine then sets its
        // real bounds.
        devider.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY)
        )
        // The row's height never depends on its content; it is always PARENT_VIEW_HEIGHT.
        setMeasuredDimension(widthMeasureSpec, PARENT_VIEW_HEIGHT)
    }
}
