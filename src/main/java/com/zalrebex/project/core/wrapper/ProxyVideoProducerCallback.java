/*
 * Producer callback base whose four lifecycle methods do nothing and return 0.
 */
package com.zalrebex.project.core.wrapper;

public class ProxyVideoProducerCallback {
    public int prepare() { return 0; }
    public int start() { return 0; }
    public int stop() { return 0; }
    public int pause() { return 0; }
}
