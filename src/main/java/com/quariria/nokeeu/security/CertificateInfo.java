/*
 * Plain certificate fields. getCertificateInfo fills them from a stored certificate; requestCSR
 * reads the country, organization, unit and common name.
 */
package com.quariria.nokeeu.security;

public class CertificateInfo {
    public String subject;
    public String issuer;
    public SubjectPublicKeyInfo publicKeyInfo;
    public Validity validity;
    public String signatureAlgorithm;
    public int version;
    public String commonName;
    public String serialNumber;
    public String country;
    public String organization;
    public String organizationUnit;
}
