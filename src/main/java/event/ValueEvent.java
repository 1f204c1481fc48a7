/*
 * Event that stores a value object as a protected payload next to its source.
 */
package event;

import java.util.EventObject;

public class ValueEvent extends EventObject {

	protected Object payload;

	public ValueEvent(Object source, Object value) {
		super(source);
		this.payload = value;
	}
}
