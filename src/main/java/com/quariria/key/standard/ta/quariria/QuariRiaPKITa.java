/*
 * Forwards certificate operations to the inherited seEngine and maps each engine TAResponse to the
 * standard one, carrying data on success and the engine code on failure. Methods that take an int
 * certificate type first resolve it to the engine's QuaririaCertificateType through
 * getCertificateType, and they fail without calling the engine when nothing matches. Certificate
 * descriptions cross between the standard and engine CertificateInfo classes through two
 * field-by-field converters: one for CSR input and one for returned info. Like every method here,
 * this relies on seEngine already being created by init.
 */
package com.quariria.key.standard.ta.quariria;

import com.quariria.key.pki.bean.DigitalCert;
import com.quariria.key.standard.ta.TAResponse;
import com.quariria.security.CertificateInfo;
import com.quariria.security.Constants;
import com.quariria.security.SubjectPublicKeyInfo;
import com.quariria.security.Validity;

public class QuariRiaPKITa extends QuariRiaBaseTa{

    /**
     * encData goes to the engine unchanged under the store id's string, and the engine's result
     * bytes become the response data.
     */
    @Override
    public TAResponse decryptWithCertificate(byte[] storeId, byte[] encData) {
        com.quariria.security.TAResponse taResponse = seEngine.decryptWithCertificate(storeIdToString(storeId), encData);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * Deletion here is keyed by store id, whereas deleteVehicleCertificate takes a certificate id
     * string.
     */
    @Override
    public TAResponse deleteDeviceCertificate(byte[] storeId) {
        com.quariria.security.TAResponse taResponse = seEngine.deleteDeviceCertificate(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * This is the only method that does not go through storeIdToString; certId reaches the engine
     * exactly as given, including null.
     */
    @Override
    public TAResponse deleteVehicleCertificate(String certId) {
        com.quariria.security.TAResponse taResponse = seEngine.deleteVehicleCertificate(certId);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAResponse encryptWithCertificate(byte[] storeId, byte[] clearData) {
        com.quariria.security.TAResponse taResponse = seEngine.encryptWithCertificate(storeIdToString(storeId), clearData);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * An unmatched certType returns initCommonFailure with no engine call. A matching type is sent
     * with info converted by transformCertificateInfo, which reads info's fields directly, so info
     * must be non-null.
     */
    @Override
    public TAResponse generateCSR(byte[] storeId, int certType, com.quariria.key.standard.ta.certificate.CertificateInfo info) {
        Constants.QuaririaCertificateType type = getCertificateType(certType);
        if (type == null) {
            return TAResponse.initCommonFailure();
        }
        com.quariria.security.TAResponse taResponse = seEngine.requestCSR(storeIdToString(storeId), type, transformCertificateInfo(info));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * Type resolution works as in generateCSR: an unknown certType yields a common failure, and
     * otherwise the engine's data for that store id and type is returned.
     */
    @Override
    public TAResponse getCertificate(byte[] storeId, int certType) {
        Constants.QuaririaCertificateType type = getCertificateType(certType);
        if (type == null) {
            return TAResponse.initCommonFailure();
        }
        com.quariria.security.TAResponse taResponse = seEngine.getCertificate(storeIdToString(storeId), type);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * Unlike the other getters, the engine fills a CertificateInfo created here instead of
     * returning data. On success that object, converted by transformSECertificateInfo, becomes the
     * response data, and taResponse.data is ignored.
     */
    @Override
    public TAResponse getCertificateInfo(byte[] storeId, int certType) {
        Constants.QuaririaCertificateType type = getCertificateType(certType);
        if (type == null) {
            return TAResponse.initCommonFailure();
        }
        CertificateInfo quaririaCertInfo = new CertificateInfo();
        com.quariria.security.TAResponse taResponse = seEngine.getCertificateInfo(storeIdToString(storeId), type, quaririaCertInfo);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(transformSECertificateInfo(quaririaCertInfo));
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * This and requestAuthWithSERootCertificate differ only in the engine call they make; both
     * take just the store id.
     */
    @Override
    public TAResponse requestAuthWithCertificate(byte[] storeId) {
        com.quariria.security.TAResponse taResponse = seEngine.requestAuthWithCertificate(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAResponse requestAuthWithSERootCertificate(byte[] storeId) {
        com.quariria.security.TAResponse taResponse = seEngine.requestAuthWithSERootCertificate(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * sessionParam is passed through untouched; the paired SE-root variant below follows the same
     * path with a different engine call.
     */
    @Override
    public TAResponse requestSessionWithCertificate(byte[] storeId, byte[] sessionParam) {
        com.quariria.security.TAResponse taResponse = seEngine.requestSessionWithCertificate(storeIdToString(storeId), sessionParam);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAResponse requestSessionWithSERootCertificate(byte[] storeId, byte[] sessionParam) {
        com.quariria.security.TAResponse taResponse = seEngine.requestSessionWithSERootCertificate(storeIdToString(storeId), sessionParam);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * A null cert and an unknown type both fail with code 9800, whereas generateCSR,
     * getCertificate and getCertificateInfo return a common failure for an unknown type.
     */
    @Override
    public TAResponse storeCertificate(byte[] storeId, DigitalCert digitalCert) {
        if (digitalCert == null) {
            return TAResponse.initFailure(9800);
        }
        Constants.QuaririaCertificateType type = getCertificateType(digitalCert.getType());
        if (type == null) {
            return TAResponse.initFailure(9800);
        }
        com.quariria.security.TAResponse taResponse = seEngine.storeCertificate(storeIdToString(storeId), type, digitalCert.getCertData());
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    /**
     * Scans every enum constant in declaration order and returns the first whose getType equals
     * the argument. Null means no match, and each caller checks for null before using the result.
     */
    private Constants.QuaririaCertificateType getCertificateType(int type) {
        for (Constants.QuaririaCertificateType t : Constants.QuaririaCertificateType.values()) {
            if (t.getType() == type) {
                return t;
            }
        }
        return null;
    }

    /**
     * Builds a new engine CertificateInfo from the standard one. Nested publicKeyInfo and validity
     * get fresh engine objects only when the source has them, and otherwise keep the new object's
     * defaults. Values are assigned rather than duplicated, so any arrays or mutable objects are
     * shared with the source.
     */
    private CertificateInfo transformCertificateInfo(com.quariria.key.standard.ta.certificate.CertificateInfo ta5CertInfo) {
        CertificateInfo certInfo = new CertificateInfo();
        certInfo.subject = ta5CertInfo.subject;
        certInfo.issuer = ta5CertInfo.issuer;
        if (ta5CertInfo.publicKeyInfo != null) {
            SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo();
            com.quariria.key.standard.ta.certificate.SubjectPublicKeyInfo ta5KeyInfo = ta5CertInfo.publicKeyInfo;
            publicKeyInfo.publicKeySize = ta5KeyInfo.publicKeySize;
            publicKeyInfo.publicKey = ta5KeyInfo.publicKey;
            publicKeyInfo.nistCurve = ta5KeyInfo.nistCurve;
            publicKeyInfo.asn1OID = ta5KeyInfo.asn1OID;
            publicKeyInfo.publicKeyAlgorithm = ta5KeyInfo.publicKeyAlgorithm;
            certInfo.publicKeyInfo = publicKeyInfo;
        }
        if (ta5CertInfo.validity != null) {
            Validity v = new Validity();
            com.quariria.key.standard.ta.certificate.Validity ta5Validity = ta5CertInfo.validity;
            v.notBefore = ta5Validity.notBefore;
            v.notAfter = ta5Validity.notAfter;
            certInfo.validity = v;
        }
        certInfo.signatureAlgorithm = ta5CertInfo.signatureAlgorithm;
        certInfo.version = ta5CertInfo.version;
        certInfo.commonName = ta5CertInfo.commonName;
        certInfo.serialNumber = ta5CertInfo.serialNumber;
        certInfo.country = ta5CertInfo.country;
        certInfo.organization = ta5CertInfo.organization;
        certInfo.organizationUnit = ta5CertInfo.organizationUnit;
        return certInfo;
    }

    /**
     * Mirrors transformCertificateInfo in the other direction and copies the same field set, so a
     * field added to either CertificateInfo class must be added to both converters or it is
     * dropped on the way through.
     */
    private com.quariria.key.standard.ta.certificate.CertificateInfo transformSECertificateInfo(CertificateInfo seCertInfo) {
        com.quariria.key.standard.ta.certificate.CertificateInfo certInfo = new com.quariria.key.standard.ta.certificate.CertificateInfo();
        certInfo.subject = seCertInfo.subject;
        certInfo.issuer = seCertInfo.issuer;
        if (seCertInfo.publicKeyInfo != null) {
            com.quariria.key.standard.ta.certificate.SubjectPublicKeyInfo ta5KeyInfo = new com.quariria.key.standard.ta.certificate.SubjectPublicKeyInfo();
            SubjectPublicKeyInfo publicKeyInfo = seCertInfo.publicKeyInfo;
            ta5KeyInfo.publicKeySize = publicKeyInfo.publicKeySize;
            ta5KeyInfo.publicKey = publicKeyInfo.publicKey;
            ta5KeyInfo.nistCurve = publicKeyInfo.nistCurve;
            ta5KeyInfo.asn1OID = publicKeyInfo.asn1OID;
            ta5KeyInfo.publicKeyAlgorithm = publicKeyInfo.publicKeyAlgorithm;
            certInfo.publicKeyInfo = ta5KeyInfo;
        }
        if (seCertInfo.validity != null) {
            com.quariria.key.standard.ta.certificate.Validity ta5Validity = new com.quariria.key.standard.ta.certificate.Validity();
            Validity validity = seCertInfo.validity;
            ta5Validity.notBefore = validity.notBefore;
            ta5Validity.notAfter = validity.notAfter;
            certInfo.validity = ta5Validity;
        }
        certInfo.signatureAlgorithm = seCertInfo.signatureAlgorithm;
        certInfo.version = seCertInfo.version;
        certInfo.commonName = seCertInfo.commonName;
        certInfo.serialNumber = seCertInfo.serialNumber;
        certInfo.country = seCertInfo.country;
        certInfo.organization = seCertInfo.organization;
        certInfo.organizationUnit = seCertInfo.organizationUnit;
        return certInfo;
    }
}
