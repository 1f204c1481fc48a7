/*
 * Event that carries an arbitrary payload object, visible to subclasses, beside its source.
 */
package event;

import java.util.EventObject;

public class ObjectEvent extends EventObject {
	protected Object payload;

	public ObjectEvent(Object source, Object payload) {
		super(source);
		this.payload = payload;
	}
}
