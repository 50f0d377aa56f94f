/*
 * Carries two public keys and a signature as public byte-array fields.
 */
package com.quariria.nokeeu.security;

class SessionSERootPacket {
    public byte[] pubKey1;
    public byte[] pubKey2;
    public byte[] sign;
}
