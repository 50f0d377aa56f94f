/*
 * Holds a status code, -1 until set, plus optional payload bytes.
 */
package com.quariria.security;

public class SecurityResult {
    public int statusCode = -1;
    public byte[] data;
}
