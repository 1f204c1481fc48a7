/*
 * Holds one package-visible TAG string constant with a fixed value.
 */
package com.zalrebex.project.core.fileWorker;

public final class ZFileWorkerManagerKt {

    static final String TAG = "FT -> ZFileWorkerManager";
}
