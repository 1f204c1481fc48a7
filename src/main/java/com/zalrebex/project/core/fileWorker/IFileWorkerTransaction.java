/*
 * Declares a transaction contract that exposes counters, an id and a chunk size, plus a call to
 * start the transaction.
 */
package com.zalrebex.project.core.fileWorker;

public interface IFileWorkerTransaction {
  int  getTransactionsCount();
  int  getMaxTransactionsCount();
  int allreadyInTransactionsCount();
  String getId();
  int  getModelChunkSize();
  void startTransaction();
}
