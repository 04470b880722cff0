package com.selnedor.lib.util;

import java.lang.reflect.Field;

/**
 * Walks from the object's class up through its superclasses, excluding Object. A subclass field
 * shadows one of the same name above it.
 */
public class ReflectionUtils {
	public static Object getFieldValue(Object object, String fieldName)
	{
		Class<?> clazz = object.getClass();
	    
		while(clazz != Object.class) {
		    try {
			    Field field = clazz.getDeclaredField(fieldName);
			    field.setAccessible(true);
			    return field.get(object);
		    } catch(Exception e) { }
		    
		    // Try Superclass
		    clazz = clazz.getSuperclass();
	    }

		// Null means either no such field was readable or the field holds null.
		return null;
	}
}
