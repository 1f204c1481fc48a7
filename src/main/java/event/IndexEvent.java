/*
 * Event that carries an integer index alongside the standard event source.
 */
package event;

import java.util.EventObject;

public class IndexEvent extends EventObject {

	private int index;

	public IndexEvent(Object source, int index) {
		super(source);
		this.index = index;
	}

}
