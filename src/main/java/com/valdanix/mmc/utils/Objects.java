/*
 * Returns the first non-null argument, throwing IllegalArgumentException when every argument is
 * null or none are given.
 */
package com.valdanix.mmc.utils;

public class Objects {
	public static <T> T firstNotNull(T... params) {
		for(T o : params){
			if(o != null){
				return o;
			}
		}
		throw new IllegalArgumentException();
	}

}
