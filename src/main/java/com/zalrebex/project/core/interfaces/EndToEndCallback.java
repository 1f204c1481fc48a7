/*
 * Single-method callback taking one untyped parameter, which receivers must cast themselves.
 */
package com.zalrebex.project.core.interfaces;

public interface EndToEndCallback {
    public void callBack(Object param);
}
