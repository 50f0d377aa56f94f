package com.quariria.nokeeu.key.business.command.annotation;

import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a BLE protocol class: its message ids per GATT version and the class its reply is read into.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandProtocol {
    String description() default "";

    GattProtocol[] gattProtocolArray() default {};

    Class<? extends IBaseProtocol> responseClass() default IBaseProtocol.class;
}
