/*
 * Holds one package-private string constant, TAG, visible only inside this package.
 */
package com.zalrebex.project.core.fileWorker.DataBase.Dao;

public final class FileWorkerDaoKt {

    static final String TAG = "FileWorkerDao";
}
