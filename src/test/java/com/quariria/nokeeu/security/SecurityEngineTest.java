/*
 * Checks that SecurityEngine's certificate session for a vehicle ends when the device certificate
 * for that vehicle is deleted. The test requests a device CSR, opens a session with a freshly
 * built self-signed vehicle certificate, and confirms encryption works. It then deletes the device
 * certificate and expects encryption to fail with ERROR_NO_SESSION. SecurityEngine.destroy is
 * called after each test, pairing with the create inside it.
 */
package com.quariria.nokeeu.security;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;

/** The nokeeu engine's certificate session, and what deleting the device certificate ends. */
@RunWith(RobolectricTestRunner.class)
public class SecurityEngineTest {

    @After
    public void destroy() {
        SecurityEngine.destroy();
    }

    /** A vehicle certificate (self-signed, EC P-256). */
    private static byte[] vehicleCertificate() throws Exception {
        // Builds a DER X.509 certificate by hand: a TBSCertificate whose issuer equals its
        // subject, signed by the private half of the pair whose public key it carries.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        // The same AlgorithmIdentifier goes into the TBS part and into the outer sequence, so both
        // name ECDSA with SHA-256, the algorithm used to sign below.
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(1));
        tbs.setIssuer(new X500Name("CN=vehicle"));
        tbs.setSubject(new X500Name("CN=vehicle"));
        // Valid from one minute ago (60000 ms) to one day ahead (86400000 ms), so the certificate
        // is current when the engine reads it, with slack for clock differences.
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000)));
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        TBSCertificate certificate = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(pair.getPrivate());
        // Only the DER encoding of the TBS part is signed; the outer sequence then joins the TBS
        // part, the algorithm and the signature bits.
        signature.update(certificate.getEncoded(ASN1Encoding.DER));
        return new DERSequence(new ASN1Encodable[] {certificate, algorithm, new DERBitString(signature.sign())})
                .getEncoded(ASN1Encoding.DER);
    }

    @Test
    public void deletedDeviceCertificateEndsItsSession() throws Exception {
        SecurityEngine engine = SecurityEngine.create(RuntimeEnvironment.getApplication());
        CertificateInfo info = new CertificateInfo();
        info.commonName = "phone";
        // Order here: device CSR first, then the vehicle session, then a first encrypt proving the
        // session works.
        assertEquals(0, engine.requestCSR("vin-1", Constants.QuaririaCertificateType.DEVICE, info).code);
        assertEquals(0, engine.requestSessionWithCertificate("vin-1", vehicleCertificate()).code);
        assertEquals(0, engine.encryptWithCertificate("vin-1", new byte[] {1, 2, 3}).code);

        assertEquals(0, engine.deleteDeviceCertificate("vin-1").code);

        // The same encrypt that succeeded before now fails, so the deletion ended the session and
        // not only the certificate.
        assertEquals(SecurityEngine.ERROR_NO_SESSION, engine.encryptWithCertificate("vin-1", new byte[] {1, 2, 3}).code);
    }
}
