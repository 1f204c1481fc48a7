/*
 * Shows one document found by search. The sender name and date sit on a top line, and a card
 * background below holds a file-type icon, the file name and a "size, TYPE" line; tapping the card
 * opens the file. configureItem fills the children from a ZangiMessage and requests a new layout.
 * onMeasure sizes the children and the row. onLayout stores an inset content frame, places each
 * child from frame and the measured sizes through OrientationManager.getOrientedFrameLeftHand, and
 * records backFrame. onTouchEvent hit-tests backFrame and opens the document using the path and
 * type of zangiMessage.
 */
package com.zalrebex.project.screens.sms.search.searchViewItems

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.utils.setFileBackgroundByType
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.ProjectUtils
import java.util.Locale

class SearchDocumentsItem : RelativeLayout {

    private val tvSenderName: TextView
    private val tvDate: TextView
    private val ivFileIcon: ImageView
    private val tvFileName: TextView
    private val tvFileSize: TextView
    private val backView: View

    /**
     * 40dp in pixels. It is used for the icon's exact measure and its rect, the text offset beside
     * the icon, and part of the row height.
     */
    private val ICON_SIZE = getDp(40)

    /**
     * Content area set in onLayout: it starts 19dp in, and its width is the row width minus 16dp.
     * The helpers use its minX and width.
     */
    var frame: CGRect = CGRect()
    /**
     * Card bounds in this view's coordinates, written by onLayout and read by onTouchEvent for hit
     * testing. It stays empty until the first layout.
     */
    var backFrame: Rect = Rect()

    /**
     * Last message accepted by configureItem. While it is null, taps inside the card open nothing.
     */
    var zangiMessage: ZangiMessage? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        background = context?.let { ContextCompat.getDrawable(it, DrawableIds.list_item_or_button_click_riple_hover) }

        tvSenderName = TextView(context).apply {
            textSize = 16f
            setTypeface(null, Typeface.BOLD)
            id = View.generateViewId()
        }
        tvDate = TextView(context).apply {
            id = View.generateViewId()
        }
        ivFileIcon = ImageView(context).apply {
            id = View.generateViewId()
        }
        tvFileName = TextView(context).apply {
            id = View.generateViewId()
            setMaxLines(2)
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            setTextColor(ContextCompat.getColor(context!!, ColorResources.black))
        }
        tvFileSize = TextView(context).apply {
            id = View.generateViewId()
            includeFontPadding = false
            setTextColor(ContextCompat.getColor(context!!, ColorResources.black))
        }
        backView = View(context).apply {
            id = View.generateViewId()
            background = ContextCompat.getDrawable(context!!, DrawableIds.search_result_item_back)
        }
        addView(tvSenderName)
        addView(tvDate)
        // backView is added before the icon and texts, so the card is drawn beneath them.
        addView(backView)
        addView(ivFileIcon)
        addView(tvFileName)
        addView(tvFileSize)

