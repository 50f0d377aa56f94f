package com.quariria.nokeeu.security;

/**
 * Validity period in milliseconds since the epoch.
 */
public class Validity {
    public long notBefore;
    public long notAfter;
}
