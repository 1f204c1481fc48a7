/*
 * Runs a full-screen CameraX capture screen that takes photos on tap and records video, either in
 * video mode or by holding the shutter in photo mode. startCamera builds the preview, photo,
 * analysis and video use cases and binds them to this activity for the current lens. Touches,
 * volume keys and the capture button pass through takePhotoAndRecordVideo and the permission
 * checks before reaching captureImage or startRecording. Recorder events reach captureListener,
 * which stores recordingState and drives updateUI on the main thread. Switching lens while
 * recording stops the current segment and starts a new one, and CameraManager concatenates the
 * segment files once recording ends.
 */
package com.zalrebex.project.captureImageAndVideo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.SeekBar
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MirrorMode
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.extensions.ExtensionMode
import androidx.camera.extensions.ExtensionsManager
import androidx.camera.view.PreviewView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.bottomPanel.ConversationGalleryViewAdapter
import com.zalrebex.project.captureImageAndVideo.analyzer.LuminosityAnalyzer
import com.zalrebex.project.captureImageAndVideo.utils.SwipeGestureDetector
import com.zalrebex.project.captureImageAndVideo.utils.ThreadExecutor
import com.zalrebex.project.captureImageAndVideo.view.CameraActivityLayout
import com.zalrebex.project.captureImageAndVideo.view.CameraVideoButton
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.toggleButton
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

/**
 * Implements the capture button's ActionListener, whose onTakePhoto, onStartRecord and onEndRecord
 * overrides start and stop the actual capture. The permission checks run before the button is told
 * to act, inside checkStoragePermissionAndTakePhoto.
 */
class CameraActivity : AppModeNotifierActivity(), CameraVideoButton.ActionListener {
    private lateinit var ui: CameraActivityLayout
    private var adapter: ConversationGalleryViewAdapter? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    var imageCapture: ImageCapture? = null
    /**
     * Starts on the back camera. toggleCamera flips it between the two default selectors, and
     * startCamera binds whichever one is current.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private var hdrCameraSelector: CameraSelector? = null
    var camera: Camera? = null

    /**
     * Holds the last event delivered by the recorder. A Finalize here means the current recording
     * has already ended, which stopRecord and toggleCamera check before stopping again.
     */
    var recordingState: VideoRecordEvent? = null
    /**
     * True while the screen is in video mode, where a tap starts or stops recording. False in
     * photo mode, where a tap takes a picture and only a long press records.
     */
    var isVideoState = false
    /**
     * Set by onEndRecord when more than one segment exists. It tells the Finalize branch of
     * updateUI to concatenate the segments instead of waiting for another one, and is cleared
     * there after use.
     */
    var isSwitchModeEndButtonClick = false

    private var items = ArrayList<ObjectType>()

    /**
     * Decides whether new recordings include audio. startRecording reads it for each recording,
     * and a denied microphone permission sets it to false.
     */
    private var isEnabledMicrophone: Boolean = true

    private var adapterWithHeight = 50.getDp()

    /**
     * True only when the selected flash mode is FLASH_MODE_ON. startRecording turns on the torch
     * from this flag, since video uses a steady torch rather than a flash.
     */
    private var isVideoTorchOn = false


    /**
     * Current photo flash mode, kept here so that startCamera can pass it to each newly built
     * ImageCapture after a rebind.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { prop, old, new ->
    }

    /**
     * True while a recording is a continuation segment started after a lens switch. It suppresses
     * the haptic tick in onStartRecord and keeps the timer from resetting in updateUI.
     */
    var isSwitchCamera = false

    /**
     * Limits volume-key capture to one action until it is re-armed in onStart or stopRecord.
     * Holding a volume key repeats onKeyDown, and this keeps that from firing a burst of captures.
     */
    private var isRecordOrTakeByVolumeButton = true

    /**
     * Created on first use in onStart. It pushes the device's physical angle to the use-case
     * target rotations and to the button rotation, so captured media carries the orientation the
     * device is held in.
     */
    @delegate:SuppressLint("MissingPermission")
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            @SuppressLint("RestrictedApi")
            override fun onOrientationChanged(orientation: Int) {
                // Skip rotation updates while this activity is in multi-window mode, so buttons
                // and capture targets keep their current rotation.
                if (orientation == ORIENTATION_UNKNOWN) return
                if (this@CameraActivity.isInMultiWindowMode) {
                    return
                }

                // Maps the sensor's angle to the inverse Surface rotation in 90-degree sectors
                // centred on each axis. For example, a reading of 100 lands in 45..134 and gives
                // ROTATION_270, while 20 and 330 both fall through to ROTATION_0.
                val newRotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }

