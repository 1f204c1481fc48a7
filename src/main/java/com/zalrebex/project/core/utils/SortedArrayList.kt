/*
 * List that stays ordered when filled through insertSorted, which appends the value and swaps it
 * backward past each larger element.
 */
package com.zalrebex.project.core.utils

import java.util.ArrayList
import java.util.Collections

class SortedArrayList<T> : ArrayList<T>() {

    override val size: Int
        get() = super.size

    fun insertSorted(value: T) {
        add(value)
        val comparable = value as Comparable<T>
        for (i in size - 1 downTo 1) {
            // Equal elements stop the walk, so the new value lands after them.
            if (comparable.compareTo(get(i - 1)) >= 0) {
                break
            }
            Collections.swap(this, i, i - 1)
        }
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }
}
