/*
 * Plain JUnit check that MyList fires a NotNullEvent on setName only for a non-null name. The
 * event carries the value and the list as its source, and the name is stored in sName.
 */
package com.gallavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 14: MyList tells its listeners when its name is set. */
public class MyListTest {
	@Test
	public void aListenerHearsEachNameThatIsSetAndNoNull() {
		MyList list = new MyList();
		List<NotNullEvent> heard = new ArrayList<NotNullEvent>();
		list.addNotNullListener(heard::add);

		list.setName(null);
		assertEquals(0, heard.size());

		list.setName("农家乐");
		assertEquals(1, heard.size());
		assertEquals("农家乐", heard.get(0).getValue());
		assertEquals("农家乐", list.sName);
		assertSame(list, heard.get(0).getSource());
	}
}
