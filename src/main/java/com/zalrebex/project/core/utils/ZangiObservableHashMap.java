/*
 * Wraps a HashMap as an Observable that notifies its observers on every put or remove; when built
 * with watchValueChanged, it also subscribes to Observable values so their notifications are
 * relayed through the map.
 */
package com.zalrebex.project.core.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class ZangiObservableHashMap<K, V> extends ZangiObservableObject implements Observer {

	private final HashMap<K, V> mHashMap = new HashMap<K, V>();
	private final boolean mWatchValueChanged;
	
	public ZangiObservableHashMap(boolean watchValueChanged) {
		mWatchValueChanged = watchValueChanged;
	}

	public boolean containsKey(K key) {
		return mHashMap.containsKey(key);
	}
	
	public Set<Map.Entry<K,V>> entrySet() {
		return mHashMap.entrySet();
	}
	
	public V get(K key) {
		return mHashMap.get(key);
	}

	/**
	 * Walks HashMap iteration order, which is unspecified, so an index does not follow insertion
	 * order; an out-of-range index gives null.
	 */
	public V getAt(int index) {
        int i = 0;
        for(Map.Entry<K, V> dd : mHashMap.entrySet()) {
            if(i == index) {
                return dd.getValue();
            }
            i++;
        }
        return null;
	}


    public boolean isEmpty() {
		return mHashMap.isEmpty();
	}

	/**
	 * Null values are dropped without storing or notifying. Observers receive the replaced value,
	 * or null for a new key.
	 */
	public V put(K key, V value) {
		if (value == null) {
			return null;
		}
		V res = mHashMap.put(key, value);
		if (mWatchValueChanged && value instanceof Observable) {
			((Observable) value).addObserver(this);
		}
		super.setChangedAndNotifyObservers(res);
		return res;
	}

	/**
	 * Notifies even when the key was absent, passing null.
	 */
	public V remove(K key) {
		V res = mHashMap.remove(key);
		if (mWatchValueChanged && res != null && res instanceof Observable) {
			((Observable) res).deleteObserver(this);
		}
		super.setChangedAndNotifyObservers(res);
		return res;
	}

	public int size() {
		return mHashMap.size();
	}
	
	public Collection<V> values() {
		return mHashMap.values();
	}

	@Override
	public void update(Observable observable, Object data) {
		super.setChangedAndNotifyObservers(data);
	}
}
