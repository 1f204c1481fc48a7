/*
 * Generic single-method test: apply returns true or false for a value of type T.
 */
package com.zalrebex.project.core.utils;

public interface ZangiPredicate<T> {
    boolean apply(T t);
}
