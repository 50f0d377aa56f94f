/*
 * Plain data holder for a public key: its bytes, size, curve name, OID and algorithm.
 */
package com.quariria.nokeeu.security;

public class SubjectPublicKeyInfo {
    public int publicKeySize;
    public byte[] publicKey;
    public String nistCurve;
    public String asn1OID;
    public String publicKeyAlgorithm;
}
