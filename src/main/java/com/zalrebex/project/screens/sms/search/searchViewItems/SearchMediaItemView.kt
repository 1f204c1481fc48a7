/*
 * Shows one media search result as a row: conversation name and date on top, a sender prefix and a
 * one-line message preview below, and a thumbnail at the right edge. The text views are created in
 * code, measured in onMeasure and placed by hand in onLayout. onLayout also computes the
 * rectangles that onDraw uses for the thumbnail, its dark backing and the gif or play badge.
 * configure binds a message, starts the thumbnail load through GroupMessagesLoader and fills the
 * texts. The loader later calls bitmapResult, which stores the bitmap and requests a layout pass.
 */
package com.zalrebex.project.screens.sms.search.searchViewItems

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ChatSearchAdapter.ChatSearchAdapterDelegate
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiDateTimeUtils
import com.zalrebex.project.items.conversationAdapterItems.BaseItem
import com.zalrebex.project.items.conversationAdapterItems.MessageResult
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.utils.GroupMessagesLoader
import com.zalrebex.project.screens.utils.GroupMessagesLoader.GroupMessagesLoaderDelegate
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.utils.ProjectUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.lang.ref.WeakReference
import kotlin.math.max

class SearchMediaItemView: RelativeLayout, GroupMessagesLoaderDelegate {

	/**
	 * Black at half alpha, painted as a rounded rectangle behind the thumbnail; until a bitmap
	 * arrives it is the only thing drawn in that spot.
	 */
	val overlayPaint: Paint
	private val textPaint: Paint



	private val displayName: TextView
	private val dateTextView: TextView
	private val fromText: TextView
	private val messageTextView: TextView
	/**
	 * Side of the square thumbnail area; used for layout, measuring and as the load size before
	 * the first layout.
	 */
	private val IMAGE_SIZE = getDp(80f)
	private val MARGIN = getDp(16)

	/**
	 * Set only by bitmapResult and drawn at its own pixel size, without scaling, at imageFrame's
	 * origin.
	 */
	var bitmap: Bitmap? = null

	var duration: String? = ""

	val cornerRadius = getDp(7f).toFloat()

	private var loader: GroupMessagesLoader = GroupMessagesLoader()
	/**
	 * Content area in view-local coordinates, rebuilt on every onLayout; the image and border
	 * frames are derived from it.
	 */
	var rootFrame = CGRect()
	var imageFrame = CGRect()
	var borderFrame = CGRect()
	val iconFrame: Rect = Rect()
	val videoIconFrame: Rect = Rect()

	/**
	 * Decides which badge onDraw adds and what a tap on the thumbnail opens.
	 */
	var zangiMessage: ZangiMessage? = null

	var delegate: ChatSearchAdapterDelegate? = null

	@JvmOverloads
	constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
		background = if (context != null) ContextCompat.getDrawable(context, DrawableIds.list_item_or_button_click_riple_hover) else null
		overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
		overlayPaint.color = Color.argb(128, 0, 0, 0)
		overlayPaint.strokeWidth = 2f

		textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
		textPaint.color = Color.WHITE
		textPaint.textSize = 10f
		textPaint.textAlign = Paint.Align.LEFT

		// Held weakly, so a pending load does not keep this view alive.
		loader.delegate = WeakReference<GroupMessagesLoaderDelegate>(this)
		// A ViewGroup skips onDraw by default; without this the thumbnail and badges would never
		// be painted.
		setWillNotDraw(false)

		displayName = TextView(context).apply {
			id = generateViewId()
			setTextSize(16f)
			setTypeface(null, Typeface.BOLD)
			includeFontPadding = false
		}

		dateTextView = TextView(context).apply {
			id = generateViewId()
			setTextSize(14f)
			includeFontPadding = false
		}

		fromText = TextView(context).apply {
			id = generateViewId()
			setTextSize(14f)
			maxLines = 1
			isSingleLine = true
			ellipsize = TextUtils.TruncateAt.END
			includeFontPadding = false
		}

		messageTextView = TextView(context).apply {
			id = generateViewId()
			maxLines = 1
			isSingleLine = true
			ellipsize = TextUtils.TruncateAt.END
			includeFontPadding = false
		}

