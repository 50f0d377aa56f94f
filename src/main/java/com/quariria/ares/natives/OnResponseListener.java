package com.quariria.ares.natives;

/**
 * The answer listener of AresNative.native_execute. No Java code calls native_execute, so it has
 * no members here.
 */
public interface OnResponseListener {
}
