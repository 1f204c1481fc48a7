/*
 * Holds a user's bucket, id and remote path; isNormalUser is true when either email or number is
 * non-empty.
 */
package com.zalrebex.project.core.fileWorker

class FileWorkerUser {
    lateinit var bucket: String
    lateinit var id: String
    var email: String? = null
    var number: String? = null
    lateinit var remotePath: String

    val isNormalUser: Boolean
        get() {
            return !(email.isNullOrEmpty() && number.isNullOrEmpty())
        }
}