		addView(displayName)
		addView(dateTextView)
		addView(fromText)
		addView(messageTextView)
	}

	/**
	 * The right edge lands MARGIN short of the view's right edge, because rootFrame's width is the
	 * view width minus MARGIN. With a width of 1000, MARGIN 48 and IMAGE_SIZE 240, x is 952 - 240
	 * = 712 and the image ends at 952. The top sits under the date line plus 5dp.
	 */
	private fun createImageFrame() {
		imageFrame.size.width = IMAGE_SIZE
		imageFrame.size.height = IMAGE_SIZE
		imageFrame.origin.x = this.rootFrame.size.width - IMAGE_SIZE
		imageFrame.origin.y = this.rootFrame.origin.y + dateTextView.measuredHeight + getDp(5)
	}

	/**
	 * It is one dp wider and taller and starts one dp further left and up, so it ends at the same
	 * right and bottom edges as the image. Only a thin dark edge shows on the left and top.
	 */
	private fun createBorderFrame() {
		borderFrame.size.width = IMAGE_SIZE + getDp(1)
		borderFrame.size.height = IMAGE_SIZE + getDp(1)
		borderFrame.origin.x = this.rootFrame.size.width - IMAGE_SIZE - getDp(1)
		borderFrame.origin.y = this.rootFrame.origin.y + dateTextView.measuredHeight + getDp(4)
	}

	/**
	 * Gif badge at the thumbnail's bottom-left corner, inset by 2dp on both sides.
	 */
	private fun createGifIconFrame() {
		val ww = getDp(20)
		iconFrame.left = imageFrame.minX.toInt() + getDp(2)
		iconFrame.top = imageFrame.maxY.toInt() - ww - getDp(2)
		iconFrame.right = iconFrame.left + ww
		iconFrame.bottom = iconFrame.top + ww
	}

	/**
	 * Centres the play badge: with an 80-pixel frame and a 20-pixel icon, the offset is (80 - 20)
	 * / 2 = 30 on each axis.
	 */
	private fun createVideoIconFrame() {
		val ww = getDp(20)
		videoIconFrame.left = imageFrame.minX.toInt() + ((imageFrame.width.toInt() - ww) / 2)
		videoIconFrame.top = imageFrame.minY.toInt() + ((imageFrame.height.toInt() - ww) / 2)
		videoIconFrame.right = videoIconFrame.left + ww
		videoIconFrame.bottom = videoIconFrame.top + ww
	}

	/**
	 * The border goes first so the bitmap covers all of it except the left and top edge. A gif
	 * badge takes precedence over the video badge, and no badge is drawn without a bitmap.
	 */
	override fun onDraw(canvas: Canvas) {

		val f = borderFrame.toRectF()
		canvas.drawRoundRect(f, cornerRadius, cornerRadius, overlayPaint)

		if (bitmap != null) {
			canvas.drawBitmap(bitmap!!, imageFrame.minX, imageFrame.minY, null)
			if (zangiMessage?.isGif() == true) {
				val d = DrawableManager.gifMediaDrawable
				d?.setBounds(iconFrame)
				DrawableManager.gifMediaDrawable?.draw(canvas)
			} else if (zangiMessage?.isVideoMessage() == true) {
				val d = DrawableManager.playMediaDrawable
				d?.setBounds(videoIconFrame)
				DrawableManager.playMediaDrawable?.draw(canvas)
			}
		}
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		// Width removes MARGIN once; the origin adds MARGIN to the left and top padding.
		rootFrame.size.width = (right - left - MARGIN).toFloat()
		rootFrame.size.height = (bottom - top - paddingBottom).toFloat()
		rootFrame.origin.x = (paddingLeft + MARGIN).toFloat()
		rootFrame.origin.y = (paddingTop + MARGIN).toFloat()

		// The name stops short of the thumbnail, a margin and the date's measured width, so it
		// never runs under either.
		displayName.layout(
			rootFrame.left, rootFrame.top,
			rootFrame.right - IMAGE_SIZE.toInt() - MARGIN - dateTextView.measuredWidth,
			rootFrame.top + displayName.measuredHeight
		)

		dateTextView.layout(
			rootFrame.right - MARGIN - dateTextView.measuredWidth, rootFrame.top,
			rootFrame.right,
			rootFrame.top + displayName.measuredHeight
		)

		// The sender prefix starts the second line, 8dp below the name.
		fromText.layout(
			rootFrame.left, displayName.bottom + getDp(8),
			rootFrame.right - IMAGE_SIZE.toInt() - MARGIN,
			displayName.bottom + fromText.measuredHeight + getDp(8)
		)

		// The preview starts right after the prefix's measured width, so the "You: " prefix and
		// the message read as one line.
		messageTextView.layout(
			rootFrame.left + fromText.measuredWidth, displayName.bottom + getDp(8),
			rootFrame.right - IMAGE_SIZE.toInt() - MARGIN,
			displayName.bottom + messageTextView.measuredHeight + getDp(8)
		)


		// Must run after the children are laid out, since the image frames use the date's measured
		// height. The two badge frames read imageFrame, so they must follow createImageFrame.
		createImageFrame()
		createBorderFrame()
		createGifIconFrame()
		createVideoIconFrame()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val width = MeasureSpec.getSize(widthMeasureSpec)

		measureChild(displayName, widthMeasureSpec, heightMeasureSpec)
		measureChild(dateTextView, widthMeasureSpec, heightMeasureSpec)
		measureChild(fromText, widthMeasureSpec, heightMeasureSpec)
		// Caps the preview's width. If getDp(60) and getDp(32) gave 180 and 96, a width of 1000
		// with a 120-wide prefix would leave at most 604.
		val spec = MeasureSpec.makeMeasureSpec(width - fromText.measuredWidth - getDp(60) - getDp(32), MeasureSpec.AT_MOST)
		measureChild(messageTextView, spec, heightMeasureSpec)

		val w = width + paddingLeft + paddingRight

		// Height is the larger of the thumbnail column (date, 5dp gap, image) and the text column
		// plus MARGIN, then top padding and another MARGIN are added.
		var h = IMAGE_SIZE.toInt() + dateTextView.measuredHeight + getDp(5)
		h = max(h, displayName.measuredHeight + fromText.measuredHeight + messageTextView.measuredHeight + MARGIN)
		h += paddingTop + MARGIN

		setMeasuredDimension(widthMeasureSpec, resolveSize(h, heightMeasureSpec))
	}

	/**
	 * Does nothing if the activity is gone or nothing has focus; otherwise hides the keyboard
	 * using the focused view's window token.
	 */
	fun hideKeyPad() {
		if (MainActivity.instance?.get() == null) return
		val view = MainActivity.instance?.get()?.currentFocus
		if (view != null) {
			val imm = MainActivity.instance?.get()
				?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(view.windowToken, 0)
		}
	}

	/**
	 * Built once and cached; the inner reference to option returns the cached instance, because
	 * optionField is already set on the line before.
	 */
	private var optionField: RequestOptions? = null
	@get:SuppressLint("CheckResult")
	private val option: RequestOptions
		get() {
			if (optionField == null) {
				optionField = RequestOptions().override(getDp(60), getDp(60))
				option.transforms(CenterCrop(), RoundedCorners(BaseItem.cornerRadius))
			}
			return optionField!!
		}

	/**
	 * Cancels any earlier load first, so a result for a previously bound message is not requested
	 * further. Before the first layout, imageFrame is still zero-sized, so the full IMAGE_SIZE
	 * square is requested.
	 */
	fun loadImage(message: ZangiMessage) {
		loader.cancel()
		var s = CGSize()
		if (imageFrame.size.width == 0f || imageFrame.size.height == 0f) {
			Log.i("haaaaa", "    --------- >")
			s.width = IMAGE_SIZE
			s.height = IMAGE_SIZE
		} else {
			s = imageFrame.size
		}
		loader.loadGalleryImage(message, s, false)
	}

	private fun initImage(item: ZangiMessage) {
		loadImage(item)
	}

	/**
	 * Formats milliseconds as m:ss; 125000 gives 2 minutes and 5 seconds, shown as "2:05". Missing
	 * metadata counts as 0 ("0:00"), and any exception yields an empty string.
	 */
	private fun getVideoDuration(path: String?): String {
		val time: String = try {
			val retriever = MediaMetadataRetriever()
			retriever.setDataSource(path)
			val duration =
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
			val times = duration?.toInt() ?: 0
			retriever.release()

			val minuts = times / 1000 / 60
			val second = times / 1000 % 60
			String.format("%d:%02d", minuts, second)
		} catch (e: Exception) {
			""
		}
		return time
	}

	// A short press counts as a tap: opens the image browser when the thumbnail is hit, otherwise clicks the row.
	override fun onTouchEvent(event: MotionEvent?): Boolean {
		if (event != null) {
			// A CANCEL from a scrolling parent ends the gesture without a tap.
			if (event.action == MotionEvent.ACTION_UP ||
				event.action == MotionEvent.ACTION_POINTER_UP
			) {
				val diffTime = event.eventTime - event.downTime
				// The tap window is 51 ms up to the long-press timeout for UP. A release at or
				// beyond the timeout does nothing here.
				if (diffTime in 51 until ViewConfiguration.getLongPressTimeout()) {
					// Asked before any navigation, so opening the browser does not close the
					// search view.
					delegate?.dontCloseSearchView(true)
					// imageFrame is in view-local coordinates, the same space as event.x and
					// event.y.
					if (imageFrame.toRect().contains(event.x.toInt(), event.y.toInt())) {
						zangiMessage?.let { chatMessage ->
							ConversationManager.openImageBrowserAfterPipMode(
								chatMessage,
								chatMessage.msgId,
								currentActivity = MainActivity.instance?.get()
							)
							hideKeyPad()
							return true
						}
					}
					// A tap outside the thumbnail, or on it with no bound message, goes to the
					// row's click handling.
					super@SearchMediaItemView.performClick()
				}
			}
		}
		// Returning true for every event, DOWN included, is what makes this view receive the UP
		// that ends the gesture.
		return true
	}

	/**
	 * The text is cleared and the tag set to the current msgId before anything else. The
	 * asynchronous path in setLastMessageText compares against this tag, and a null msgId leaves
	 * the preview empty.
	 */
	private fun setLastMsg(message: ZangiMessage, type: MessageType, text: String, colorG: Int) {
		messageTextView.text = ""
		messageTextView.tag = message.msgId

		if (message.msgId == null) return

		when (type) {
			MessageType.image, MessageType.thumb_image -> {
				// A gif gets a fixed label even when it has a caption; other images and videos
				// show their caption, or a fixed label when it is empty.
				if (message.isGif()) {
					messageTextView.setText(StringResourceIds.gif_message)
				} else {
					val text1 = message.msg
					if (!TextUtils.isEmpty(text1)) {
						setLastMessageText(message, text1, messageTextView, text)
					} else {
						messageTextView.setText(StringResourceIds.image_message)
					}
				}
			}
			MessageType.video, MessageType.thumb_video -> {
				val text1 = message.msg
				if (!TextUtils.isEmpty(text1)) {
					setLastMessageText(message, text1, messageTextView, text)
				} else {
					messageTextView.setText(StringResourceIds.video_message)
				}
			}
			else -> {
				message.msg?.let { messageTextView.text = message.msg }
				messageTextView.text = ""
			}
		}
	}

	/**
	 * A result without a bitmap is ignored, and any bitmap already shown stays.
	 */
	override fun bitmapResult(result: MessageResult) {
		if (result?.bitmap == null) return
		bitmap = result?.bitmap
		result?.message.let { message ->
			Log.i("haaaaaa", "    " + message?.fileDuration)
		}
		requestLayout()
	}

	/**
	 * A null message changes nothing. If no conversation is found, the delegate and message are
	 * already replaced, but the texts and thumbnail keep their earlier content.
	 */
	fun configure(zangiMessage: ZangiMessage?, textHighlight: String?, colorG: Int, delegate: ChatSearchAdapterDelegate? = null) {
		zangiMessage ?: return
		this.delegate = delegate
		this.zangiMessage = zangiMessage

		val conversation = StorageService.getConversationItemByChat(zangiMessage.chat)
			?: return
		displayName.setText(conversation.name)
		dateTextView.setText(
			ZangiDateTimeUtils.getDateForConversationHistory(
				zangiMessage.time, context
					?: MainApplication.mainContext
			)
		)

		initImage(zangiMessage)

		setLastMsg(zangiMessage, zangiMessage.messageType, textHighlight ?: "", colorG)
	}

	/**
	 * Non-null message info whose hasSmile is neither 1 nor -1 is handled on the calling thread: a
	 * non-empty constraint gets emoji parsing and highlighting, otherwise the plain text is set.
	 * Every other case parses on the executor and applies the result through the main handler.
	 */
	fun setLastMessageText(message: ZangiMessage, txtLastMessage: String?, textView: TextView, constraint: String?) {
		txtLastMessage ?: return

		if (message.zangiMessageInfo != null && message.zangiMessageInfo!!.hasSmile != 1 && message.zangiMessageInfo!!.hasSmile != -1) {
			if (constraint != null && constraint != "") {
				val res = StringBuilder()
				SmileGetterItem.parseEmojisResult(txtLastMessage, res)
				val span = Html.fromHtml(
					res.toString(),
					SmileGetterItem(context.resources, false),
					null
				)
				setCentredSpan(res.length, span)
				ProjectUtils.highlightText(textView, span, constraint, TextView.BufferType.SPANNABLE)
			} else {
				textView.text = txtLastMessage
			}
		} else {
			// Emoji parsing runs off the main thread; the result is applied only if the view still shows this message.
			MainApplication.mainExecutor2.execute {
				val res = StringBuilder()
				SmileGetterItem.parseEmojisResult(txtLastMessage, res)
				val span = Html.fromHtml(
					res.toString(),
					SmileGetterItem(context.resources, false),
					null
				)
				setCentredSpan(res.length, span)
				MainApplication.mainHandler.post {
					if (textView.tag == null || textView.tag != message.msgId) {
						return@post
					}
					ProjectUtils.highlightText(textView, span, constraint, TextView.BufferType.SPANNABLE)
				}
			}
		}

		// Runs on every call, even while the asynchronous preview is still pending, so the prefix
		// is never stale.
		if (!message.isIncoming) {
			fromText.text = "${context.getString(StringResourceIds.you)}: "
		} else {
			fromText.text = ""
		}
	}
}
