/*
 * Shared helper for a camera screen that takes photos and records video. It plays capture sounds
 * only when the music stream is not muted, and it maps rotation and preview size to the values
 * CameraX expects. It also drives tap-to-focus, zoom and the focus-ring spring animation, and
 * switches the photo and video controls. Global mutable state lives here: the current capture
 * path, the album directory string, the list of recorded segments and the recording-timer seconds.
 * Capture files are created on the IO dispatcher inside mAlbumStorageDir, so that directory must
 * be set before any file helper runs. Video segments are joined with FFmpeg into one file, which
 * then becomes the current capture path.
 */
package com.zalrebex.project.captureImageAndVideo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaActionSound
import android.os.Build
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageButton

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.MeteringPoint
import androidx.camera.video.VideoRecordEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import app.resources2.DrawableIds

import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.zalrebex.project.captureImageAndVideo.view.CameraActivityLayout
import com.zalrebex.project.captureImageAndVideo.view.FocusPointDrawable
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.imageEdit.photoediting.views.CubicBezierInterpolator
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.utils.ProjectUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object CameraManager {

    /**
     * Seconds recorded by earlier segments. setupLastRecordDuration copies it from
     * durationInSeconds, and setVideoTime adds it back when asked to sum.
     */
    var lastRecordDuration = 0L
    /**
     * Absolute path of the latest capture file, video as well as photo. setUpPhotoFile,
     * setUpVideoFile and concatenateVideos write it; sendFileAndOpenImageEdit and deleteFile read
     * it.
     */
    var mCurrentPhotoPath: String? = null
    private var durationInSeconds: Long = 0L
    /**
     * Reference ratios of long side to short side, compared against the preview size in
     * aspectRatio.
     */
    private const val RATIO_4_3_VALUE = 4.0 / 3.0
    private const val RATIO_16_9_VALUE = 16.0 / 9.0
    /**
     * Turns a whole zoom ratio into seek-bar progress in scale. For example, a ratio of 2.7 is
     * truncated to 2, giving progress 200.
     */
    const val SCALING_FACTOR = 100f
    /**
     * Used by showFocusPoint for the scale-in springs. A damping ratio below 1 lets the ring
     * overshoot and bounce before it settles at full size.
     */
    private const val SPRING_STIFFNESS = 800f // Stiffness
    private const val SPRING_DAMPING_RATIO = 0.35f // Damping
    /**
     * Lower stiffness used for the slower spring that collapses the ring after it has settled.
     */
    private const val SPRING_STIFFNESS_ALPHA_OUT = 100f

    private const val IMAGE_URI = "IMAGE_URI"
    const val JPEG_FILE_PREFIX = "IMG_"
    const val JPEG_FILE_SUFFIX = ".jpg"
    val MOV_FILE_SUFFIX = ".mp4"
    const val MOV__FILE_PREFIX = "MOV_"
    /**
     * Used both as File(mAlbumStorageDir) and by plain string concatenation in
     * createOutPutFilePath. The concatenated path lands inside the folder only if this string ends
     * with a separator.
     */
    var mAlbumStorageDir = ""
    /**
     * Cleared after a successful concatenation; it is not filled anywhere in this object.
     */
    var videoSegmentFilesPath: MutableList<String> = mutableListOf()

    fun startZangiImageEditActivity(activity: CameraActivity, imagePath: String?) {
    }

    @SuppressLint("MissingPermission")
    fun startVideoSound() {
        // Each call builds a new MediaActionSound and returns silently when checkVolume reports a
        // muted stream.
        if (!checkVolume()) {
            return
        }
        val mp = MediaActionSound()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mp.load(MediaActionSound.START_VIDEO_RECORDING)
        }
        mp.play(MediaActionSound.START_VIDEO_RECORDING)
    }

    @SuppressLint("MissingPermission")
    fun stopVideoSound() {
        if (!checkVolume()) {
            return
        }
        val mp = MediaActionSound()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mp.load(MediaActionSound.STOP_VIDEO_RECORDING)
        }
        mp.play(MediaActionSound.STOP_VIDEO_RECORDING)
    }

    fun takePhotoSound() {
        if (!checkVolume()) {
            return
        }
        val mp = MediaActionSound()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mp.load(MediaActionSound.SHUTTER_CLICK)
        }
        mp.play(MediaActionSound.SHUTTER_CLICK)
    }

    /**
     * Compares the music-stream volume with 0. A null audio manager yields null, and null != 0 is
     * true, so sounds still play when there is no manager.
     */
    private fun checkVolume(): Boolean {
        return SystemServiceManager.audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) != 0
    }

    /**
     * Converts a Surface rotation constant to degrees. Any value other than the four constants
     * falls through to 0.
     */
    fun getDeviceOrientation(rot: Int): Float {
        var orien = 0F
        when (rot) {
            Surface.ROTATION_0 -> orien = 0F
            Surface.ROTATION_90 -> orien = 90F
            Surface.ROTATION_180 -> orien = 180F
            Surface.ROTATION_270 -> orien = 270F
        }
        return orien
    }

    /**
     * Orientation does not matter because the long side is divided by the short side. For example,
     * 1080x1920 gives 1.778, which matches 16:9 exactly, while 1200x1600 gives 1.333, which is
     * 4:3. A ratio that is equally far from both returns 4:3.
     */
    fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    /**
     * Does nothing when no camera is bound yet. The future returned by startFocusAndMetering is
     * not observed, so a failed focus goes unnoticed here.
     */
    fun focus(camera: Camera?, meteringPoint: MeteringPoint) {
        if (camera == null) return

        val meteringAction: FocusMeteringAction =
            FocusMeteringAction
                .Builder(meteringPoint)
                .build()

        camera.cameraControl.startFocusAndMetering(meteringAction)
    }

    fun showFocusPoint(
        activity: CameraActivity,
        view: View,
        x: Float,
        y: Float,
    ) {
        // The stroke is 3dp, converted to pixels for the device density.
        val focusPointDrawable = FocusPointDrawable().apply {
            setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                activity.resources.displayMetrics)
            )
        }

        // The X and Y scale springs run from the 1.5 start scale down to 1 while alpha runs from 0
        // to 1. All three share the bouncy stiffness and damping.
        val scaleUpSpring = SpringAnimation(view, DynamicAnimation.SCALE_X, 1f).apply {
            spring.apply {
                stiffness = SPRING_STIFFNESS
                dampingRatio = SPRING_DAMPING_RATIO
            }
        }
        // Only the X-scale spring has an end listener. When it settles, a slower spring with no
        // bounce shrinks the width to 0; height and alpha stay where they ended.
        scaleUpSpring.addEndListener { _, _, _, _ ->
            SpringAnimation(view, DynamicAnimation.SCALE_X, 0f).apply {
                spring.apply {
                    stiffness = SPRING_STIFFNESS_ALPHA_OUT
                    dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                }
            }.start()
        }
        val scaleUpSpring2 = SpringAnimation(view, DynamicAnimation.SCALE_Y, 1f).apply {
            spring.apply {
                stiffness = SPRING_STIFFNESS
                dampingRatio = SPRING_DAMPING_RATIO
            }
        }
        val scaleUpSpringAlpha = SpringAnimation(view, DynamicAnimation.ALPHA, 1f).apply {
            spring.apply {
                stiffness = SPRING_STIFFNESS
                dampingRatio = SPRING_DAMPING_RATIO
            }
        }

        // Start values must be set before the springs start, because springs animate from the
        // view's current property values. The translation centres the view on the tap point: a
        // 100px-wide view tapped at x=300 gets translationX 250.
        view.apply {
            background = focusPointDrawable
            visibility = VISIBLE
            translationX = x - (width / 2f)
            translationY = y - (height / 2f)
            alpha = 0f
            scaleX = 1.5f
            scaleY = 1.5f
        }
        scaleUpSpring.start()
        scaleUpSpring2.start()
        scaleUpSpringAlpha.start()
    }

    /**
     * The icons are rotated in place, but the timer label is also re-anchored. At 90 degrees it is
     * pinned to top, end and bottom, so it is centred on the end edge. At 270 degrees it is pinned
     * to top, start and bottom, so it is centred on the start edge. Any other value pins it to
     * top, start and end with rotation 0. The comparisons are exact float matches.
     */
    fun rotateButtons(ui: CameraActivityLayout, relationRotation: Float) {
        ui.btnSwitchCamera.rotation = relationRotation
        ui.btnGallery.rotation = relationRotation
        ui.btnFlashOff.rotation = relationRotation
        ui.btnFlashOn.rotation = relationRotation
        ui.btnFlashAuto.rotation = relationRotation
        ui.btnAudio.rotation = relationRotation
        if (relationRotation == 90f) {
            val layoutParams = ui.videoTimerTextView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            ui.videoTimerTextView.layoutParams = layoutParams
            ui.videoTimerTextView.rotation = relationRotation
        } else if (relationRotation == 270f) {
            val layoutParams = ui.videoTimerTextView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            ui.videoTimerTextView.layoutParams = layoutParams
            ui.videoTimerTextView.rotation = relationRotation
        } else {
            val layoutParams = ui.videoTimerTextView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            ui.videoTimerTextView.layoutParams = layoutParams
            ui.videoTimerTextView.rotation = 0f
        }
    }

    /**
     * The new zoom is the current ratio times scaleFactor, using 1 when no zoom state exists yet.
     * For example, 2.0 times 1.1 gives 2.2, which maps to seek-bar progress 200. The result is not
     * clamped here. When the change came from the seek bar, the bar and its container are left
     * untouched.
     */
    fun scale(
        ui: CameraActivityLayout,
        camera: Camera?,
        scaleFactor: Float,
        isFromSeek: Boolean = false,
    ) {
        if (camera == null) return
        val zoomState = camera.cameraInfo.zoomState.value
        val zoomRatio = zoomState?.zoomRatio ?: 1f
        val currentZoom = zoomRatio * scaleFactor
        camera.cameraControl.setZoomRatio(currentZoom)
        if (!isFromSeek) {
            val progress = currentZoom.toInt() * SCALING_FACTOR.toInt()
            ui.zoomSeekBar.progress = progress
            ui.zoomContainer.visibility = VISIBLE
        }
    }

    /**
     * Without a capture path the activity is finished. Otherwise the path goes to the conversation
     * screen if one is still referenced, and the activity is not finished in that branch.
     */
    fun sendFileAndOpenImageEdit(activity: CameraActivity) {
        Log.i("CameraActivity!", "send file")
        val path = mCurrentPhotoPath
        if (path == null) {
            activity.finish()
            return
        }

        (ConversationManager.conversationScreenRef?.get() as ConversationView?)?.openImageEditFromCameraActivity(
            path
        )
    }

    fun openGallery() {
        (ConversationManager.conversationScreenRef?.get() as ConversationView?)?.openGalleryFromCamera()
    }

    /**
     * There are three cases. Video mode while idle switches the layout back to photo controls.
     * Video mode while recording shows the toolbar with flash off. Photo mode hides everything
     * except the camera switch.
     */
    fun showUiByRecordState(ui: CameraActivityLayout, captureVideo: Boolean, isRecording: Boolean) {
        if (captureVideo && !isRecording) {
            ui.btnFlashOn.visibility = VISIBLE
            changeFromVideoToPhotoUi(ui)
        } else {
            if (captureVideo) {
                ui.btnFlashAuto.visibility = INVISIBLE
                ui.btnFlashOn.visibility = INVISIBLE
                ui.btnFlashOff.visibility = VISIBLE
                ui.btnGallery.visibility = VISIBLE
                ui.btnSwitchCamera.visibility = VISIBLE
                ui.btnClose.visibility = VISIBLE
                ui.btnAudio.visibility = VISIBLE
            } else {
                ui.btnFlashAuto.visibility = GONE
                ui.btnFlashOn.visibility = GONE
                ui.btnFlashOff.visibility = GONE
                ui.btnGallery.visibility = GONE
                ui.btnSwitchCamera.visibility = VISIBLE
                ui.btnClose.visibility = GONE
                ui.btnAudio.visibility = GONE
            }
        }
    }

    /**
     * Whichever of flash auto or flash on is visible is animated out in favour of flash off.
     * action runs only when that animation ends; if neither button was visible, action is never
     * called. The video label is then centred under the shutter button, the photo label is chained
     * after it, and the audio button and timer are shown.
     */
    fun changeFromPhotoToVideoUi(ui: CameraActivityLayout, action: () -> Unit = {}) {
        ImpactFeedbackGeneratorManager.playMedium()
        if (ui.btnFlashAuto.visibility == VISIBLE) {
            ui.btnFlashOff.visibility = VISIBLE
            ui.btnFlashAuto.visibility = INVISIBLE
            animateAndToggleVisibility(ui.btnFlashAuto, ui.btnFlashOff) { action() }
        } else if (ui.btnFlashOn.visibility == VISIBLE) {
            ui.btnFlashOff.visibility = VISIBLE
            ui.btnFlashOn.visibility = INVISIBLE
            animateAndToggleVisibility(ui.btnFlashOn, ui.btnFlashOff) { action() }
        } else {
            ui.btnFlashAuto.visibility = INVISIBLE
        }
        val videoParams = ui.videoTextView.layoutParams as ConstraintLayout.LayoutParams
        videoParams.startToStart = ui.btnTakePicture.id
        videoParams.endToEnd = ui.btnTakePicture.id
        videoParams.endToStart = ConstraintLayout.LayoutParams.UNSET
        ui.videoTextView.layoutParams = videoParams
        ui.videoTextView.setBackgroundResource(DrawableIds.edit_screen_buttons_selecting_background_drawable)

        val photoParams = ui.photoTextView.layoutParams as ConstraintLayout.LayoutParams
        photoParams.startToEnd = ui.videoTextView.id
        photoParams.startToStart = ConstraintLayout.LayoutParams.UNSET
        photoParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        ui.photoTextView.layoutParams = photoParams
        ui.photoTextView.setBackgroundResource(android.R.color.transparent)
        ui.videoTimerTextView.visibility = VISIBLE
        ui.btnAudio.visibility = VISIBLE
        ui.btnTakePicture.changeInnerCircleColor(true)
    }

    /**
     * Mirror of changeFromPhotoToVideoUi. The photo label is centred under the shutter button, the
     * video label is chained before it, and the timer and audio button are hidden. action has the
     * same rule: it runs only after a flash animation.
     */
    fun changeFromVideoToPhotoUi(ui: CameraActivityLayout, action: () -> Unit = {}) {
        ImpactFeedbackGeneratorManager.playMedium()
        if (ui.btnFlashAuto.visibility == VISIBLE) {
            ui.btnFlashOff.visibility = VISIBLE
            ui.btnFlashAuto.visibility = INVISIBLE
            animateAndToggleVisibility(ui.btnFlashAuto, ui.btnFlashOff) { action() }
        } else if (ui.btnFlashOn.visibility == VISIBLE) {
            ui.btnFlashOff.visibility = VISIBLE
            ui.btnFlashOn.visibility = INVISIBLE
            animateAndToggleVisibility(ui.btnFlashOn, ui.btnFlashOff) { action() }
        } else {
            ui.btnFlashAuto.visibility = INVISIBLE
        }
        val photoParams = ui.photoTextView.layoutParams as ConstraintLayout.LayoutParams
        photoParams.startToStart = ui.btnTakePicture.id
        photoParams.endToEnd = ui.btnTakePicture.id
        photoParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
        ui.photoTextView.setBackgroundResource(DrawableIds.edit_screen_buttons_selecting_background_drawable)
        ui.photoTextView.layoutParams = photoParams

        val videoParams = ui.videoTextView.layoutParams as ConstraintLayout.LayoutParams
        videoParams.endToStart = ui.photoTextView.id
        videoParams.startToStart = ConstraintLayout.LayoutParams.UNSET
        videoParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
        ui.videoTextView.layoutParams = videoParams
        ui.videoTextView.setBackgroundResource(android.R.color.transparent)
        ui.videoTimerTextView.visibility = GONE
        ui.btnGallery.visibility = VISIBLE
        ui.btnClose.visibility = VISIBLE
        ui.btnAudio.visibility = GONE
        ui.btnTakePicture.changeInnerCircleColor(false)
    }

    /**
     * Over 220 ms the current icon slides 30dp down and fades out while the next icon slides in
     * from 30dp above and fades in. Final visibilities are set only in onAnimationEnd. After that,
     * focus is announced for accessibility and action is run.
     */
    fun animateAndToggleVisibility(
        currentImage: ImageButton, nextImage: ImageButton, action: () -> Unit = {}
    ) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    currentImage,
                    View.TRANSLATION_Y,
                    0f,
                    ProjectUtils.dp(30f).toFloat()
                ),
                ObjectAnimator.ofFloat(
                    nextImage,
                    View.TRANSLATION_Y,
                    -ProjectUtils.dp(30f).toFloat(),
                    0f
                ),
                ObjectAnimator.ofFloat(
                    currentImage, View.ALPHA, 1f, 0f
                ),
                ObjectAnimator.ofFloat(
                    nextImage, View.ALPHA, 0f, 1f
                ),
            )
            duration = 220
            interpolator = CubicBezierInterpolator.DEFAULT
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    currentImage.visibility = View.INVISIBLE
                    nextImage.visibility = View.VISIBLE
                    nextImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    action()
                }
            })
        }.start()
    }

    /**
     * Must be called before the next segment starts, so that setVideoTime with summing adds the
     * seconds already recorded.
     */
    fun setupLastRecordDuration() {
        lastRecordDuration = durationInSeconds
    }

    /**
     * Truncates nanoseconds to whole seconds. For example, 75 s in this segment plus 50 s carried
     * over gives 125 s, shown as "02:05". Minutes are not wrapped into hours, so 3700 s shows
     * "61:40".
     */
    fun setVideoTime(
        ui: CameraActivityLayout,
        event: VideoRecordEvent,
        sumWithLastRecordDuration: Boolean = false,
    ) {
        val state = event.recordingStats
        durationInSeconds = TimeUnit.NANOSECONDS.toSeconds(state.recordedDurationNanos)
        if (sumWithLastRecordDuration) {
            durationInSeconds += lastRecordDuration
        }
        val LONG_MINUTE: Long = 60
        val minutes = (durationInSeconds / LONG_MINUTE)
        val seconds = (durationInSeconds % LONG_MINUTE)
        val duration = String.format("%02d:%02d", minutes, seconds)
        ui.videoTimerTextView.text = duration
    }

    /**
     * Clears both the live count and the carried-over count, so the next recording starts from
     * zero.
     */
    fun resetDuration() {
        durationInSeconds = 0
        lastRecordDuration = 0
    }

    /**
     * Only resets the label; the stored durations are unchanged.
     */
    fun resetTimeTextView(ui: CameraActivityLayout) {
        ui.videoTimerTextView.setBackgroundResource(DrawableIds.edit_screen_buttons_selecting_background_drawable)
        ui.videoTimerTextView.text = "00:00"
    }

    /**
     * Returns false and leaves the selection untouched when either argument is null.
     */
    fun addSelectedImage(photoEntry: PhotoEntry?, path: String?): Boolean {
        if (photoEntry == null) {
            return false
        }

        if (path == null) {
            return false
        }

        GallerySelectedManager.addToList(photoEntry, path)
        return true
    }

    /**
     * Same null rule as addSelectedImage, applied to video entries.
     */
    fun addSelectedVideo(videoEntry: VideoEntry?, path: String?): Boolean {
        if (videoEntry == null) {
            return false
        }

        if (path == null) {
            return false
        }
        GallerySelectedManager.addToList(videoEntry, path)
        return true
    }

    /**
     * Builds a new File from the current mAlbumStorageDir on every access, so later changes to the
     * string take effect.
     */
    val albumDir: File
        get() {
            return File(mAlbumStorageDir)
        }

    /**
     * The let block only runs createImageFile. mCurrentPhotoPath is overwritten even when creation
     * fails, becoming null in that case.
     */
    suspend fun setUpPhotoFile(): File? {
        return mAlbumStorageDir.let {
            val filee = createImageFile()
            mCurrentPhotoPath = filee?.absolutePath
            return filee
        }
    }

    /**
     * Same as setUpPhotoFile, but creates a video file; an IOException from creatMoveFile
     * propagates to the caller.
     */
    suspend fun setUpVideoFile(): File? {
        return mAlbumStorageDir.let {
            val filee = creatMoveFile()
            mCurrentPhotoPath = filee?.absolutePath
            return filee
        }
    }

    /**
     * Runs on the IO dispatcher and returns null when the folder check fails. createTempFile
     * inserts random characters between the timestamped "IMG_..._" prefix and ".jpg", so two calls
     * in the same second still get distinct files. It can throw IOException, which is not caught
     * here.
     */
    suspend fun createImageFile(): File? {
        return withContext(Dispatchers.IO) {
            if (ZangiFileUtils.checkFoldersExisting()) {
                @SuppressLint("SimpleDateFormat") val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val imageFileName = JPEG_FILE_PREFIX + timeStamp + "_"
                val albumF = albumDir
                return@withContext File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF)
            }
            null
        }
    }

    /**
     * Same as createImageFile, but uses the "MOV_" prefix and ".mp4" suffix.
     */
    @Throws(IOException::class)
    suspend fun creatMoveFile(): File? {
        return withContext(Dispatchers.IO) {
            if (ZangiFileUtils.checkFoldersExisting()) {
                @SuppressLint("SimpleDateFormat") val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val imageFileName = MOV__FILE_PREFIX + timeStamp + "_"
                val albumF = albumDir
                val fileName = File.createTempFile(imageFileName, MOV_FILE_SUFFIX, albumF)
                return@withContext fileName
            }
            null
        }
    }

    /**
     * Only builds a path and creates nothing on disk. There is no random part, so two calls in the
     * same second return the same path, ending in "_.mp4".
     */
    fun createOutPutFilePath(): String {
        @SuppressLint("SimpleDateFormat") val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val fileName = MOV__FILE_PREFIX + timeStamp + "_" + MOV_FILE_SUFFIX
        return mAlbumStorageDir + fileName
    }

    /**
     * The bitmap is encoded as PNG into the file from setUpPhotoFile. An IOException, including
     * one thrown while the file is created, is logged and yields false. The stream is closed in
     * finally on every path.
     */
    suspend fun saveBitmapToFile(bitmap: Bitmap): Boolean {
        return withContext(Dispatchers.IO) {
            // If no file could be created, nothing is written and false is returned.
            var fos: FileOutputStream? = null
            try {
                val file = setUpPhotoFile() ?: return@withContext false
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            } finally {
                fos?.close()
            }
        }
    }

    /**
     * Writes one "file '<path>'" line per segment for FFmpeg's concat demuxer. "-safe 0" permits
     * absolute paths, and "-c copy" joins the streams without re-encoding. mCurrentPhotoPath
     * points at the output before FFmpeg runs, so it keeps that path even on failure. On success
     * every input file and the list file are deleted and videoSegmentFilesPath is cleared. On
     * failure everything is kept and null is returned.
     */
    suspend fun concatenateVideos(filePaths: List<String>): File? {
        return withContext(Dispatchers.IO) {
            val tempFile = File.createTempFile("input", ".txt", albumDir)

            val outPutFilePath = createOutPutFilePath()
            mCurrentPhotoPath = outPutFilePath
            FileWriter(tempFile).use { writer ->
                filePaths.forEach { filePath ->
                    writer.write("file '$filePath'\n")
                }
            }

            val command = arrayOf(
                "-f", "concat", "-safe", "0", "-i", tempFile.absolutePath, "-c", "copy", outPutFilePath
            )
            val result = FFmpeg.execute(command)

            if (result == RETURN_CODE_SUCCESS) {
                Log.i("CameraActivity!", "Concatenation succeeded.")
                filePaths.forEach { filePath ->
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
                videoSegmentFilesPath.clear()
                tempFile.delete()
                File(outPutFilePath)
            } else {
                Log.i("CameraActivity!", "Concatenation failed. Return code: $result")
                null
            }
        }
    }

    /**
     * Deletes the file at the current capture path, if there is one; mCurrentPhotoPath itself is
     * not cleared.
     */
    fun deleteFile() {
        mCurrentPhotoPath?.let { filePath ->
            File(filePath).delete()
        }
    }
}
