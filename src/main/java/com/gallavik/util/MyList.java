/*
 * Keeps listeners in a Vector and, when setName gets a non-null value, stores it and passes one
 * new event to each listener in the order they were added.
 */
package com.gallavik.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class MyList extends ArrayList {
	private Vector repository = new Vector();

	private NotNullListener notNullListener;

	public Object sName = null;

	// 添加 NotNullListener
	public void addNotNullListener(NotNullListener l) {
		repository.addElement(l);
	}

	// 通知所有 NotNullListener
	public void notifyNotNullEvent(NotNullEvent event) {
		Enumeration enu = repository.elements();
		while (enu.hasMoreElements()) {
			notNullListener = (NotNullListener) enu.nextElement();
			notNullListener.notNullChanged(event);
		}
	}

	// 删除 NotNullListener
	public void removeNotNullListener(NotNullListener l) {
		repository.remove(l);
	}

	// 触发 set
	public void setName(Object sSetName) {
		sName = sSetName;
		// A null name is still stored but fires no event.
		if (sName != null)
			notifyNotNullEvent(new NotNullEvent(this, sName));
	}
}
