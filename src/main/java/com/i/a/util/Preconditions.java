/*
 * Null-check helper: throws NullPointerException with the given message, otherwise returns the
 * reference.
 */
package com.i.a.util;

public final class Preconditions {
	
	public static <T> T checkNotNull(T reference, String detailMessage) {
        if (reference == null) {
            throw new NullPointerException(detailMessage);
        }
        return reference;
    }
	
}
