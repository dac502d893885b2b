/*
 * Carries a value alongside the standard event source; the constructor does not check it, so null
 * is accepted.
 */
package com.gallavik.util;

import java.util.EventObject;

/* MyList 非空时发出的事件，带着它的值。*/

public class NotNullEvent extends EventObject {
	private Object value;

	public NotNullEvent(Object source, Object value) {
		super(source);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
