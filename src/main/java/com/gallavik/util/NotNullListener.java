/*
 * Receives the event a MyList sends when a non-null name is set.
 */
package com.gallavik.util;

/* 监听list 非空的事件。*/

public interface NotNullListener {

	public void notNullChanged(NotNullEvent event);
}
