package com.quariria.key.config.vehiclecommand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The values of a command constant per protocol version; SpecialCommand.getValue reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DKValues {
    String description() default "";

    DKValue[] values();
}
