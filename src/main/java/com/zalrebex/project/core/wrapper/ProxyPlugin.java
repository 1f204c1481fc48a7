/*
 * Abstract base that keeps a native handle as a long plus an ownership flag, where delete zeroes
 * both and finalize calls delete.
 */
package com.zalrebex.project.core.wrapper;

import java.math.BigInteger;

public abstract class ProxyPlugin {
    protected boolean swigCMemOwn;
    private long swigCPtr;

    /**
     * A null object yields 0, the same value delete leaves in the handle.
     */
    public static long getCPtr(ProxyPlugin obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
            }
            this.swigCPtr = 0;
        }
    }

    protected void finalize() {
        delete();
    }

    public BigInteger getId() {
        return new BigInteger("1");
    }

    public abstract int getRate();
}
