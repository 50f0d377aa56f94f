/*
 * Carries three byte arrays as public fields, with no logic.
 */
package com.quariria.nokeeu.security;

class SessionPacket {
    public byte[] fp;
    public byte[] pubKey;
    public byte[] sign;
}
