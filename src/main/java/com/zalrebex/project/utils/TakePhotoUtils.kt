/*
 * Launches the system camera to save a photo as a PNG in a caller-chosen folder, and records where
 * that photo will be written. openCamera forwards to the private dispatcher, which checks the app
 * folders, creates the target directory, stores the file's absolute path in the shared companion
 * field mCurrentPhotoPath, and then starts the capture activity for a result through the weakly
 * held Activity. The result handler for requestCode should read mCurrentPhotoPath, because any
 * later openCamera call overwrites it.
 */
package com.zalrebex.project.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.ZangiFileUtils
import java.io.File
import java.lang.ref.WeakReference

class TakePhotoUtils(var activity: WeakReference<Activity>?) {

    /**
     * If the folder check fails, this returns without launching anything and without telling the
     * caller.
     */
    private fun dispatchTakePictureIntent(requestCode: Int, path: String, name: String) {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val theDir = File(path)
        if (!theDir.exists()) {
            theDir.mkdirs()
        }
        // For example, path "/x/photos" and name "img1" give "/x/photos/img1.png"; the camera app,
        // not this code, writes the file.
        val photoFile: File = File(theDir.path + "/" + name + ".png")
        // This is set before launching so the result handler can find the file; because it is a
        // companion field, every instance shares it.
        mCurrentPhotoPath = photoFile.absolutePath

        // Up to API 23 a plain file Uri is passed; newer versions get a content Uri from the
        // FileProvider whose authority is the application id plus ".provider".
        val photoURI: Uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(photoFile)
        } else {
            FileProvider.getUriForFile(MainApplication.mainContext, MainApplication.sharedInstance.applicationId + ".provider", photoFile)
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 3568813L) //restric  photo by size
        takePictureIntent.putExtra("return-data", true)
        try {
            // If the weak reference is null or cleared, nothing starts; launch exceptions are only
            // printed.
            activity?.get()?.startActivityForResult(takePictureIntent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openCamera(requestCode: Int, path: String, name: String) {
        dispatchTakePictureIntent(requestCode, path, name)
    }

    companion object {
        var mCurrentPhotoPath: String? = null

        private fun getCroppedFile(): File {
            val theDir = File(PathManager.TEMP_DIR)
            if (!theDir.exists()) {
                theDir.mkdirs()
            }
            return File(theDir.path + "/cropped")
        }
    }

}
