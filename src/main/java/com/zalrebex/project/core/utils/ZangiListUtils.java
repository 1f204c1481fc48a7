/*
 * Filters collections with caller-supplied predicates, treating a null source as empty.
 */
package com.zalrebex.project.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZangiListUtils {
	
	public static <T> List<T> filter(Collection<T> source, ZangiPredicate<T> filterPredicate) {
		List<T> res = new ArrayList<T>();
		if(source != null) {
			for (T item : source) {
				if(filterPredicate.apply(item)) {
					res.add(item);
				}
			}
		}
		return res;
	}

	/**
	 * Returns the first item the predicate accepts, or null when none does.
	 */
	public static <T> T getFirstOrDefault(Collection<T> source, ZangiPredicate<T> filterPredicate) {
		if(source != null) {
			for (T item : source) {
				if(filterPredicate.apply(item)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * A positive key keeps the item, zero skips it and a negative key stops the scan, returning
	 * what was kept before that item.
	 */
	public static <T> List<T> filterBreakable(Collection<T> source, ZangiBreakablePredicate<T> filterPredicate) {
		List<T> res = new ArrayList<T>();
		if(source != null) {
			for (T item : source) {
				int key = filterPredicate.apply(item);
				if(key > 0) {
					res.add(item);
				} else if(key < 0) {
					return res;
				}
			}
		}
		return res;
	}
}
