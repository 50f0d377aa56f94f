package com.quariria.nokeeu.security.operator.exception;

public class TAUnavailableException {
}
