/*
 * Five ascending size thresholds; each value is a KiB count times 1024, e.g. 500 * 1024 = 512000.
 */
package com.zalrebex.project.core.FileWorker

enum class FileSize(val value: Int) {
    verySmall(500 * 1024) ,
    small(900 * 1024),
    middle(3072 * 1024),
    large(1024 * 8 * 1024),
    veryLarge(1024 * 20 * 1024)
}
