/*
 * Launches the system camera for a photo or a video, then hands the captured file to the gallery
 * screen so a description can be added before sending. onCreate calls chooseAction, which starts
 * dispatchTakePictureIntent or dispatchTakeVideoIntent. Before the camera opens, saveStates
 * persists the target path, the capture mode and the conversation id in SharedPreferences.
 * onActivityResult reads that state back, copies a recorded video into app storage, calls sendFile
 * and then clears the state. The companion's mCurrentPhotoPath is shared by every instance, and
 * the persisted state lets the flow survive the activity being recreated while the camera is in
 * front.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.utils.AlertDialogUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class TakePhotoActivity : AppModeNotifierActivity() {

    /**
     * Request codes for startActivityForResult. onActivityResult branches on ACTION_TAKE_PHOTO_S
     * and ACTION_TAKE_VIDEO; any other code skips both branches but still goes through sendFile.
     */
    private val ACTION_TAKE_PHOTO_B = 1
    private val ACTION_TAKE_PHOTO_S = 2
    private val ACTION_TAKE_VIDEO = 3

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private val BITMAP_STORAGE_KEY = "viewbitmap"
    private val IMAGEVIEW_VISIBILITY_STORAGE_KEY = "imageviewvisibility"
    private val VIDEO_STORAGE_KEY = "viewvideo"
    private val VIDEOVIEW_VISIBILITY_STORAGE_KEY = "videoviewvisibility"
    private val IMAGE_URI = "IMAGE_URI"
    /**
     * createTempFile inserts random digits between prefix and suffix, giving names like
     * IMG_<yyyyMMdd_HHmmss>_<digits>.jpg, so two captures in the same second still get distinct
     * files.
     */
    private val JPEG_FILE_PREFIX = "IMG_"
    private val JPEG_FILE_SUFFIX = ".jpg"
    private val MOV__FILE_PREFIX = "MOV_"
    private val MOV_FILE_SUFFIX = ".mp4"

    private val TAG = TakePhotoActivity::class.java.canonicalName

    private var mImageBitmap: Bitmap? = null

    private var mVideoUri: Uri? = null
    private var photoURI: Uri? = null
    private var videoId: Long = 0
    /**
     * Folder for both captured photos and copied videos, read through getAlbumDir.
     */
    private val mAlbumStorageDir = PathManager.INCOMING_DIR

    /**
     * Capture mode recorded after a successful result. While it holds "photo" or "video",
     * chooseAction uses it instead of the launch intent's extra.
     */
    private var afterBackResult = ""

    private fun chooseAction() {
        // A saved capture state means the camera is already running for this screen
        if (getStates() != null) {
            return
        }
        // A length above 2 separates "photo" and "video" from the empty default.
        if (afterBackResult.length > 2) {
            if (afterBackResult == "photo") {
                dispatchTakePictureIntent(ACTION_TAKE_PHOTO_S)
            } else if (afterBackResult == "video") {
                dispatchTakeVideoIntent()
            }
        } else {
            // toString on a missing extra gives the text "null", which matches neither mode, so no
            // camera is launched.
            val photoState = intent.extras?.getString("capture_from_camera").toString()
            if ("photo" == photoState) {
                dispatchTakePictureIntent(ACTION_TAKE_PHOTO_S)
            } else if ("video" == photoState) {
                dispatchTakeVideoIntent()
            }
        }
        // Runs whenever no saved state exists, even when neither branch launched a camera.
        CacheManager.removeAllCache()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this instance in the companion's weak reference; onDestroy clears it.
        setInstance(this)
        if (OrientationManager.isLeftHande) {
            setContentView(LayoutIds.file_picker_activity_left)
        } else {
            setContentView(LayoutIds.file_picker_activity)
        }

        findViewById<View?>(ResourceIds.toolbar_shadow)?.apply {
            visibility = View.GONE
        }

        val toolbar = findViewById<Toolbar?>(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(StringResourceIds.selected_files)
        mImageBitmap = null
        mVideoUri = null
        chooseAction()
    }

    private fun cameraVideoHandle(data: Intent?) {
        mCurrentPhotoPath?.also {
            galleryAddPic()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the shared capture path so a recreated instance can still find the file the
        // camera writes to.
        mImageBitmap = savedInstanceState.getParcelable(BITMAP_STORAGE_KEY)
        mVideoUri = savedInstanceState.getParcelable(VIDEO_STORAGE_KEY)
        mCurrentPhotoPath = savedInstanceState.getString(IMAGE_URI)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(BITMAP_STORAGE_KEY, mImageBitmap)
        outState.putParcelable(VIDEO_STORAGE_KEY, mVideoUri)
        outState.putParcelable(VIDEO_STORAGE_KEY, mVideoUri)
        outState.putBoolean(IMAGEVIEW_VISIBILITY_STORAGE_KEY, mImageBitmap != null)
        outState.putBoolean(VIDEOVIEW_VISIBILITY_STORAGE_KEY, mVideoUri != null)
        outState.putString(IMAGE_URI, mCurrentPhotoPath)
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        // Returning false reports the key as unhandled, even after back has been processed.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, getInstance returns null.
        setInstance(null)
        // The persisted state is cleared only when finishing, so a recreated instance keeps the
        // pending capture.
        if (isFinishing) {
            TakePhotoActivity.removeStates()
        }
    }

    /**
     * Returns null, creating nothing, when ZangiFileUtils.checkFoldersExisting fails. Otherwise it
     * creates an empty MOV_ file in the incoming folder, which onActivityResult fills with the
     * copied recording.
     */
    private fun creatMoveFile(): File? {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return null
        }
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = MOV__FILE_PREFIX + timeStamp + "_"
        val albumF = getAlbumDir()
        return File.createTempFile(imageFileName, MOV_FILE_SUFFIX, albumF)
    }

    /**
     * The empty JPEG is created before the camera runs so that its URI can be passed as
     * EXTRA_OUTPUT and the camera app writes the photo straight into it.
     */
    private fun createImageFile(): File? {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return null
        }
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = JPEG_FILE_PREFIX + timeStamp + "_"
        val albumF = getAlbumDir()
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF)
    }

    private fun dispatchTakePictureIntent(actionCode: Int) {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val f: File = setUpPhotoFile()!!
            mCurrentPhotoPath = f.absolutePath
            photoURI = if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                Uri.fromFile(f)
            } else {
                FileProvider.getUriForFile(this,
                        MainApplication.sharedInstance.applicationId + ".provider",
                        f)
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        } catch (ex: IOException) {
            // On IOException the camera still launches, but without EXTRA_OUTPUT and with no saved
            // path.
            ex.printStackTrace()
            mCurrentPhotoPath = null
        }
        // Must follow the assignment of mCurrentPhotoPath so that the path is persisted together
        // with the capture mode and conversation id from this screen's launch intent.
        // onActivityResult and sendFile read them back.
        saveStates(intent)
        takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 3568813L)
        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        takePictureIntent.putExtra("return-data", true)
        try {
            // A launch failure, such as no app handling the action, is only logged and this screen
            // stays open.
            startActivityForResult(takePictureIntent, actionCode)
        } catch (ex: Exception) {
            Log.e(TAG, "error -> " + ex.message)
        }
    }

    private fun dispatchTakeVideoIntent() {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return
        }
        // No output file is set for video. The path is only known after onActivityResult copies
        // the recording, so the state saved here holds whatever mCurrentPhotoPath is at this
        // moment.
        saveStates(intent)
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 131428800L)
        takeVideoIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        takeVideoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        try {
            startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO)
            overridePendingTransition(0, 0)
        } catch (ex: Exception) {
            Log.e(TAG, "error -> " + ex.message)
        }
    }

    /**
     * Needs a non-null mCurrentPhotoPath; both callers guard it with also. The broadcast asks the
     * media scanner to index the file.
     */
    private fun galleryAddPic() {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(mCurrentPhotoPath!!)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        this@TakePhotoActivity.sendBroadcast(mediaScanIntent)
    }

    private fun getAlbumDir(): File {
        return File(mAlbumStorageDir)
    }

    private fun handleBigCameraPhoto() {
        mCurrentPhotoPath?.also {
            galleryAddPic()
        }
    }

    /**
     * Matches substrings anywhere in the id: "x-gid-7" and "pid42" give true, while null or "abc"
     * give false.
     */
    private fun isGroup(conversationId: String?): Boolean {
        return conversationId?.contains("gid") == true || conversationId?.contains("pid") == true
    }

    /**
     * Must run while the persisted state still exists, because it reads "result" and
     * "conversationId" from getStates. If the state is missing, the !! throws into
     * onActivityResult's catch, which shows the camera error.
     */
    private fun sendFile() {
        Log.i(TAG, "send file")
        val currentPhotoPath = mCurrentPhotoPath
        if (currentPhotoPath == null) {
            finish()
        } else {
            mCurrentPhotoPath?.apply {
                // Size in kilobytes, by integer division: a 2,048,000-byte file gives 2000.
                var size = File(mCurrentPhotoPath).length() / 1024
                if (size <= 4000200) {
                    val result = (TakePhotoActivity.getStates()!!)["result"] as String
                    val conversationNum = (TakePhotoActivity.getStates()!!)["conversationId"] as String
                    Log.i(TAG, "conversationId = $conversationNum result = $result")
                    // The gallery destination is chosen by the capture mode stored from the launch
                    // intent, not by the request code. Any other value opens nothing, but the
                    // screen still finishes.
                    if ("photo" == result) {
                        val photoIntent = Bundle()
                        photoIntent.putString(ZangiFileGalleryActivity.TAKEN_MEDIA_PATH, mCurrentPhotoPath)
                        photoIntent.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, conversationNum)
                        photoIntent.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, isGroup(conversationNum))
                        Log.i(TAG, "open photo")
                        screenService.openZangiFileGalleryActivity(this@TakePhotoActivity, DestinationType.ADD_DESCRIPTION_TO_IMAGE, photoIntent)
                    } else if ("video" == result) {
                        val videoIntent = Bundle()
                        videoIntent.putInt("videoId", videoId.toInt())
                        videoIntent.putString(ZangiFileGalleryActivity.TAKEN_MEDIA_PATH, mCurrentPhotoPath)
                        videoIntent.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, conversationNum)
                        videoIntent.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, isGroup(conversationNum))
                        Log.i(TAG, "open video")
                        screenService.openZangiFileGalleryActivity(this@TakePhotoActivity, DestinationType.ADD_DESCRIPTION_TO_VIDEO, videoIntent)
                    }
                    afterBackResult = ""
                    finish()
                } else {
                    AlertDialogUtils.showAlertWithMessage(this@TakePhotoActivity, StringResourceIds.file_size, false)
                }
            }
        }
    }

    /**
     * Both setUp helpers store the new file's path in the shared mCurrentPhotoPath, or null when
     * the folder check fails.
     */
    @Throws(IOException::class)
    private fun setUpPhotoFile(): File? {
        val f: File? = createImageFile()
        mCurrentPhotoPath = f?.absolutePath
        return f
    }

    @Throws(IOException::class)
    private fun setUpVideoFile(): File? {
        val f = creatMoveFile()
        mCurrentPhotoPath = f?.absolutePath
        return f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // The path is reloaded from persisted state because the companion field does not
            // survive the process being killed while the camera app is in front.
            mCurrentPhotoPath = getStates()?.get("path") as? String
            if (requestCode == ACTION_TAKE_VIDEO) {
                if (data != null && data.data != null) {
                    // Copy the recorded video into the app's own storage
                    try {
                        val resolver = contentResolver
                        val pickedVideoUri = data.data
                        val assetFileDescriptor = resolver.openAssetFileDescriptor(pickedVideoUri!!, "r")
                        val fileStream = assetFileDescriptor?.createInputStream() ?: return
                        val f = setUpVideoFile()
                        val oss: OutputStream = FileOutputStream(f)
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        val buf = ByteArray(1024)
                        var len: Int
                        while ((fileStream.read(buf).also { len = it }) > 0) {
                            oss.write(buf, 0, len)
                        }
                        fileStream.close()
                        oss.close()
                        // From here on the path points to the private copy, not to the camera's
                        // URI. An IOException during the copy is ignored, and the path keeps the
                        // persisted value.
                        mCurrentPhotoPath = f!!.absolutePath
                    } catch (e: IOException) {
                    }
                }
            }

            // A null path becomes File(""), so currentVideFile is never null, and delete on it
            // just returns false.
            var currentVideFile: File? = File(mCurrentPhotoPath ?: "")
            if (mCurrentPhotoPath != null) {
                currentVideFile = File(mCurrentPhotoPath!!)
            }
            // Cancelled or failed capture: delete the pre-created file (for a photo, the temp file
            // the camera did not fill), clear the persisted state and the shared path, and finish
            // without sending.
            if (resultCode != RESULT_OK) {
                if (currentVideFile != null) {
                    currentVideFile.delete()
                }
                TakePhotoActivity.removeStates()
                mCurrentPhotoPath = null
                finish()
                return
            }

            Log.i(TAG, "!!!!!mCurrentPhotoPath=$mCurrentPhotoPath")
            Log.i(TAG, "!!!!!mCurrentPhotoFile length=" + currentVideFile?.length().toString())

            if (requestCode == ACTION_TAKE_PHOTO_S) {
                if (resultCode == RESULT_OK) {
                    afterBackResult = "photo"
                    handleBigCameraPhoto()
                }
            } else if (requestCode == ACTION_TAKE_VIDEO) {
                if (resultCode == RESULT_OK) {
                    afterBackResult = "video"
                    cameraVideoHandle(data)
                }
            }
            // sendFile comes before removeStates because it reads the persisted state. The path is
            // then cleared so the next capture starts empty.
            sendFile()
            TakePhotoActivity.removeStates()
            mCurrentPhotoPath = null
            finish()
        } catch (e: Exception) {
            // Any exception in the flow clears the persisted state, shows a toast and closes the
            // screen.
            TakePhotoActivity.removeStates()
            Log.e(TAG, "Error during capture from camera")
            Toast.makeText(MainApplication.mainContext, StringResourceIds.camera_error, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    companion object {
        /**
         * A weak reference, so the static field does not keep a destroyed activity alive.
         */
        private var thisWeak: WeakReference<TakePhotoActivity?> = WeakReference(null)
        /**
         * Shared by every instance in the process, so a recreated activity sees the path set by
         * the previous one until it is cleared.
         */
        private var mCurrentPhotoPath: String? = null

        @Synchronized
        fun setInstance(instance: TakePhotoActivity?) {
            thisWeak = WeakReference(instance)
        }

        @Synchronized
        fun getInstance(): TakePhotoActivity? {
            return thisWeak.get()
        }

        /**
         * Removes only the "photoState" entry. Called on cancel, after sending, on errors and when
         * a finishing instance is destroyed.
         */
        fun removeStates() {
            val sharedPref = MainApplication.mainContext.getSharedPreferences("takePhotoState", Context.MODE_PRIVATE)
            sharedPref.edit().remove("photoState").apply()
        }

        /**
         * Parses the stored JSON string; callers treat a null result as "no pending capture".
         */
        fun getStates(): HashMap<String, Any>? {
            val sharedPref = MainApplication.mainContext.getSharedPreferences("takePhotoState", Context.MODE_PRIVATE)
            val defaultValue: String? = null
            val jsonStr = sharedPref.getString("photoState", defaultValue)
            @Suppress("UNCHECKED_CAST")
            return Json.jsonObjectFromString(jsonStr) as HashMap<String, Any>?
        }

        /**
         * Example: launch extras capture_from_camera="video" and conversationId="c1" with no path
         * give {"conversationId":"c1","result":"video"}. Missing extras are stored as "", and the
         * "path" key appears only when a path is set.
         */
        fun saveStates(data: Intent?) {
            val sharedPreferences = MainApplication.mainContext.getSharedPreferences("takePhotoState", Context.MODE_PRIVATE)
            val stateResult: MutableMap<String, String> = HashMap()
            mCurrentPhotoPath?.also {
                stateResult["path"] = it
            }
            val result = data?.extras?.getString("capture_from_camera") ?: ""
            val conversationId = data?.extras?.getString("conversationId") ?: ""
            stateResult["conversationId"] = conversationId
            stateResult["result"] = result
            val stateResultStr = Json.jsonString(stateResult)

            val editor = sharedPreferences.edit()
            // apply writes to disk asynchronously, but the in-memory preferences change at once,
            // so getStates in the same process sees the new value right away.
            editor.putString("photoState", stateResultStr).apply()
        }
    }
}
