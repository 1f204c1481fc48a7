package com.zalrebex.project.core.FileWorker

// the file size is in MB
enum class FileUploadSize(val value: Int) {
    /**
     * Size thresholds in megabytes; max is one above the largest limit.
     */
    oneMb(1),
    tenMb(10),
    fiftyMB(50),
    fiveHundredMB(500),
    max(501)
}
