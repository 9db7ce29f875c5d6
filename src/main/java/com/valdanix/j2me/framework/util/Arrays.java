/*
 * Linear search using each element's equals; a null element throws.
 */
package com.valdanix.j2me.framework.util;

public class Arrays {
	public static boolean contains(Object[] array, Object value) {
		for(int i = 0; i < array.length; i++) {
			if(array[i].equals(value)) return true;
		}
		return false;
	}
}
