package com.quariria.nokeeu.key.pki.bean;

/**
 * A certificate to store: its kind (Constants.QuaririaCertificateType number) and DER bytes.
 */
public class DigitalCert {
    private final int type;
    private final byte[] certData;

    public DigitalCert(int type, byte[] certData) {
        this.type = type;
        this.certData = certData;
    }

    public int getType() {
        return type;
    }

    public byte[] getCertData() {
        return certData;
    }
}
