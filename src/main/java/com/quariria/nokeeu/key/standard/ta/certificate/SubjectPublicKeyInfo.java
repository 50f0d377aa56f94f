package com.quariria.nokeeu.key.standard.ta.certificate;

public class SubjectPublicKeyInfo {
    public int publicKeySize;
    public byte[] publicKey;
    public String nistCurve;
    public String asn1OID;
    public String publicKeyAlgorithm;
}
