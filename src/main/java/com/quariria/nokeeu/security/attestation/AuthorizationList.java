/*
 * Turns the authorization list of an attestation record into typed fields. The constructor walks
 * the sequence once, unwraps each explicitly tagged entry, and lets the tag number pick the field:
 * integer sets, integers as long, presence-only flags, raw octet strings, or the nested
 * RootOfTrust and AttestationApplicationId parsers. Tags that never appear leave their field
 * absent or false, unknown tags are skipped, and a tag that appears twice keeps the later value. A
 * value of the wrong ASN.1 type makes its getInstance call throw, so no partly filled list leaves
 * the constructor.
 */
package com.quariria.nokeeu.security.attestation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The key's authorizations of an attestation record: a sequence of explicitly tagged entries
 * (tag numbers of the Android key attestation schema).
 */
public class AuthorizationList {
    /**
     * Filled through intSet from SET OF INTEGER entries; an empty set gives a present Optional
     * holding an empty set, which differs from absent.
     */
    public Optional<Set<Integer>> purpose = Optional.absent();
    public Optional<Set<Integer>> digest = Optional.absent();
    public Optional<Set<Integer>> padding = Optional.absent();
    /**
     * Single INTEGER entries, narrowed with BigInteger.longValue, which keeps only the low 64 bits
     * of larger values.
     */
    public Optional<Long> algorithm = Optional.absent();
    public Optional<Long> keySize = Optional.absent();
    public Optional<Long> ecCurve = Optional.absent();
    public Optional<Long> rsaPublicExponent = Optional.absent();
    public Optional<Long> activeDateTime = Optional.absent();
    public Optional<Long> originationExpireDateTime = Optional.absent();
    public Optional<Long> usageExpireDateTime = Optional.absent();
    public Optional<Long> userAuthType = Optional.absent();
    public Optional<Long> authTimeout = Optional.absent();
    public Optional<Long> creationDateTime = Optional.absent();
    public Optional<Long> origin = Optional.absent();
    public Optional<Long> osVersion = Optional.absent();
    public Optional<Long> osPatchLevel = Optional.absent();
    public Optional<Long> vendorPatchLevel = Optional.absent();
    public Optional<Long> bootPatchLevel = Optional.absent();
    /**
     * Each flag is true exactly when its tag occurs; the tagged value itself is never read.
     */
    public boolean rollbackResistance;
    public boolean noAuthRequired;
    public boolean allowWhileOnBody;
    public boolean trustedUserPresenceRequired;
    public boolean trustedConfirmationRequired;
    public boolean unlockedDeviceRequired;
    public boolean allApplications;
    /**
     * Set by tag 703, independent of rollbackResistance, which tag 303 sets.
     */
    public boolean rollbackResistant;
    /**
     * Raw OCTET STRING contents, left undecoded.
     */
    public Optional<byte[]> applicationId = Optional.absent();
    /**
     * Holds the bytes that tag 709 carried; attestationApplicationId holds the same bytes parsed.
     */
    public Optional<byte[]> attestationApplicationIdBytes = Optional.absent();
    public Optional<byte[]> attestationIdBrand = Optional.absent();
    public Optional<byte[]> attestationIdDevice = Optional.absent();
    public Optional<byte[]> attestationIdProduct = Optional.absent();
    public Optional<byte[]> attestationIdSerial = Optional.absent();
    public Optional<byte[]> attestationIdImei = Optional.absent();
    public Optional<byte[]> attestationIdMeid = Optional.absent();
    public Optional<byte[]> attestationIdManufacturer = Optional.absent();
    public Optional<byte[]> attestationIdModel = Optional.absent();
    public Optional<RootOfTrust> rootOfTrust = Optional.absent();
    public Optional<AttestationApplicationId> attestationApplicationId = Optional.absent();

    /**
     * Package-private, so only code in this package, such as ParsedAttestationRecord for its two
     * lists, can build one.
     */
    AuthorizationList(ASN1Encodable encodable) throws IOException {
        for (ASN1Encodable element : ASN1Sequence.getInstance(encodable)) {
            ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(element);
            // The base object of the explicit tag is the actual INTEGER, SET, OCTET STRING or
            // SEQUENCE; an element that is not a tagged object makes ASN1TaggedObject.getInstance
            // throw.
            ASN1Primitive value = tagged.getExplicitBaseObject().toASN1Primitive();
            // Only the tag number picks the field; for example, tag 2 fills algorithm and tag 3
            // fills keySize, whatever order the entries arrive in.
            switch (tagged.getTagNo()) {
                case 1:
                    purpose = Optional.of(intSet(value));
                    break;
                case 5:
                    digest = Optional.of(intSet(value));
                    break;
                case 6:
                    padding = Optional.of(intSet(value));
                    break;
                case 2:
                    algorithm = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 3:
                    keySize = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 10:
                    ecCurve = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 200:
                    rsaPublicExponent = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 400:
                    activeDateTime = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 401:
                    originationExpireDateTime = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 402:
                    usageExpireDateTime = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 504:
                    userAuthType = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 505:
                    authTimeout = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 701:
                    creationDateTime = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 702:
                    origin = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 705:
                    osVersion = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 706:
                    osPatchLevel = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 718:
                    vendorPatchLevel = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 719:
                    bootPatchLevel = Optional.of(ASN1Integer.getInstance(value).getValue().longValue());
                    break;
                case 303:
                    rollbackResistance = true;
                    break;
                case 503:
                    noAuthRequired = true;
                    break;
                case 506:
                    allowWhileOnBody = true;
                    break;
                case 507:
                    trustedUserPresenceRequired = true;
                    break;
                case 508:
                    trustedConfirmationRequired = true;
                    break;
                case 509:
                    unlockedDeviceRequired = true;
                    break;
                case 600:
                    allApplications = true;
                    break;
                case 703:
                    rollbackResistant = true;
                    break;
                case 601:
                    // Kept as raw bytes, unlike tag 709, whose bytes are also parsed.
                    applicationId = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 709:
                    // The identity is parsed from the very bytes just stored, so both fields
                    // describe the same content; malformed content throws out of this constructor.
                    attestationApplicationIdBytes = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    attestationApplicationId = Optional.of(new AttestationApplicationId(attestationApplicationIdBytes.get()));
                    break;
                case 710:
                    attestationIdBrand = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 711:
                    attestationIdDevice = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 712:
                    attestationIdProduct = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 713:
                    attestationIdSerial = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 714:
                    attestationIdImei = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 715:
                    attestationIdMeid = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 716:
                    attestationIdManufacturer = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 717:
                    attestationIdModel = Optional.of(ASN1OctetString.getInstance(value).getOctets());
                    break;
                case 704:
                    // Parsed at once; a short or mistyped root-of-trust sequence throws here.
                    rootOfTrust = Optional.of(new RootOfTrust(ASN1Sequence.getInstance(value)));
                    break;
                // Unrecognised tag numbers are ignored, so entries outside this switch never cause
                // a failure.
                default:
                    break;
            }
        }
    }

    /**
     * Collects a SET OF INTEGER into a HashSet, so duplicates collapse and order is lost; for
     * example, {2, 3, 2} yields {2, 3}. Each INTEGER is narrowed with intValue, which keeps its
     * low 32 bits.
     */
    private static Set<Integer> intSet(ASN1Primitive value) {
        Set<Integer> result = new HashSet<>();
        for (ASN1Encodable item : ASN1Set.getInstance(value)) {
            result.add(ASN1Integer.getInstance(item).getValue().intValue());
        }
        return result;
    }
}
