/*
 * Declares a callback interface that receives file transfer progress updates as a Double value.
 */
package com.zalrebex.project.core.FileWorker

public interface FileTransferManagerProgressModel{
    fun onProgressChanged(progress : Double)
}
