/*
 * Marks itself changed before notifying, since Observable skips notification otherwise.
 */
package com.zalrebex.project.core.utils;

import java.util.Observable;

abstract public class ZangiObservableObject extends Observable {
	protected void setChangedAndNotifyObservers(Object arg) {
		super.setChanged();
		super.notifyObservers(arg);
	}
}
