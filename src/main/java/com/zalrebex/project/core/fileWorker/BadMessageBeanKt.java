/*
 * Holds one public string constant, BAD_MESSAGE, readable from any package.
 */
package com.zalrebex.project.core.fileWorker;

public final class BadMessageBeanKt {
    public static final String BAD_MESSAGE = "BAD";
}
