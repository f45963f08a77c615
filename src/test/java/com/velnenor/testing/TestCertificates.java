/*
 * Builds the EC key pairs, X.509 certificates and CRLs that the authentication tests chain
 * together, using Bouncy Castle builders signed with SHA256withECDSA. A certificate names its
 * issuer by copying the issuer certificate's encoded subject, so a child's issuer field equals its
 * parent's subject; a null issuer gives a self-signed certificate. Serial numbers come from one
 * shared counter, so certificates made in the same run never share a serial. This lets a CRL
 * revoke one specific certificate by serial.
 */
package com.velnenor.testing;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Makes EC keys, certificates with the 1.2.3.4 authentication extension, and CRLs. */
public final class TestCertificates {
    /**
     * One day in milliseconds, 86,400,000, typed as long so the validity arithmetic below stays in
     * long.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * incrementAndGet makes the first serial 1001, and the atomic counter keeps values distinct
     * even across threads.
     */
    private static final AtomicLong SERIAL = new AtomicLong(1000);

    private TestCertificates() {
    }

    public static KeyPair keyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // Requests 256-bit EC keys.
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder("SHA256withECDSA").build(key);
    }

    /**
     * A certificate for subjectKeys, signed by issuerKey as issuerName (itself when issuer is
     * null), valid from notBefore for a year; authentication is the extension's text or null.
     */
    public static X509Certificate certificate(String subject, KeyPair subjectKeys,
            X509Certificate issuer, PrivateKey issuerKey, boolean ca, String authentication,
            Date notBefore) throws Exception {
        X500Name subjectName = new X500Name("CN=" + subject);
        // Re-reading the issuer's encoded subject makes this certificate's issuer field equal to
        // the parent's subject name.
        X500Name issuerName = issuer == null ? subjectName
                : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
        // Validity runs 365 days from notBefore. With the default start one day back, a new
        // certificate is valid now and for 364 more days.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName,
                BigInteger.valueOf(SERIAL.incrementAndGet()), notBefore,
                new Date(notBefore.getTime() + 365 * DAY), subjectName, subjectKeys.getPublic());
        if (ca) {
            // Basic constraints are marked critical and flag the subject as a CA; end certificates
            // get no such extension.
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        }
        if (authentication != null) {
            // The authentication text goes in a non-critical UTF8String extension under 1.2.3.4. A
            // null text adds no extension at all.
            builder.addExtension(new ASN1ObjectIdentifier("1.2.3.4"), false,
                    new DERUTF8String(authentication));
        }
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer(issuerKey)));
    }

    public static X509Certificate certificate(String subject, KeyPair subjectKeys,
            X509Certificate issuer, PrivateKey issuerKey, boolean ca, String authentication)
            throws Exception {
        // notBefore one day in the past makes the certificate valid as soon as it is made.
        return certificate(subject, subjectKeys, issuer, issuerKey, ca, authentication,
                new Date(System.currentTimeMillis() - DAY));
    }

    /** A CRL of issuer that revokes the given certificates. */
    public static X509CRL crl(X509Certificate issuer, PrivateKey issuerKey,
            X509Certificate... revoked) throws Exception {
        Date now = new Date();
        X509v2CRLBuilder builder = new X509v2CRLBuilder(
                X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()), now);
        // nextUpdate one day ahead keeps the CRL current while the tests run.
        builder.setNextUpdate(new Date(now.getTime() + DAY));
        for (X509Certificate cert : revoked) {
            // Each given certificate is revoked by its serial number at the current time, with
            // reason 0.
            builder.addCRLEntry(cert.getSerialNumber(), now, 0);
        }
        return new JcaX509CRLConverter().getCRL(builder.build(signer(issuerKey)));
    }
}
