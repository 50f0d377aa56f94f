package com.quariria.nokeeu.key.config.vehiclecommand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a constant of a result-code table: its text and, where one is mapped, its value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DKValue {
    String description() default "";

    String value() default "";
}
