package com.gallavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 14: MyList tells its listeners when its name is set. */
public class MyListTest {
	@Test
	public void aListenerHearsSetNameWithTheNameOnceItIsSetAndNothingBefore() {
		MyList list = new MyList();
		List<NotNullEvent> heard = new ArrayList<NotNullEvent>();
		list.addNotNullListener(heard::add);

		list.setName("农家乐");
		assertEquals(0, heard.size());

		list.sName = "采摘";
		list.setName("农家乐");
		assertEquals(1, heard.size());
		assertEquals("采摘", heard.get(0).getValue());
		assertSame(list, heard.get(0).getSource());
	}
}
