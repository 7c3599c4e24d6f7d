package com.evvitor.aibaopos.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;

/**
 * Object helpers.
 */
public class Utils {

    /** The plain text of a value: numbers without exponent form, null gives "0". */
    public static String getContent(Object value) {
        if (value == null) {
            return "0";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Double || value instanceof Float) {
            return new BigDecimal(value.toString()).toPlainString();
        }
        return value.toString();
    }

    /**
     * A new target built with its no-arg constructor, with every field (superclasses included)
     * that target shares with src copied over; nested objects are shared, not copied.
     */
    public static Object modelAconvertoB(Object src, Class<?> target) {
        try {
            Object copy = target.newInstance();
            for (Class<?> c = target; c != null && c != Object.class; c = c.getSuperclass()) {
                if (!c.isInstance(src)) {
                    continue;
                }
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, field.get(src));
                }
            }
            return copy;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot copy into " + target.getName(), e);
        }
    }
}
