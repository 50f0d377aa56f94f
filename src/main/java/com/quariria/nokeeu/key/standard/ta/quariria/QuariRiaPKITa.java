/*
 * Adds certificate operations on top of QuariRiaBaseTa, using the same seEngine, which must
 * already be initialized. Each operation follows the same steps. It turns the byte[] storeId into
 * a string with storeIdToString and maps an int type to a QuaririaCertificateType where needed. It
 * then calls the engine and wraps the result: success carries the engine data, failure carries the
 * engine code. Two private converters copy certificate fields between the standard model and the
 * security library model, one in each direction.
 */
package com.quariria.nokeeu.key.standard.ta.quariria;

import com.quariria.nokeeu.key.pki.bean.DigitalCert;
import com.quariria.nokeeu.key.standard.ta.TAResponse;
import com.quariria.nokeeu.security.CertificateInfo;
import com.quariria.nokeeu.security.Constants;
import com.quariria.nokeeu.security.SubjectPublicKeyInfo;
import com.quariria.nokeeu.security.Validity;

public class QuariRiaPKITa extends QuariRiaBaseTa {

    /**
     * Copies every field from the standard model into a new library CertificateInfo. publicKeyInfo
     * and validity are rebuilt as library objects only when non-null, so a null nested object
     * stays at the new object's default. A null info throws NullPointerException on the first
     * field read.
     */
    private CertificateInfo transformCertificateInfo(com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo info) {
        CertificateInfo tempInfo = new CertificateInfo();
        tempInfo.subject = info.subject;
        tempInfo.issuer = info.issuer;
        if (info.publicKeyInfo != null) {
            com.quariria.nokeeu.security.SubjectPublicKeyInfo subjectPublicKeyInfo = new SubjectPublicKeyInfo();
            subjectPublicKeyInfo.publicKeySize = info.publicKeyInfo.publicKeySize;
            subjectPublicKeyInfo.publicKey = info.publicKeyInfo.publicKey;
            subjectPublicKeyInfo.nistCurve = info.publicKeyInfo.nistCurve;
            subjectPublicKeyInfo.asn1OID = info.publicKeyInfo.asn1OID;
            subjectPublicKeyInfo.publicKeyAlgorithm = info.publicKeyInfo.publicKeyAlgorithm;
            tempInfo.publicKeyInfo = subjectPublicKeyInfo;
        }

        if (info.validity != null) {
            com.quariria.nokeeu.security.Validity validity = new Validity();
            validity.notBefore = info.validity.notBefore;
            validity.notAfter = info.validity.notAfter;
            tempInfo.validity = validity;
        }

        tempInfo.signatureAlgorithm = info.signatureAlgorithm;

        tempInfo.version = info.version;
        tempInfo.commonName = info.commonName;
        tempInfo.serialNumber = info.serialNumber;

        tempInfo.country = info.country;
        tempInfo.organization = info.organization;
        tempInfo.organizationUnit = info.organizationUnit;

        return tempInfo;
    }

    /**
     * Mirror of transformCertificateInfo. It copies from the library model into a new standard
     * model, with the same null handling for publicKeyInfo and validity.
     */
    private com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo transformSECertificateInfo(CertificateInfo info) {
        com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo tempInfo = new com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo();
        tempInfo.subject = info.subject;
        tempInfo.issuer = info.issuer;
        if (info.publicKeyInfo != null) {
            com.quariria.nokeeu.key.standard.ta.certificate.SubjectPublicKeyInfo subjectPublicKeyInfo = new com.quariria.nokeeu.key.standard.ta.certificate.SubjectPublicKeyInfo();
            subjectPublicKeyInfo.publicKeySize = info.publicKeyInfo.publicKeySize;
            subjectPublicKeyInfo.publicKey = info.publicKeyInfo.publicKey;
            subjectPublicKeyInfo.nistCurve = info.publicKeyInfo.nistCurve;
            subjectPublicKeyInfo.asn1OID = info.publicKeyInfo.asn1OID;
            subjectPublicKeyInfo.publicKeyAlgorithm = info.publicKeyInfo.publicKeyAlgorithm;
            tempInfo.publicKeyInfo = subjectPublicKeyInfo;
        }

        if (info.validity != null) {
            com.quariria.nokeeu.key.standard.ta.certificate.Validity validity = new com.quariria.nokeeu.key.standard.ta.certificate.Validity();
            validity.notBefore = info.validity.notBefore;
            validity.notAfter = info.validity.notAfter;
            tempInfo.validity = validity;
        }

        tempInfo.signatureAlgorithm = info.signatureAlgorithm;

        tempInfo.version = info.version;
        tempInfo.commonName = info.commonName;
        tempInfo.serialNumber = info.serialNumber;

        tempInfo.country = info.country;
        tempInfo.organization = info.organization;
        tempInfo.organizationUnit = info.organizationUnit;

        return tempInfo;
    }


