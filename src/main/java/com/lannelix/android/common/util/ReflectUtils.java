/*
 * Reflection helpers that read, write and invoke members by name, including private ones, by
 * searching the given class and then each superclass in turn. The private lookups getField and
 * getMethod do that search. Every public accessor resolves its member through one of them, calls
 * setAccessible(true) so private and protected members can be used, then reads, writes or invokes
 * it. Instance variants start the search at the object's runtime class, while static variants
 * start at the class passed in.
 */
package com.lannelix.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
    /**
     * Recurses up the superclass chain; once the root class is reached without a match, its
     * NoSuchFieldException is rethrown to the caller.
     */
    private static Field getField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        try {
            return cls.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            if (cls.getSuperclass() == null) {
                throw e;
            }
            return getField(cls.getSuperclass(), fieldName);
        }
    }

    /**
     * getDeclaredMethod needs an exact parameter type match, so an int parameter must be given as
     * int.class, not Integer.class.
     */
    private static Method getMethod(Class<?> cls, String methodName, Class<?>[] paramTypes) throws NoSuchMethodException {
        try {
            return cls.getDeclaredMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            if (cls.getSuperclass() != null) {
                return getMethod(cls.getSuperclass(), methodName, paramTypes);
            }
            throw e;
        }
    }

    public static Object getFieldValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(obj.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }
    
    /**
     * Collects the declared fields of this class first, then those of its superclasses, stopping
     * at Object; a field shadowed in a subclass appears once per declaring class.
     */
    public static List<Field> getFields(Class<?> clazz) {
    	List<Field> fieldList = new ArrayList<Field>();
    	Field[] fields = clazz.getDeclaredFields();
    	for (Field field : fields) {
    		fieldList.add(field);
    	}
    	if (clazz != Object.class && clazz.getSuperclass() != null) {
    		fieldList.addAll(getFields(clazz.getSuperclass()));
    	}
    	return fieldList;
    }
    

    public static Object getStaticFieldValue(Class<?> cls, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(cls, fieldName);
        field.setAccessible(true);
        // The receiver is ignored when the field is static, so passing the Class object itself
        // works.
        return field.get(cls);
    }

    public static Object invokeMethod(Object obj, String methodName, Class<?>[] paramTypes,
            Object[] params) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = getMethod(obj.getClass(), methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(obj, params);
    }

    public static Object invokeStaticMethod(Class<?> cls, String methodName, Class<?>[] paramTypes,
            Object[] params) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = getMethod(cls, methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(cls, params);
    }

    public static void setFieldValue(Object obj, String fieldName, Object newValue) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(obj.getClass(), fieldName);
        field.setAccessible(true);
        field.set(obj, newValue);
    }

    public static void setStaticFieldValue(Class<?> cls, String fieldName, Object newValue) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(cls, fieldName);
        field.setAccessible(true);
        field.set(cls, newValue);
    }
}
