/*
 * Renders one file message as a chat bubble. A status icon and the reload, cancel, progress and
 * play buttons share one square icon frame. Beside it sit the file name or an audio seek bar, with
 * the size line below, the date at the bottom right and, for a finished PDF, a preview thumbnail
 * on top. updateItem binds a message and sets which children are visible, and
 * addProgressModelIfNeeded picks the transfer state and subscribes to progress updates. onMeasure
 * and onLayout size the bubble from those visibilities and record the hit rectangles that
 * itemClick tests, so a bind has to come before the next layout pass. onTouchEvent splits gestures
 * into short taps, routed to itemClick, and delayed long presses sent to the delegate.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.fileWorker.FileTransferProgress
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.screens.utils.setFileBackgroundByType
import com.zalrebex.project.services.impl.MediaRecordAndPlay
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.managers.VoiceManager
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.abs

class FileItem(context: Context) : BaseMediaView(context), FileItemPreviewImageLoader {
  /**
   * Square shared by every icon-sized child; rebuilt on each layout from the paddings and the PDF
   * top offset.
   */
  private var iconFrame = Rect()
  private var seekBarAndNameRect = Rect()
  /**
   * Tap area of the status icon; emptied whenever a cancel, play or reload button occupies the
   * icon frame, so itemClick never matches it then.
   */
  private var imageStatusRect = Rect()
  /**
   * Written only when the name, not the seek bar, is laid out, so it keeps its last value while
   * the seek bar shows.
   */
  private var docFileNameRect = Rect()
  /**
   * Adapter position passed back to the delegate on taps and long presses; stays -1 until
   * updateItem runs.
   */
  private var position = -1
  private var mSeekBar: SeekBar? = null
  var fileSize: TextView? = null//File size
  var fileItemImage: FileItemPreviewImage? = null
  var docFileName: TextView? = null//File name
  var type: FileExtensionType? = null
  private val iconsLeftPadding = context.resources?.getDimensionPixelOffset(DimensionIds.voice_file_contact_icon_left_padding) ?: 0
  private val iconsTopPadding = context.resources?.getDimensionPixelOffset(DimensionIds.voice_file_contact_icon_top_padding) ?: 0
  private val fileNamesAndSeekBarLeftPadding = 10.dp
  private val fileNamesAndSeekBarRightPadding = 10.dp
  private val fileSizeTopPadding = 1.dp
  /**
   * Added to the measured height and used as the top offset of the icon and text column whenever
   * isPdfDone holds.
   */
  val pdfThumbHeight = 100.dp
  /**
   * elapsedRealtime of the last accepted reload or cancel tap; starting at 0 lets the first tap
   * through, since uptime is far past the 400 ms window.
   */
  private var mLastClickTime: Long? = 0

  /**
   * Builds the multi-line name view, hidden until updateItem decides between it and the seek bar;
   * its text size is taken in raw pixels from a dimension resource.
   */
  private fun createDocFileName() {
    docFileName = TextView(context).also { it.id = ResourceIds.file_doc_file_name }

    // The one-argument setTextAppearance exists only from API 23, so older devices keep the
    // default text style.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      docFileName?.setTextAppearance(StyleIds.MediumStyleWithoutParams)
    }
    docFileName?.isSingleLine = false
    docFileName?.gravity = Gravity.CENTER_VERTICAL
    docFileName?.ellipsize = TextUtils.TruncateAt.END
    docFileName?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
    docFileName?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_messages_text_size) ?: 0).toFloat())
    docFileName?.visibility = View.GONE
    addView(docFileName)
  }

  private fun createFileSize() {
    fileSize = TextView(context).also { it.id = ResourceIds.file_audio_file_name }
    fileSize?.isSingleLine = true
    // Forced left-to-right so a string such as an extension followed by a size keeps its order in
    // right-to-left locales.
    fileSize?.textDirection = View.TEXT_DIRECTION_LTR
    fileSize?.gravity = Gravity.CENTER_VERTICAL
    fileSize?.ellipsize = TextUtils.TruncateAt.END
    fileSize?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_messages_incoming_date_color))
    fileSize?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f)
    addView(fileSize)
  }

  /**
   * Seek bar in percent, range 0..100; zero padding and thumb offset make the track fill the
   * rectangle it is laid out in.
   */
  private fun createSeekBar() {
    mSeekBar = SeekBar(context).also { it.id = ResourceIds.file_seek_bar }
    mSeekBar?.setPadding(0, 0, 0, 0)
    mSeekBar?.max = 100
    mSeekBar?.progress = 0
    mSeekBar?.progressDrawable = ContextCompat.getDrawable(context, DrawableIds.seek_progressbar)
    mSeekBar?.thumb = ContextCompat.getDrawable(context, DrawableIds.seek_bar_tumb)
    mSeekBar?.thumbOffset = 0
    addView(mSeekBar)
  }

  /**
   * Only the name and size views are created up front; the seek bar waits for getSeekBar.
   */
  private fun createView() {
    createDocFileName()
    createFileSize()
  }

  /**
   * Acts only on a failed transfer and needs a registered signaling connection, otherwise a toast
   * is shown. The status is switched to downloading before addProgressModelIfNeeded so that its
   * progress branch runs.
   */
  private fun downloadFileMessage(msg: ZangiMessage) {
    if (msg.isMessageTransferStatusFaild()) {
      if (SignalingService.isRegistered()) {
        ZangiMessagingService.getInstance().downloadFile(msg)
        message?.changeTransferStatus(MessageTransferStatus.transferDownloading)
        addProgressModelIfNeeded()
      } else {
        BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected_system_error)
      }
    }
  }

  /**
   * True only when the record service is playing this exact message id; drives the pause icon and
   * the seek bar in place of the name.
   */
  private fun fileIsVoiceAndPlaying(message: ZangiMessage): Boolean {
    return getRecordService().currentVoiceId == message.msgId && getRecordService().mediaPlayState == MediaRecordAndPlay.MediaState.IN_PLAY
  }

  /**
   * Preview rectangle inset 2dp from the top-left. At density 1 with a 240px bubble this gives
   * x=2, y=2, width 236 and height 100.
   */
  private fun getImageFrame(): CGRect {
    val x = 2.dp
    val y = 2.dp
    val width = baseItemWidth - x - x
    val height = pdfThumbHeight
    return CGRect(x, y, width, height)
  }

  /**
   * Creates and adds the seek bar on first use; before that, every mSeekBar?. call in this class
   * does nothing.
   */
  private fun getSeekBar(): SeekBar {
    if (mSeekBar == null) {
      createSeekBar()
    }
    return mSeekBar!!

  }

  /**
   * Measures the view at the exact width of the text column so it wraps as it will on screen, then
   * returns the bottom of the last line, which is the full text height; 0 when the view or its
   * layout is missing.
   */
  private fun getTextHeightWithAllLines(textView: TextView?): Int {
    textView?.measure(
      View.MeasureSpec.makeMeasureSpec(baseItemWidth - iconsWidthHeight - iconsLeftPadding - (fileNamesAndSeekBarLeftPadding + fileNamesAndSeekBarRightPadding), View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(baseItemHeight + 4.dp, View.MeasureSpec.EXACTLY)
    )
    val layout = textView?.layout ?: return 0
    return layout.getLineBottom(layout.lineCount - 1)
  }

  /**
   * Square of iconsWidthHeight at the left and top paddings, pushed down by topPadding. With
   * paddings 8 and 10, an icon of 40 and no PDF it is (8,10,48,50).
   */
  private fun initIconFrame(topPadding: Int): Rect {
    val frame = Rect()
    frame.left = iconsLeftPadding
    frame.top = iconsTopPadding + topPadding
    frame.right = frame.left + iconsWidthHeight
    frame.bottom = frame.top + iconsWidthHeight
    return frame
  }

  /**
   * Text column right of the icon, ending the right padding short of the bubble edge.
   */
  private fun initSeekBarAndNameRect(topPadding: Int): Rect {
    val frame = Rect()
    frame.left = iconsLeftPadding + iconsWidthHeight + fileNamesAndSeekBarLeftPadding
    // When the seek bar's visibility equals this view's own, the column follows the icon frame
    // inset 4dp top and bottom, e.g. 14..46 for a frame of 10..50 at density 1. Otherwise it is
    // the measured name height plus 4dp.
    if (mSeekBar?.visibility == visibility) {
      frame.top = iconFrame.top + 4.dp
    } else {
      frame.top = topPadding + iconsTopPadding
    }
    frame.right = baseItemWidth - fileNamesAndSeekBarRightPadding
    if (mSeekBar?.visibility == visibility) {
      frame.bottom = iconFrame.bottom - 4.dp
    } else {
      frame.bottom = frame.top + docFileName!!.measuredHeight + 4.dp
    }
    return frame
  }

  /**
   * Hit-tests the rectangles recorded in onLayout in a fixed order; the first match handles the
   * tap and every path returns true.
   */
  private fun itemClick(event: MotionEvent): Boolean {
    // The PDF preview is checked first, only while it is drawn, and then always consumes the tap.
    if (isPdfDone && fileItemImage?.frame?.toRect()?.contains(event.x.toInt(), event.y.toInt()) == true) {
      // In selection mode each region only toggles selection through the delegate instead of
      // acting.
      if (baseItemDelegate?.get()?.isItemInSelectedMode() == true) {
        delegate?.itemsOnClickFunctionality(position)
        return true
      }
      if (message != null) {
        // Incoming messages are queued in StealthManager before the document is opened.
        if (message!!.isIncoming) {
          StealthManager.addMsgToStealthQueue(message)
        }
        ZangiFileUtils.openDocument(message!!.filePath, message!!.zangiFileInfo?.fileType, mActivity?.get())
      }
      return true
    }
    // Reachable only when the icon frame shows the plain status icon, as onLayout empties this
    // rect otherwise.
    if (imageStatusRect.contains(event.x.toInt(), event.y.toInt())) {
      if (baseItemDelegate?.get()?.isItemInSelectedMode() == true) {
        delegate?.itemsOnClickFunctionality(position)
        return true
      }
      if (message != null) {
        if (message!!.isIncoming) {
          StealthManager.addMsgToStealthQueue(message)
        }
        ZangiFileUtils.openDocument(message!!.filePath, message!!.zangiFileInfo?.fileType, mActivity?.get())
      }
    } else if (reloadMediaButtonViewRect.contains(event.x.toInt(), event.y.toInt())) {
      // 400 ms debounce; reload and cancel share mLastClickTime, so a fast tap on either right
      // after the other is dropped too.
      if (SystemClock.elapsedRealtime() - mLastClickTime!! < 400) {
        return true
      }
      mLastClickTime = SystemClock.elapsedRealtime()
      if (baseItemDelegate?.get()?.isItemInSelectedMode() == true) {
        delegate?.itemsOnClickFunctionality(position)
        return true
      }
      // Incoming messages retry the download and outgoing ones the upload; both do nothing unless
      // the transfer failed.
      if (message != null) {
        if (message!!.isIncoming) {
          downloadFileMessage(message!!)
        } else {
          uploadFileMessage(message!!)
        }
      }
    } else if (docFileNameRect.contains(event.x.toInt(), event.y.toInt())) {
      if (baseItemDelegate?.get()?.isItemInSelectedMode() == true) {
        delegate?.itemsOnClickFunctionality(position)
        return true
      }

      if (message != null) {
        if (message!!.isIncoming) {
          StealthManager.addMsgToStealthQueue(message)
        }
        ZangiFileUtils.openDocument(message!!.filePath, message!!.zangiFileInfo?.fileType, mActivity?.get())
      }
    } else if (playMediaButtonRect.contains(event.x.toInt(), event.y.toInt())) {

      if (baseItemDelegate?.get()?.isItemInSelectedMode() == true) {
        delegate?.itemsOnClickFunctionality(position)
        return true
      }
      try {
        if (message != null) {
          // Looks first for the file under PathManager.INCOMING_DIR by name and extension, then
          // falls back to message.filePath; if neither exists the tap is consumed without playing.
          var strFilePath: String? = PathManager.INCOMING_DIR + message!!.zangiFileInfo?.fileName + "." + message!!.zangiFileInfo?.fileType
          if (strFilePath != null) {
            val file = File(strFilePath)
            if (!file.exists()) {
              strFilePath = message!!.filePath
              if (strFilePath == null || strFilePath.isEmpty() || !File(strFilePath).exists()) {
                return true
              }
            }
          }

          // The icon and the name or seek bar swap are chosen from the paused state read before
          // playMedia is called.
          if (getRecordService().isPlayPaused) {
            getPlayMediaButton().background = ConversationManager.conversationDrawablesItemsHelper?.musicPause
            docFileName?.visibility = View.GONE
            mSeekBar?.visibility = View.VISIBLE
          } else {
            getPlayMediaButton().background = ConversationManager.conversationDrawablesItemsHelper?.musicPlay
            docFileName?.visibility = View.VISIBLE
            mSeekBar?.visibility = View.GONE
          }
          // getSeekBar makes sure a seek bar exists to hand to the record service along with the
          // path and id.
          getRecordService().playMedia(strFilePath, message!!.msgId, getSeekBar())
        }
      } catch (ignored: IOException) {
      }

    } else if (cancelMediaButtonViewRect.contains(event.x.toInt(), event.y.toInt())) {
      if (SystemClock.elapsedRealtime() - mLastClickTime!! < 400) {
        return true
      }
      mLastClickTime = SystemClock.elapsedRealtime()

      if (baseItemDelegate?.get()?.isItemInSelectedMode() == true) {
        delegate?.itemsOnClickFunctionality(position)
        return true
      }

      // Cancels the transfer and then shows the failed look, which makes the reload button
      // available.
      cancelTransfer(message)
      failedMedia(message!!, this)
    } else if (message != null) {
      // Taps outside every recorded region but inside the item go to the delegate as a bubble
      // click.
      delegate?.bubbleClick(position, message!!)
    }
    return true
  }

  private fun itemLongClick(event: MotionEvent) {
    delegate?.itemsOnLongClickFunctionality(position)
  }

  /**
   * Arms a delayed long press. isLongPressed is cleared by a move past 5dp or by the end of the
   * gesture, which stops the job.
   */
  private fun makeLongPressIfNeeded(touchedInContent: Boolean) {
    longPressBean.isLongPressed = true
    // Each press bumps the generation, so a job posted for an earlier press sees a mismatch and
    // exits.
    val generation = ++longPressBean.generation
    val job = Runnable {
      if (generation != longPressBean.generation) return@Runnable
      if (!longPressBean.isLongPressed) {
        return@Runnable
      }
      // Fires only for a press inside the content and while no options menu exists; plays a 48 ms
      // haptic and clears the flag so it fires once.
      if (touchedInContent) {
        if(ZConversationOptionsMenuManager.isMenuCreated){
          return@Runnable
        }
        ImpactFeedbackGeneratorManager.playByDuration(48L)
        delegate?.itemsOnLongClickFunctionality(position)
        longPressBean.isLongPressed = false
      }
    }
    postDelayed(job, longPressBean.defaultLongPressTimeout)
  }

  /**
   * Width comes from the bubble container dimension; the 63dp height is replaced by onMeasure,
   * which starts from 43dp.
   */
  init {
    baseItemHeight = 63.dp
    baseItemWidth = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_bubble_container_size)!!
    // A ViewGroup skips onDraw unless this is cleared, and onDraw is where the PDF preview is
    // painted.
    setWillNotDraw(false)
    createView()
  }

  /**
   * Called when a gesture ends: resets the stored point, sets isTouchDowned so the next press
   * records its position, and clears isLongPressed so a pending job does nothing.
   */
  private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
    longPressBean._x = x
    longPressBean._y = y
    longPressBean.isTouchDowned = true
    longPressBean.isLongPressed = false
  }

  /**
   * Stores where the press started, for the move-distance check, and clears isTouchDowned.
   */
  private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
    longPressBean._x = x
    longPressBean._y = y
    longPressBean.isTouchDowned = false
  }

  /**
   * Retries a failed upload. The bound message is marked sending on the calling thread so progress
   * appears at once.
   */
  private fun uploadFileMessage(msg: ZangiMessage) {
    if (msg.isMessageTransferStatusFaild()) {
      if (SignalingService.isRegistered()) {
        message?.changeTransferStatus(MessageTransferStatus.transferSending)
        addProgressModelIfNeeded()
        // On the transfer thread the message is reloaded from MessageDao by id, marked sending
        // again on that copy, and uploaded with its chat and recipient.
        asyncTransferThread {
          val message = MessageDao.getMessageById(msg.msgId)
          message?.changeTransferStatus(MessageTransferStatus.transferSending)
          ZangiMessagingService.getInstance().uploadFile(message, message?.chat, message?.to)
        }
      } else {
        BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected_system_error)
      }
    }
  }

  /**
   * Two independent steps: first the reload, cancel or play state of the icon frame, then the
   * transfer progress display.
   */
  override fun addProgressModelIfNeeded() {
    if (message == null) {
      return
    }
    // Read once here and used by the progress step below.
    val transferStatus = message!!.transferStatus
    //Reload or Cancel
    if (message!!.isMessageTransferStatusFaild() && message!!.transferStatus != MessageTransferStatus.transferFaildByEncryption) {
      getReloadMediaButton().visibility = View.VISIBLE
    } else if (message!!.transferStatus == MessageTransferStatus.transferCancel) {
      // A cancelled file shows pause plus the seek bar while this voice message plays, and play
      // plus the name otherwise.
      mReloadMediaButton?.visibility = View.GONE
      if (fileIsVoiceAndPlaying(message!!)) {
        getPlayMediaButton().background = ConversationManager.conversationDrawablesItemsHelper?.musicPause
        docFileName?.visibility = View.GONE
        getSeekBar().visibility = View.VISIBLE
      } else {
        getPlayMediaButton().background = ConversationManager.conversationDrawablesItemsHelper?.musicPlay
        docFileName?.visibility = View.VISIBLE
        mSeekBar?.visibility = View.GONE
      }

      // Play is disabled and dimmed to 0.4 alpha during an active AV session or a GSM call.
      if (AVSession.hasActiveSession() || MediaRoutingService.isInGSMCall()) {
        getPlayMediaButton().isEnabled = false
        getPlayMediaButton().alpha = 0.4f
      } else {
        getPlayMediaButton().isEnabled = true
        getPlayMediaButton().alpha = 1f
      }
    } else {
      getReloadMediaButton().visibility = View.VISIBLE
    }

    // While sending or downloading, this view observes PROGRESS_CHANGED and reacts only to
    // notifications whose string argument equals the bound message id.
    if (transferStatus == MessageTransferStatus.transferSending || transferStatus == MessageTransferStatus.transferDownloading) {
      prepareMediaAnimation(message!!, this)
      NotificationCenter.addObserver<Any>(this, NotificationCenter.NotificationType.PROGRESS_CHANGED) { arg ->
        if (arg is String) {
          if (arg == message?.msgId) {
            onProgressChanged(FileTransferProgress.getProgress(arg))
          }
        }
      }
      // The stored progress is applied right away so the bar does not wait for the next
      // notification.
      val progress = FileTransferProgress.getProgress(message!!.msgId)
      createMediaProgressIfNeeded()
      mediaProgressBar?.showUpDownProgress(true)
      setMediaProgress(message!!, progress, this)
    } else {
      // Any other status hides the up and down progress, then shows the failed look or clears the
      // progress depending on the status.
      mediaProgressBar?.showUpDownProgress(false)
      if (message!!.isMessageTransferStatusFaild()) {
        failedMedia(message!!, this)
      } else {
        hideMediaProgress(message!!, this)
      }
      mediaProgressBar?.hideAllProgress()
    }
  }


  /**
   * Progress is a fraction where 1 is complete; any value above 1 is dropped.
   */
  fun onProgressChanged(progress: Double) {
    if (progress <= 1) {
      setMediaProgress(message!!, progress, this)
    }
  }

  /**
   * True only for a PDF whose transfer is done; it controls the extra height, the top offset, the
   * preview drawing and the preview tap.
   */
  val isPdfDone: Boolean
    get() {
      if (type == FileExtensionType.PDF && message?.transferStatus == MessageTransferStatus.transferDone) {
        return true
      }
      return false
    }

  /**
   * Paints only the preview; child views are drawn by the normal ViewGroup dispatch.
   */
  override fun onDraw(canvas: Canvas) {
    if (isPdfDone) {
      fileItemImage?.onDraw(canvas)
    }
  }

  /**
   * A loaded preview can change isPdfDone-dependent sizes, so a new measure and layout pass is
   * requested.
   */
  override fun onImageLoaded() {
    requestLayout()
  }

  /**
   * Each icon-sized child is placed in the same square. Each hit rect takes that square only while
   * its button is visible and is emptied otherwise, which is how itemClick tells them apart.
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    val topPadding = if (isPdfDone) this.pdfThumbHeight else 0
    iconFrame = initIconFrame(topPadding)
    // The status icon is laid out and becomes tappable only when cancel, play and reload are all
    // hidden.
    if (mCancelMediaButton?.visibility == View.VISIBLE) {
      imageStatusRect.set(0, 0, 0, 0)
    } else if (mPlayMediaButton?.visibility == View.VISIBLE) {
      imageStatusRect.set(0, 0, 0, 0)
    } else if (mReloadMediaButton?.visibility != View.VISIBLE) {
      mImageStatus?.layout(iconFrame.left, iconFrame.top, iconFrame.right, iconFrame.bottom)
      imageStatusRect.set(iconFrame)
    } else {
      imageStatusRect.set(0, 0, 0, 0)
    }

    mReloadMediaButton?.layout(iconFrame.left, iconFrame.top, iconFrame.right, iconFrame.bottom)

    if (mReloadMediaButton?.visibility == View.VISIBLE) {
      reloadMediaButtonViewRect.set(iconFrame)
    } else {
      reloadMediaButtonViewRect.set(0, 0, 0, 0)
    }

    mCancelMediaButton?.layout(iconFrame.left, iconFrame.top, iconFrame.right, iconFrame.bottom)

    if (mCancelMediaButton?.visibility == View.VISIBLE) {
      cancelMediaButtonViewRect.set(iconFrame)
    } else {
      cancelMediaButtonViewRect.set(0, 0, 0, 0)
    }

    mediaProgressBar?.layout(iconFrame.left, iconFrame.top, iconFrame.right, iconFrame.bottom)


    mPlayMediaButton?.layout(iconFrame.left, iconFrame.top, iconFrame.right, iconFrame.bottom)

    if (mPlayMediaButton?.visibility == View.VISIBLE) {
      playMediaButtonRect.set(iconFrame)
    } else {
      playMediaButtonRect.set(0, 0, 0, 0)
    }

    // Only one of the seek bar and the name is placed in the column, matching the same visibility
    // test used in initSeekBarAndNameRect.
    seekBarAndNameRect = initSeekBarAndNameRect(topPadding)
    val l = seekBarAndNameRect.left
    val t = seekBarAndNameRect.top
    val r = seekBarAndNameRect.right
    val b = seekBarAndNameRect.bottom
    if (mSeekBar?.visibility == visibility) {
      mSeekBar?.layout(l, t, r, b)
    } else {
      docFileName?.layout(l, t, r, b)
      docFileNameRect.set(l, t, r, b)
    }
    // Size line starts 1dp below the column. Its bottom adds the icon size, the top padding and
    // the PDF offset to that start, so with a PDF it extends 100dp further down.
    val l1 = iconsLeftPadding + iconsWidthHeight + fileNamesAndSeekBarLeftPadding
    val t1 = b + fileSizeTopPadding
    val r1 = baseItemWidth - fileNamesAndSeekBarRightPadding
    val b1 = t1 + iconsWidthHeight + iconsTopPadding + topPadding
    fileSize?.layout(l1, t1, r1, b1)
    // Date pinned to the bottom-right, using the width computed in onMeasure and the right and
    // bottom time paddings.
    messageDate.layout(
      baseItemWidth - messageDate.measuredWidth - timeRightPadding,
      height - messageDate.measuredHeight - timeBottomPadding,
      baseItemWidth - timeRightPadding,
      height - timeBottomPadding
    )
    layoutReactionView()
  }

  /**
   * Height is 43dp, plus the PDF thumbnail, plus the full name height, plus the reaction margin.
   * At density 2 with a PDF and a 60px name this is 86+200+60 before reactions.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    baseItemHeight = 43.dp
    baseItemWidth = context.resources?.getDimensionPixelOffset(DimensionIds.conversation_bubble_container_size)!!
    if (isPdfDone) {
      baseItemHeight += pdfThumbHeight
    }
    if (mImageStatus?.visibility == View.VISIBLE) {
      mImageStatus?.measure(View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY)
      )
    }

    if (mReloadMediaButton?.visibility == View.VISIBLE) {
      getReloadMediaButton().measure(
        View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY)
      )
    }

    if (mCancelMediaButton?.visibility == View.VISIBLE) {
      getCancelMediaButton().measure(
        View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY)
      )
    }

    mediaProgressBar?.measure(
      View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY)
    )

    if (mPlayMediaButton?.visibility == View.VISIBLE) {
      getPlayMediaButton().measure(
        View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY)
      )
    }
    if (mSeekBar?.visibility == View.VISIBLE) {
      measureChild(getSeekBar(), widthMeasureSpec, heightMeasureSpec)
    }

    // The first measure only finds the text height; the name is then measured again at exactly
    // that height plus 4dp.
    val maxLineHeight = getTextHeightWithAllLines(docFileName)
    baseItemHeight += maxLineHeight

    docFileName?.measure(
      View.MeasureSpec.makeMeasureSpec(baseItemWidth - iconsWidthHeight - iconsLeftPadding - (fileNamesAndSeekBarLeftPadding + fileNamesAndSeekBarRightPadding), View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(maxLineHeight + 4.dp, View.MeasureSpec.EXACTLY)
    )
    // The size view gets exactly the width and height of its current text.
    fileSize?.measure(
      View.MeasureSpec.makeMeasureSpec(getTextWidth(fileSize?.text.toString(), fileSize!!.paint),View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(getTextHeight(fileSize?.text.toString(), fileSize!!.paint), View.MeasureSpec.EXACTLY)
    )
    messageDate.measure(
      View.MeasureSpec.makeMeasureSpec(timeRightDrawableLeftPadding + messageDate.getTextWidthPaint(), View.MeasureSpec.AT_MOST),
      View.MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint(), View.MeasureSpec.EXACTLY)
    )
    // Leaves room for the date and two reaction margins, and is set before measureReactionView
    // runs.
    val reactionWidth = messageDate.measuredWidth + ZReactionMessageView.REACTION_MARGIN * 2
    maxBaseItemWidth = baseItemWidth - reactionWidth
    measureReactionView()
    baseItemWidth += getReactionMarginWidth()
    baseItemHeight += getReactionMarginHeight()

    setMeasuredDimension(baseItemWidth, baseItemHeight)

  }

  /**
   * Ignores all touches while a voice recording is in progress.
   */
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (VoiceManager.isRecording()) {
      return false
    }

    if (event == null) {
      return true
    }

    // The touch point is shifted 5dp right and down before the test, so it counts from 5dp left
    // and above the bubble up to 5dp short of its right and bottom edges.
    val itemRect = Rect(paddingLeft, paddingTop, paddingLeft + baseItemWidth, paddingTop + baseItemHeight)
    val itemContainsTouch = itemRect.contains(event.x.toInt() + 5.dp, event.y.toInt() + 5.dp)
    // A release counts as a tap only when it lasted more than 0 ms and less than the system
    // long-press timeout and fell inside the item; other releases fall through to the superclass.
    if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP) {
      restartTouchedPositionForLongPress(0f, 0f)
      val eventDiff = event.eventTime - event.downTime
      if (eventDiff > 0 && eventDiff < ViewConfiguration.getLongPressTimeout() && itemContainsTouch) {
        return itemClick(event)
      }
    } else if (event.action == MotionEvent.ACTION_SCROLL || event.action == MotionEvent.ACTION_HOVER_MOVE || event.action == MotionEvent.ACTION_MOVE) {
      // Distance from the recorded press; moves under 5dp on both axes keep the long press
      // pending, while larger ones cancel it. Both cases return false.
      longPressBean.dx = abs(event.x - longPressBean._x)
      longPressBean.dy = abs(event.y - longPressBean._y)

      val distanceToInvalidate = 5f.dp
      if (longPressBean.dx < distanceToInvalidate && longPressBean.dy < distanceToInvalidate) {
        return false
      }
      longPressBean.isLongPressed = false
      return false
    } else if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
      // The press position is stored only when the last gesture ended through
      // restartTouchedPositionForLongPress, which sets isTouchDowned.
      if (longPressBean.isTouchDowned) {
        saveTouchedPositionForLongPress(event.x, event.y)
      }
      makeLongPressIfNeeded(itemContainsTouch)
      // Returning true keeps the rest of the gesture coming to this view.
      return true
    }
    return super.onTouchEvent(event)
  }

  /**
   * After the base failed state, the size line shows the failed text in red.
   */
  override fun transferFaild() {
    super.transferFaild()
    fileSize?.text = getFaildText()
    fileSize?.setTextColor(ContextCompat.getColor(context, ColorResources.app_red_1))
  }

  /**
   * Binds a message at a position; s is the search query highlighted in the name. Visibilities set
   * here drive the next measure, layout and hit testing.
   */
  fun updateItem(message: ZangiMessage, position: Int, isLast: Boolean, s: String?) {
    this.position = position
    this.message = message
    isLastMessage = isLast
    messageDate.text = getDate(message)
    mImageStatus?.visibility = View.GONE
    mPlayMediaButton?.visibility = View.GONE
    mImageStatus?.visibility = View.GONE
    // Runs before the incoming or outgoing drawables below are set on the reload and cancel
    // buttons.
    addProgressModelIfNeeded()
    if (message.isIncoming) {
      timeRightDrawableLeftPadding = 0
      timeRightPadding = context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_messages_date_right_end_padding) ?: 0
      mReloadMediaButton?.background = ContextCompat.getDrawable(context, DrawableIds.download_music)
    } else {
      timeRightDrawableLeftPadding = (context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_messages_date_right_drawable_left_padding) ?: 0)
      timeRightPadding = context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_outgoing_messages_date_right_end_padding) ?: 0
      mReloadMediaButton?.background = ContextCompat.getDrawable(context, DrawableIds.upload_music)
    }

    mCancelMediaButton?.background = ContextCompat.getDrawable(context, DrawableIds.cancel_music)
    // Audio shows the play button unless the transfer failed; other types get a type-specific
    // status icon, and type!! requires getFileExtensionType to return a value.
    type = ZangiFileUtils.getFileExtensionType(message.zangiFileInfo?.fileType)
    if (type == FileExtensionType.AUDIO) {
      if (getRecordService().setCurrPos(message.msgId) != -1) {
        mSeekBar?.progress = 0
      }

      if (!message.isMessageTransferStatusFaild()) {
        getPlayMediaButton().visibility = View.VISIBLE
      }
      mImageStatus?.visibility = View.GONE
    } else {
      setFileBackgroundByType(MainApplication.mainContext, getImageStatus(), type!!)
      mPlayMediaButton?.visibility = View.GONE
    }

    if (fileIsVoiceAndPlaying(message)) {
      getPlayMediaButton().background = ConversationManager.conversationDrawablesItemsHelper?.musicPause
      docFileName?.visibility = View.GONE
      mSeekBar?.visibility = View.VISIBLE
    } else {
      getPlayMediaButton().background = ConversationManager.conversationDrawablesItemsHelper?.musicPlay
      docFileName?.visibility = View.VISIBLE
      mSeekBar?.visibility = View.GONE
    }
    setFileSize(type, message)
    // Replaced on every bind so it captures the current message; only the end of a drag seeks,
    // using the 0..100 progress.
    mSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {

      }

      override fun onStopTrackingTouch(seekBar: SeekBar) {
        val seekToPosition = seekBar.progress
        getRecordService().seekToPos(message.filePath, message.msgId, seekBar, seekToPosition)
      }
    })
    // Shows the message text, or the file name when the text is empty; a null result becomes an
    // empty string.
    var msg = message.msg
    if (TextUtils.isEmpty(msg) && message.zangiFileInfo != null) {
      msg = message.zangiFileInfo?.fileName
    }
    docFileName?.text = if (msg != null) msg else ""
    // Highlighting is applied with message.msg, which can differ from the file name shown.
    ProjectUtils.highlightText(docFileName, message.msg, s, TextView.BufferType.SPANNABLE)
    // Each bind of a PDF builds a new preview with a weak delegate back to this view, so loading
    // calls onImageLoaded without holding the item; null path or id are passed as empty strings.
    if (type == FileExtensionType.PDF) {
      fileItemImage = FileItemPreviewImage(getImageFrame()).apply {
        delegate = WeakReference(this@FileItem)
      }
      fileItemImage?.loadBitmap(message.filePath ?: "", message.msgId ?: "")
    }
    initReactionView()
  }

  /**
   * Builds the size line. An UNKNOWN type gives the upper-cased extension, a comma and the size,
   * only the size when the extension is empty, or an empty string when it is null. For "zip" and
   * 2048 bytes it is "ZIP, " followed by the humanReadableByteCount text.
   */
  private fun setFileSize(type: FileExtensionType?, message: ZangiMessage) {
    var fileSizeStr: String
    if (type == FileExtensionType.UNKNOWN) {
      fileSizeStr = if (message.zangiFileInfo?.fileType != null) {
        if (message.zangiFileInfo!!.fileType.isEmpty()) {
          ZangiFileUtils.humanReadableByteCount(message.zangiFileInfo!!.fileSize!!, false)!!
        } else {
          message.zangiFileInfo!!.fileType.uppercase(Locale.getDefault()) + ", " + ZangiFileUtils.humanReadableByteCount(message.zangiFileInfo!!.fileSize!!, false)
        }
      } else {
        ""
      }
    } else {
      // For known types the size in zangiFileInfo is used unless it is 0, in which case
      // message.fileSize is used.
      fileSizeStr = if (message.zangiFileInfo!!.fileSize!! != 0.toLong()) {
        ZangiFileUtils.humanReadableByteCount(message.zangiFileInfo!!.fileSize!!, false)
      } else {
        ZangiFileUtils.humanReadableByteCount(message.fileSize, false)
      }
    }
    if (message.isMessageTransferStatusFaild()) {
      transferFaild()
    } else {
      fileSize?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_messages_incoming_date_color))
      // An empty result leaves whatever text the size view already had.
      if (fileSizeStr != "") {
        fileSize?.text = fileSizeStr
      }
    }
  }
}