                // Acts only when the sector changes, so small sensor movements don't reset the
                // three targets or re-animate the buttons.
                if (newRotation != rotationValue) {
                    rotationValue = newRotation

                    imageAnalyzer?.targetRotation = newRotation
                    imageCapture?.targetRotation = newRotation
                    videoCapture?.targetRotation = newRotation

                    CameraManager.rotateButtons(ui, CameraManager.getDeviceOrientation(newRotation))
                }
            }
        }
    }

    var imageAnalyzer: ImageAnalysis? = null
    /**
     * Last rotation pushed by the orientation listener, starting at 0. startCamera does not read
     * it when it rebuilds use cases; it takes the display's rotation instead.
     */
    var rotationValue = 0


    var videoCapture: VideoCapture<Recorder>? = null
    var currentRecording: Recording? = null
    /**
     * Set true on the recorder's Start and Status events and false on Finalize, so it follows what
     * the recorder reported. Taps, swipes and mode switches check it so that state doesn't change
     * mid-recording.
     */
    var isRecording: Boolean = false

    /**
     * A press held at least this many milliseconds counts as a long press, which starts recording
     * from photo mode.
     */
    private val longPressDuration = 500L
    private var isLongPressed = false
    private val handler = Handler()

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 10
        const val TAG = "CameraActivity!"
        private val REQUIRED_PERMISSION = arrayOf("android.permission.CAMERA")

        // Held weakly so that this static holder does not keep a finished activity in memory.
        // onCreate sets it, and nothing in this class clears it.
        var instance: WeakReference<CameraActivity>? = null
    }

    /**
     * Replaces the default exit transition with a fade-out and no enter animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both branches set the same black status bar; the pre-M branch uses the older
        // Resources.getColor lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.setStatusBarColor(getColor(R.color.color_black_universal))
        } else {
            window?.setStatusBarColor(resources.getColor(R.color.color_black_universal))

        }
        ui = CameraActivityLayout(this)
        setContentView(ui)
        cameraExecutor = Executors.newSingleThreadExecutor()

        // A caller can choose where captures are saved through the saveImageDir extra; without it,
        // files go to the hidden incoming directory. CameraManager holds this value globally, so
        // it applies to every later capture.
        val saveImageDir = intent?.getStringExtra("saveImageDir")
        CameraManager.mAlbumStorageDir = saveImageDir ?: PathManager.INCOMING_DIR_HIDDEN

        instance = WeakReference(this)

        // Registers this activity as the button's action listener through a weak reference. Raw
        // touches go to mTouchListener, which tells a tap from a long press.
        ui.getBtnTakePicture().setActionListener(WeakReference(this))
        ui.getBtnTakePicture().setOnTouchListener(mTouchListener)

        ui.getBtnGallery().setOnClickListener {
            CameraManager.openGallery()
        }

        ui.getBtnClose().setOnClickListener {
            finish()
        }

        ui.getBtnSwitchCamera().setOnClickListener {
            toggleCamera()
        }

        ui.getBtnAudio().setOnClickListener {
            checkAudioPermissionAndClickToggleAudio()
        }

        // The flash buttons form a cycle. In photo mode, off goes to auto, auto to on, and on back
        // to off; in video mode, off goes straight to on, skipping auto. The new mode is applied
        // through the callback passed to animateAndToggleVisibility.
        ui.getBtnFlashOff().setOnClickListener {
            var nextButton = if (isVideoState) {
                ui.getBtnFlashOn()
            } else {
                ui.getBtnFlashAuto()
            }
            CameraManager.animateAndToggleVisibility(ui.getBtnFlashOff(), nextButton) {
                if (isVideoState) {
                    closeFlashAndSelect(ImageCapture.FLASH_MODE_ON)
                } else {
                    closeFlashAndSelect(ImageCapture.FLASH_MODE_AUTO)
                }
            }
        }

        ui.getBtnFlashOn().setOnClickListener {
            CameraManager.animateAndToggleVisibility(ui.getBtnFlashOn(), ui.getBtnFlashOff()) {
                closeFlashAndSelect(ImageCapture.FLASH_MODE_OFF)
            }
        }

        ui.getBtnFlashAuto().setOnClickListener {
            CameraManager.animateAndToggleVisibility(ui.getBtnFlashAuto(), ui.getBtnFlashOn()) {
                closeFlashAndSelect(ImageCapture.FLASH_MODE_ON)
            }
        }

        // Progress runs from 0 to max zoom ratio times 100 (set in bindToLifecycle) and is divided
        // by the bar's max and fed to setLinearZoom, which expects 0..1; only user-driven changes
        // are applied so programmatic updates do not feed back.
        ui.getZoomSeekBar().setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, isTouchProgressValue: Boolean) {
                if (isTouchProgressValue) {
                    camera?.cameraControl?.setLinearZoom(i / seekBar.max.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })


        // Ignored while recording so the mode can't change under an active recording. Entering
        // video mode resets the flash to off.
        ui.getVideoTextView().setOnClickListener {
            if (isRecording) return@setOnClickListener
            isVideoState = true
            CameraManager.changeFromPhotoToVideoUi(ui) {
                closeFlashAndSelect(ImageCapture.FLASH_MODE_OFF)
            }
        }

        // Leaving video mode here does not touch the flash mode, unlike the swipe in
        // intiGestureDetector, which also turns the torch off.
        ui.getPhotoTextView().setOnClickListener {
            if (isRecording) return@setOnClickListener

            isVideoState = false
            CameraManager.changeFromVideoToPhotoUi(ui)
        }

        intiGestureDetector()

        // Going to the background ends a video-mode recording through the button, so the normal
        // end-of-recording path runs.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_BACKGROUND) {
            if (isVideoState && isRecording) {
                ui.getBtnTakePicture().onStopRecord()
            }
        }

        // After a call ends, a video-mode session is sent on to the editor only if the current
        // file exists and is non-empty. The same check runs on returning to the foreground.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CALL_CLOSED) {
            if (isVideoState) {
                val file = File(CameraManager.mCurrentPhotoPath ?: "")
                if (file.exists() && file.length() > 0) {
                    CameraManager.sendFileAndOpenImageEdit(this)
                }
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_FOREGROUND) {
            if (isVideoState) {
                val file = File(CameraManager.mCurrentPhotoPath ?: "")
                if (file.exists() && file.length() > 0) {
                    CameraManager.sendFileAndOpenImageEdit(this)
                }
            }
        }
    }

    /**
     * Removes the three observers added in onCreate, which are keyed on this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this)
    }

    /**
     * Fires only if the finger is still down after longPressDuration. It marks the press as long,
     * and in photo mode with nothing recording it starts a hold-to-record video. In video mode it
     * only sets the flag, so the release then does nothing.
     */
    private val longPressRunnable = Runnable {
        isLongPressed = true
        if (!isRecording && !isVideoState) {
            checkMicPermissionAndStartRecord()
        }
    }

    /**
     * A release before the runnable fires is a tap and goes to takePhotoAndRecordVideo. A release
     * after a hold in photo mode stops the hold-to-record video. Cancel drops the pending runnable
     * without acting, and every other action returns false.
     */
    private val mTouchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isLongPressed = false
                handler.postDelayed(longPressRunnable, longPressDuration)
            }

            MotionEvent.ACTION_UP -> {
                handler.removeCallbacks(longPressRunnable)
                if (!isLongPressed) {
                    takePhotoAndRecordVideo()
                } else if (isRecording && !isVideoState) {
                    ui.getBtnTakePicture().onStopRecord()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(longPressRunnable)
            }

            else -> return@OnTouchListener false
        }
        true
    }

    /**
     * Runs on each return to the screen, so the camera is rebound and volume capture is re-armed
     * every time the activity becomes visible.
     */
    override fun onStart() {
        super.onStart()
        isRecordOrTakeByVolumeButton = true
        checkPermissionAndStartCamera()
        orientationEventListener.enable()
    }

    override fun onStop() {
        super.onStop()
        // Only an active AV session stops recording here. Going to the background is handled by
        // the BECOME_BACKGROUND observer registered in onCreate.
        if (AVSession.hasActiveSession() && isVideoState && isRecording) {
            ui.getBtnTakePicture().onStopRecord()
        }
        orientationEventListener.disable()
    }

    /**
     * Only the camera permission gates the preview. Microphone and storage permissions are checked
     * later, when the user records or captures.
     */
    private fun checkPermissionAndStartCamera() {
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this,
                REQUIRED_PERMISSION,
                REQUEST_CODE_PERMISSIONS
            )
        }
    }

    /**
     * Tells toggleButton whether the requested state already equals the current one, along with
     * the off and on icons. The callback stores the enabled state that toggleButton reports back.
     */
    @SuppressLint("RestrictedApi")
    private fun toggleAudio(newIsEnabledMicrophone: Boolean) {
        ui.getBtnAudio().toggleButton(
            isEnabledMicrophone == newIsEnabledMicrophone,
            180f,
            R.drawable.ic_mic_off_white,
            R.drawable.ic_mic_on_white,
        ) { isEnabled ->
            isEnabledMicrophone = isEnabled
        }
    }

    /**
     * With audio on, the button simply toggles. Turning audio back on first needs the microphone
     * permission, either already held (hasPermission returns true) or granted in the callback; a
     * denial keeps audio off.
     */
    private fun checkAudioPermissionAndClickToggleAudio() {
        if (isEnabledMicrophone) {
            toggleAudio(true)
        } else {
            if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_VIDEO_BY_AUDIO, true) { _, isGranted ->
                    if (isGranted) {
                        toggleAudio(true)
                    } else {
                        isEnabledMicrophone = false
                        toggleAudio(false)
                    }
                }) {
                toggleAudio(true)
            }
        }
    }

    /**
     * Checks run in this order before recording: microphone (when audio is on), then storage, then
     * the button's onStartRecord. The argument arrives as isSwitchCamera in
     * checkStoragePermissionAndTakePhoto, so startCamera passes true to mark a continuation
     * segment.
     */
    private fun checkMicPermissionAndStartRecord(isVideoMode: Boolean = false) {
        if (isEnabledMicrophone) {
            if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_VIDEO_BY_AUDIO, true) { _, isGranted ->
                    if (isGranted) {
                        isEnabledMicrophone = true
                        checkStoragePermissionAndTakePhoto(true, isVideoMode)
                    } else {
                        isEnabledMicrophone = false
                        toggleAudio(false)
                    }
                }) {
                checkStoragePermissionAndTakePhoto(true, isVideoMode)
            } else {
                // When the microphone permission is missing and a request is pending, audio is
                // disabled until the request is answered.
                isEnabledMicrophone = false
            }
        } else {
            checkStoragePermissionAndTakePhoto(true, isVideoMode)
        }
    }

    /**
     * Last gate before the capture button acts. Without storage permission nothing happens, and
     * the empty callback means a later grant does not resume the action. In video mode it also
     * records whether this recording continues after a lens switch.
     */
    private fun checkStoragePermissionAndTakePhoto(isVideoMode: Boolean, isSwitchCamera: Boolean = false) {
        val hasStoragePermission = ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _, _ ->
        }
        if (hasStoragePermission) {
            if (isVideoMode) {
                this.isSwitchCamera = isSwitchCamera
                ui.getBtnTakePicture().onStartRecord()
            } else {
                ui.getBtnTakePicture().onTakePhoto()
            }
        }
    }

    /**
     * Checks each entry of REQUIRED_PERMISSION, which holds only the camera permission, and
     * returns false at the first one not granted.
     */
    private fun allPermissionsGranted(): Boolean {
        for (item in REQUIRED_PERMISSION)
            if (
                ContextCompat.checkSelfPermission(
                    baseContext,
                    item
                ) != PackageManager.PERMISSION_GRANTED
            ) return false

        return true
    }

    /**
     * Handles only the camera request issued by checkPermissionAndStartCamera. If the permission
     * is still missing after the dialog, the screen closes.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera()
            } else {
                Toast.makeText(this, "Permissions not granted", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Animates the switch button half a turn over 300 ms and swaps the lens only when the
     * animation ends. Resetting rotation to 0 lets the next press start from the same angle.
     */
    @SuppressLint("RestrictedApi")
    private fun toggleCamera(): ViewPropertyAnimator {
        return ui.getBtnSwitchCamera().animate().apply {
            rotation(180.0f)
            duration = 300

            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ui.getBtnSwitchCamera().rotation = 0f

                    val newLensFacing: CameraSelector = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                        CameraSelector.DEFAULT_FRONT_CAMERA
                    } else {
                        CameraSelector.DEFAULT_BACK_CAMERA
                    }
                    lensFacing = newLensFacing
                    // While recording, if the recording has not yet reported Finalize, it is
                    // stopped and the camera is rebound with isContinue true, which starts the
                    // next segment on the new lens. If it has already finalized, the camera is
                    // rebound without recording.
                    lifecycleScope.launch {
                        if (isRecording) {
                            val isVideoSegment = recordingState is VideoRecordEvent.Finalize
                            stopRecord()
                            startCamera(!isVideoSegment)
                        } else {
                            startCamera()
                        }
                    }
                }
            })
            start()
        }
    }

    /**
     * Rebuilds every use case and rebinds them for the current lensFacing; isContinue true starts
     * a new recording segment right after binding. The provider arrives asynchronously and the
     * work runs on the main executor, so it can finish after the caller returns.
     */
    fun startCamera(isContinue: Boolean = false) {
        val viewFinder = ui.getPreviewView()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (ex: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (ex: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            Log.i(TAG, "     ${viewFinder}")
            Log.i(TAG, "     ${viewFinder.display}")
            Log.i(TAG, "     ${windowManager.defaultDisplay}")

            // The preview's display is null until the view is attached, so the window's default
            // display supplies the size. The rotation below falls back to 0 in that case.
            val display = viewFinder.display ?: windowManager.defaultDisplay

            // Real metrics give the full display size. CameraManager turns width and height into
            // the ratio the resolution selector prefers, and the selector falls back automatically
            // when the camera lacks that ratio.
            val metrics = DisplayMetrics().also { display?.getRealMetrics(it) }
            val screenAspectRatio = CameraManager.aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = viewFinder.display?.rotation ?: 0
            cameraProvider?.let { cameraProvider ->

                // Create ResolutionSelector
                val resolutionSelector = ResolutionSelector.Builder()
                    .setAspectRatioStrategy(
                        AspectRatioStrategy(
                            screenAspectRatio,
                            AspectRatioStrategy.FALLBACK_RULE_AUTO
                        )
                    )
                    .build()

                preview = Preview.Builder()
                    .setResolutionSelector(resolutionSelector)
                    .setTargetRotation(rotation)
                    .setResolutionSelector(resolutionSelector)
                    .build()

                // Each rebuild passes the stored flashMode, so the user's flash choice survives a
                // lens switch or a restart in onStart.
                imageCapture = ImageCapture.Builder()
                    .setTargetRotation(rotation)
                    .setResolutionSelector(resolutionSelector)
                    .setFlashMode(flashMode)
                    .build()

                // Tries UHD first and steps down the list. If none is supported, the fallback
                // picks the nearest quality below SD, or above it when nothing lower exists.
                val qualitySelector = QualitySelector.fromOrderedList(
                    listOf(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD),
                    FallbackStrategy.lowerQualityOrHigherThan(Quality.SD)
                )

                val recorder = Recorder.Builder()
                    .setQualitySelector(qualitySelector)
                    .build()

                // Front-camera video is mirrored like the preview; back-camera video is not.
                videoCapture = VideoCapture.Builder(recorder)
                    .setMirrorMode(MirrorMode.MIRROR_MODE_ON_FRONT_ONLY)
                    .build()
                videoCapture?.targetRotation = rotation

                imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetRotation(rotation)
                    .setResolutionSelector(resolutionSelector)
                    .setImageQueueDepth(0)
                    .build()

                imageAnalyzer?.setLuminosityAnalyzer()

                // Clears every earlier binding first, so that only the freshly built use cases for
                // the current lens stay bound.
                cameraProvider.unbindAll()

                bindToLifecycle(cameraProvider, viewFinder)

                // For a continuation after a lens switch, the next segment starts once the new
                // camera is bound.
                if (isContinue) {
                    checkMicPermissionAndStartRecord(true)
                }
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun checkForHdrExtensionAvailability() {
        cameraProvider?.let {
            val extensionsManagerFuture = ExtensionsManager.getInstanceAsync(
                this,
                it
            )

            extensionsManagerFuture.addListener(
                {
                    // Get an instance of ExtensionsManager
                    // synchronously since the future has been completed.
                    val extensionsManager = extensionsManagerFuture.get() ?: return@addListener

                    // proceed with check only if cameraProvider is still not closed.
                    if (cameraProvider != null) {
                        if (extensionsManager.isExtensionAvailable(
                                lensFacing,
                                ExtensionMode.HDR
                            ) && lensFacing == CameraSelector.DEFAULT_BACK_CAMERA
                        ) {
                            hdrCameraSelector = extensionsManager.getExtensionEnabledCameraSelector(
                                lensFacing,
                                ExtensionMode.HDR
                            )
                        }
                    }
                },
                ContextCompat.getMainExecutor(this)
            )
        }
    }

    /**
     * Binds preview, photo, analysis and video together on the current lens and ties them to this
     * activity's lifecycle, so CameraX opens and closes the camera with it. With a 10x max ratio
     * the seek bar max is 1000, and a progress of 250 gives linear zoom 0.25. Binding errors are
     * only logged.
     */
    private fun bindToLifecycle(cameraProvider: ProcessCameraProvider, viewFinder: PreviewView) {
        try {
            camera =
                cameraProvider.bindToLifecycle(
                    this, lensFacing, preview, imageCapture, imageAnalyzer, videoCapture
                )
            val maxZoom = camera?.cameraInfo?.zoomState?.value?.maxZoomRatio ?: 8f
            ui.getZoomSeekBar().max = (maxZoom * 100f).toInt()
            // The surface provider is attached after binding, so the preview view receives frames
            // from the newly bound camera.
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            Log.e(TAG, "Failed to bind use cases", exc)
        }
    }

    /**
     * Runs LuminosityAnalyzer on its own background thread instead of the main thread; each call
     * starts a new HandlerThread.
     */
    private fun ImageAnalysis.setLuminosityAnalyzer() {
        val handlerThread = HandlerThread("LuminosityAnalysis").apply {
            start()
        }
        val threadExecutor = ThreadExecutor(Handler(handlerThread.looper))
        this.setAnalyzer(threadExecutor, LuminosityAnalyzer())
    }

    /**
     * Single entry point for taps and volume keys. In video mode it toggles recording; in photo
     * mode it takes a picture after the storage check.
     */
    private fun takePhotoAndRecordVideo() {
        if (isVideoState) {
            if (isRecording) {
                ui.getBtnTakePicture().onStopRecord()
            } else {
                checkMicPermissionAndStartRecord()
            }
        } else {
            checkStoragePermissionAndTakePhoto(false)
        }
    }


    /**
     * Does nothing when nothing is recording or the recorder has already finalized. Otherwise it
     * turns off the torch, stops the recording (the Finalize event then reaches captureListener)
     * and re-arms volume-key capture.
     */
    fun stopRecord() {
        if (currentRecording == null || recordingState is VideoRecordEvent.Finalize) {
            return
        }
        camera?.cameraControl?.enableTorch(false)

        val recording = currentRecording
        if (recording != null) {
            recording.stop()
            currentRecording = null

            isRecordOrTakeByVolumeButton = true
        }
    }

    //region camera actions
    private fun takePicture(): Job {
        // Moves capture off the main thread; captureImage also launches its own coroutine.
        return lifecycleScope.launch(Dispatchers.Default) {
            captureImage()
        }
    }

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        // Recording needs a bound camera and a video use case. If startCamera has not finished
        // yet, the call is only logged.
        if (camera == null || cameraProvider == null || videoCapture == null) {
            Log.i(TAG, "Recording started     $videoCapture")
            return
        }
        val timeInTextView = ui.getVideoTimerTextView()
        timeInTextView.visibility = View.VISIBLE

        lifecycleScope.launch(Dispatchers.Default) {
            // Each recording writes to a new segment file whose path is added to the segment list
            // for later concatenation; any still-running recording is stopped first so two never
            // write at once. A segment file that can't be created starts no recording.
            val photoFile: File? = try { CameraManager.setUpVideoFile() } catch (e: IOException) { null }

            // Video uses the torch rather than a flash, so FLASH_MODE_ON becomes a steady light
            // for the whole recording.
            camera?.cameraControl?.enableTorch(isVideoTorchOn)

            if (photoFile != null && photoFile.exists()) {
                currentRecording?.stop()
                currentRecording = null

                CameraManager.videoSegmentFilesPath.add(photoFile.absolutePath)

                val fileOutputRecording =
                    FileOutputOptions.Builder(photoFile)
                        .build()

                // Recorder events reach captureListener on the main executor, which drives the
                // timer and the end-of-recording handling. Audio is requested only when the
                // microphone toggle is on.
                currentRecording = videoCapture?.output
                    ?.prepareRecording(this@CameraActivity, fileOutputRecording)
                    ?.apply {
                        if (isEnabledMicrophone) {
                            withAudioEnabled()
                        }
                    }
                    ?.start(MainApplication.getMainExecutor2(), captureListener)
            }

            Log.i(TAG, "Recording started")
        }
    }


    /**
     * Writes the photo to a file prepared by CameraManager, with no horizontal or vertical flip in
     * the metadata, and on success hands it to sendFileAndOpenImageEdit. A missing file or a
     * capture error is only logged.
     */
    private fun captureImage() {
        val imageCapture = imageCapture ?: return

        lifecycleScope.launch(Dispatchers.Default) {
            try {
                val metadata = ImageCapture.Metadata().apply {
                    isReversedHorizontal = false
                    isReversedVertical = false
                }

                val fileToSave = CameraManager.setUpPhotoFile()

                if (fileToSave != null && fileToSave.exists()) {
                    val outputFileOptions = ImageCapture.OutputFileOptions.Builder(fileToSave)
                        .setMetadata(metadata)
                        .build()

                    imageCapture.takePicture(
                        outputFileOptions,
                        MainApplication.getMainExecutor2(),
                        object : ImageCapture.OnImageSavedCallback {
                            override fun onError(exc: ImageCaptureException) {
                                Log.e(TAG, "Photo capture failed: ${exc.message}")
                                exc.printStackTrace()
                            }

                            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                                val savedUri = output.savedUri
                                // The editor opens only when a saved Uri is reported;
                                // CameraManager decides which file it sends.
                                if (savedUri != null) {
                                    CameraManager.sendFileAndOpenImageEdit(this@CameraActivity)
                                }
                            }
                        }
                    )
                } else {
                    Log.e(TAG, "Photo capture failed: Output file not found or does not exist.")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error capturing photo: ${e.message}", e)
                e.printStackTrace()
            }
        }
    }


    override fun onTakePhoto() {
        ImpactFeedbackGeneratorManager.playMedium()
        takePicture()
    }

    /**
     * Continuation segments started by a lens switch skip the haptic tick; only the first start of
     * a recording plays it.
     */
    override fun onStartRecord() {
        if (!isSwitchCamera) {
            ImpactFeedbackGeneratorManager.playMedium()
        }
        startRecording()
    }

    /**
     * More than one segment means the lens was switched during this recording. The Finalize event
     * should then merge the segments rather than send a single file.
     */
    override fun onEndRecord() {
        ImpactFeedbackGeneratorManager.playMedium()
        if (CameraManager.videoSegmentFilesPath.size > 1) {
            isSwitchModeEndButtonClick = true
        }
        stopRecord()
    }
    //endregion

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys act as a shutter and are always consumed, so they never change the volume on
        // this screen. During a video-mode recording they stop it; otherwise one press captures,
        // and further presses wait until isRecordOrTakeByVolumeButton is re-armed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isVideoState && isRecording) {
                ui.getBtnTakePicture().onStopRecord()
            } else {
                if (isRecordOrTakeByVolumeButton) {
                    isRecordOrTakeByVolumeButton = false
                    takePhotoAndRecordVideo()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Stores the mode for future rebinds, applies it to the live ImageCapture at once, and mirrors
     * it into the torch flag: FLASH_MODE_ON sets the flag, and FLASH_MODE_AUTO or FLASH_MODE_OFF
     * clear it. The torch itself changes only when the next recording starts.
     */
    fun closeFlashAndSelect(imageCaptureFlashMode: Int) {
        flashMode = imageCaptureFlashMode
        imageCapture?.flashMode = flashMode
        isVideoTorchOn = imageCaptureFlashMode == ImageCapture.FLASH_MODE_ON
    }

    /**
     * Runs on the main executor given in startRecording. Storing the event first lets stopRecord
     * and toggleCamera see a Finalize before updateUI's coroutine runs.
     */
    private val captureListener = Consumer<VideoRecordEvent> { event ->
        recordingState = event
        updateUI(event)
    }


    /**
     * Status events tick the timer. Start marks the timer red and calls showUiByRecordState with
     * false; Finalize calls it with true once the output is handled.
     */
    private fun updateUI(event: VideoRecordEvent) {
        lifecycleScope.launch(Dispatchers.Main) {
            val cameraUi = ui
            when (event) {
                is VideoRecordEvent.Status -> {
                    isRecording = true
                    CameraManager.setVideoTime(cameraUi, event, isSwitchCamera)
                }

                is VideoRecordEvent.Start -> {
                    isRecording = true
                    CameraManager.setupLastRecordDuration()
                    val timeInTextView = cameraUi.getVideoTimerTextView()
                    timeInTextView.setBackgroundResource(R.drawable.record_time_red_background)
                    CameraManager.showUiByRecordState(cameraUi, false, isVideoState)
                }

                is VideoRecordEvent.Finalize -> {
                    // Finalize takes one of three paths. A normal recording is sent to the editor.
                    // A continuation whose end button was pressed concatenates all segments and
                    // sends the result. A continuation stopped by a lens switch only clears
                    // isRecording and leaves the timer and controls as they are.
                    if (!isSwitchCamera) {
                        CameraManager.resetTimeTextView(cameraUi)
                    }

                    isRecording = false
                    // On error the recording is closed and dropped without sending anything; the
                    // segment path already added to the list stays in place.
                    if (event.hasError()) {
                        currentRecording?.close()
                        currentRecording = null
                        Log.e(TAG, "Video capture ends with error: ${event.cause}")
                    } else {
                        if (!isSwitchCamera) {
                            offFlash()
                            CameraManager.sendFileAndOpenImageEdit(this@CameraActivity)
                        } else if (isSwitchCamera && isSwitchModeEndButtonClick) {
                            try {
                                isSwitchCamera = false
                                isSwitchModeEndButtonClick = false
                                CameraManager.resetDuration()
                                CameraManager.resetTimeTextView(cameraUi)
                                val videoSegmentPaths = CameraManager.videoSegmentFilesPath
                                // Example: after one lens switch the list holds two segment paths,
                                // and the concatenation is sent only if it produced a non-empty
                                // file.
                                val output = CameraManager.concatenateVideos(videoSegmentPaths)
                                if (output != null && output.length() > 0) {
                                    CameraManager.sendFileAndOpenImageEdit(this@CameraActivity)
                                }
                                offFlash()
                                CameraManager.showUiByRecordState(cameraUi, true, isVideoState)
                            } catch (e: Exception) {
                                Log.i(TAG, "     $e")
                                e.printStackTrace()
                            }
                        }
                    }
                    if (!isSwitchCamera) {
                        CameraManager.showUiByRecordState(cameraUi, true, isVideoState)
                    }
                }
            }
        }
    }

    /**
     * Called after a recording ends. It hides the on button and, if the torch flag was set,
     * animates back to the off button and resets the mode to off.
     */
    @SuppressLint("RestrictedApi")
    fun offFlash() {
        ui.getBtnFlashOn().visibility = View.INVISIBLE
        if (isVideoTorchOn) {
            CameraManager.animateAndToggleVisibility(ui.getBtnFlashOn(), ui.getBtnFlashOff()) {
                closeFlashAndSelect(ImageCapture.FLASH_MODE_OFF)
            }
        }
    }

    /**
     * When a finger lifts, a visible zoom container is hidden 2 seconds later; each lift posts its
     * own delayed hide.
     */
    private fun handleActionUp() {
        if (ui.getZoomContainer().visibility == View.VISIBLE) {
            MainApplication.getMainHandler().postDelayed({
                ui.getZoomContainer().visibility = View.GONE
            }, 2000L)
        }
    }

    /**
     * Wires the preview's touches: pinches go to CameraManager.scale, and other gestures go to
     * SwipeGestureDetector's four callbacks. The first switches video to photo, the second photo
     * to video, the third presses the lens button, and the fourth focuses at the touched point.
     */
    private fun intiGestureDetector() {
        val gestureDetector = GestureDetectorCompat(
            this,
            SwipeGestureDetector().apply {
                setSwipeCallback({
                    // Mode changes by swipe are ignored while recording. Leaving video mode also
                    // resets the flash and turns the torch off.
                    if (!isRecording && isVideoState) {
                        isVideoState = false
                        CameraManager.changeFromVideoToPhotoUi(ui) {
                            closeFlashAndSelect(ImageCapture.FLASH_MODE_OFF)
                            camera?.cameraControl?.enableTorch(false)
                        }
                    }
                }, {
                    if (!isRecording && !isVideoState) {
                        isVideoState = true
                        CameraManager.changeFromPhotoToVideoUi(ui) {
                            closeFlashAndSelect(ImageCapture.FLASH_MODE_OFF)
                        }
                    }
                }, {
                    ui.getBtnSwitchCamera().performClick()
                }, {
                    // Tap-to-focus is off during recording. The preview's own factory turns view
                    // coordinates into a metering point, so the focus spot matches what is shown.
                    if (!isRecording) {
                        ImpactFeedbackGeneratorManager.playHeavy()
                        val previewView = ui.getPreviewView()
                        val meteringPointFactory = previewView.meteringPointFactory
                        val point = meteringPointFactory.createPoint(it.x, it.y)

                        ui.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            CameraManager.focus(camera, point)
                        }
                        CameraManager.showFocusPoint(this@CameraActivity, ui.getFocusPointView(), it.x, it.y)
                    }
                })
            }
        )

        // Each scale step launches a coroutine that passes the incremental factor and the current
        // camera to CameraManager.scale.
        val scaleGestureListener = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                ui.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    CameraManager.scale(ui, camera, detector.scaleFactor)
                }
                return true
            }

        })

        val previewView = ui.getPreviewView()
        // While a pinch is in progress, the scale detector alone handles the event. Otherwise a
        // lift schedules the zoom container to hide, and the event goes to the gesture detector,
        // whose result is returned negated.
        previewView.setOnTouchListener { v, event ->
            val isInProgress = scaleGestureListener.onTouchEvent(event)
            if (scaleGestureListener.isInProgress) {
                return@setOnTouchListener isInProgress
            }
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    handleActionUp()
                }
            }

            return@setOnTouchListener gestureDetector.onTouchEvent(event).not()
        }
    }
}