    /**
     * Linear search over all enum values that returns the first whose getType equals type, or
     * null. Callers turn null into a failure response. For example, a type with no matching
     * constant gives 9800 in storeCertificate and a common failure in getCertificate.
     */
    private Constants.QuaririaCertificateType getCertificateType(int type) {
        Constants.QuaririaCertificateType certificateType = null;
        for (Constants.QuaririaCertificateType temp : Constants.QuaririaCertificateType.values()) {
            if (temp.getType() == type) {
                certificateType = temp;
                break;
            }
        }

        return certificateType;
    }

    @Override
    public TAResponse deleteDeviceCertificate(byte[] storeId) {
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.deleteDeviceCertificate(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse deleteVehicleCertificate(String identifier) {
        // The identifier is a string already, so it is passed through without storeIdToString.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.deleteVehicleCertificate(identifier);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse storeCertificate(byte[] storeId, DigitalCert certificate) {
        // Both a null certificate and an unknown type return 9800 before the engine is called.
        if (certificate == null) {
            return TAResponse.initFailure(9800);
        }
        com.quariria.nokeeu.security.Constants.QuaririaCertificateType type = getCertificateType(certificate.getType());
        if (type == null) {
            return TAResponse.initFailure(9800);
        }
        // Sends the certificate bytes from getCertData together with the mapped type.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.storeCertificate(storeIdToString(storeId), type, certificate.getCertData());
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse getCertificate(byte[] storeId, int type) {
        Constants.QuaririaCertificateType quaririaCertificateType = getCertificateType(type);
        if (quaririaCertificateType == null) {
            return TAResponse.initCommonFailure();
        }
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.getCertificate(storeIdToString(storeId), quaririaCertificateType);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse getCertificateInfo(byte[] storeId, int type) {
        Constants.QuaririaCertificateType quaririaCertificateType = getCertificateType(type);
        if (quaririaCertificateType == null) {
            return TAResponse.initCommonFailure();
        }

        // The engine fills this object in place. On success the converted copy becomes the
        // response data, not taResponse.data.
        CertificateInfo info = new CertificateInfo();
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.getCertificateInfo(storeIdToString(storeId), quaririaCertificateType, info);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(transformSECertificateInfo(info));
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse generateCSR(byte[] storeId, int type, com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo info) {
        Constants.QuaririaCertificateType quaririaCertificateType = getCertificateType(type);
        if (quaririaCertificateType == null) {
            return TAResponse.initCommonFailure();
        }
        // info is converted before the engine call, so a null info throws there rather than
        // reaching requestCSR.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.requestCSR(storeIdToString(storeId), quaririaCertificateType, transformCertificateInfo(info));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse requestAuthWithCertificate(byte[] storeId) {
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.requestAuthWithCertificate(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }


    @Override
    public TAResponse requestSessionWithCertificate(byte[] storeId, byte[] vehicleCert) {
        // vehicleCert is forwarded unchanged to the engine alongside the converted storeId.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.requestSessionWithCertificate(storeIdToString(storeId), vehicleCert);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse decryptWithCertificate(byte[] storeId, byte[] encryptedData) {
        // The encrypted bytes go to the engine as given; on success the response data holds the
        // engine's output.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.decryptWithCertificate(storeIdToString(storeId), encryptedData);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse encryptWithCertificate(byte[] storeId, byte[] unEncryptData) {
        // Same wrapping as decryptWithCertificate, with the plain bytes as input.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.encryptWithCertificate(storeIdToString(storeId), unEncryptData);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse requestAuthWithSERootCertificate(byte[] storeId) {
        // SE-root variant of requestAuthWithCertificate, with the same storeId conversion and
        // result wrapping.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.requestAuthWithSERootCertificate(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse requestSessionWithSERootCertificate(byte[] storeId, byte[] vehicleCert) {
        // SE-root variant of requestSessionWithCertificate; vehicleCert is forwarded unchanged.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.requestSessionWithSERootCertificate(storeIdToString(storeId), vehicleCert);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }
}
