/*
 * Mutable Map.Entry whose key and value getters throw NullPointerException until the matching
 * setter has stored a non-null value.
 */
package com.zalrebex.project.core.utils

class MapEntry<K, V> : Map.Entry<K, V> {
    private var _key: K? = null
    override val key: K
        get() = _key!!

    fun setKey(o: K) {
        _key = o
    }

    private var _value: V? = null
    override val value: V
        get() = _value!!

    fun setValue(o: V) {
        _value = o
    }
}
