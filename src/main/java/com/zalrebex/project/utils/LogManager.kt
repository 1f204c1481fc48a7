/*
 * Lets the user share today's log file either by uploading it or by attaching it to an email.
 * sendLogs shows a two-item dialog. The server path copies the log to a fixed file and uploads
 * that copy, reporting progress on the main thread and deleting the copy when the transfer
 * finishes. The email path attaches the original log through a send intent, using a file URI or a
 * FileProvider URI depending on the SDK level.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.widget.Toast

import androidx.core.content.FileProvider

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.FileTransferModel
import com.zalrebex.project.core.fileWorker.FileTransferModelParametrs
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.ILogView
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.io.File

object LogManager {
    /**
     * The recipient list holds one address, read from the project config by its type ordinal.
     */
    private val emailsForSend = arrayOf(ProjectWrapperHolder.getUrlByType(UrlConfigType.DEVELOPER_EMAIL.ordinal))

    private fun getLogFileName(): String {
        return Log.getTodayLogName()
    }

    private fun getLogUrl(context: Context): Uri {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.parse("file://" + getLogFileName())
        } else {
            FileProvider.getUriForFile(context, "${MainApplication.sharedInstance.applicationId}.provider", File(getLogFileName()))
        }
    }

    private fun getNewDestinationPath(): String {
        // The path is fixed, so each server upload overwrites the same copy, which the completion
        // callback later deletes.
        return PathManager.ZANGI_DIR + "/log_test.log"
    }

    fun sendLogs(controller: Context, view: ILogView?) {
        val dialogBuilder = AlertDialogUtils.getAlertDialog(controller)
        dialogBuilder.setCancelable(true)

        val str = arrayOf<CharSequence>("send server log", "send email")

        // The index `which` follows the order of str: 0 uploads to the server and 1 opens an
        // email.
        dialogBuilder.setItems(str) { _, which ->
            when (which) {
                0 -> {
                    sendLogToServer(controller, view)
                }
                1 -> {
                    sendLogToEmail(controller)
                }
            }
        }
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        AlertDialogUtils.setCurrentDialog(dialog)
    }

    private fun copyLogToNewDestination(context: Context) {
        // getFileParametrs points the upload at this destination path, so the copy must exist
        // before the transfer starts.
        ZFileManager.copyFile(getLogFileName(), getNewDestinationPath())
    }

    private fun getFileParametrs(): FileTransferModelParametrs {
        val fileParametrs = FileTransferModelParametrs()
        fileParametrs.fileUrl = getNewDestinationPath()
        fileParametrs.fileName = "logs"
        fileParametrs.fileType = ".log"
        return fileParametrs
    }

    private fun sendLogToServer(context: Context, view: ILogView?) {
        copyLogToNewDestination(context)
        val fileTransferModel = FileTransferModel()
        fileTransferModel.fileParametrs = getFileParametrs()
        fileTransferModel.bucket = "brilliant-logs"
        // Produces a path such as android/<userNumber>/<millis>Logs; the `!!` throws if no user
        // number is set.
        fileTransferModel.fileRemotePath = "android/" + AppUserManager.userNumber!! + "/" + System.currentTimeMillis() + "Logs"
        fileTransferModel.isConversationTransfer = false
        fileTransferModel.conversationId = AppUserManager.userNumber!!

        fileTransferModel.progressCompletition = { sent, expected ->
            mainThread {
                // Integer percentage, e.g. 512 sent of 2048 expected gives 25.
                val perc = (sent as Number).toLong() * 100 / (expected as Number).toLong()
                view?.setProgress(perc.toString() + "%")
            }
        }

        // Runs on both success and failure; it clears the progress text and always removes the
        // temporary copy.
        fileTransferModel.completition = { isSend, _ ->
            mainThread {
                view?.setProgress("")
                if (isSend == true) {
                    Toast.makeText(context, "File upload success", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "File upload failed", Toast.LENGTH_SHORT).show()
                }
                ZFileManager.removeFile(getNewDestinationPath())
            }
        }
        // Starts the transfer; the progress and completion callbacks set above fire later.
        fileTransferModel.createMessageToDBAndSendFile()
    }

    private fun sendLogToEmail(context: Context) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "text/html"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailsForSend)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Logs from ${AppUserManager.userNumber!!}")
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Get my Logs and fix all the bugs please"))
        // The email attaches today's log directly, not the copy used for server uploads.
        emailIntent.putExtra(Intent.EXTRA_STREAM, getLogUrl(context))
        context.startActivity(emailIntent)
    }
}
