/*
 * Reads the Android key description from an X.509 certificate and splits it into typed fields.
 * Callers first call extractAttestationSequence, which fetches the extension by its OID, unwraps
 * the OCTET STRING that getExtensionValue returns, and parses the DER sequence inside. The
 * constructor then reads eight fixed positions from that sequence and passes the last two to
 * AuthorizationList for the software-enforced and TEE-enforced lists.
 */
package com.quariria.nokeeu.security.attestation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

import java.io.IOException;
import java.security.cert.X509Certificate;

/**
 * The key description in an Android key attestation certificate (extension
 * {@value #KEY_DESCRIPTION_OID}).
 */
public class ParsedAttestationRecord {
    public static final String KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17";

    public enum SecurityLevel {
        SOFTWARE,
        TRUSTED_ENVIRONMENT,
        STRONG_BOX
    }

    public final int attestationVersion;
    public final SecurityLevel attestationSecurityLevel;
    public final int keymasterVersion;
    public final SecurityLevel keymasterSecurityLevel;
    public final byte[] attestationChallenge;
    public final byte[] uniqueId;
    public final AuthorizationList softwareEnforced;
    public final AuthorizationList teeEnforced;

    /**
     * Positions 0 to 7 must all exist and hold the expected types; otherwise getObjectAt or a
     * getInstance call throws.
     */
    public ParsedAttestationRecord(ASN1Sequence sequence) throws IOException {
        attestationVersion = ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue().intValue();
        attestationSecurityLevel = level(sequence.getObjectAt(1));
        keymasterVersion = ASN1Integer.getInstance(sequence.getObjectAt(2)).getValue().intValue();
        keymasterSecurityLevel = level(sequence.getObjectAt(3));
        attestationChallenge = ASN1OctetString.getInstance(sequence.getObjectAt(4)).getOctets();
        uniqueId = ASN1OctetString.getInstance(sequence.getObjectAt(5)).getOctets();
        softwareEnforced = new AuthorizationList(sequence.getObjectAt(6));
        teeEnforced = new AuthorizationList(sequence.getObjectAt(7));
    }

    /**
     * Maps an ENUMERATED to SecurityLevel by ordinal and clamps high values to the last constant:
     * 1 gives TRUSTED_ENVIRONMENT, while 2 and 5 both give STRONG_BOX.
     */
    private static SecurityLevel level(ASN1Encodable encodable) {
        int value = ASN1Enumerated.getInstance(encodable).getValue().intValue();
        return SecurityLevel.values()[Math.min(value, SecurityLevel.values().length - 1)];
    }

    /**
     * The key description of the certificate; IOException when it has none.
     */
    public static ASN1Sequence extractAttestationSequence(X509Certificate certificate) throws IOException {
        byte[] extension = certificate.getExtensionValue(KEY_DESCRIPTION_OID);
        // A missing extension is reported as IOException, the checked type that fromByteArray also
        // throws, so one catch covers both.
        if (extension == null || extension.length == 0) {
            throw new IOException("no attestation extension");
        }
        byte[] octets = ASN1OctetString.getInstance(extension).getOctets();
        return ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(octets));
    }
}
