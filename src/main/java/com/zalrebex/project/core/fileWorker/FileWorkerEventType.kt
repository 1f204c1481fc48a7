/*
 * Lifecycle events a transfer reports; the companion is built from a code-to-constant map.
 */
package com.zalrebex.project.core.fileWorker

enum class FileWorkerEventType(val value: Int) {
    start(0),
    faild(1),
    faildPart(2),
    finish(3),
    firstPart(4);

    companion object : EnumCompanion<Int, FileWorkerEventType>(FileWorkerEventType.values().associateBy { it.value })
}
