/*
 * Equality that accepts nulls, and one hash computed over several values in their given order.
 */
package com.eldavik.im.base.util;

import java.util.Arrays;

public final class ObjectUtils {

	private ObjectUtils() {
	}

	public static boolean isEqual(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	public static int hashCodeOf(Object... values) {
		return Arrays.hashCode(values);
	}
}
