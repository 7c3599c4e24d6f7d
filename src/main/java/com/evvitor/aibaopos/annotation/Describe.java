/*
 * Runtime-retained field annotation with three required strings, fieldName, getMethod and
 * describe; since none has a default, every use must give all three.
 */
package com.evvitor.aibaopos.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field that a label template can show: its name, its getter and the text the user
 * picks it by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Describe {
    String fieldName();

    String getMethod();

    String describe();
}
