/*
 * Carries three session byte arrays as public fields, with no logic.
 */
package com.quariria.nokeeu.security;

class SessionKeyInfo {
    public byte[] encKey;
    public byte[] iv;
    public byte[] hmacKey;
}
