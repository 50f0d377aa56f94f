package com.quariria.nokeeu.key.standard.ta.certificate;

/**
 * Validity period in milliseconds since the epoch.
 */
public class Validity {
    public long notBefore;
    public long notAfter;
}
