package com.quariria.nokeeu.key.business.command.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The message id of a protocol class under one GATT protocol version.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface GattProtocol {
    int messageId();

    int version() default 0;
}
