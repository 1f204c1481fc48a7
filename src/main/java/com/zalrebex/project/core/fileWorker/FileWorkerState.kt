/*
 * Lifecycle states of a file worker, each with a numeric code, mapped back by the companion.
 */
package com.zalrebex.project.core.fileWorker

enum class FileWorkerState(val value: Int) {
    none(0),
    readyForDownload(1),
    encrypted(2),
    inProgress(3),
    faild(4),
    cancel(5),
    finish(6),
    saved(7);

    companion object : EnumCompanion<Int, FileWorkerState>(FileWorkerState.values().associateBy { it.value })
}
