/*
 * Dumps an object's field values to the log through reflection, for debugging.
 */
package com.pelsalio.tangqu.utils;

import com.pelsalio.app.utils.CWLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Debug output of an object's fields through reflection.
 */
public class ReflectUtil {

    /**
     * Logs "Class{field=value, ...}" with the instance fields of obj, inherited ones included.
     */
    public static void print(Object obj) {
        if (obj == null) {
            CWLog.i("ReflectUtil", "null");
            return;
        }
        StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName()).append('{');
        // Walks from the runtime class up through each superclass and stops before Object, so
        // inherited fields are listed after the subclass's own fields.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed to read private fields; without it field.get throws
                // IllegalAccessException.
                field.setAccessible(true);
                try {
                    sb.append(field.getName()).append('=').append(field.get(obj)).append(", ");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        CWLog.i("ReflectUtil", sb.append('}').toString());
    }
}
