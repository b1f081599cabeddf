package com.ixleza.internals.reflection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleza.pdfdoc.midlevel.ReflectionUtil;

import java.awt.Point;

import org.junit.jupiter.api.Test;

class ReflectionTest {

	public static class Bean {
		private int size;
		public int Width;

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

	@Test
	void castsAndProperties() {
		assertNull(TypeCast.as("x", Integer.class));
		String s = TypeCast.as("x", String.class);
		assertEquals("x", s);
		Bean bean = new Bean();
		PropertyAccessor size = PropertyAccessor.fromName(Bean.class, "SIZE");
		size.setValue(bean, 4);
		assertEquals(4, size.getValue(bean));
		assertNull(PropertyAccessor.fromName(Bean.class, "missing"));
	}

	@Test
	void memberNamesMatchExactlyThenIgnoringCase() {
		assertEquals("Width", ReflectionUtil.fieldName(Bean.class, "width"));
		assertEquals("getX", ReflectionUtil.resolveMethodName("GETX", Point.class, new Class<?>[0]));
		assertEquals("getSize", ReflectionUtil.resolveMethodName("getSize", Bean.class, new Class<?>[0]));
	}
}
