/*
 * A runtime-retained annotation that binds a class to a protocol class and its CommandInfo; with
 * @Inherited, subclasses of an annotated class report the same binding through reflection.
 */
package com.quariria.key.business.command.annotation;

import com.quariria.key.ble.bean.IBaseProtocol;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolBinding {
    /**
     * When unset, this defaults to the IBaseProtocol interface itself.
     */
    Class<? extends IBaseProtocol> protocol() default IBaseProtocol.class;

    CommandInfo info() default @CommandInfo;
}
