/*
 * Error codes for file workers, each with an Int value; the companion builds a lookup from value
 * to constant.
 */
package com.zalrebex.project.core.fileWorker

enum class FileWorkerError(val value: Int) {
    none(0),
    lngth(1),
    filePath(2),
    premium(3),
    unnormalUser(4),
    close(5),
    cunt(6),
    request(7),
    notFound(8),
    encrypt(9),
    decrypt(10);

    companion object : EnumCompanion<Int, FileWorkerError>(FileWorkerError.values()
            .associateBy(FileWorkerError::value))
}
