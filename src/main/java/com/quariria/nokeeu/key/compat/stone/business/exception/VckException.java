package com.quariria.nokeeu.key.compat.stone.business.exception;

public class VckException {
}
