/*
 * A subclass whose two constructors both keep the inherited default code of 9800.
 */
package com.quariria.security.error;

public final class SpecificCodeException extends CodeException {

    public SpecificCodeException() {
    }

    // 仍使用父类的默认错误码
    public SpecificCodeException(byte marker) {
    }

}
