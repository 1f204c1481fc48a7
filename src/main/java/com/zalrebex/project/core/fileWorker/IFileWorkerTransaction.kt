/*
 * Declares, without implementation, an id, transaction counts, a maximum, a chunk size and a start
 * call.
 */
package com.zalrebex.project.core.FileWorker

interface IFileWorkerTransaction {

    val id: String

    val transactionsCount: Int

    fun allreadyInTransactionsCount(): Int

    fun startTransaction()

    fun getModelChunkSize(): Int

    fun getMaxTransactionsCount(): Int
}
