/*
 * Decodes the root-of-trust sequence of an attestation record into its boot key, lock flag, boot
 * state and optional boot hash, reading each field by fixed position.
 */
package com.quariria.nokeeu.security.attestation;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * RootOfTrust ::= SEQUENCE { verifiedBootKey OCTET STRING, deviceLocked BOOLEAN,
 * verifiedBootState ENUMERATED, verifiedBootHash OCTET STRING (optional) }
 */
public class RootOfTrust {
    public enum VerifiedBootState {
        VERIFIED,
        SELF_SIGNED,
        UNVERIFIED,
        FAILED
    }

    public final byte[] verifiedBootKey;
    public final boolean deviceLocked;
    public final VerifiedBootState verifiedBootState;
    public final byte[] verifiedBootHash;

    RootOfTrust(ASN1Sequence sequence) {
        verifiedBootKey = ASN1OctetString.getInstance(sequence.getObjectAt(0)).getOctets();
        deviceLocked = ASN1Boolean.getInstance(sequence.getObjectAt(1)).isTrue();
        int state = ASN1Enumerated.getInstance(sequence.getObjectAt(2)).getValue().intValue();
        // Clamps the enumerated state to the last constant, so 0 gives VERIFIED and both 3 and 7
        // give FAILED.
        verifiedBootState = VerifiedBootState.values()[Math.min(state, VerifiedBootState.values().length - 1)];
        // A three-element sequence gives an empty array for the hash, never null.
        verifiedBootHash = sequence.size() > 3
                ? ASN1OctetString.getInstance(sequence.getObjectAt(3)).getOctets() : new byte[0];
    }
}
