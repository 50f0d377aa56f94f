/*
 * Parses the DER-encoded application identity from an attestation record into package name and
 * version pairs plus signature digests. The constructor expects a sequence whose first element is
 * a set of package-info sequences, each decoded by the nested class, and whose second is a set of
 * octet strings copied out as byte arrays. A mistyped or missing element makes a getInstance or
 * getObjectAt call throw, so no half-filled object is returned.
 */
package com.quariria.nokeeu.security.attestation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * AttestationApplicationId ::= SEQUENCE { packageInfos SET OF AttestationPackageInfo,
 * signatureDigests SET OF OCTET STRING }
 */
public class AttestationApplicationId {
    public static class AttestationPackageInfo {
        public final String packageName;
        public final long version;

        AttestationPackageInfo(ASN1Sequence sequence) {
            // The name bytes are decoded as UTF-8, and the version is narrowed with
            // BigInteger.longValue, which keeps only the low 64 bits of a larger value.
            packageName = new String(ASN1OctetString.getInstance(sequence.getObjectAt(0)).getOctets(), StandardCharsets.UTF_8);
            version = ASN1Integer.getInstance(sequence.getObjectAt(1)).getValue().longValue();
        }
    }

    public final List<AttestationPackageInfo> packageInfos = new ArrayList<>();
    public final List<byte[]> signatureDigests = new ArrayList<>();

    AttestationApplicationId(byte[] der) throws IOException {
        ASN1Sequence sequence = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(der));
        for (ASN1Encodable info : ASN1Set.getInstance(sequence.getObjectAt(0))) {
            packageInfos.add(new AttestationPackageInfo(ASN1Sequence.getInstance(info)));
        }
        for (ASN1Encodable digest : ASN1Set.getInstance(sequence.getObjectAt(1))) {
            signatureDigests.add(ASN1OctetString.getInstance(digest).getOctets());
        }
    }
}
