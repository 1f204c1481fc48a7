package com.zalrebex.project.core.utils;

/**
 * A filter that can also stop the scan: a result above 0 keeps the item, 0 skips it, below 0
 * stops.
 */
public interface ZangiBreakablePredicate<T> {
    int apply(T t);
}
