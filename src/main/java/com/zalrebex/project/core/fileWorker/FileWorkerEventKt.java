/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileWorkerEventKt {

}
