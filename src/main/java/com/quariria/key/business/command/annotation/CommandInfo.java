/*
 * A runtime-retained annotation carrying a command's type, code, flag and sub-code, each
 * defaulting to zero.
 */
package com.quariria.key.business.command.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CommandInfo {
    byte type() default 0x00;
    short code() default 0x0000;
    byte flag() default 0x00;
    byte subCode() default 0x00;
}
