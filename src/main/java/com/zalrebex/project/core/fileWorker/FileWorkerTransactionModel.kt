/*
 * Tracks a worker's remaining transactions and how many connections it currently holds.
 */
package com.zalrebex.project.core.fileWorker

class FileWorkerTransactionModel {
    var allTransactionsCount: Int = 0
    lateinit var worker: IFileWorkerTransaction
    var usedTransactionsCount: Int = 0
}