        // Full width, wrap-content height and a 16dp top margin, applied whenever the parent uses
        // these params.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, getDp(16), 0, getDp(0))
        }
    }

    private fun getSenderNameRect(): CGRect {
        var frame = CGRect()
        frame.origin.x = getDp(16f).toFloat()
        frame.origin.y = getDp(0f).toFloat()

        frame.size.width = tvSenderName.measuredWidth.toFloat()
        frame.size.height = tvSenderName.measuredHeight.toFloat()

        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    private fun getTvDateRect(): CGRect {
        var frame = CGRect()
        // The date's left edge is the content width minus the date's measured width, so the date
        // ends at the right of the content area.
        frame.origin.x = this.frame.width - tvDate.measuredWidth
        frame.origin.y = 0f

        frame.size.width = this.frame.width
        frame.size.height = tvDate.measuredHeight.toFloat()

        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    private fun getTvFileNameRect(): CGRect {
        // The file name sits 8dp below the sender name, level with the icon's top, and starts 8dp
        // past the icon.
        val y = tvSenderName.measuredHeight + getDp(8)
        var frame = CGRect()
        frame.origin.x = this.frame.minX + ICON_SIZE + getDp(8)
        frame.origin.y = y.toFloat()

        frame.size.width = tvFileName.measuredWidth.toFloat()
        frame.size.height =
            tvFileName.measuredHeight.toFloat()

        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    private fun getTvFileSizeNameRect(): CGRect {
        // The size line sits directly under the file name, with no gap.
        val y = tvSenderName.measuredHeight + getDp(8) + tvFileName.measuredHeight
        var frame = CGRect()
        frame.origin.x = this.frame.minX + ICON_SIZE + getDp(8)
        frame.origin.y = y.toFloat()

        frame.size.width = tvFileSize.measuredWidth.toFloat()
        frame.size.height =
            tvFileSize.measuredHeight.toFloat()

        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    private fun getTvIconRect(): CGRect {
        val y = tvSenderName.measuredHeight + getDp(8)
        var frame = CGRect()
        frame.origin.x = this.frame.minX
        frame.origin.y = y.toFloat()

        frame.size.width = ICON_SIZE.toFloat()
        frame.size.height =
            ICON_SIZE.toFloat()

        frame = OrientationManager.getOrientedFrameLeftHand(frame, this.frame)
        return frame
    }

    /**
     * Returns early when zangiFileInfo is null. The type!! throws if getFileExtensionType returns
     * null.
     */
    fun configureItem(message: ZangiMessage, searchKey: String) {
        if(message.zangiFileInfo == null) return
        this.zangiMessage = message
        tvSenderName.setText(message.conversation?.name)

        val type = ZangiFileUtils.getFileExtensionType(message.zangiFileInfo!!.fileType)
        setFileBackgroundByType(context, ivFileIcon, type!!)
        val fileSize =
            if (message.zangiFileInfo!!.fileSize != null) {
                ZangiFileUtils.humanReadableByteCount(message.fileSize, false)
            } else {
                ""
            }

        val fileType =
            if (message.zangiFileInfo!!.fileType != null) message.zangiFileInfo!!.fileType else ""

        // A null zangiFileInfo.fileSize leaves the size part empty. For a pdf file type the line
        // then reads ", PDF".
        tvFileSize.setText("$fileSize, ${fileType!!.uppercase(Locale.getDefault())}")

        val dateText = DateTimeUtils.getDateWithoutTime(message.time)
        // The trim drops leading and trailing spaces and control characters.
        val date = dateText.trim { it <= ' ' }.toString();
        tvDate.setText(date)
            // UNKNOWN and UNSUPPORTED_DOCUMENT show the message text when it is non-empty. Other
            // types show the file name, highlighted when searchKey is non-empty. When neither
            // branch sets text, tvFileName keeps its earlier text.
            when (type) {
            FileExtensionType.UNKNOWN,
            FileExtensionType.UNSUPPORTED_DOCUMENT -> {
                if (message.msg != "") {
                    tvFileName.text = message.msg
                }
            }
            else -> {
                if (!TextUtils.isEmpty(message.fileName)) {
                    if (TextUtils.isEmpty(searchKey)) {
                        tvFileName.text = message.zangiFileInfo!!.fileName
                    } else {
                        ProjectUtils.highlightText(
                            tvFileName,
                            message.fileName,
                            searchKey,
                            TextView.BufferType.SPANNABLE
                        )
                    }
                }
            }
        }
        // New texts change the measured sizes, so measure and layout are requested again.
        requestLayout()
    }

    /**
     * frame.origin.x is fixed at 19dp and its width loses 16dp, while origin.y is the
     * parent-relative top.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val padding = getDp(16);
        val height = bottom - top
        this.frame.size.width = right.toFloat() - left - padding
        this.frame.size.height = bottom.toFloat() - top
        this.frame.origin.x = getDp(19f).toFloat()
        this.frame.origin.y = top.toFloat()

        var rect = getSenderNameRect()
        tvSenderName.layout(rect.left, rect.top, rect.right, rect.bottom)

        rect = getTvDateRect()
        tvDate.layout(rect.left, rect.top, rect.right, rect.bottom)

        rect = getTvIconRect()
        ivFileIcon.layout(rect.left, rect.top, rect.right, rect.bottom)

        rect = getTvFileNameRect()
        tvFileName.layout(rect.left, rect.top, rect.right, rect.bottom)

        rect = getTvFileSizeNameRect()
        tvFileSize.layout(rect.left, rect.top, rect.right, rect.bottom)


        // The card runs from 16dp to right − 16dp, and from the bottom of the sender name to the
        // full height.
        backFrame.left = getDp(16)
        backFrame.top = tvSenderName.measuredHeight
        backFrame.right = (right - padding)
        backFrame.bottom = height

        backView.layout(backFrame.left, backFrame.top, backFrame.right, backFrame.bottom)
    }

    /**
     * Width is the spec size used as is, without resolveSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(tvSenderName, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvDate, widthMeasureSpec, heightMeasureSpec)

        ivFileIcon.measure(MeasureSpec.makeMeasureSpec(ICON_SIZE, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ICON_SIZE, MeasureSpec.EXACTLY))

        measureChild(tvFileName, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvFileSize, widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Example: a 50px sender line, a 120px icon and a 40px size line give a 210px row.
        val height = tvSenderName.measuredHeight + ICON_SIZE + tvFileSize.measuredHeight

        // The card is measured to the full width and at most the row height.
        backView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        setMeasuredDimension(width, height)
    }

    // A short release inside the back frame counts as a tap and opens the document
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A CANCEL from a scrolling parent ends the gesture without opening the file.
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_POINTER_UP) {
            // Time elapsed between the DOWN that started this gesture and this UP.
            val timeInMilliseconds = event.eventTime - event.downTime
            // Example: with a 500ms long-press timeout, an UP after 60ms counts as a tap.
            val minTime = 50
            Log.i("gaaaaaaa", " " + timeInMilliseconds)
            // Only a release taking more than 50ms and less than the long-press timeout is a tap.
            // Inside the card with a message it opens the document and returns; otherwise it calls
            // performClick.
            if (timeInMilliseconds > minTime && timeInMilliseconds < ViewConfiguration.getLongPressTimeout()) {
                if (backFrame.contains(event.x.toInt(), event.y.toInt())) {
                    if (zangiMessage != null) {
                        val filePath = zangiMessage?.filePath
                        val fileType = zangiMessage?.zangiFileInfo?.fileType
                        // The activity passed is null when MainActivity.getInstance() or the
                        // object it returns yields null.
                        ZangiFileUtils.openDocument(filePath, fileType, MainActivity.getInstance()?.get())
                        return true
                    }
                }
                super.performClick()
            }
        }
        // Every event is consumed, DOWN included, which keeps the later UP events coming to this
        // view.
        return true
    }

}
